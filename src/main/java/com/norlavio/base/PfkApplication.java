/*
 * Application subclass that holds process-wide state: the logged-in RoleDoctor, seven pairs of
 * per-slot maps, lookup tables of expert types and medicines, and the user's chat groups, all
 * reached through getInstance and getters and setters. onCreate records the context and instance,
 * initializes the HuanXin helper, and registers Umeng push handlers. A custom message addressed to
 * the current user, or to no user, sends an order-refresh notice through ImDataCenter, and
 * builder_id 1 gets a custom RemoteViews notification. Getters return the stored collections
 * themselves, so a caller that changes one changes the shared state, while credentials and logout
 * are delegated to the static hxSDKHelper.
 */
package com.norlavio.base;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.easemob.EMCallBack;
import com.easemob.chat.EMGroup;
import com.norlavio.R;
import com.norlavio.bean.Doctor;
import com.norlavio.bean.ExpertType;
import com.norlavio.bean.RoleDoctor;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.utils.SharedPreferencesUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PfkApplication extends Application {
    /**
     * Set in onCreate and null before that; getCurrentUID reads shared preferences through this
     * context.
     */
    public static Context applicationContext;
    /**
     * Assigned in onCreate to the system-created Application, which getInstance then hands out.
     */
    private static PfkApplication instance;
    /**
     * Created when the class loads but only initialized in onCreate; user name, password and
     * logout are all forwarded to it.
     */
    public static PfkHXSDKHelper hxSDKHelper = new PfkHXSDKHelper();


    private String userName = "";


    // 登陆用户
    private com.norlavio.bean.RoleDoctor user;


    // 本周开启情况
    private Map<String, Boolean> week1 = new HashMap<String, Boolean>();
    /**
     * week1 through week7 are separate maps of the same shape; each setWeekN replaces the whole
     * map with the caller's object instead of merging entries.
     */
    private Map<String, Boolean> week2 = new HashMap<String, Boolean>();
    private Map<String, Boolean> week3 = new HashMap<String, Boolean>();
    private Map<String, Boolean> week4 = new HashMap<String, Boolean>();
    private Map<String, Boolean> week5 = new HashMap<String, Boolean>();
    private Map<String, Boolean> week6 = new HashMap<String, Boolean>();
    private Map<String, Boolean> week7 = new HashMap<String, Boolean>();

    // 是否可增加数量
    private Map<String, Integer> weekplus1 = new HashMap<String, Integer>();
    /**
     * Same pattern as the week maps but with Integer values, one map per slot 1 to 7, each
     * replaced wholesale by its setter.
     */
    private Map<String, Integer> weekplus2 = new HashMap<String, Integer>();
    private Map<String, Integer> weekplus3 = new HashMap<String, Integer>();
    private Map<String, Integer> weekplus4 = new HashMap<String, Integer>();
    private Map<String, Integer> weekplus5 = new HashMap<String, Integer>();
    private Map<String, Integer> weekplus6 = new HashMap<String, Integer>();
    private Map<String, Integer> weekplus7 = new HashMap<String, Integer>();


    // 编辑资质图片状态
    private Map<String, Boolean> resstatu = new HashMap<String, Boolean>();

    // 职称
    private Map<String, String> mainpromap = new LinkedHashMap<String, String>();
    // 主要治疗病种类型 id name
    private Map<String, String> commentypemap = new LinkedHashMap<String, String>();

    // 病例类型名称和id
    private Map<String, String> casetypemap = new LinkedHashMap<String, String>();

    // 擅长病情名称和id
    private Map<String, String> goodattypemap = new LinkedHashMap<String, String>();

    // 职称
    private List<ExpertType> mainprolist = new ArrayList<ExpertType>();
    // 主要治疗病种类型 id name
    private List<ExpertType> commentypelist = new ArrayList<ExpertType>();

    // 病例类型名称和id
    private List<ExpertType> casetypelist = new ArrayList<ExpertType>();

    // 擅长病情名称和id
    private List<ExpertType> goodatypelist = new ArrayList<ExpertType>();

    // 身份认证成功后 变量当前用户的擅长病情id list
    public List<String> mygoodat = new ArrayList<String>();
    // 身份认证成功后 变量当前用户的主要治疗病种类型id list
    public List<String> mydeseasetype = new ArrayList<String>();

    // 类别 Id 和名称
    private Map<String, String> medicineIdandName = new HashMap<String, String>();

    // 类别 Id 和俗名
    private Map<String, String> medicineIdandCommenName = new HashMap<String, String>();
    // 类别Id和厂商名字
    private Map<String, String> medicineIdandFactory = new HashMap<String, String>();

    // 我的群组
    private List<EMGroup> mygroup = new ArrayList<EMGroup>();

    /**
     * Obtained and configured in onCreate; the handlers registered on it live for the rest of the
     * process.
     */
    private PushAgent mPushAgent;

    /**
     * The fast path returns the instance recorded by onCreate without locking; only when it is
     * still null does the synchronized block run, rechecking inside the lock so two racing callers
     * end up with the same object.
     */
    public static PfkApplication getInstance() {
        if (instance != null) {
            return instance;
        }


        synchronized (PfkApplication.class) {
            if (instance == null) {
                instance = new PfkApplication();
            }

            return instance;
        }
    }

    /**
     * Returns null until setUser has been called, so callers must check before dereferencing.
     */
    public RoleDoctor getLoginUser() {
        return user;
    }

    public void setUser(RoleDoctor user) {
        this.user = user;
    }

    /**
     * 从user中得到doctor数据
     *
     * @return
     */
    public Doctor getMyInfo() {
        // Both the user and its doctor are checked, because either can be null.
        if (getLoginUser() != null && getLoginUser().getDoctor() != null) {
            return getLoginUser().getDoctor();
        }
        // A fresh empty Doctor is returned and not stored, so callers never get null, but changes
        // made to it are lost on the next call.
        return new Doctor();

    }

    /**
     * 获取当前登录的id
     *
     * @return 返回cur_uid,如果没有就认为是0，当然不能报错
     */
    public String getCurrentUID() {
        // The preference is read twice, once to test and once to return. If "current_uid" holds
        // "123", then "123" is returned; when the lookup yields null, the fallback "0" is used.
        if (SharedPreferencesUtil.getString(applicationContext,
                "pfk_shared_name", "current_uid")!=null){
            return  SharedPreferencesUtil.getString(applicationContext,
                    "pfk_shared_name", "current_uid");
        }
        return "0";
    }

    public List<ExpertType> getMainprolist() {
        return mainprolist;
    }

    public Map<String, String> getMedicineIdandFactory() {
        return medicineIdandFactory;
    }

    public Map<String, String> getMedicineIdandName() {
        return medicineIdandName;
    }

    public void setMedicineIdandName(Map<String, String> medicineIdandName) {
        this.medicineIdandName = medicineIdandName;
    }

    public Map<String, String> getMedicineIdandCommenName() {
        return medicineIdandCommenName;
    }

    public void setMedicineIdandCommenName(Map<String, String> medicineIdandCommenName) {
        this.medicineIdandCommenName = medicineIdandCommenName;
    }

    public Map<String, String> getCasetypemap() {
        return casetypemap;
    }

    public void setCasetypemap(Map<String, String> casetypemap) {
        this.casetypemap = casetypemap;
    }

    public List<ExpertType> getCasetypelist() {
        return casetypelist;
    }

    public void setCasetypelist(List<ExpertType> casetypelist) {
        this.casetypelist = casetypelist;
    }

    public List<String> getMygoodat() {
        return mygoodat;
    }

    public void setMygoodat(List<String> mygoodat) {
        this.mygoodat = mygoodat;
    }

    public List<String> getMydeseasetype() {
        return mydeseasetype;
    }

    public void setMydeseasetype(List<String> mydeseasetype) {
        this.mydeseasetype = mydeseasetype;
    }

    public Map<String, String> getGoodattypemap() {
        return goodattypemap;
    }

    public void setGoodattypemap(Map<String, String> goodattypemap) {
        this.goodattypemap = goodattypemap;
    }

    public List<ExpertType> getGoodatypelist() {
        return goodatypelist;
    }

    public void setGoodatypelist(List<ExpertType> goodatypelist) {
        this.goodatypelist = goodatypelist;
    }

    public void setMainprolist(List<ExpertType> mainprolist) {
        this.mainprolist = mainprolist;
    }

    public List<ExpertType> getCommentypelist() {
        return commentypelist;
    }

    public void setCommentypelist(List<ExpertType> commentypelist) {
        this.commentypelist = commentypelist;
    }

    public List<EMGroup> getMygroup() {
        return mygroup;
    }

    /**
     * Builds a new map keyed by group id on each call. With groups A and B both having id "g1",
     * the later entry B wins, giving {"g1": B}; a null or empty group list gives an empty map.
     */
    public Map<String, EMGroup> getMygroupMap() {
        Map<String, EMGroup> hashMap = new HashMap<String, EMGroup>();
        if (getMygroup() != null && getMygroup().size() > 0) {
            for (EMGroup temp : getMygroup()) {
                hashMap.put(temp.getGroupId(), temp);
            }
            return hashMap;

        }
        return hashMap;
    }

    public Map<String, String> getCommentypemap() {
        return commentypemap;
    }

    public void setCommentypemap(Map<String, String> commentypemap) {
        this.commentypemap = commentypemap;
    }

    public void setMygroup(List<EMGroup> mygroup) {
        this.mygroup = mygroup;
    }

    public Map<String, String> getMainpromap() {
        return mainpromap;
    }

    public void setMainpromap(Map<String, String> mainpromap) {
        this.mainpromap = mainpromap;
    }

    public Map<String, Boolean> getResstatu() {
        return resstatu;
    }

    public void setResstatu(Map<String, Boolean> resstatu) {
        this.resstatu = resstatu;
    }

    public Map<String, Boolean> getWeek1() {
        return week1;
    }

    public void setWeek1(Map<String, Boolean> week1) {
        this.week1 = week1;
    }

    public Map<String, Boolean> getWeek2() {
        return week2;
    }

    public void setWeek2(Map<String, Boolean> week2) {
        this.week2 = week2;
    }

    public Map<String, Boolean> getWeek3() {
        return week3;
    }

    public void setWeek3(Map<String, Boolean> week3) {
        this.week3 = week3;
    }

    public Map<String, Boolean> getWeek4() {
        return week4;
    }

    public void setWeek4(Map<String, Boolean> week4) {
        this.week4 = week4;
    }

    public Map<String, Boolean> getWeek5() {
        return week5;
    }

    public void setWeek5(Map<String, Boolean> week5) {
        this.week5 = week5;
    }

    public Map<String, Boolean> getWeek6() {
        return week6;
    }

    public void setWeek6(Map<String, Boolean> week6) {
        this.week6 = week6;
    }

    public Map<String, Boolean> getWeek7() {
        return week7;
    }

    public void setWeek7(Map<String, Boolean> week7) {
        this.week7 = week7;
    }

    public Map<String, Integer> getWeekplus1() {
        return weekplus1;
    }

    public void setWeekplus1(Map<String, Integer> weekplus1) {
        this.weekplus1 = weekplus1;
    }

    public Map<String, Integer> getWeekplus2() {
        return weekplus2;
    }

    public void setWeekplus2(Map<String, Integer> weekplus2) {
        this.weekplus2 = weekplus2;
    }

    public Map<String, Integer> getWeekplus3() {
        return weekplus3;
    }

    public void setWeekplus3(Map<String, Integer> weekplus3) {
        this.weekplus3 = weekplus3;
    }

    public Map<String, Integer> getWeekplus4() {
        return weekplus4;
    }

    public void setWeekplus4(Map<String, Integer> weekplus4) {
        this.weekplus4 = weekplus4;
    }

    public Map<String, Integer> getWeekplus5() {
        return weekplus5;
    }

    public void setWeekplus5(Map<String, Integer> weekplus5) {
        this.weekplus5 = weekplus5;
    }

    public Map<String, Integer> getWeekplus6() {
        return weekplus6;
    }

    public void setWeekplus6(Map<String, Integer> weekplus6) {
        this.weekplus6 = weekplus6;
    }

    public Map<String, Integer> getWeekplus7() {
        return weekplus7;
    }

    public void setWeekplus7(Map<String, Integer> weekplus7) {
        this.weekplus7 = weekplus7;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before anything else in onCreate so that the helper and the
        // handlers below can use them.
        applicationContext = this;
        instance = this;


        // initialize the HuanXin SDK
        hxSDKHelper.onInit(applicationContext);


        //友盟推送


        mPushAgent = PushAgent.getInstance(this);


        mPushAgent.setDebugMode(true);


        //创建自定义通知栏类型
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                // 检测有无订单更新消息发出
                if (msg.extra.get("uid")== null || msg.extra.get("uid").equals(getCurrentUID())) {

                    // Reached only when the message's uid extra is absent or equals
                    // getCurrentUID(). With current uid "42", an extra uid of "42" triggers the
                    // refresh, while "7" is ignored.
                    ImDataCenter.getInstance().noticeListener("refreshordertext");

                    // The no-argument Handler binds to the calling thread's Looper, so this
                    // callback has to arrive on a thread that has one; the posted runnable then
                    // reports the message through UTrack.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            boolean isClickOrDismissed = true;
                            if(isClickOrDismissed) {
                                //由于是开发者自定义的消息类型，我们需要自己发送按钮点击统计给友盟后台
                                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                            } else {
                                //由于是开发者自定义的消息类型，我们需要自己发送按钮忽略统计给友盟后台
                                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                            }


                        }
                    });
                }
            }

            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {

                Notification mNotification;
                // builder_id picks the notification style: 1 builds the custom layout, and any
                // other value falls back to the Umeng default.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        // The view is inflated from notification_view and filled with the
                        // message's title and text plus the icons chosen by the handler's
                        // getLargeIcon and getSmallIconId.
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        // 设置自定义通知栏的 标题
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        // 设置自定义通知栏的 大图标
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        // 设置自定义通知栏的 小图标
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        // The builder also gets plain title, text and ticker, so anything that
                        // reads those fields still has the message text alongside the custom view.
                        builder.setContent(myNotificationView);
                        // 通知栏默认属性
                        builder.setContentTitle(msg.title)
                                .setContentText(msg.text)
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        mNotification = builder.build();
                        // Assigning contentView after build makes the returned Notification carry
                        // the custom layout whatever the builder placed there.
                        mNotification.contentView = myNotificationView;
                        break;
                    default:
                        // 使用友盟默认通知样式
                        mNotification = super.getNotification(context, msg);
                        break;
                }
                return mNotification;
            }
        };
        // From here on, custom messages and notification building go through the handler defined
        // above.
        mPushAgent.setMessageHandler(messageHandler);


        /**
         * 自定义通知打开动作的回调处理
         * UmengNotificationClickHandler是在BroadcastReceiver中被调用，故
         * 如果需启动Activity，需添加Intent.FLAG_ACTIVITY_NEW_TASK
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            // Left empty, so a notification whose open action is custom does nothing in this
            // handler.
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }
        };


        // Registration happens last in onCreate, after the message handler is in place.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * 获取当前用户名
     *
     * @return
     */
    public String getUserName() {
        // The name comes from hxSDKHelper, not from the userName field of this class.
        return hxSDKHelper.getHXId();
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        // Like the user name, the password is stored only in the helper.
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUserName(String username) {
        // Only forwarded to the helper; nothing in this class is updated.
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
        // Only forwarded to the helper; nothing in this class keeps the password.
        hxSDKHelper.setPassword(pwd);
    }


    /**
     * 退出登录
     */
    public void logout(boolean isGCM, final EMCallBack emCallBack) {
        // Entirely delegated to the helper; emCallBack receives the result, and the user, maps and
        // groups held here are not cleared by this call.
        hxSDKHelper.logout(isGCM, emCallBack);
    }
}
