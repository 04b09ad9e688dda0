/*
 * Shows one medicine's image, generic and trade names, and an HTML description. initView starts
 * getdata, which requests the medicine by the id held by the host MedicineDetailsActivity. An "OK"
 * reply fills medicineInfo and the views through setupView, which then fetches fuller HTML through
 * getHtml. Content becomes visible when that HTML request succeeds or when ImDataCenter delivers
 * "webView is loaded" to handleMessage; the listener is bound in onCreate and unbound in
 * onDestroy. Offline and failed loads show the empty view, whose reload calls getdata again.
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.bean.Medicine;
import com.norlavio.bean.MedicineInfo;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.MedicineDetailsActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用药指导
 */

public class FragmentMedicineDetails extends SimpleProgressFragment implements ActivityListen {
    public final static String TAG = "FragmentMedicineDetails";

    private WebView mVebView;
    private View rootView;
    private ImageView medicineimg;
    private TextView commenname;
    private TextView name;
    /**
     * Null until the first "OK" reply. setupView, getHtml and the image click handler all read it.
     */
    MedicineInfo medicineInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for messages such as "webView is loaded"; onDestroy removes the same
        // registration.
        ImDataCenter.getInstance().bindListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImDataCenter.getInstance().unbindListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_medicinedetails, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(rootView);
        initView();
        initValiared();
        initListener();
    }
    @Override
    public void initView() {
        medicineimg = (ImageView) rootView.findViewById(R.id.medicine_img);
        commenname = (TextView) rootView.findViewById(R.id.medicine_commenname);
        name = (TextView) rootView.findViewById(R.id.medicine_name);
        // The request starts during initView. initValiared sets the empty text right after, before
        // the reply can arrive.
        getdata();
    }

    private  void getdata(){
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            setContentShown(true);
            setContentEmpty(true);
            return;
        }
        RequestParams params=new RequestParams();
        // The host activity must be a MedicineDetailsActivity; its id field selects the record.
        params.put("id",((MedicineDetailsActivity)getActivity()).id);
        // Asks for a single record on the first page.
        params.put("gotopage","1");
        params.put("pagesize","1");
        RequestClient.getInstance().get(getActivity(), API.GET_MEDICINE_BY_ID,params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Shows the empty view with the loading_failed text set in initValiared.
                setContentShown(true);
                setContentEmpty(true);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only an "OK" reply fills medicineInfo and the views; otherwise the empty view
                    // offers a reload.
                    if (jsonObject.optString("code").equals("OK")){
                        // A missing "body" makes getString throw, which goes to onFailure. The
                        // record's drug entry becomes medicineInfo.
                        Medicine medicine= JSON.parseObject(new JSONObject(content).getString("body"), Medicine.class);
                        medicineInfo=medicine.getDrug();
                        setupView();
                    } else {
                        onFailure(null, content);
                    }
                } catch (JSONException e) {
                    onFailure(e, null);
                    e.printStackTrace();
                }
                // The base handler is notified only after the reply has been handled.
                super.onSuccess(content);

            }
        });
    }

    private void setupView(){
        // The image URL is the 70x70 thumbnail prefix followed by the record's img path.
        Glide.with(getActivity())
                .load(AppConfigContext.IMAGE_THUMB_70_70+medicineInfo.getImg())
                .crossFade()
                .into(medicineimg);
        medicineimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping passes the raw img path, without the thumbnail prefix, to the image
                // viewer.
                CommonUtils.toImageDetails(getActivity(),medicineInfo.getImg());
            }
        });
        commenname.setText("通用名 :"+medicineInfo.getComname());
        name.setText("商品名 :"+ medicineInfo.getName());
        mVebView = (WebView) rootView.findViewById(R.id.mVebView);
        // The component text is shown as HTML at once; the info.html reply replaces it when it
        // arrives.
        getHtml();
        SetViewUtils.initWebView(mVebView, medicineInfo.getComponent(), false);

    }
    private void getHtml() {
        RequestParams params=new RequestParams();
        // Uses the id from the loaded record rather than the activity's id.
        params.put("id",medicineInfo.getId()+"");
        RequestClient.getInstance().get(getActivity(), API.GET_MEDICINE_HTML,params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The reply body is loaded into the WebView as-is.
                setContentShown(true);
                SetViewUtils.initWebView(mVebView, content, false);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                // A failed HTML request leaves the component text in the WebView and does not
                // itself show the content; handleMessage can still do that.
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void initValiared() {
        setEmptyText(getResources().getString(R.string.loading_failed));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void ReLoadData() {
        setContentShown(false);
        setContentEmpty(false);
        getdata();
    }

    @Override
    public void handleMessage(String type) {
        // Only this exact message string reveals the content; other message types are ignored.
        if ("webView is loaded".equals(type)){
            setContentShown(true);
        }
    }
}
