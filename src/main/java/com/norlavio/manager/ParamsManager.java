/*
 * Static factories that each build a new RequestParams with fixed query fields for one kind of
 * request. Every value is put as a string, and user-specific builders read the current UID from
 * PfkApplication at call time. Because each call returns a fresh object, callers can add paging or
 * id fields without affecting other requests.
 */
package com.norlavio.manager;

import com.loopj.android.http.RequestParams;
import com.norlavio.base.PfkApplication;

public class ParamsManager {

    /**
     * Default page size of 20 used by the list requests.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 获取病例演示列表参数
     *
     * @return
     */
    public static RequestParams CASE_DEMO_PARAMS() {
        // Page size comes from PAGE_SIZE (20); no gotopage is set here.
        RequestParams params = new RequestParams();
        params.put("caseshare", String.valueOf(1));//病例类型（是病例分享还是病例管理）0:病例管理1:病例分享
        params.put("casestatus", String.valueOf(0));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        return params;
    }

    /**
     * 首页我的病例管理参数
     *
     * @return
     */
    public static RequestParams MY_CASE_DEMO_PARAMS() {
        RequestParams params = new RequestParams();
        // The doctor id is read when this is called, so it follows the user logged in at that
        // moment.
        params.put("doctorid", PfkApplication.getInstance().getCurrentUID());
        params.put("casestatus", String.valueOf(0));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("type", String.valueOf(1));
        return params;
    }

    /**
     * 获取病例详情评论的请求参数
     *
     * @return
     */
    public static RequestParams CASE_DETAILS_PARAMS() {
        RequestParams params = new RequestParams();
        // gotopage 1 with pagesize 1 asks for a single record.
        params.put("gotopage", String.valueOf(1));
        params.put("pagesize", String.valueOf(1));
        return params;
    }

    /**
     * 获取指南列表
     *
     * @return
     */
    public static RequestParams GET_CURE_GUIDE_PARAMS() {
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("statu", String.valueOf(0));
        return params;
    }

    /**
     * The hot and new builders differ only in queryType, 2 versus 1.
     */
    public static RequestParams AFCC_PARAMS_HOT() {
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("academicid", "3");
        params.put("queryType", "2");//1 最新，2最热
        params.put("role", "EXPERT");
        return params;
    }

    public static RequestParams AFCC_PARAMS_NEW() {
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("academicid", "3");
        params.put("queryType", "1");//1 最新，2最热
        params.put("role", "EXPERT");
        return params;
    }

    /**
     * academicid is 1 here, 2 for offline activities and 3 for the AFCC lists.
     */
    public static RequestParams ACADEMIC_PARAMS() {
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("role", "EXPERT");
        params.put("academicid", "1");
        params.put("queryType", "1");//1 最新，2最热
        return params;
    }

    public static RequestParams OFFLINEACTIVITY_PARAMS() {
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("role", "EXPERT");
        params.put("academicid", "2");
        params.put("queryType", "1");//1 最新，2最热
        // canReg 1 limits offline activities to those still open for registration.
        params.put("canReg", "1");//canReg:0所有活动   1:正在报名中活动
        return params;
    }

