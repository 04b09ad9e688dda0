/*
 * Adds a patient header and a toolbar button to the parent course-details screen. onCreate fills
 * the patient name, sex and age views, and toCaseBook passes their displayed text on to the
 * case-book screen.
 */
package com.norlavio.ui.clinic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.utils.SetViewUtils;

/**
 * 订单的病程详情："mcchildid" 本次病程，"mcid" 病历本，"mid" 患者。与 OnlyCourseDetailsActivity 相同的记录和本地备注，
 * 患者信息按 mid 和病历本取得，工具栏的"病历本"打开该患者的 CaseBookActivity。
 */
public class CourseDetailsActivity extends OnlyCourseDetailsActivity {

    private TextView patientname, patientsex, patientage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views looked up below and mtoolbar are used only after the parent's onCreate has
        // run.
        super.onCreate(savedInstanceState);
        patientname = $(R.id.patient_name);
        patientsex = $(R.id.patient_sex);
        patientage = $(R.id.patient_age);
        // The ids come straight from the Intent as strings, in the form FragmentHomeClinic sends
        // them.
        SetViewUtils.setCaseBookView(this, getIntent().getStringExtra("mid"), getIntent().getStringExtra("mcid"),
                patientname, patientsex, patientage);
        TextView casebookbtn = new TextView(this);
        casebookbtn.setText("病历本");
        casebookbtn.setTextColor(Color.WHITE);
        casebookbtn.setPadding(20, 10, 20, 10);
        casebookbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCaseBook();
            }
        });
        // Gravity.END places the button at the far end of the toolbar.
        mtoolbar.addView(casebookbtn, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    /**
     * CaseBookActivity 的标题去掉 "姓名:" 后加 "的病历本"，所以传原样的姓名文字。
     */
    private void toCaseBook() {
        // The case-book id is sent under "chid". The patient fields are whatever text the views
        // hold when tapped, so a tap before setCaseBookView fills them passes their current text.
        startActivity(new Intent(this, CaseBookActivity.class).putExtra("chid", getIntent().getStringExtra("mcid"))
                .putExtra("title", patientname.getText().toString()).putExtra("sex", patientsex.getText().toString())
                .putExtra("age", patientage.getText().toString()));
    }
}
