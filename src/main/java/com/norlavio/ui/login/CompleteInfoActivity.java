/*
 * Collects a doctor's profile and posts it to the server as the current user: name, hospital,
 * position, the treatments they are good at and the disease types they treat. The hospital comes
 * either from a dialog drill-down or from a free-text entry returned by CustomInfoActivity, and
 * picking one clears the other. The drill-down goes from province to city, when the province has
 * any cities, and then to a hospital list fetched for that place. Both multi-select lists are
 * fetched once, shown in a shared checkbox dialog whose mode is held in extype, and kept as maps
 * from id to ticked. The labels on the form double as validation state, because submission checks
 * them against their placeholder texts.
 */
package com.norlavio.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Category;
import com.norlavio.bean.ExpertType;
import com.norlavio.bean.HospitalInfo;
import com.norlavio.manager.CategoryManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.dialog.CustomInfoActivity;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.widget.CustomDialog;
import com.norlavio.net.API;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen logic lives in this one activity; the three adapters are inner classes so their click
 * handlers can write straight into its fields and dialogs.
 */
public class CompleteInfoActivity extends MySimpleActivity {

    private EditText nameET;
    private TextView hospitalinfo;
    private TextView goodat;
    private TextView diseasetype;
    private TextView saveexpert;
    private Spinner position;
    private TextView dialogtitle;
    private TextView extitle;

    /**
     * Treatment options as fetched from the server; the list is empty until the first fetch
     * succeeds, and getGoodat uses that as its cache test.
     */
    private List<ExpertType> goodatlist = new ArrayList<ExpertType>();
    /**
     * Committed ticks keyed by option id, read by getgoodids and by the rows when they are drawn;
     * goodatmaptemp is the copy that the open dialog edits.
     */
    private Map<Integer, Boolean> goodatmap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> goodatmaptemp = new HashMap<Integer, Boolean>();
    /**
     * The same trio as above for disease types, used when extype is 2.
     */
    private List<ExpertType> diseasetypelist = new ArrayList<ExpertType>();
    private Map<Integer, Boolean> diseasetypemap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> diseasetypemaptemp = new HashMap<Integer, Boolean>();

    CustomDialog expertDialog;

    /**
     * Spinner entries; the chosen text itself, not its index, is sent as the position.
     */
    private String[] positiondata = {"主治医生", "住院医生", "副主任医生", "主任医生"};

    /**
     * Set by needrepare to the field that failed, so updatainfo can move focus there.
     */
    View focusView = null;

