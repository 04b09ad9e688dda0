/*
 * Lets the signed-in doctor switch a private-doctor option on or off and set its price, then saves
 * both to the server. The Doctor held by PfkApplication fills the switch and price field; the
 * switch listener keeps switchCode and the price row's visibility in step, and the TextWatcher
 * keeps a zero in the field when it is cleared. Saving starts only when an "updata_clinic_set"
 * message reaches handleMessage through ImDataCenter. The save posts the fields to API.UPDATE_INFO
 * and, on success, copies them into the held Doctor and closes the host activity.
 */
package com.norlavio.com.norlavio.fragment.clinicset;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Doctor;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.DialogUtils;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;

public class FragmentPrivateDocSet extends SimpleProgressFragment implements ActivityListen, TextWatcher {

    public static final String TAG = "FragmentPrivateDocSet";
    private Switch mSwitch;
    private LinearLayout pricaeLay;
    private EditText priceEdit;
    /**
     * Sent as setting_doctorprivate: 1 while the switch is on and 0 while off. Until the user
     * first toggles, it keeps whatever value the stored Doctor held.
     */
    private int switchCode;
    /**
     * Last text seen by onTextChanged, compared with "0" to decide whether a typed digit replaces
     * the placeholder zero.
     */
    private String tempstr;
    /**
     * Inflated once and reused, so the same view objects come back when the fragment's view is
     * recreated.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for ImDataCenter messages, which are how a save is started; the unbind in
        // onDestroy stops delivery once the fragment is gone.
        ImDataCenter.getInstance().bindListener(this);
    }

    @Override
    public void onDestroy() {
        ImDataCenter.getInstance().unbindListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clinicset_pridoc, null);
        }
        // A reused rootView may still sit in a previous container, and a view can have only one
        // parent, so it is detached before setContentView adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cached layout goes to the progress fragment before its own onViewCreated runs.
        // initView must precede initValiared, which reads the views it finds. initListener runs
        // last, so the setChecked calls made while loading don't trigger the listener.
        setContentView(rootView);
        super.onViewCreated(view, savedInstanceState);
        initView();
        initValiared();
        initListener();
    }

    @Override
    public void initView() {
        mSwitch = (Switch) rootView.findViewById(R.id.clinic_switch);
        pricaeLay = (LinearLayout) rootView.findViewById(R.id.priceLay);
        priceEdit = (EditText) rootView.findViewById(R.id.priceEdit);
    }

    @Override
    public void initValiared() {
        Doctor mdoctor = PfkApplication.getInstance().getMyInfo();
        switchCode = mdoctor.getSetting_doctorprivate();
        // Any value other than 1 shows the switch off and hides the price row. A stored 2, for
        // example, displays as off, but switchCode stays 2 until the switch is toggled.
        switch (mdoctor.getSetting_doctorprivate()) {
            case 0:
                mSwitch.setChecked(false);
                pricaeLay.setVisibility(View.GONE);
                break;
            case 1:
                mSwitch.setChecked(true);
                pricaeLay.setVisibility(View.VISIBLE);
                break;
            default:
                mSwitch.setChecked(false);
                pricaeLay.setVisibility(View.GONE);
                break;
        }
        priceEdit.setText(mdoctor.getPricedoctorprivate().toString());
        tempstr = mdoctor.getPricedoctorprivate().toString();
        // Places the cursor after the loaded price. The watcher is attached only after setText, so
        // loading the value never passes through onTextChanged.
        priceEdit.setSelection(tempstr.length());
        priceEdit.addTextChangedListener(FragmentPrivateDocSet.this);
        setContentShown(true);
    }

    @Override
    public void initListener() {
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchCode = 1;
                    pricaeLay.setVisibility(View.VISIBLE);
                } else {
                    switchCode = 0;
                    pricaeLay.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void ReLoadData() {

    }

    public void updataClinicPrivateDocSet() {
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("id", PfkApplication.getInstance().getCurrentUID());
        mRequestParams.put("setting_doctorprivate", "" + switchCode);
        // The price is sent only while the switch is on. A blank price puts an error on the field
        // and returns before any request is made.
        if (mSwitch.isChecked()) {
            if (priceEdit.getText().toString().trim().equals("")) {
                priceEdit.setError("请输入有效的价格");
                priceEdit.requestFocus();
                return;
            }
            mRequestParams.put("pricedoctorprivate", priceEdit.getText().toString().trim());
        }
        RequestClient.getInstance().post(getActivity(), API.UPDATE_INFO, mRequestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(getActivity(), "保存设置中...");

            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtils.cancle();

            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Copies the accepted values into the Doctor held by PfkApplication, the same
                // source initValiared reads when the screen is next built.
                PfkApplication.getInstance().getMyInfo().setSetting_doctorprivate(switchCode);
                if (switchCode == 1) {
                    PfkApplication.getInstance().getMyInfo().setPricedoctorprivate(Integer.parseInt(priceEdit.getText().toString()));
                }
                // getActivity() is null if the fragment was detached while the request was in
                // flight.
                if (getActivity() != null) getActivity().finish();
            }
        });
    }

    @Override
    public void handleMessage(String msg) {
        if (msg.equals("updata_clinic_set")) {
            updataClinicPrivateDocSet();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // An empty field shows "0"; that zero is dropped once the user starts typing
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals("")) {
            // Clearing the field puts the zero back and records it in tempstr, so the next
            // keystroke removes it.
            priceEdit.setText("0");
            tempstr = "0";
        } else if (tempstr.equals("0")) {
            // tempstr is set before setText, whose nested onTextChanged call then takes the last
            // branch. For example, with tempstr "0", typing 5 gives "05"; tempstr becomes "5", the
            // nested call sees "5" and keeps it, and the cursor moves past the 5.
            tempstr = s.toString().trim().replaceFirst("^0", "");
            priceEdit.setText(tempstr);
            priceEdit.setSelection(tempstr.length());
        } else {
            // Any other edit just records the trimmed text.
            tempstr = s.toString().trim();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
