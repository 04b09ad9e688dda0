/*
 * Shared constants grouped into nested classes: request codes, preference keys, page indexes,
 * status codes and notification strings. Values are compared by number or by string, so changing
 * one changes the meaning of every place that uses it, including the request parameters built in
 * ParamsManager.
 */
package com.norlavio.manager;

public class ConstantValue {
    /**
     * Labels for the image source choice; the first two request codes equal their item indexes 0
     * and 1.
     */
    public static final String[] imgitems = { "选择本地图片", "打开相机"};
    public static final int IMAGE_REQUEST_CODE = 0;
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESULT_REQUEST_CODE = 2;
    public static final String ACCOUNT_REMOVED="account_removed";
    public static final String CHAT_ROBOT="item_robots";//聊天机器人
    public static final String GROUP_USERNAME="item_groups";
    public static final String CHAT_ROOM="item_chatroom";
    public static final String UPDATA_CLINICSET="updata_clinic_set";
    public static final  String NEW_FRIENDS_USERNAME="item_new_friends";
    public static final  String MESSAGE_ATTR_ROBOT_MSGTYPE="msgtype";
    public static final  String MESSAGE_ATTR_IS_VIDEO_CALL="is_video_call";
    public static final  String MESSAGE_ATTR_IS_VOICE_CALL="is_voice_call";

    /**
     * Numbering differs from clinicsettags: text is 1 here but 0 there, and phone is 2 here but 1
     * there, so the two sets are not interchangeable.
     */
    public static class clinictype{
        public static final int text =1;
        public static final int phone =2;
        public static final int pridoc =3;
        public static final int plus =4;
    }

    /**
     * SHARED_NAME is the preferences file name; the other fields are keys inside it.
     */
    public static class sharedpreferences {
        public static final String SHARED_NAME = "pfk_shared_name";
        public static final String USER_NAME = "user_name";
        public static final String USER_PASSWORD = "user_password";
        public static final String IS_LOGED_IN = "is_loged_in";
        public static final String IS_NAMED = "is_named";
        public static final String CURRENT_UID = "current_uid";
        public static final String IS_GUIDED = "is_guided";
        public static final String MY_DEMESSION_CODE_URL="my_demessioncode_url";
        public static final String MY_LONGITUDE="mylongitude";
        public static final String MY_LATITUDE="mylatitude";
        public static final String USER_NICK="user_nick";
        public static final String NOISONELOGIN="NoIsOneLogin";//不再提示已在其他设备登录
        public static final String SEARCH_HISTORY="search_history";
    }
    /**
     * Page indexes 0 to 3.
     */
    public static class fragmenttags{
        public static final int MYEARNING =3;//妙诊钱包
        public static final int AFCC =1;//妙诊  现改为AFCC
        public static final int ACADEMIC = 2;//学术主页
        public static final int CURE_GUIDE = 0;//诊疗指南
    }
    public static class clinicsettags{
        public static final int PHONE =1;//电话
        public static final int TEXT =0;//图文
        public static final int FREE =2;//免费接诊
        public static final int PRIVATE =3;//私聊
        public static final int PLUS =4;//Plus
    }
    /**
     * Load states, with not loaded as 0, loading as 1 and loaded as 2.
     */
    public static class dataloadcode{
        public static final int code_loading =1;//数据加载中
        public static final int code_notload =0;//数据未加载
        public static final int code_loaded =2;//数据已加载
    }
    /**
     * Notification strings that receivers match exactly, so each value must stay distinct; several
     * contain spaces, and those spaces are part of the value.
     */
    public static class handlestr{
        public static final String UP_ROID_OK="uproidok";//上传图到阿里云OK
        public static final String REFRESH_QANDA_GRIDVIEW="refreshqandagridview";//QandA刷新好友员工签到列表通知
        public static final String REFRESH_QANDA="refreshqanda";//刷新问答
        public static final String REFRESH_PATIENTUNREAD_TEXT="refresunreadtext";
        public static final String REFRESH_PATIENTORDER_TEXT="refreshordertext";

        public static final String REFRESH_CONTACT_UNREAD="refreshcontactUnread";//Patient联系人未读数更新
        public static final String REFRESH_MSGBOARD_LIST ="refreshmsgboardlist";//MsgBoard刷新圈子列表通知

        public static final String REFRESH_MYQANDA="refreshmyqanda";//疾病问答m我的问答
        public static final String REFRESH_MYCASEDEMO="refreshmycasedemo";//首页病例管理刷新列表通知
        public static final String REFRESH_CASEDEMO="refreshcasedemo";//首页病例演示刷新列表通知
        public static final String REFRESH_COMMENT="refresh comment";//刷新评论
        public static final String REFRESH_ANSWER="refresh answer";//刷新回答
        public static final String  WEBVIEWLOADED="webView is loaded";//webView 加载完成
        public static final String  SHOW_SENDLAY="show sendlay";// lay up
        public static final String  HIDE_SENDLAY="hide sendlay";// lay down
        public static final String  TO_LOGIN="to_login";
        public static final String  NETWORK_UNAVALIABLE="The network connection is unavailable";
        public static final String COMMENT_FAILED="comment failed";
        public static final String START_CAMARE="start_camare";
        public static final String START_IMGS="start_imgs";
    }
    /**
     * Normal is 0, load-more is 1 and refresh is 2.
     */
    public static class loadmode{
        public static final int MODE_NORMAL =0;
        public static final int MODE_LOAD = 1;
        public static final int MODE_REFRESH =2;
    }

    /**
     * type numbers skip 5 and 6, so they cannot be used as consecutive indexes.
     */
    public static class countertype{
        public static class type{
            public static final int MEDICINE =1;//药品库
            public static final int CUREGUIDE =2;//诊疗指南
            public static final int CASEDEMO =3;//病例分享
            public static final int ACEDEMIC =4;
            public static final int ANSWER =7;
            public static final int QUESTION =8;
        }
        /**
         * Each value is an index plus one, giving MARK 1 through VIDEO_PLAY 7; ParamsManager sends
         * COMMENT as 5 and UP as 3.
         */
        public static class intype{
            public static final int MARK =0+1;
            public static final int READ =1+1;
            public static final int UP =2+1;
            public static final int SHARE =3+1;
            public static final int COMMENT =4+1;
            public static final int DOWNLOAD =5+1;
            public static final int VIDEO_PLAY =6+1;
        }
    }
    /**
     * Success is 1 and error is 0.
     */
    public static class snackcode{
        public static final int SUCCESS = 1;
        public static final int ERROR = 0;
    }
}
