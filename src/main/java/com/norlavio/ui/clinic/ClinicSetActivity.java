/*
 * Menu screen for clinic settings. Each of the five button handlers opens ClinicSetDetailActivity
 * with a different int "tag" extra taken from ConstantValue.clinicsettags, and that tag decides
 * which settings page is shown. The view, value and listener hooks add nothing beyond what the
 * base class does.
 */
package com.norlavio.ui.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.manager.ConstantValue;

/**
 * @Description:诊所设置
 */
public class ClinicSetActivity extends MySimpleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinicset);
        initView();
        initValiared();
        initListner();
    }

    /**
     * Each entry passes its ConstantValue.clinicsettags tag, which ClinicSetDetailActivity maps to
     * its settings fragment.
     */
    public void toTextSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", ConstantValue.clinicsettags.TEXT));
    }

    public void toPhoneSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", ConstantValue.clinicsettags.PHONE));
    }

    public void toFreeSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", ConstantValue.clinicsettags.FREE));
    }

    public void toPrivateSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", ConstantValue.clinicsettags.PRIVATE));
    }

    public void toPlusSet(View v) {
        startActivity(new Intent(ClinicSetActivity.this, ClinicSetDetailActivity.class).putExtra("tag", ConstantValue.clinicsettags.PLUS));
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
        // title is a view inherited from MySimpleActivity. This screen's label comes from
        // R.string.clinic_set.
        title.setText(getString(R.string.clinic_set));
    }
}
