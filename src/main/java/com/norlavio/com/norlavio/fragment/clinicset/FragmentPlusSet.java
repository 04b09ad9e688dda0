/*
 * Edits and saves a doctor's setting_doctorplus flag, plus four numbers for each of seven days: a
 * morning count and price and an afternoon count and price. Those numbers live in seven
 * application-wide maps keyed "am", "amPrice", "pm" and "pmPrice". Four text fields show one day
 * at a time, and picking another day radio button first writes the fields back into the day being
 * left, then loads the new day. A shared text watcher keeps a focused field from staying empty and
 * strips a leading zero once typing starts. An "updata_clinic_set" message from the data center
 * triggers the save: it posts the flag and, when the switch is on, all seven maps as JSON, then
 * closes the activity on success.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Doctor;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the single TextWatcher for all four fields, and as a data-center listener from onCreate
 * until onDestroy.
 */
public class FragmentPlusSet extends SimpleProgressFragment implements ActivityListen, TextWatcher {
    public static final String TAG = FragmentPlusSet.class.getSimpleName();
    private View rootView;
    private Switch mSwitch;
    /**
     * Mirrors the switch as 1 (on) or 0 (off). It is the value posted as setting_doctorplus and
     * copied into the local doctor info after a successful save.
     */
    private int switchCode;
    private LinearLayout setLay;
    /**
     * Reused on every save and keyed "week1" to "week7". Each entry references one of the
     * application's day maps rather than holding its own values.
     */
    private Map<String, Map<String, Integer>> tempdata = new HashMap<String, Map<String, Integer>>();
    private RadioGroup rs;
    private RadioButton r1;
    private EditText amnum, amprice, pmnum, pmprice;
    /**
     * Last text seen in each field. The watcher uses it to tell whether the field held just "0"
     * before the current edit.
     */
    private String tempstramnum;
    private String tempstramprice;
    private String tempstrpmnum;
    private String tempstrpmprice;
    /**
     * Radio button ids of the previously and currently shown day. A value of 0 means no day has
     * been shown yet, and setplusdata ignores it.
     */
    private int lastid = 0;
    private int currentid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for data-center messages; handleMessage receives the save trigger through this
        // registration.
        ImDataCenter.getInstance().bindListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so no save can start on a destroyed fragment.
        ImDataCenter.getInstance().unbindListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept across view recreations, so field contents and listeners
        // survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clinicset_plus, null);
        }
        // A view can only have one parent, so the kept layout is detached from any earlier
        // container before it is reused.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The base class builds the returned view; rootView is attached into it later through
        // setContentView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initValiared and initListener use the views it looks
        // up.
        initView();
        initValiared();
        initListener();
    }

    @Override
    public void initView() {
        mSwitch = (Switch) rootView.findViewById(R.id.clinic_switch);
        setLay = (LinearLayout) rootView.findViewById(R.id.setlay);
        rs = (RadioGroup) rootView.findViewById(R.id.RG_week);
        r1 = (RadioButton) rootView.findViewById(R.id.week_1);
        amnum = (EditText) rootView.findViewById(R.id.amnum);
        // Week 1 is shown first, so its map seeds the fields. The cursor is then moved to the end
        // of the text.
        amnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("am")));
        // Seeds the watcher's memory with the same text, so a loaded "0" is treated as a
        // placeholder to replace.
        tempstramnum = "" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("am"));
        amnum.setSelection(tempstramnum.length());
        amprice = (EditText) rootView.findViewById(R.id.amprice);
        amprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("amPrice")));
        tempstramprice = "" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("amPrice"));
        amprice.setSelection(tempstramprice.length());
        pmnum = (EditText) rootView.findViewById(R.id.pmnum);
        pmnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("pm")));
        tempstrpmnum = "" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("pm"));
        pmnum.setSelection(tempstrpmnum.length());
        pmprice = (EditText) rootView.findViewById(R.id.pmprice);
        pmprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("pmPrice")));
        tempstrpmprice = "" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("pmPrice"));
        pmprice.setSelection(tempstrpmprice.length());


        // The watcher is attached only after the initial setText calls, so filling the fields does
        // not run it.
        amnum.addTextChangedListener(this);
        amprice.addTextChangedListener(this);
        pmnum.addTextChangedListener(this);
        pmprice.addTextChangedListener(this);

    }

    @Override
    public void initValiared() {
        Doctor doctor = PfkApplication.getInstance().getMyInfo();
        // The switch is set here, before initListener attaches its listener, so switchCode is
        // assigned directly rather than through the callback.
        switchCode = doctor.getSetting_doctorplus();
        switch (doctor.getSetting_doctorplus()) {
            case 0:
                mSwitch.setChecked(false);
                setLay.setVisibility(View.GONE);
                break;
            case 1:
                mSwitch.setChecked(true);
                setLay.setVisibility(View.VISIBLE);
                break;
            // Any code other than 1 is shown as off, but switchCode keeps the raw value until the
            // user toggles the switch.
            default:
                mSwitch.setChecked(false);
                setLay.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initListener() {
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only local state changes here; nothing is sent until the save message arrives.
                if (isChecked) {
                    switchCode = 1;
                    setLay.setVisibility(View.VISIBLE);
                } else {
                    switchCode = 0;
                    setLay.setVisibility(View.GONE);
                }
            }
        });
        // Switching the day stores the fields into the previous day, then shows the new day's values
        rs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.week_1:
                        // Shifts the ids before saving, so the fields still holding the old day's
                        // values are written to lastid. On the first selection currentid is 0, so
                        // nothing is written.
                        lastid = currentid;
                        currentid = R.id.week_1;
                        setplusdata(lastid, amnum.getText().toString(), amprice.getText().toString(), pmnum.getText().toString(), pmprice.getText().toString());
                        // Each setText also runs the watcher, which only touches a focused field.
                        amnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("am")));
                        amprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("amPrice")));
                        pmnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("pm")));
                        pmprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus1().get("pmPrice")));
                        break;
                    case R.id.week_2:
                        lastid = currentid;
                        currentid = R.id.week_2;
                        setplusdata(lastid, amnum.getText().toString(), amprice.getText().toString(), pmnum.getText().toString(), pmprice.getText().toString());
                        amnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus2().get("am")));
                        amprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus2().get("amPrice")));
                        pmnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus2().get("pm")));
                        pmprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus2().get("pmPrice")));
                        break;
                    case R.id.week_3:
                        lastid = currentid;
                        currentid = R.id.week_3;
                        setplusdata(lastid, amnum.getText().toString(), amprice.getText().toString(), pmnum.getText().toString(), pmprice.getText().toString());
                        amnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus3().get("am")));
                        amprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus3().get("amPrice")));
                        pmnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus3().get("pm")));
                        pmprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus3().get("pmPrice")));
                        break;
                    case R.id.week_4:
                        lastid = currentid;
                        currentid = R.id.week_4;
                        setplusdata(lastid, amnum.getText().toString(), amprice.getText().toString(), pmnum.getText().toString(), pmprice.getText().toString());
                        amnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus4().get("am")));
                        amprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus4().get("amPrice")));
                        pmnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus4().get("pm")));
                        pmprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus4().get("pmPrice")));
                        break;
                    case R.id.week_5:
                        lastid = currentid;
                        currentid = R.id.week_5;
                        setplusdata(lastid, amnum.getText().toString(), amprice.getText().toString(), pmnum.getText().toString(), pmprice.getText().toString());
                        amnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus5().get("am")));
                        amprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus5().get("amPrice")));
                        pmnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus5().get("pm")));
                        pmprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus5().get("pmPrice")));
                        break;
                    case R.id.week_6:
                        lastid = currentid;
                        currentid = R.id.week_6;
                        setplusdata(lastid, amnum.getText().toString(), amprice.getText().toString(), pmnum.getText().toString(), pmprice.getText().toString());
                        amnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus6().get("am")));
                        amprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus6().get("amPrice")));
                        pmnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus6().get("pm")));
                        pmprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus6().get("pmPrice")));
                        break;
                    case R.id.week_7:
                        lastid = currentid;
                        currentid = R.id.week_7;
                        setplusdata(lastid, amnum.getText().toString(), amprice.getText().toString(), pmnum.getText().toString(), pmprice.getText().toString());
                        amnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus7().get("am")));
                        amprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus7().get("amPrice")));
                        pmnum.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus7().get("pm")));
                        pmprice.setText("" + String.valueOf(PfkApplication.getInstance().getWeekplus7().get("pmPrice")));
                        break;
                }
            }
        });
        // Selects week 1 through the radio listener, which loads week 1's values into the fields.
        r1.setChecked(true);
        // Reveals the content once the views are filled and wired.
        setContentShown(true);
    }

    @Override
    public void ReLoadData() {

    }

    /**
     * Writes the four field strings into the day map matching a radio button id. An id that
     * matches no case, such as 0, changes nothing. Each string must parse as an int, or
     * Integer.parseInt throws NumberFormatException.
     */
    protected void setplusdata(int id, String amnum, String amprice, String pmnum, String pmprice) {
        switch (id) {
            case R.id.week_1:
                // The map is shared application state, so later reads of week 1 and the JSON built
                // in updataClinicPlusSet see these values.
                PfkApplication.getInstance().getWeekplus1().put("am", Integer.parseInt(amnum));
                PfkApplication.getInstance().getWeekplus1().put("amPrice", Integer.parseInt(amprice));
                PfkApplication.getInstance().getWeekplus1().put("pm", Integer.parseInt(pmnum));
                PfkApplication.getInstance().getWeekplus1().put("pmPrice", Integer.parseInt(pmprice));
                break;
            case R.id.week_2:
                PfkApplication.getInstance().getWeekplus2().put("am", Integer.parseInt(amnum));
                PfkApplication.getInstance().getWeekplus2().put("amPrice", Integer.parseInt(amprice));
                PfkApplication.getInstance().getWeekplus2().put("pm", Integer.parseInt(pmnum));
                PfkApplication.getInstance().getWeekplus2().put("pmPrice", Integer.parseInt(pmprice));
                break;
            case R.id.week_3:
                PfkApplication.getInstance().getWeekplus3().put("am", Integer.parseInt(amnum));
                PfkApplication.getInstance().getWeekplus3().put("amPrice", Integer.parseInt(amprice));
                PfkApplication.getInstance().getWeekplus3().put("pm", Integer.parseInt(pmnum));
                PfkApplication.getInstance().getWeekplus3().put("pmPrice", Integer.parseInt(pmprice));
                break;
            case R.id.week_4:
                PfkApplication.getInstance().getWeekplus4().put("am", Integer.parseInt(amnum));
                PfkApplication.getInstance().getWeekplus4().put("amPrice", Integer.parseInt(amprice));
                PfkApplication.getInstance().getWeekplus4().put("pm", Integer.parseInt(pmnum));
                PfkApplication.getInstance().getWeekplus4().put("pmPrice", Integer.parseInt(pmprice));
                break;
            case R.id.week_5:
                PfkApplication.getInstance().getWeekplus5().put("am", Integer.parseInt(amnum));
                PfkApplication.getInstance().getWeekplus5().put("amPrice", Integer.parseInt(amprice));
                PfkApplication.getInstance().getWeekplus5().put("pm", Integer.parseInt(pmnum));
                PfkApplication.getInstance().getWeekplus5().put("pmPrice", Integer.parseInt(pmprice));
                break;
            case R.id.week_6:
                PfkApplication.getInstance().getWeekplus6().put("am", Integer.parseInt(amnum));
                PfkApplication.getInstance().getWeekplus6().put("amPrice", Integer.parseInt(amprice));
                PfkApplication.getInstance().getWeekplus6().put("pm", Integer.parseInt(pmnum));
                PfkApplication.getInstance().getWeekplus6().put("pmPrice", Integer.parseInt(pmprice));
                break;
            case R.id.week_7:
                PfkApplication.getInstance().getWeekplus7().put("am", Integer.parseInt(amnum));
                PfkApplication.getInstance().getWeekplus7().put("amPrice", Integer.parseInt(amprice));
                PfkApplication.getInstance().getWeekplus7().put("pm", Integer.parseInt(pmnum));
                PfkApplication.getInstance().getWeekplus7().put("pmPrice", Integer.parseInt(pmprice));
                break;

        }
    }

    public void updataClinicPlusSet() {
        RequestParams params = new RequestParams();
        // The user id and flag are sent whether the switch is on or off.
        params.put("id", PfkApplication.getInstance().getCurrentUID());
        params.put("setting_doctorplus", "" + switchCode);
        // Per-day data is included only while the switch is on; when it is off only the flag is
        // updated.
        if (mSwitch.isChecked()) {
            // The shown day is written back only when the user leaves it, so the checked day's
            // current fields must be flushed here before sending.
            setplusdata(rs.getCheckedRadioButtonId(), amnum.getText().toString(), amprice.getText().toString(), pmnum.getText().toString(), pmprice.getText().toString());
            tempdata.put("week1", PfkApplication.getInstance().getWeekplus1());
            tempdata.put("week2", PfkApplication.getInstance().getWeekplus2());
            tempdata.put("week3", PfkApplication.getInstance().getWeekplus3());
            tempdata.put("week4", PfkApplication.getInstance().getWeekplus4());
            tempdata.put("week5", PfkApplication.getInstance().getWeekplus5());
            tempdata.put("week6", PfkApplication.getInstance().getWeekplus6());
            tempdata.put("week7", PfkApplication.getInstance().getWeekplus7());
            // If JSON building throws, setting_plus is left out and the request still goes through
            // with the flag alone.
            try {
                params.put("setting_plus", CommonUtils.setJosn(tempdata));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sends the update asynchronously; the handler methods below run as the request
        // progresses.
        RequestClient.getInstance().post(getActivity(),
                API.UPDATE_INFO, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows a blocking progress dialog while the request is in flight.
                        DialogUtils.Show(getActivity(), "保存设置中...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, so the dialog is always
                        // dismissed.
                        DialogUtils.cancle();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // The local doctor info changes only on success, so a failed save leaves
                        // the previous flag in place.
                        PfkApplication.getInstance().getMyInfo().setSetting_doctorplus(switchCode);
                        // The response can arrive after the fragment has detached, when
                        // getActivity returns null.
                        if (getActivity() != null) getActivity().finish();
                    }
                });
    }

    @Override
    public void handleMessage(String data) {

        // The same listener receives other data-center messages; only this one starts a save.
        if (data.equals("updata_clinic_set")) {
            updataClinicPlusSet();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Keeps each focused field non-empty ("0") and drops the zero once the user types after it
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, the field shows "0" and tempstramnum is "0". Typing 5 after it gives "05",
        // the leading zero is stripped to "5", and the cursor moves to the end. The setText call
        // runs this method again, which now takes the else branch and records "5".
        if (amnum.isFocused()) {
            if (amnum.getText().toString().equals("")) {
                amnum.setText("0");
                tempstramnum = "0";
            } else {
                // Only a leading "0" typed next to the placeholder is stripped. Typing 5 before
                // the zero gives "50", which the regex leaves unchanged.
                if (tempstramnum.equals("0")) {
                    tempstramnum = amnum.getText().toString().trim().replaceFirst("^0", "");
                    amnum.setText(tempstramnum);
                    amnum.setSelection(tempstramnum.length());
                } else {
                    tempstramnum = amnum.getText().toString().trim();
                }
            }
        }
        // Same placeholder handling as the morning count, for the morning price.
        if (amprice.isFocused()) {
            if (amprice.getText().toString().equals("")) {
                amprice.setText("0");
                tempstramprice = "0";
            } else {
                if (tempstramprice.equals("0")) {
                    tempstramprice = amprice.getText().toString().trim().replaceFirst("^0", "");
                    amprice.setText(tempstramprice);
                    amprice.setSelection(tempstramprice.length());
                } else {
                    tempstramprice = amprice.getText().toString().trim();
                }
            }
        }
        // Same placeholder handling, for the afternoon count.
        if (pmnum.isFocused()) {
            if (pmnum.getText().toString().equals("")) {
                pmnum.setText("0");
                tempstrpmnum = "0";
            } else {
                if (tempstrpmnum.equals("0")) {
                    tempstrpmnum = pmnum.getText().toString().trim().replaceFirst("^0", "");
                    pmnum.setText(tempstrpmnum);
                    pmnum.setSelection(tempstrpmnum.length());
                } else {
                    tempstrpmnum = pmnum.getText().toString().trim();
                }
            }
        }
        // Same placeholder handling, for the afternoon price.
        if (pmprice.isFocused()) {
            if (pmprice.getText().toString().equals("")) {
                pmprice.setText("0");
                tempstrpmprice = "0";
            } else {
                if (tempstrpmprice.equals("0")) {
                    tempstrpmprice = pmprice.getText().toString().trim().replaceFirst("^0", "");
                    pmprice.setText(tempstrpmprice);
                    pmprice.setSelection(tempstrpmprice.length());
                } else {
                    tempstrpmprice = pmprice.getText().toString().trim();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
