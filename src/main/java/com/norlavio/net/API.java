/*
 * Collects the server endpoint URLs as string constants, each made by appending a path to
 * AppConfigContext.COMMON, which ends in "/winona/". Strings are joined exactly as written, so a
 * path with a leading slash gives ".../winona//path" and one without gives ".../winona/path".
 * Every value is computed once when the class initializes, which first initializes
 * AppConfigContext and so reads the norlavio.server property; that property must be set before
 * either class is first used. Callers such as CaseBookActivity pass one of these constants to
 * RequestClient along with their own RequestParams.
 */
package com.norlavio.net;

public class API {


    /**
     * No leading slash here, so the URL reads ".../winona/account/expertdoctor/login" with a
     * single slash.
     */
    public static final String HTTP_LOGIN = AppConfigContext.COMMON +
            "account/expertdoctor/login";

    /**
     * With the leading slash the URL reads ".../winona//sms/verify", because COMMON already ends
     * in a slash.
     */
    public static final String GET_VERIFY = AppConfigContext.COMMON + "/sms/verify";
    public static final String GET_CONTACT_BOOK = AppConfigContext.COMMON +
            "/contactsu/findbycondition";

    public static final String DOC_REGISTER = AppConfigContext.COMMON +
            "/account/users/add";

    public static final String GET_COMMEN_TYPE = AppConfigContext.COMMON +
            "/common/experttype/find";

    /**
     * Only the path is fixed here; any query values come from the RequestParams the caller sends
     * with it.
     */
    public static final String GET_CODE_URL = AppConfigContext.COMMON +
            "/account/qrcode/url";


    public static final String SEARCH_DOC = AppConfigContext.COMMON +
            "/users/findbyhospitalorname";

    public static final String GET_DOCTOR_BY_USERNAME = AppConfigContext.COMMON +
            "/users/findbyusernames";
    public static final String RESET_PASSWORD = AppConfigContext.COMMON +
            "/users/updatePwd";

    public static final String UPDATE_INFO = AppConfigContext.COMMON +
            "/users/updates";
    public static final String ALL_DOC = AppConfigContext.COMMON +
            "/users/findbyUserList";
    public static final String CREATE_QUESTION = AppConfigContext.COMMON +
            "/questions/add";

    /**
     * Shares the casehistoryrecord path prefix with GET_CASE_HISTORY_RECORD and
     * GET_CASE_HISTORY_RECORD_BY_ID further down.
     */
    public static final String UPDATA_CASEHISTORY = AppConfigContext.COMMON +
            "/casehistoryrecord/updatePortion";
    public static final String POST_CODE_CHANGE_PASSWORD = AppConfigContext.COMMON +
            "/sms/userschangepwd";

    public static final String GET_QUESTION = AppConfigContext.COMMON +
            "/questions/findbycondition";
    public static final String GET_ANSWER = AppConfigContext.COMMON +
            "/answers/findbycondition";

    public static final String GET_DOCTOR_BY_ID = AppConfigContext.COMMON +
            "/users/findbyid";
    public static final String GET_QUESTION_BY_ID = AppConfigContext.COMMON +
            "/questions/findbyid";
    public static final String ADD_ANSWER = AppConfigContext.COMMON +
            "/answers/add";

    /**
     * No leading slash, giving ".../winona/academic/project/finds"; GET_TIPDETAIL_BY_ID below uses
     * the same prefix the same way.
     */
    public static final String ACADEMIC_CENTER = AppConfigContext.COMMON +
            "academic/project/finds";
    public static final String ADD_FEEDBACK = AppConfigContext.COMMON +
            "/feedback/add";
    public static final String GET_FAVORITE_BYCON = AppConfigContext.COMMON +
            "/favorite/findbycondition";
    public static final String GET_COUNT = AppConfigContext.COMMON +
            "/favorite/counterByCon";
    public static final String ADD_COUNT = AppConfigContext.COMMON +
            "/favorite/add";
    public static final String REMOVE_COUNT = AppConfigContext.COMMON +
            "/favorite/deleteByCon";
    public static final String GET_ADVERS = AppConfigContext.COMMON +
            "/advertise/find/condition";
    /**
     * Same "academic/project" prefix as ACADEMIC_CENTER, also without a leading slash.
     */
    public static final String GET_TIPDETAIL_BY_ID = AppConfigContext.COMMON +
            "academic/project/findbyid";

