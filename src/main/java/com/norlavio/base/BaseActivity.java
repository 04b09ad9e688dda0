package com.norlavio.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norlavio.utils.ActivityManagerUtil;

/**
 * Base of the app's activities. Subclasses call initView/initValiared/initListner themselves after
 * setContentView; every created activity is kept on the ActivityManagerUtil stack.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered after super.onCreate, so it is set up before it joins the
        // stack.
        ActivityManagerUtil.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed before super.onDestroy, so it leaves the stack before its
        // teardown runs.
        ActivityManagerUtil.removeActivity(this);
        super.onDestroy();
    }

    /**
     * This is an unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public abstract void initView();

    public abstract void initValiared();

    public abstract void initListner();

    /** Handler of the toolbar back arrow (android:onClick="backactivity"). */
    public void backactivity(View v) {
        onBackPressed();
    }
}