    /**
     * 获取单个详情内容参数
     *
     * @return
     */
    public static RequestParams GET_WEB_BY_ID_PARAMS() {
        // One record from the first page, like the other single-detail builders.
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(1));
        params.put("gotopage", String.valueOf(1));
        return params;
    }

    public static RequestParams GET_CUREGUIDE_COMMENT_PARAMS() {
        RequestParams params = new RequestParams();
        // Sends intype COMMENT (5) with type CUREGUIDE (2), and a page size of 10 instead of
        // PAGE_SIZE.
        params.put("intype", String.valueOf(ConstantValue.countertype.intype.COMMENT));
        params.put("type", String.valueOf(ConstantValue.countertype.type.CUREGUIDE));
        params.put("pagesize", String.valueOf(10));
        return params;
    }

    public static RequestParams GET_CUREGUIDE_DETAILS_PRAISE_PARAMS() {
        RequestParams params = new RequestParams();
        // Sends intype UP (3) for guides; no page size, since this is not a list.
        params.put("intype", String.valueOf(ConstantValue.countertype.intype.UP));
        params.put("type", String.valueOf(ConstantValue.countertype.type.CUREGUIDE));
        return params;
    }

    public static RequestParams GET_ACEDEMIC_COMMENT_PARAMS() {
        RequestParams params = new RequestParams();
        // Same as the guide comments but with type ACEDEMIC (4).
        params.put("intype", String.valueOf(ConstantValue.countertype.intype.COMMENT));
        params.put("type", String.valueOf(ConstantValue.countertype.type.ACEDEMIC));
        params.put("pagesize", String.valueOf(10));
        return params;
    }

    public static RequestParams GET_CASE_COMMENT_PARAMS() {
        RequestParams params = new RequestParams();
        // Same again with type CASEDEMO (3).
        params.put("intype", String.valueOf(ConstantValue.countertype.intype.COMMENT));
        params.put("type", String.valueOf(ConstantValue.countertype.type.CASEDEMO));
        params.put("pagesize", String.valueOf(10));
        return params;
    }

    public static RequestParams GET_ORDER_TEXT_AND_PRI() {
        RequestParams params = new RequestParams();
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        // A comma-separated list of order types; 1 and 3 match clinictype.text and
        // clinictype.pridoc, while phone (2) and plus (4) are fetched by the next two builders.
        params.put("ordertypes", "1,3");
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        return params;
    }

    public static RequestParams GET_ORDER_PHONE() {
        RequestParams params = new RequestParams();
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("ordertypes", "2");
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        return params;
    }

    public static RequestParams GET_ORDER_PLUS() {
        RequestParams params = new RequestParams();
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("ordertypes", "4");
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        return params;
    }

    public static RequestParams GET_FREE_APPLY_PARAM() {
        RequestParams params = new RequestParams();
        // Only the user and page size are set; no gotopage entry.
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        return params;
    }

    public static RequestParams GET_COURSE_DETAIL() {
        RequestParams params = new RequestParams();
        params.put("gotopage", String.valueOf(1));
        params.put("pagesize", String.valueOf(1));
        return params;
    }

    /**
     * The two contact book builders differ only in reftype, 1 here and 0 for patients.
     */
    public static RequestParams GET_CONTACTBOOK_PARAM() {
        RequestParams params = new RequestParams();
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("gotopage", String.valueOf(1));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("reftype", String.valueOf(1));
        return params;
    }

    public static RequestParams GET_PATIENTCONTACTBOOK_PARAM() {
        RequestParams params = new RequestParams();
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("gotopage", String.valueOf(1));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("reftype", String.valueOf(0));
        return params;
    }

    /**
     * A page size of 100 with gotopage 1 returns search results in one request.
     */
    public static RequestParams SEARCH_DOC_PARAM() {
        RequestParams params = new RequestParams();
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("gotopage", String.valueOf(1));
        params.put("pagesize", String.valueOf(100));
        return params;
    }

    /**
     * Same paging as the doctor search, but with no user id.
     */
    public static RequestParams SEARCH_CIRCLE_PARAM() {
        RequestParams params = new RequestParams();
        params.put("gotopage", String.valueOf(1));
        params.put("pagesize", String.valueOf(100));
        return params;
    }

    public static RequestParams GET_MSGBOARD() {
        RequestParams params = new RequestParams();
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        return params;
    }

    public static RequestParams GET_CIRCLEMEMBERS() {
        RequestParams params = new RequestParams();
        // auditstatu 2 on the first page; no page size is set.
        params.put("auditstatu", String.valueOf(2));
        params.put("gotopage", String.valueOf(1));
        return params;
    }

    /**
     * The apply and invite builders differ only in type, 1 versus 2; both ask for up to 100
     * unaudited items.
     */
    public static RequestParams GET_MSG_APPLY() {
        RequestParams params = new RequestParams();
        params.put("isstart", String.valueOf(0));
        params.put("auditstatu", String.valueOf(0));
        params.put("type", String.valueOf(1));
        params.put("gotopage", String.valueOf(1));
        params.put("pagesize", String.valueOf(100));
        return params;
    }

    public static RequestParams GET_MSG_INVITE() {
        RequestParams params = new RequestParams();
        params.put("isstart", String.valueOf(0));
        params.put("auditstatu", String.valueOf(0));
        params.put("type", String.valueOf(2));
        params.put("gotopage", String.valueOf(1));
        params.put("pagesize", String.valueOf(100));
        return params;
    }

    /**
     * 邀请人参数
     *
     * @return
     */
    public static RequestParams INVITE_DOCTOR_PARAMS() {
        // Only the type is set, 2; the caller adds any other fields.
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(2));
        return params;
    }

    /**
     * 获取推荐问答列表参数
     *
     * @return
     */
    public static RequestParams GET_QANDA_RECOMMEND() {
        // The recommended and my-answers lists differ only in the uid field.
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("statu", String.valueOf(0));
        return params;
    }

    /**
     * 获取我的问答列表参数
     *
     * @return
     */
    public static RequestParams GET_QANDA_MY() {
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("statu", String.valueOf(0));
        return params;
    }

    /**
     * 获取单个问答详情参数
     *
     * @return
     */
    public static RequestParams GET_QUESTION_BY_ID() {
        // gotopage 1 with PAGE_SIZE (20), unlike the one-record detail builders above.
        RequestParams params = new RequestParams();
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("gotopage", String.valueOf(1));
        return params;
    }

    /**
     * 获取问答列表回复参数
     *
     * @return
     */
    public static RequestParams GET_ANSERS() {
        // Status 0 and PAGE_SIZE; no page number is set.
        RequestParams params = new RequestParams();
        params.put("statu", String.valueOf(0));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        return params;
    }
}
