package com.norlavio.ui.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;

/**
 * @Description:诊所设置
 */
public class ClinicSetActivity extends MySimpleActivity {

    /**
     * MySimpleActivity supplies the title view that setTitle fills in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinicset);
        initView();
        initValiared();
        initListner();
    }

    /**
     * Each entry passes a tag from 0 to 4 that ClinicSetDetailActivity maps to its settings
     * fragment; these numbers must stay in step with that switch.
     */
    public void toTextSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", 0));
    }

    public void toPhoneSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", 1));
    }

    public void toFreeSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", 2));
    }

    public void toPrivateSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", 3));
    }

    public void toPlusSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", 4));
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initValiared() {
    }

    @Override
    public void initListner() {

    }

    @Override
    public void setTitle() {
        title.setText(getString(R.string.clinic_set));
    }
}
