/*
 * Edits one field of the current user's profile, chosen by the "tag" intent extra: a free-text
 * description for "desc", or a checklist of type ids for "goodat" and "diseasetype". initView
 * shows either the EditText or the ListView and, in list modes, builds a selection map from the
 * application's cached type list and the user's saved ids. saveAlter reads the same tag, validates
 * the input, adds it to the shared params (which already hold the user id) and posts it through
 * updateInfo. On a response whose code is "OK", the new value is written back into the
 * application's cached profile and the screen closes.
 */
package com.norlavio.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.ExpertAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.net.API;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RepareInfoActivity extends BaseActivity {
    private TextView title;
    private EditText mET;
    /**
     * Request parameters kept for the life of the activity: initView puts "id", and each save
     * method puts its own field before posting, so a repeated save overwrites the same key.
     */
    RequestParams params = new RequestParams();
    private ListView mlistview;
    private ExpertAdapter madapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repare_per_info);
        initView();
    }

    @Override
    public void initView() {
        title=$(R.id.title);
        params.put("id", PfkApplication.getInstance().getCurrentUID());
            // The tag is read fresh on every check; a missing or unknown tag shows neither input,
            // and saveAlter then posts nothing.
            if ("desc".equals(getIntent().getStringExtra("tag"))) {
                title.setText(getString(R.string.repare_per_desc));
                mET = (EditText) $(R.id.descET);
                mET.setVisibility(View.VISIBLE);
                mET.setText(getIntent().getStringExtra("default"));
            }else if ("goodat".equals(getIntent().getStringExtra("tag"))){
                title.setText(getString(R.string.repare_per_goodat));
                mlistview = $(R.id.expertlistview);
                mlistview.setVisibility(View.VISIBLE);
                // Every known type id is seeded as unchecked; the LinkedHashMap keeps the order of
                // the type list.
                tempmap = new LinkedHashMap<>();
                for (int i=0;i<PfkApplication.getInstance().getGoodatypelist().size();i++){
                    tempmap.put(PfkApplication.getInstance().getGoodatypelist().get(i).getId(),false);
                }
                // Saved ids are strings parsed to int and marked checked; an id absent from the
                // type list is added as an extra checked key. Example: types 1,2,3 with saved
                // ["3"] give {1=false, 2=false, 3=true}.
                for (int i=0;i<PfkApplication.getInstance().getMygoodat().size();i++){
                    tempmap.put(Integer.parseInt(PfkApplication.getInstance().getMygoodat().get(i)),true);
                }
                // The selection is later read back from the adapter's checkmap by getStringByMap,
                // not from tempmap directly.
                madapter = new ExpertAdapter(this,1,PfkApplication.getInstance().getGoodatypelist(), tempmap);
                mlistview.setAdapter(madapter);
        }else if("diseasetype".equals(getIntent().getStringExtra("tag"))){
                title.setText(getString(R.string.repare_per_diseasetype));
                mlistview = $(R.id.expertlistview);
                mlistview.setVisibility(View.VISIBLE);
                tempmap = new LinkedHashMap<>();
                for (int i=0;i<PfkApplication.getInstance().getCommentypelist().size();i++){
                    tempmap.put(PfkApplication.getInstance().getCommentypelist().get(i).getId(),false);
                }
                for (int i=0;i<PfkApplication.getInstance().getMydeseasetype().size();i++){
                    tempmap.put(Integer.parseInt(PfkApplication.getInstance().getMydeseasetype().get(i)),true);
                }
                madapter = new ExpertAdapter(this,1,PfkApplication.getInstance().getCommentypelist(), tempmap);
                mlistview.setAdapter(madapter);
        }
    }

    /**
     * Only filled in the two list modes; stays null for "desc".
     */
    Map<Integer,Boolean> tempmap;


    @Override
    public void initValiared() {

    }

    /**
     * Takes a View so the layout can bind it as a click handler; it dispatches on the same tag as
     * initView, so only the save that matches the visible input runs.
     */
    public void saveAlter(View v){
            if ("desc".equals(getIntent().getStringExtra("tag"))) {
                saveDesc();
            }
        if ("goodat".equals(getIntent().getStringExtra("tag"))){
            saveGoodAt();
        }
        if ("diseasetype".equals(getIntent().getStringExtra("tag"))){
            ssaveDiseaseType();
        }
    }

    /**
     * Joins the keys of checked entries with a trailing comma, in the map's iteration order; with
     * none checked it returns "". Example: {1=false, 2=true, 5=true} gives "2,5,". It is only
     * called under the list tags, where madapter exists.
     */
    public String getStringByMap(){
    String ids="";
    for (int key:madapter.checkmap.keySet()){
        if (madapter.checkmap.get(key)){
            ids+=key+",";
        }
    }
    return ids;
    }


    @Override
    public void initListner() {

    }

    private void saveDesc(){
        // Trimming rejects whitespace-only text with a toast, and the same trimmed text is what
        // gets sent.
        if (mET.getText().toString().trim().equals("")){
            CommonUtils.showToast(this,"请输入有效内容");
            return;
        }
        params.put("description",mET.getText().toString().trim());
        updateInfo();
    }

    private void saveGoodAt(){
        // An empty result means nothing is checked, so the request is not sent.
        if (getStringByMap().equals("")){
            CommonUtils.showToast(this,"请选择擅长治疗");
            return;
        }
        params.put("diseasecureids",getStringByMap());
        updateInfo();
    }
    private void ssaveDiseaseType(){
        if (getStringByMap().equals("")){
            CommonUtils.showToast(this,"请选择擅长病种");
            return;
        }
        params.put("typeids",getStringByMap());
        updateInfo();
    }

    private void updateInfo(){
        // A progress dialog opens in onStart, and both onFailure and onFinish cancel it, so it
        // closes whether the request fails or completes.
        RequestClient.getInstance().post(this, API.UPDATE_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(RepareInfoActivity.this,"数据提交中...");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                DialogUtils.cancle();
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                DialogUtils.cancle();
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Only a "code" of "OK", compared ignoring case, counts as success; any other code
                // leaves the screen open with no message, and JSON errors are printed and
                // otherwise ignored.
                try {
                    JSONObject result=new JSONObject(content);
                    if ("OK".equalsIgnoreCase(result.getString("code"))){
                        CommonUtils.showToast(RepareInfoActivity.this,"信息修改成功");
                        if ("desc".equals(getIntent().getStringExtra("tag"))){
                            PfkApplication.getInstance().getMyInfo().setDescription(mET.getText().toString().trim());
                        }
                        if ("goodat".equals(getIntent().getStringExtra("tag"))){
                            // The cache is refreshed from the current checkboxes; the comma string
                            // is turned back into a list before it is stored.
                            PfkApplication.getInstance().setMygoodat(CommonUtils.getListByStr(getStringByMap()));
                        }
                        if ("diseasetype".equals(getIntent().getStringExtra("tag"))){
                            PfkApplication.getInstance().setMydeseasetype(CommonUtils.getListByStr(getStringByMap()));
                        }
                        // The screen closes only after a successful save.
                        ActivityManagerUtil.popActivity(RepareInfoActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