    public static final String GET_HOSPITALBYCITY = AppConfigContext.COMMON +
            "/common/hospital/find/con";
    public static final String DELETE_COMCIRCLE = AppConfigContext.COMMON +
            "/circle/delete";
    public static final String UPDATE_COMCIRCLE = AppConfigContext.COMMON +
            "/circle/updates";
    public static final String CREATE_COMCIRCLE = AppConfigContext.COMMON +
            "/circle/add";
    public static final String APPLY_ENTER = AppConfigContext.COMMON +
            "/circle/member/add";
    /**
     * Holds the same string as SEARCH_CIECLE, so both names reach one URL.
     */
    public static final String GET_CIECLE = AppConfigContext.COMMON +
            "/circle/findbycondition";
    /**
     * Equal in value to GET_CIRCLE_BY_ID on the next constant; either name can be used.
     */
    public static final String GET_CIECLE_BY_ID = AppConfigContext.COMMON +
            "/circle/findbyid";
    /**
     * Same string as GET_CIECLE_BY_ID.
     */
    public static final String GET_CIRCLE_BY_ID = AppConfigContext.COMMON +
            "/circle/findbyid";
    public static final String GET_MEMBER_FREE_APPLY = AppConfigContext.COMMON +
            "/freeorder/findbycondition";
    public static final String GET_MEDICINE = AppConfigContext.COMMON + "/drug/findbycondition";
    /**
     * Ends in a file name rather than an action path, unlike the two drug constants around it.
     */
    public static final String GET_MEDICINE_HTML = AppConfigContext.COMMON + "/drug/info.html";
    public static final String GET_MEDICINE_BY_ID = AppConfigContext.COMMON + "/drug/findbyid";
    /**
     * No leading slash here or on SEARCH_USER_BYID, so both read ".../winona/memberv2/...".
     */
    public static final String SEARCH_USER_BYCON = AppConfigContext.COMMON + "memberv2/findbycondition";
    public static final String SEARCH_USER_BYID = AppConfigContext.COMMON + "memberv2/findbyid";
    /**
     * Same value as GET_CIECLE.
     */
    public static final String SEARCH_CIECLE = AppConfigContext.COMMON +
            "/circle/findbycondition";
    public static final String UPDATA_FIRSTTIME = AppConfigContext.COMMON +
            "/consultordey/ufirstmsgtime";

