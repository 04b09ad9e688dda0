/*
 * Shows one article in a host WithWebViewActivity: a list header holds the title, date, read count
 * and a WebView, and a second header holds a like checkbox and count above a paged comment list.
 * The item is fetched from the host's url, and the host's tag decides whether it is parsed into a
 * cure document or an academic paper before initUI fills the header. Comments are requested only
 * when the "webView is loaded" message arrives through ImDataCenter, and later pages come from
 * load-more. The host's id, refname, tag, url, request parameter objects and comment edit text are
 * read on every use, so the fragment works only inside that activity. Within onViewCreated,
 * initView must run before initValiared and initListener, because they use the views it finds.
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.CommentAdapter;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.AcademicPaper;
import com.norlavio.bean.CureDoc;
import com.norlavio.bean.CureDocs;
import com.norlavio.bean.Favorite;
import com.norlavio.bean.FavoriteEs;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.StartVideoActivity;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for ImDataCenter messages from onCreate to onDestroy. It also acts as load-more listener
 * for the comment list and as swipe-refresh listener, where a refresh only hides the spinner.
 */
public class FragmentWebDetail extends SimpleProgressFragment implements ActivityListen,
        RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener{
    public static final String TAG = "FragmentWebDetail";
    private View rootView;
    private RefreshLayout loadLayout;
    private View mListViewFooterComplete;
    private ListView mlistView;
    private LinearLayout header;
    /**
     * Next comment page to request. It starts at 1 and grows by one after each non-empty page;
     * page 1 replaces datalist and later pages append to it.
     */
    private int mgotopage=1;
    private List<FavoriteEs> datalist;
    private CommentAdapter madapter;
    private CureDoc cureitem;
    private RequestParams params;
    private LinearLayout commentheader;
    private CheckBox cbUp;
    private LinearLayout llUp;
    private AcademicPaper academicItem;
    private TextView tvUp;
    private TextView title,time,readcount,videoStart;
    private WebView mVebView;
    /**
     * Taken from the last comment response's "totalPage" and compared with mgotopage to decide
     * whether load-more stays enabled.
     */
    private int totalpage=0;
    private RequestParams commentparams;
    /**
     * MODE_NORMAL for the first load or a reload, MODE_LOAD after onLoad; it decides whether a
     * successful comment page stops the load-more indicator.
     */
    private int mMode=ConstantValue.loadmode.MODE_NORMAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unbindListener in onDestroy; while bound, handleMessage receives every
        // string posted through ImDataCenter.
        ImDataCenter.getInstance().bindListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImDataCenter.getInstance().unbindListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across view recreation and inflated only once, with no parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webdetail, null);
        }
        // A kept rootView may still sit in the previous container; Android throws
        // IllegalStateException when a view that has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Returns the superclass's progress container; rootView is placed into it later by
        // setContentView in onViewCreated.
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
        loadLayout= (RefreshLayout) rootView.findViewById(R.id.swipe_container);
        mListViewFooterComplete=LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete,null,false);
        mlistView= (ListView) rootView.findViewById(R.id.web_listview);
        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header fields outlive the view, so these guards stop the same header views from
        // being added to the list a second time when initView runs again.
        if (header == null) {
            header = (LinearLayout) inflator.inflate(R.layout.webdetail_header, null);
            mlistView.addHeaderView(header);
        }
        if (commentheader == null) {
            commentheader = (LinearLayout) inflator.inflate(R.layout.comment_header, null);
            mlistView.addHeaderView(commentheader);
        }
        tvUp= (TextView) commentheader.findViewById(R.id.tv_up);
        cbUp= (CheckBox) commentheader.findViewById(R.id.cb_up);
        llUp= (LinearLayout) commentheader.findViewById(R.id.LL_up);
        mVebView= (WebView) header.findViewById(R.id.mVebView);
         // The argument's value is not used; a non-null "showVideoWeb" only makes the video button
         // visible and assigns videoStart.
         if (getArguments() != null && getArguments().getString("showVideoWeb")!=null){
             videoStart = (TextView) header.findViewById(R.id.videoStart);
             videoStart.setVisibility(View.VISIBLE);
         }
        // These are the host's own parameter objects, so the put calls in getdata and getComment
        // change the host's state as well.
        params=((WithWebViewActivity)getActivity()).params;
        commentparams = ((WithWebViewActivity) getActivity()).commentParams;
        title= (TextView) header.findViewById(R.id.tip_title);
        time= (TextView) header.findViewById(R.id.tiptime);
        readcount= (TextView) header.findViewById(R.id.readcount);
        //初始化CheckBox状态
        cbUp.setChecked(SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name", ((WithWebViewActivity) getActivity()).id+((WithWebViewActivity) getActivity()).refname));
        // Picks the filled or empty heart to match the stored flag read on the line above.
        if (cbUp.isChecked()) {
            cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_loved, 0, 0, 0);//设置drawableLeft
        } else {
            cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
        }
        // Logged-out users always see the empty heart, even when the checkbox is checked from a
        // stored true flag.
        if (!SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name", "is_loged_in")) {
            cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
        }
    }
    @Override
    public void initValiared() {
        setEmptyText(getResources().getString(R.string.loading_failed));
         datalist = new ArrayList<FavoriteEs>();
        madapter = new CommentAdapter(getActivity(), datalist);
        // Adding the footer before setAdapter and removing it right after makes the list wrap its
        // adapter in a header/footer adapter, which older ListView versions need before footers
        // can be added later.
        mlistView.addFooterView(mListViewFooterComplete);
        mlistView.setAdapter(madapter);
        mlistView.removeFooterView(mListViewFooterComplete);
        loadLayout.setOnLoadListener(this);
        loadLayout.setOnRefreshListener(this);
        // The article and the like count load at once; comments wait for the "webView is loaded"
        // message.
        getdata();
        getUp();
    }

    public void getUp(){
        // The id is parsed as an int. Tag CURE_GUIDE selects the CUREGUIDE counter type and any
        // other tag selects ACEDEMIC; the same choice is repeated in the like listener.
        CounterUtils.setTextNum(getActivity(),tvUp,Integer.parseInt(((WithWebViewActivity) getActivity()).id),ConstantValue.countertype.intype.UP,(((WithWebViewActivity) getActivity()).tag == ConstantValue.fragmenttags.CURE_GUIDE ? ConstantValue.countertype.type.CUREGUIDE : ConstantValue.countertype.type.ACEDEMIC));
    }

    public void showlay(){

    }

    @Override
    public void initListener() {
        cbUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the user is logged out, only the login hint is shown and the tap is undone
                // without this listener. The counter, the text and the stored flag stay unchanged.
                if (!SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name", "is_loged_in")) {
                    CommonUtils.showLoginHint(getActivity());
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                } else {
                    // The new count is derived from the text on screen: with 5 shown, checking
                    // writes 6 and unchecking back writes 5.
                    int up = Integer.parseInt(tvUp.getText().toString());
                    if (isChecked) {
                        CounterUtils.addUPCount(getActivity(), ((WithWebViewActivity) getActivity()).id, ConstantValue.countertype.intype.UP, (((WithWebViewActivity) getActivity()).tag == ConstantValue.fragmenttags.CURE_GUIDE ? ConstantValue.countertype.type.CUREGUIDE : ConstantValue.countertype.type.ACEDEMIC),((WithWebViewActivity) getActivity()).refname);
                        cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_loved, 0, 0, 0);//设置drawableLeft
                        tvUp.setText((up + 1) + "");
                        // Uses the same id plus refname key that initView reads, so the liked
                        // state is restored when the page is opened again.
                        SharedPreferencesUtil.putBoolean(getActivity(), "pfk_shared_name", ((WithWebViewActivity) getActivity()).id+((WithWebViewActivity) getActivity()).refname, true);
                    } else {
                        CounterUtils.removeUPCount(getActivity(), ((WithWebViewActivity) getActivity()).id, ConstantValue.countertype.intype.UP, (((WithWebViewActivity) getActivity()).tag == ConstantValue.fragmenttags.CURE_GUIDE ? ConstantValue.countertype.type.CUREGUIDE : ConstantValue.countertype.type.ACEDEMIC));
                        cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
                        tvUp.setText((up - 1) + "");
                        SharedPreferencesUtil.putBoolean(getActivity(), "pfk_shared_name", ((WithWebViewActivity) getActivity()).id+((WithWebViewActivity) getActivity()).refname, false);
                    }
                }
            }
        });
    }
    @Override
    public void ReLoadData() {
        // Returns the progress container to its loading state before requesting again, and resets
        // the mode so the next comment page is treated as a normal load.
        setContentShown(false);
        setContentEmpty(false);
        mMode=ConstantValue.loadmode.MODE_NORMAL;
        getdata();
    }
    public void getdata(){
        // Without a network no request is made; the empty view shows the loading_failed text set
        // in initValiared.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            setContentShown(true);
            setContentEmpty(true);
        } else {
            // Overwrites any earlier "id" in the host's shared params before each request.
            params.put("id",((WithWebViewActivity) getActivity()).id);
            RequestClient.getInstance().get(getActivity(), ((WithWebViewActivity) getActivity()).url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // The fragment may have been detached before the response arrived; every step
                    // below casts getActivity(), which would then be null.
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonObject=new JSONObject(content);
                        // optString returns "" for a missing code, so a missing code, like any
                        // code other than "OK", takes the same failure path as a parse error.
                        if (!"OK".equals(jsonObject.optString("code"))) {
                            onFailure(null, content);
                            return;
                        }
                        // Only one of cureitem and academicItem is filled per response. AFCC and
                        // every other non-cure tag parse the body in the same way.
                        switch (((WithWebViewActivity)getActivity()).tag){
                            case ConstantValue.fragmenttags.CURE_GUIDE:
                                cureitem= JSON.parseObject(jsonObject.optString("body"),CureDocs.class).getCureDoc();
                                break;
                            case ConstantValue.fragmenttags.AFCC:
                                academicItem=JsonUtil.jsonToObject(jsonObject.optString("body"),AcademicPaper.class);
                                break;
                            default:
                                academicItem=JsonUtil.jsonToObject(jsonObject.optString("body"),AcademicPaper.class);
                                break;
                        }
                        initUI();
                    } catch (JSONException e) {
                        onFailure(e, null);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // On failure the empty view with the loading_failed text replaces the content.
                    setContentShown(true);
                    setContentEmpty(true);
                }
            });
        }
    }

    private void getComment() {
        // Overwrites refid and gotopage in the host's commentParams; for the second page gotopage
        // becomes "2".
        commentparams.put("refid",((WithWebViewActivity) getActivity()).id);
        commentparams.put("gotopage",""+mgotopage);
        RequestClient.getInstance().get(getActivity(), API.GET_FAVORITE_BYCON, commentparams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    setContentShown(true);
                    // The view is revealed and the send bar is signalled even when the response
                    // code is not "OK"; such a code ends load-more through onFailure.
                    ImDataCenter.getInstance().noticeListener("show sendlay");
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equals(jsonObject.optString("code"))) {
                        // Page 1 replaces the list so a repeated first load does not duplicate
                        // entries; later pages are appended.
                        List<FavoriteEs> listProjectItem = JSON.parseArray(jsonObject.optString("body"), FavoriteEs.class);
                        totalpage = (int) jsonObject.optLong("totalPage");
                        if (listProjectItem != null && listProjectItem.size() > 0) {
                            if (mgotopage == 1) {
                                datalist.clear();
                                datalist.addAll(listProjectItem);
                            } else {
                                datalist.addAll(listProjectItem);
                            }
                            mgotopage += 1;
                            // With totalPage 3, page 1 moves mgotopage to 2 and keeps load-more
                            // on, while page 3 moves it to 4, which is above 3 and turns it off. A
                            // missing totalPage gives 0 and ends paging after any page.
                            if (mgotopage > totalpage) {
                                loadLayout.setMoreData(false);

                            } else {
                                loadLayout.setMoreData(true);
                            }
                            // In normal mode the content is revealed; in load mode only the
                            // load-more indicator is stopped.
                            switch (mMode) {
                                case ConstantValue.loadmode.MODE_NORMAL:
                                    try {
                                        setContentShown(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case ConstantValue.loadmode.MODE_LOAD:
                                    loadLayout.setLoading(false);
                                    break;
                            }
                            madapter.notifyDataSetChanged();
                        } else {
                            // A null or empty body ends paging and stops the indicator, and the
                            // list stays as it is.
                            loadLayout.setMoreData(false);
                            loadLayout.setLoading(false);
                        }
                    } else {
                        onFailure(null, content);
                    }

                } catch (JSONException e) {
                    onFailure(e, null);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failure leaves datalist and mgotopage unchanged, so the next load-more requests
                // the same page again.
                setContentShown(true);
                loadLayout.setLoading(false);
            }
        });
    }
    private void initUI() {
        // Uses the same tag switch as getdata, and each branch fills the header only if its item
        // was parsed. The read count is fetched by the item's own id.
        switch (((WithWebViewActivity)getActivity()).tag){
            case ConstantValue.fragmenttags.CURE_GUIDE:
                if (cureitem!=null){
                    title.setText(cureitem.getName());
                    time.setText(CommonUtils.Long2TimeStr(cureitem.getIndate()));
                    SetViewUtils.initWebView(mVebView, cureitem.getContext(), false);
                    CounterUtils.setTextNum(getActivity(),readcount,cureitem.getId(),ConstantValue.countertype.intype.READ,ConstantValue.countertype.type.CUREGUIDE);
                }
                break;
            case ConstantValue.fragmenttags.AFCC:
                if (academicItem!=null) {
                    title.setText(academicItem.getName());
                    time.setText(CommonUtils.Long2TimeStr(Long.valueOf(academicItem.getAddtime())));
                    SetViewUtils.initWebView(mVebView, academicItem.getContent(), false);
                    // videoStart is only assigned in initView when the "showVideoWeb" argument is
                    // present; without it there is no video button to wire.
                    if (videoStart != null) videoStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checks run in order: logged in first, then the named flag, and
                            // only then is the player started with the item's id appended to its
                            // video URL.
                            if (!SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name", "is_loged_in")) {
                                CommonUtils.showLoginHint(getActivity());
                            } else if(!SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name", "is_named")){
                                CommonUtils.showIdentificateHint(getActivity(), PfkApplication.getInstance().getMyInfo().getNamedflag());
                            }else {
                                startActivity(new Intent(getActivity(), StartVideoActivity.class).putExtra("url",academicItem.getVideo()+"&id="+academicItem.getId()));
                            }
                        }
                    });
                    CounterUtils.setTextNum(getActivity(),readcount,academicItem.getId(),ConstantValue.countertype.intype.READ,ConstantValue.countertype.type.ACEDEMIC);
                }
                break;
            default:
                // Fills the header in the same way as AFCC but does not wire the video button.
                if (academicItem!=null) {
                    title.setText(academicItem.getName());
                    time.setText(CommonUtils.Long2TimeStr(Long.valueOf(academicItem.getAddtime())));
                    SetViewUtils.initWebView(mVebView, academicItem.getContent(), false);
                    CounterUtils.setTextNum(getActivity(),readcount,academicItem.getId(),ConstantValue.countertype.intype.READ,ConstantValue.countertype.type.ACEDEMIC);
                }
                break;
        }
    }

    /**
     * The share content is built only from cureitem, and only tag 0 responses fill cureitem; other tags share nothing.
     */
    public void share(){
        if (cureitem == null) return;
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(cureitem.getName());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(AppConfigContext.WEB_BASE_2 + "Article/index/id/"+cureitem.getId()+"/tbname/curedoc.html");
        // The summary is cut to its first 100 characters: a 150-character summary keeps characters
        // 0 to 99, and one of exactly 100 is kept whole.
        if (cureitem.getSummary().length()>=100){
            oks.setText(cureitem.getSummary().substring(0,100));//分享文本，所有平台都需要这个字段
        }else {
            oks.setText(cureitem.getSummary());
        }
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(AppConfigContext.WEB_BASE_2 + "Article/index/id/"+cureitem.getId()+"/tbname/curedoc.html");
        // The image URL is the configured image base followed by the item's img value.
        oks.setImageUrl(AppConfigContext.IMAGE_BASE+cureitem.getImg());
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(AppConfigContext.SHARE_SITE);

        // 启动分享GUI
        oks.show(getActivity());
    }
    @Override
    public void handleMessage(String type) {
        // The first comment page is requested only on this message, so comments follow the
        // article's web content.
        if ("webView is loaded".equals(type)){
            getComment();
        }else if (type.equals("refresh comment")){
            CommonUtils.TopSnackShow(getActivity(),getString(R.string.comment_success),ConstantValue.snackcode.SUCCESS);
            // The new comment is added to the list locally and not fetched again: it is built from
            // the current user id and the edit text and placed at the top. The paging counters are
            // left unchanged.
            FavoriteEs fs=new FavoriteEs();
            fs.setFavorite(new Favorite());
            fs.getFavorite().setUid(Integer.parseInt(PfkApplication.getInstance().getCurrentUID()));
            // The text must be read before the edit field is cleared on the next line, or the
            // entry would hold an empty comment.
            fs.getFavorite().setRefdesc(((WithWebViewActivity)getActivity()).commentEditText.getText().toString().trim());
            fs.getFavorite().setIndate(System.currentTimeMillis());
            ((WithWebViewActivity) getActivity()).commentEditText.setText("");
            datalist.add(0,fs);
            madapter.notifyDataSetChanged();
        }else if (type.equals("comment failed")){
            CommonUtils.TopSnackShow(getActivity(),getString(R.string.comment_fail),ConstantValue.snackcode.ERROR);
        }
        // Tested outside the chain above, so every message type is compared with "uproidok".
        if (type.equals("uproidok")){
            if (tvUp.getText().toString()!=null){
                llUp.setVisibility(View.VISIBLE);
            }else {
                llUp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoad() {
        // Load mode makes a successful page stop the load-more indicator; getComment uses the
        // current mgotopage.
        mMode=ConstantValue.loadmode.MODE_LOAD;
        getComment();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh only hides the spinner; no data is loaded again.
        loadLayout.setRefreshing(false);
    }
}
