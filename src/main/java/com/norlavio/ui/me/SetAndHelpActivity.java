/*
 * A settings and help screen that shows the installed version name and provides click handlers for
 * password change, contact and help pages, the terms screen, and logout. Logout first asks for
 * confirmation, then calls the application's logout with a callback. On success it disables Umeng
 * push and, on the UI thread, resets the stored login values, closes the database, pops the
 * activity stack and opens LoginActivity. On error it only closes the progress dialog and shows a
 * toast, so the session stays as it was.
 */
package com.norlavio.ui.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.norlavio.DB.DbOpenHelper;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.ui.login.ClauseActivity;
import com.norlavio.ui.login.LoginActivity;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.SharedPreferencesUtil;
import com.umeng.message.PushAgent;

public class SetAndHelpActivity extends MySimpleActivity {
    private TextView version;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setandhelp);
        // These are called explicitly here in view, values, listener order.
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        super.initView();
        // The version text is set once when the view is built.
        version=$(R.id.versionstr);
        version.setText(getVersion());
    }

    @Override
    public void initValiared() {

    }

    @Override
    public void initListner() {

    }

    public void toAlterPsw(View v){
        startActivity(new Intent(this,AlterPswActivity.class));
    }

    /**
     * Supplies the header text; title is a field inherited from MySimpleActivity.
     */
    @Override
    public void setTitle() {
        title.setText(R.string.me_tools_and_help_str);
    }

    /**
     * Builds a confirmation dialog that warns the user will stop receiving push messages; nothing
     * is logged out unless the positive button is pressed.
     */
    public void logout(View v){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("退出后您将无法继续收到系统的推送消息，是否确认退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog opened here is cancelled in both the success and the error
                // path below.
                DialogUtils.Show(SetAndHelpActivity.this, getResources().getString(R.string.Are_logged_out));
                PfkApplication.getInstance().logout(true,new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // umeng 友盟推送注销
                        PushAgent.getInstance(SetAndHelpActivity.this).disable();

                        // The dialog, preference, database and activity calls are posted to the UI
                        // thread, so they run there whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // 重新显示登陆页面
                                DialogUtils.cancle();
                                // Resets the login state in the "pfk_shared_name" preferences: the
                                // password becomes "", current_uid becomes "0", and both
                                // is_loged_in and is_named become false.
                                SharedPreferencesUtil.putString(SetAndHelpActivity.this, "pfk_shared_name","user_password", "");
                                SharedPreferencesUtil.putString(SetAndHelpActivity.this, "pfk_shared_name", "current_uid", "0");
                                SharedPreferencesUtil.putBoolean(SetAndHelpActivity.this,"pfk_shared_name","is_loged_in",false);
                                SharedPreferencesUtil.putBoolean(SetAndHelpActivity.this,"pfk_shared_name","is_named",false);
                                // The database is closed and the activity stack is popped before
                                // LoginActivity starts, so the login screen opens after the
                                // earlier screens have been popped.
                                DbOpenHelper.closeDB();
                                ActivityManagerUtil.popAllActivity();
                                startActivity(new Intent(SetAndHelpActivity.this, LoginActivity.class));
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // On failure no stored values are changed; the user only sees a toast
                        // saying logout failed.
                        runOnUiThread(new Runnable() {


                            @Override
                            public void run() {
                                DialogUtils.cancle();
                                Toast.makeText(SetAndHelpActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only dismisses the dialog.
                dialog.dismiss();
            }
        });
        Dialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Returns "version:" followed by the package's versionName, for example "version:2.1" for
     * versionName "2.1". If the package lookup throws, the error is printed and "" is returned.
     */
    private String getVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        String version = "";
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            version = "version:" + packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * One handler serves two rows and tells them apart by view id; each opens HelpDetailsActivity
     * with a "tag" extra of "tocontact" or "tohelp", and any other id does nothing.
     */
    public void toHelpdetails(View view){
        switch (view.getId()){
            case R.id.to_contact_us://联系我们
                startActivity(new Intent(SetAndHelpActivity.this,HelpDetailsActivity.class).putExtra("tag","tocontact"));
                break;
            case R.id.to_help://使用帮助
                startActivity(new Intent(SetAndHelpActivity.this,HelpDetailsActivity.class).putExtra("tag","tohelp"));
                break;
            default:
                break;
        }
    }
    public void toClause(View v){
        startActivity(new Intent(this,ClauseActivity.class));
    }
}