    public static final String UPDATA_FIRSTTIMESTRING_PRIDOC = AppConfigContext.COMMON +
            "/doctorprivate/ufirstmsgtime";
    /**
     * No leading slash, while GET_CIECLE_MEMBER below has one, so their URLs differ by one slash
     * before "circle".
     */
    public static final String UPDATE_CIECLE_MEMBER = AppConfigContext.COMMON +
            "circle/member/updates";
    public static final String GET_CIECLE_MEMBER = AppConfigContext.COMMON +
            "/circle/member/findbycondition";
    public static final String GET_CIECLE_RECOMMEND = AppConfigContext.COMMON +
            "/circle/recommendcircle";
    public static final String GET_CIRCLE_BY_GROUPID = AppConfigContext.COMMON +
            "/circle/findbygroupids";
    public static final String APPLY_NAME_FLAG = AppConfigContext.COMMON +
            "/users/update/applynamedflag";
    public static final String DELETE_CIECLE_MEMBER = AppConfigContext.COMMON + "/circle/member/delete";
    public static final String ADD_RESULT_PRDER_PLUCE = AppConfigContext.COMMON +
            "/otherdoctorplus/result";
    public static final String ADD_RESULT_OEDER = AppConfigContext.COMMON +
            "/consultordey/result";
    public static final String GET_ORDERS = AppConfigContext.COMMON +
            "/ordersu/findbycondition";
    public static final String GET_CASE_DEMOES = AppConfigContext.COMMON +
            "/medicalcase/findbycondition";
    public static final String DELETE_CASE = AppConfigContext.COMMON +
            "/medicalcase/delete";
    /**
     * GET_COMMEN_TYPE, this constant and GET_MAIN_PRO are three separate paths that differ only by
     * the number after "experttype".
     */
    public static final String GET_CASEDEMO_TYPE = AppConfigContext.COMMON +
            "/common/experttype2/find";
    public static final String GET_MAIN_PRO = AppConfigContext.COMMON +
            "/common/experttype4/find";
    public static final String UPLOAD_CASE = AppConfigContext.COMMON +
            "/medicalcase/add";
    public static final String UPDATA_CASE = AppConfigContext.COMMON +
            "/medicalcase/updates";
    public static final String GET_CASE_DEMOES_BY_ID = AppConfigContext.COMMON +
            "/medicalcase/findbyid";
    public static final String GET_CONSULTMM = AppConfigContext.COMMON +
            "/consultcomm/findbycondition";
    /**
     * Like GET_CODE_URL, this sits under "/account/" and ends in "url".
     */
    public static final String GET_MY_EARNING_URL = AppConfigContext.COMMON +
            "/account/income/url";
    //获取专家未读消息
    public static final String GET_CLINICORDER_UNREAD = AppConfigContext.COMMON +
            "/users/findOrderUnreadCountbyuid";
    //获取专家工作室未读消息
    public static final String GET_MSGBOARD_UNREAD = AppConfigContext.COMMON +
            "/othermsgboardv2/findByUUnreadCount";
    public static final String GET_MEMBER_MSG_BOARD = AppConfigContext.COMMON +
            "/othermsgboardv2/findByUUnread";
    public static final String GET_MSG_BOARD_DETAIL = AppConfigContext.COMMON +
            "/othermsgboardv2/findbycondition";
    public static final String POST_ANSWER_MSG_BOARD = AppConfigContext.COMMON + "/othermsgboardanswersv2/add";
    public static final String UPDATA_CONSULTORDEY = AppConfigContext.COMMON + "/consultordey/updates";
    //修改申请状态
    public static final String UPDATA_APPLY = AppConfigContext.COMMON + "/freeorder/updates";
    public static final String END_CONSULT = AppConfigContext.COMMON + "/consultordey/endconsult";

    //获取所有病历
    public static final String GET_CASE_HISTORY_RECORD = AppConfigContext.COMMON + "/casehistoryrecord/findbycondition";
    /**
     * By-id variant of GET_CASE_HISTORY_RECORD; CaseBookActivity calls the list path with chid,
     * pagesize, gotopage and canchange.
     */
    public static final String GET_CASE_HISTORY_RECORD_BY_ID = AppConfigContext.COMMON + "/casehistoryrecord/findbyid";
    public static final String GET_GOODAT = AppConfigContext.COMMON + "/common/diseasecure/findall";
    /**
     * Uses "casehistory" without "record", which makes it a different resource from the two
     * constants above.
     */
    public static final String GET_CASE_HISTORY = AppConfigContext.COMMON + "/casehistory/findbyid";
    /**
     * GET_CURE_GUID and GET_CURE_GUID_BY_ID follow the same list and by-id pattern as the other
     * resources here.
     */
    public static final String GET_CURE_GUID = AppConfigContext.COMMON + "/cureDoc/findbycondition";
    public static final String GET_CURE_GUID_BY_ID = AppConfigContext.COMMON + "/cureDoc/findbyid";
}