    /**
     * Free-text hospital from CustomInfoActivity; when it is non-empty it is sent instead of
     * hospitalid.
     */
    private String exhospital = "";
    /**
     * Free-text treatment from CustomInfoActivity; it is sent as exdiseasecure and lets the
     * treatment check pass with nothing ticked.
     */
    private String exgoodat = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_complete);
        // The dialogs are built before initListner because saveexpert only exists once the expert
        // dialog's layout is inflated; provinceList must be loaded before the hospital label is
        // tapped.
        initProvoinceDialog();
        initExpertDialog();
        provinceInit();
        initView();
        initValiared();
        initListner();
    }

    private void initExpertDialog() {
        expertDialog = new CustomDialog(this, R.layout.expert_list, R.style.MyDialogStyle);
        listViewExpert = (ListView) expertDialog.findViewById(R.id.expertlist);
        saveexpert = (TextView) expertDialog.findViewById(R.id.saveexpert);
        extitle = (TextView) expertDialog.findViewById(R.id.extitle);
        expertDialog.setCancelable(true);
        expertDialog.setCanceledOnTouchOutside(false);//设置点击空白处不消失
        Window dialogWindow = expertDialog.getWindow();
        WindowManager manager = getWindowManager();
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Sizes are fractions of the default display; on a 1080 by 1920 screen this gives 864 wide
        // and 1152 high.
        params.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
        params.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(params);
    }

    private void initProvoinceDialog() {
        provinceDialog = new CustomDialog(this, R.layout.province_list, R.style.MyDialogStyle);
        listViewProvince = (ListView) provinceDialog.findViewById(R.id.provincelist);
        dialogtitle = (TextView) provinceDialog.findViewById(R.id.dialogtitle);
        provinceDialog.setCancelable(true);
        // Unlike the expert dialog, this one closes on an outside tap, which abandons the
        // drill-down without changing the chosen hospital.
        provinceDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = provinceDialog.getWindow();
        WindowManager manager = getWindowManager();
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = (int) (display.getHeight() * 0.5); // 高度设置为屏幕的0.5
        params.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(params);
    }

    @Override
    public void initView() {
        super.initView();
        nameET = (EditText) $(R.id.info_name);
        hospitalinfo = (TextView) $(R.id.info_hospital);
        goodat = (TextView) $(R.id.goodat);
        diseasetype = (TextView) $(R.id.diseasetype);
        position = (Spinner) $(R.id.position);
        ArrayAdapter madapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, positiondata);
        madapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        position.setAdapter(madapter);
        // Starts empty; the province and city handlers later set it to null before each hospital
        // fetch replaces it.
        hospitalList = new ArrayList<HospitalInfo>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are applied; request code 0 is the custom hospital and 1 is
        // the custom treatment, matching toCustomInfo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    exhospital = data.getStringExtra("extra");
                    // Zeroing the id makes the custom name the only hospital source, mirroring
                    // HospitalAdapter, which clears exhospital.
                    hospitalid = 0;
                    hospitalinfo.setText(exhospital);
                    break;
                case 1:
                    exgoodat = data.getStringExtra("extra");
                    // The label moves off its placeholder so the treatment check in updatainfo
                    // passes even with no ticks.
                    goodat.setText("已添加自定义");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initValiared() {
    }

    /**
     * Reads the province and city tree through CategoryManager; on a parse or read error the trace
     * is printed and provinceList stays null.
     */
    private void provinceInit() {
        CategoryManager categoryManager = new CategoryManager(this);
        try {
            provinceList = categoryManager.getAll();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    CustomDialog provinceDialog;//省份dialog
    ListView listViewProvince;
    ListView listViewExpert;
    ProvinceAdapter provinceAdapter;
    ExpertAdapter expertAdapter;
    HospitalAdapter hospitalAdapter;
    List<Category> provinceList;
    List<HospitalInfo> hospitalList;

    @Override
    public void initListner() {
        hospitalinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts at the province level, since an earlier drill-down may have
                // left the city or hospital adapter on this list.
                dialogtitle.setText("选择省份");
                provinceAdapter = new ProvinceAdapter(getApplicationContext(), provinceList, isProvince);
                listViewProvince.setAdapter(provinceAdapter);
                provinceDialog.show();
            }
        });
        goodat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // extype must be set before the list loads, because ExpertAdapter and the save
                // button both switch on it to pick the list and the maps.
                extype = 1;
                getGoodat();
            }
        });
        diseasetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extype = 2;
                getDiseaseType();
            }
        });
        saveexpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expertDialog.dismiss();
                // Stays true unless some value in the committed map is true; in that case the
                // label returns to its placeholder, which updatainfo rejects.
                Boolean noneChecked = true;
                switch (extype) {
                    case 1:
                        // The ticks become the committed map; the picker's next opening works on
                        // a fresh copy of it, so ticks closed with Back are never committed.
                        goodatmap = goodatmaptemp;
                        for (Boolean data : goodatmap.values()) {
                            if (data) {
                                goodat.setText("已选择");
                                noneChecked = false;
                                break;
                            }
                        }
                        if (noneChecked) {
                            // A custom treatment counts as an answer, so with no ticks the label
                            // shows that one was added rather than the placeholder.
                            if (!exgoodat.equals("")) {
                                goodat.setText("已添加自定义");
                            } else {
                                goodat.setText("擅长治疗");
                            }
                        }
                        break;
                    case 2:
                        // Same commit as for treatments; disease types have no custom entry, so no
                        // ticks means the placeholder.
                        diseasetypemap = diseasetypemaptemp;
                        for (Boolean data : diseasetypemap.values()) {
                            if (data) {
                                diseasetype.setText("已选择");
                                noneChecked = false;
                                break;
                            }
                        }
                        if (noneChecked) diseasetype.setText("擅长病种");
                        break;
                }

            }
        });
    }

    @Override
    public void setTitle() {
        title.setText(R.string.complete_info);
    }


    /**
     * Selects which list and maps the shared expert dialog works on; it is 0 until either field is
     * first tapped.
     */
    private int extype = 0;//1:擅长治疗，2:擅长病种
    private void getDiseaseType() {
        // A loaded list means the dialog can open at once on a fresh copy of the committed ticks.
        if (diseasetypelist != null && diseasetypelist.size() > 0) {
            extitle.setText("选择擅长病种");
            diseasetypemaptemp = new HashMap<Integer, Boolean>(diseasetypemap);
            expertAdapter = new ExpertAdapter(getApplicationContext(), diseasetypelist);
            listViewExpert.setAdapter(expertAdapter);
            expertDialog.show();
        } else {
            // First use: fetch the types without login, mark every id unticked, then call this
            // method again so the loaded branch opens the dialog. A reply whose code is not OK
            // does nothing, and a parse error is printed and passed to onFailure.
            RequestClient.getInstance().getWithNologinWithNoparams(this,
                    API.GET_COMMEN_TYPE, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                                    diseasetypelist = JSON.parseArray(jsonObject.optString("body"),
                                            ExpertType.class);
                                    // Every id gets an entry so the rows and getdiseasetypeids can
                                    // unbox the map value for any listed id.
                                    for (int i = 0; i < diseasetypelist.size(); i++) {
                                        diseasetypemap.put(diseasetypelist.get(i).getId(), false);
                                    }
                                    // The alias is short-lived, because the recursive call below
                                    // replaces the temp map with a copy.
                                    diseasetypemaptemp = diseasetypemap;
                                    getDiseaseType();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onFailure(null, "验证码获取解析出错");
                            }
                        }
                    });
        }
    }

    /**
     * Mirror of getDiseaseType for the treatment list, fetched from GET_GOODAT.
     */
    private void getGoodat() {
        if (goodatlist != null && goodatlist.size() > 0) {
            extitle.setText("选择擅长治疗");
            goodatmaptemp = new HashMap<Integer, Boolean>(goodatmap);
            expertAdapter = new ExpertAdapter(getApplicationContext(), goodatlist);
            listViewExpert.setAdapter(expertAdapter);
            expertDialog.show();
        } else {
            RequestClient.getInstance().getWithNologinWithNoparams(this,
                    API.GET_GOODAT, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                                    goodatlist = JSON.parseArray(jsonObject.optString("body"),
                                            ExpertType.class);
                                    for (int i = 0; i < goodatlist.size(); i++) {
                                        goodatmap.put(goodatlist.get(i).getId(), false);
                                    }
                                    goodatmaptemp = goodatmap;
                                    getGoodat();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onFailure(null, "验证码获取解析出错");
                            }
                        }
                    });
        }
    }

    /**
     * Joins the ticked treatment ids in list order, each followed by a comma; with 3 and 7 ticked
     * out of 3, 5 and 7 it returns "3,7,", and with none ticked it returns an empty string.
     */
    private String getgoodids() {
        String goodids = "";
        for (int i = 0; i < goodatlist.size(); i++) {
            if (goodatmap.get(goodatlist.get(i).getId())) {
                goodids += (goodatlist.get(i).getId() + ",");
            }
        }
        return goodids;
    }

    /**
     * Same join for disease types, sent as typeids.
     */
    private String getdiseasetypeids() {
        String diseasetypeids = "";
        for (int i = 0; i < diseasetypelist.size(); i++) {
            if (diseasetypemap.get(diseasetypelist.get(i).getId())) {
                diseasetypeids += (diseasetypelist.get(i).getId() + ",");
            }
        }
        return diseasetypeids;
    }

    /**
     * Id of the hospital picked from the list; 0 means none was picked or a custom hospital is in
     * use.
     */
    private int hospitalid;
    //完善信息
    public void updatainfo(View view) {

        // Checks run in order and stop at the first failure: the name, then a hospital from either
        // source, then the two labels against their placeholder texts; the request is built only
        // when all of them pass.
        if (needrepare()) {
            focusView.requestFocus();
        } else if (hospitalid == 0 && exhospital.equals("")) {
            CommonUtils.showToast(CompleteInfoActivity.this, "请完善医院信息");
        } else if (goodat.getText().equals("擅长治疗")) {
            CommonUtils.showToast(CompleteInfoActivity.this, "请完善擅长治疗");
        } else if (diseasetype.getText().equals("擅长病种")) {
            CommonUtils.showToast(CompleteInfoActivity.this, "请完善擅长病种");
        } else {
            // The user id comes from the application; the name is trimmed here, although
            // needrepare checks it untrimmed.
            RequestParams params = new RequestParams();
            params.put("id", PfkApplication.getInstance().getCurrentUID());
            params.put("name", nameET.getText().toString().trim());
            // Exactly one hospital key is sent: the list id as hospital, or the custom name as
            // hospital2.
            if (exhospital.equals("")) {
                params.put("hospital", hospitalid + "");
            } else {
                params.put("hospital2", exhospital);
            }
            // Sends the displayed title text from positiondata.
            params.put("position", position.getSelectedItem().toString());
            params.put("diseasecureids", getgoodids());
            params.put("exdiseasecure", exgoodat);
            params.put("typeids", getdiseasetypeids());
            RequestClient.getInstance().post(this, API.UPDATE_INFO, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // On an OK code the caller gets RESULT_OK and this screen is
                                // popped; otherwise the server's message is shown in a toast and
                                // the form stays open.
                                if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                                    setResult(RESULT_OK);
                                    ActivityManagerUtil.popActivity(CompleteInfoActivity.this);
                                } else {
                                    Toast.makeText(getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Returns true when the name must be fixed, leaving its error on the field and focusView
     * pointing at it; the old error is cleared first so a corrected name shows none.
     */
    private boolean needrepare() {
        nameET.setError(null);
        String name = nameET.getText().toString();

        boolean cancel = false;
        focusView = null;
        if (TextUtils.isEmpty(name)) {
            nameET.setError("姓名不能为空");
            focusView = nameET;
            cancel = true;
        } else if (!CommonUtils.checkNameChese(name)) {
            nameET.setError("姓名不可包含特殊字符");
            focusView = nameET;
            cancel = true;
        }

        return cancel;
    }

    /**
     * Opens CustomInfoActivity for the tapped view; the tag tells it which value to edit, and the
     * request code routes the reply in onActivityResult.
     */
    public void toCustomInfo(View view) {
        Intent intent = new Intent(CompleteInfoActivity.this, CustomInfoActivity.class);
        switch (view.getId()) {
            case R.id.customhospital://自定义医院
                intent.putExtra("tag", "hospital");
                startActivityForResult(intent, 0);
                break;
            case R.id.customgoodat://自定义专科（擅长治疗）
                intent.putExtra("tag", "goodat");
                // The current custom treatment is passed along so it can be edited rather than
                // retyped.
                intent.putExtra("exgoodat", exgoodat);
                startActivityForResult(intent, 1);
                break;
        }
    }


    /**
     * Fetches hospitals for a city, or for the whole province when hasCity is false because the
     * province had no cities; both names go under the same city key.
     */
    private void getHospitals(final boolean hasCity) {
        RequestParams params = new RequestParams();
        if (hasCity) {
            params.put("city", Citystr);
        } else {
            params.put("city", Prostr);
        }
        RequestClient.getInstance().get(this,
                API.GET_HOSPITALBYCITY, params, new AsyncHttpResponseHandler() {

                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                                // hospitalList is replaced only on an OK code; an empty result
                                // shows a toast and leaves the dialog closed.
                                hospitalList = JSON.parseArray(jsonObject.optString("body"), HospitalInfo.class);
                                if (hospitalList != null && hospitalList.size() > 0) {
                                    hospitalAdapter = new HospitalAdapter(getApplicationContext(), hospitalList);
                                    // The province dialog is reused for the last step, now holding
                                    // hospitals.
                                    listViewProvince.setAdapter(hospitalAdapter);
                                    provinceDialog.show();
                                    dialogtitle.setText("选择医院");
                                } else {
                                    CommonUtils.showToast(CompleteInfoActivity.this, "暂无该城市医院信息");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Renders one checkbox row per option in the expert dialog; ids are read from the activity's
     * list for the current extype at the same position, so the adapter must be built on that list.
     */
    public class ExpertAdapter extends BaseAdapter {

        private Context context;
        private List<ExpertType> data;

        public ExpertAdapter(Context context, List<ExpertType> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's
            // listeners and check state are set afresh.
            View view = View.inflate(context, R.layout.expert_item, null);
            LinearLayout itemlay = (LinearLayout) view.findViewById(R.id.itemlay);
            TextView textView = (TextView) view.findViewById(R.id.item);
            textView.setText(data.get(position).getName() + "");
            final CheckBox box = (CheckBox) view.findViewById(R.id.mcb);
            // Tapping anywhere in the row toggles the box, which fires the listener below.
            itemlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (box.isChecked()) {
                        box.setChecked(false);
                    } else {
                        box.setChecked(true);
                    }
                }
            });
            // Edits only the working copy for the current mode; nothing reaches the committed map
            // until save is tapped.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        switch (extype) {//1:擅长治疗，2:擅长病种
                            case 1:
                                goodatmaptemp.put(goodatlist.get(position).getId(), true);
                                break;
                            case 2:
                                diseasetypemaptemp.put(diseasetypelist.get(position).getId(), true);
                                break;
                        }
                    } else {
                        switch (extype) {//1:擅长治疗，2:擅长病种
                            case 1:
                                goodatmaptemp.put(goodatlist.get(position).getId(), false);
                                break;
                            case 2:
                                diseasetypemaptemp.put(diseasetypelist.get(position).getId(), false);
                                break;
                        }
                    }
                }
            });
            // The starting state comes from the committed map; because the listener is already
            // attached, this call also writes that value into the working copy.
            switch (extype) {//1:擅长治疗，2:擅长病种
                case 1:
                    box.setChecked(goodatmap.get(goodatlist.get(position).getId()));
                    break;
                case 2:
                    box.setChecked(diseasetypemap.get(diseasetypelist.get(position).getId()));
                    break;
            }
            return view;
        }
    }

    /**
     * Drives the province and city steps of the hospital picker; mproperty holds isProvince or
     * isCity and decides what a tap does.
     */
    public class ProvinceAdapter extends BaseAdapter {

        private Context context;
        private List<Category> data;
        String mproperty;

        public ProvinceAdapter(Context context, List<Category> data, String property) {
            this.context = context;
            this.data = data;
            this.mproperty = property;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.province_item, null);
            TextView textView = (TextView) view.findViewById(R.id.item);
            textView.setText(data.get(position).getName() + "");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At province level, data is provinceList itself, so position indexes both.
                    if (mproperty.equals(isProvince)) {
                        Prostr = data.get(position).getName() + "";
                        provinceNumber = position;
                        hospitalList = null;
                        // A province with cities swaps this list to its children; a province with
                        // none skips the city step and fetches hospitals for the province.
                        if (provinceList.get(position).getChildren().size() > 0) {
                            provinceAdapter = new ProvinceAdapter(getApplicationContext(), provinceList.get(provinceNumber).getChildren(), isCity);
                            listViewProvince.setAdapter(provinceAdapter);
                            dialogtitle.setText("选择城市");
                        } else {
                            provinceDialog.dismiss();
                            getHospitals(false);
                        }
                    } else if (mproperty.equals(isCity)) {
                        // A city tap closes the dialog while its hospitals load; the dialog
                        // reopens with hospitals only when the reply has some.
                        provinceDialog.dismiss();
                        Citystr = data.get(position).getName() + "";
                        hospitalList = null;
                        getHospitals(true);
                    }

                }
            });
            return view;
        }
    }

    /**
     * Level tags, compared with equals in ProvinceAdapter.
     */
    String isProvince = "province";
    String isCity = "city";
    /**
     * Index of the last province tapped, or -1 before any; Prostr and Citystr hold the names sent
     * by getHospitals.
     */
    int provinceNumber = -1;
    String Prostr = "";
    String Citystr = "";

    /**
     * Lists hospitals in the reused province dialog; a tap on one ends the picker.
     */
    public class HospitalAdapter extends BaseAdapter {

        private Context context;
        private List<HospitalInfo> data;

        public HospitalAdapter(Context context, List<HospitalInfo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.province_item, null);
            TextView textView = (TextView) view.findViewById(R.id.item);
            textView.setText(data.get(position).getName() + "");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a listed hospital sets its id and clears any custom name, so
                    // updatainfo sends hospital rather than hospital2.
                    provinceDialog.dismiss();
                    hospitalinfo.setText(data.get(position).getName());
                    hospitalid = data.get(position).getId();
                    exhospital = "";
                }
            });
            return view;
        }
    }
}
