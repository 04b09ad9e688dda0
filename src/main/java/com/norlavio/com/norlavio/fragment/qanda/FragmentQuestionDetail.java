/*
 * Shows one question and its paged answers inside a QuestionDetailActivity, which supplies the
 * question id and refname. Setup runs once per fragment: initView finds the widgets, initValiared
 * attaches the adapter and starts getdata and getUp, and initListener wires the like checkbox.
 * getdata loads the question; on success initUI fills the header and only then calls getAnswers,
 * because that request needs the question's id. Paging shares mgotopage, totalpage and mMode among
 * getAnswers, onLoad and handleMessage. ImDataCenter messages can trigger a page-1 reload of the
 * answers.
 */
package com.norlavio.com.norlavio.fragment.qanda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.AnswersAdapter;
import com.norlavio.bean.AnswersWrap;
import com.norlavio.bean.Questions;
import com.norlavio.bean.QuestionsWrap;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.contact.QuestionDetailActivity;
import com.norlavio.ui.dialog.ImageGroups;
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

import org.json.JSONObject;

/**
 * Registered with ImDataCenter for the whole fragment lifetime, from onCreate to onDestroy, so
 * handleMessage can arrive while the view is being rebuilt.
 */
public class FragmentQuestionDetail extends SimpleProgressFragment implements
        ActivityListen, RefreshLayout.OnLoadListener ,SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "FragmentQuestionDetail";


    private RefreshLayout loadLayout;
    private View rootView;
    private TextView titleTV;
    private TextView author;
    private TextView questiondesc;
    private TextView questionuptime;
    private LinearLayout caseimages;
    private ImageView demoimg1;
    private TextView imgTV;
    private TextView readcount;

    private ListView mlistView;

    private List<AnswersWrap> datalist;

    private RequestParams params;
    private RequestParams answerparams;

    private Questions question;
    private View mListViewFooterComplete;
    private AnswersAdapter madapter;
    /**
     * Next answers page to request. It starts at 1 and only grows after a non-empty page;
     * handleMessage sets it back to 1.
     */
    private int mgotopage = 1;
    /**
     * Page count from the last answers reply. It is 0 until a reply arrives, and stays 0 if the
     * reply has no totalPage.
     */
    private int totalpage = 0;

    /**
     * Decides how getAnswers reports its outcome: as the whole content state, as the load-more
     * footer, or (for MODE_REFRESH) neither.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;
    /**
     * Besides holding the image names for the gallery, a null value marks that initView has not
     * run yet.
     */
    private ArrayList<String> imgs;

    private LinearLayout header;
    private LinearLayout commentheader;

    private TextView tvUp;
    private CheckBox cbUp;
    private LinearLayout llUp;
    /**
     * The like state as stored in preferences under the key id + refname when the view was built.
     */
    private boolean liked;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound here and unbound in onDestroy, so messages are received for as long as the
        // fragment exists, not only while its view does.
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
        // rootView is inflated once and kept across view recreation. It is detached from any old
        // parent so that setContentView in onViewCreated can attach it again; what is returned
        // here is the superclass's own view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);

        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(rootView);
        // On a later view recreation imgs is already set, so the widgets, listeners and loaded
        // data are kept and no new requests are sent.
        if (imgs == null) {
            initView();
            initValiared();
            initListener();
        }

    }

    @Override
    public void initView() {
        imgs = new ArrayList<String>();
        loadLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);

        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mlistView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each header is added to the list only when it is first inflated. Adding it again would
        // show duplicate rows.
        if (header != null) {

        } else {
            header = (LinearLayout) inflator.inflate(R.layout.question_details_head,
                    null);
            mlistView.addHeaderView(header);
        }

        if (commentheader != null) {

        } else {
            commentheader = (LinearLayout) inflator.inflate(R.layout.answer_header,
                    null);
            mlistView.addHeaderView(commentheader);
        }
        // The like controls live in the second header, above the answers.
        tvUp = (TextView) commentheader.findViewById(R.id.tv_up);
        cbUp = (CheckBox) commentheader.findViewById(R.id.cb_up);
        llUp = (LinearLayout) commentheader.findViewById(R.id.LL_up);

        llUp.setVisibility(View.VISIBLE);

        questiondesc = (TextView) header.findViewById(R.id.question_desc);
        caseimages = (LinearLayout) header
                .findViewById(R.id.caseimages);
        demoimg1 = (ImageView) header.findViewById(R.id.demo_img1);
        imgTV = (TextView) header.findViewById(R.id.imgTV);
        readcount = (TextView) header.findViewById(R.id.readcount);

        titleTV = (TextView) header.findViewById(R.id.question_title);

        author = (TextView) header.findViewById(R.id.question_auther);
        questionuptime = (TextView) header.findViewById(R.id.question_time);

        // Both params objects are kept and reused, so each request overwrites the same keys.
        params = ParamsManager.GET_QUESTION_BY_ID();
        answerparams = ParamsManager.GET_ANSERS();


        // The key joins the activity's id and refname. For example, id "42" with refname "q" reads
        // the boolean stored under "42q", which is the same key the like listener writes.
        liked = SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name", ((QuestionDetailActivity) getActivity()).id + ((QuestionDetailActivity) getActivity()).refname);
        cbUp.setChecked(liked);
        if (cbUp.isChecked()) {
            cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_loved, 0, 0, 0);
        } else {
            cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
        }
        // When logged out, only the icon is reset to unliked. The checked state still holds the
        // stored value.
        if (!SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name", "is_loged_in")) {

            cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
        }
    }


    @Override
    public void initValiared() {
        setEmptyText(getResources().getString(R.string.loading_failed));
        datalist = new ArrayList<AnswersWrap>();

        madapter = new AnswersAdapter(getActivity(), datalist);

        // The footer is removed again right after setAdapter. It stays out of the list unless
        // something adds it back.
        mlistView.addFooterView(mListViewFooterComplete); // 设置Adapter前先添加FootView

        mlistView.setAdapter(madapter);

        mlistView.removeFooterView(mListViewFooterComplete); // 一开始就隐藏掉
        loadLayout.setOnLoadListener(this);
        loadLayout.setOnRefreshListener(this);
        // The question load and the like count are started side by side. The answers wait for the
        // question.
        getdata();
        getUp();
    }

    public void getUp() {
        // The activity's id is text and must parse as an integer here, or parseInt throws.
        CounterUtils.setTextNum(getActivity(), tvUp, Integer.parseInt(((QuestionDetailActivity) getActivity()).id), ConstantValue.countertype.intype.UP, ConstantValue.countertype.type.QUESTION);
    }


    @Override
    public void initListener() {
        //点赞
        cbUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // When logged out, only the login hint is shown, and the tap is undone without
                // this listener, so the checkbox keeps the icon's and the stored value.
                if (!SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name", "is_loged_in")) {

                    CommonUtils.showLoginHint(getActivity());
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);

                } else {
                    // The shown count must be plain integer text for parseInt. For example, "12"
                    // becomes "13" on check and "11" on uncheck; the server counter and the stored
                    // flag change together with it.
                    int up = Integer.parseInt(tvUp.getText().toString());
                    if (isChecked) {
                        CounterUtils.addUPCount(getActivity(), ((QuestionDetailActivity) getActivity()).id, ConstantValue.countertype.intype.UP, ConstantValue.countertype.type.QUESTION, ((QuestionDetailActivity) getActivity()).refname);

                        cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_loved, 0, 0, 0);
                        tvUp.setText((up + 1) + "");
                        SharedPreferencesUtil.putBoolean(getActivity(), "pfk_shared_name", ((QuestionDetailActivity) getActivity()).id + ((QuestionDetailActivity) getActivity()).refname, true);
                    } else {
                        CounterUtils.removeUPCount(getActivity(), ((QuestionDetailActivity) getActivity()).id, ConstantValue.countertype.intype.UP, ConstantValue.countertype.type.QUESTION);

                        cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
                        tvUp.setText((up - 1) + "");
                        SharedPreferencesUtil.putBoolean(getActivity(), "pfk_shared_name", ((QuestionDetailActivity) getActivity()).id + ((QuestionDetailActivity) getActivity()).refname, false);
                    }

                }

            }
        });
    }

    @Override
    public void ReLoadData() {
        // The progress state is shown again before the question is requested anew. mgotopage is
        // not reset here.
        this.setContentShown(false);
        this.setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getdata();
    }


    public void getdata() {
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            // With no network, no request is sent and the empty state (loading_failed text) is
            // shown at once.
            setContentShown(true);
            setContentEmpty(true);
        } else {
            // Only the id is set on the reused params before each question request.
            params.put("id", ((QuestionDetailActivity) getActivity()).id);
            // 发送请求
            RequestClient
                    .getInstance()
                    .get(getActivity(),
                            API.GET_QUESTION_BY_ID,
                            params, new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);
                                    // The reply can arrive after the fragment has left its
                                    // activity. In that case it is dropped, since every step below
                                    // needs the activity.
                                    if (getActivity() == null) return;
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                content);
                                        QuestionsWrap wrap = JsonUtil
                                                .jsonToObject(
                                                        jsonObject
                                                                .optString("body"),
                                                        QuestionsWrap.class);
                                        // If "body" holds no question (an error answer), wrap or
                                        // question is null; like a reply that is no JSON, it ends
                                        // in the failure's empty state below.
                                        question = wrap.getQuestions();

                                        // The read counter is keyed by the loaded question's
                                        // numeric id, not by the activity's id text.
                                        CounterUtils.setTextNum(getActivity(), readcount, question.getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.QUESTION);
                                        //加载问题详情
                                        initUI();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Calling this handler's own onFailure reuses the same
                                        // empty state for replies that cannot be parsed.
                                        onFailure(e, content);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error,
                                                      String content) {
                                    super.onFailure(error, content);
                                    if (getActivity() == null) return;
                                    setContentShown(true);
                                    setContentEmpty(true);
                                }
                            });
        }

    }

    /**
     * 获取回答列表
     */
    private void getAnswers() {
        // question must already be set by getdata, since its id becomes the qid of the request.
        answerparams.put("gotopage", "" + mgotopage);
        answerparams.put("qid", "" + question.getId());
        // 发送请求
        RequestClient
                .getInstance()
                .get(getActivity(),
                        API.GET_ANSWER,
                        answerparams, new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {

                                super.onStart();

                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                if (getActivity() == null) return;
                                try {
                                    // The content is shown and "show sendlay" is sent to listeners
                                    // before the code is checked. So every reply that reaches this
                                    // method does this, even one that later counts as a failure.
                                    setContentShown(true);
                                    ImDataCenter.getInstance().noticeListener("show sendlay");
                                    JSONObject jsonObject = new JSONObject(content);
                                    // Any code other than "OK" leaves the list and paging unchanged
                                    // and ends the mode as a failure does.
                                    if ("OK".equals(jsonObject.getString("code"))) {
                                        // fastjson maps the body array onto AnswersWrap items. A
                                        // missing body makes getString throw, which ends in
                                        // onFailure.
                                        List<AnswersWrap> listProjectItem = JSON
                                                .parseArray(
                                                        jsonObject.getString("body"),
                                                        AnswersWrap.class);

                                        // Missing totalPage yields 0, so after any non-empty page
                                        // there is no more data.
                                        totalpage = (int) jsonObject.optLong("totalPage");
                                        if (listProjectItem != null
                                                && listProjectItem.size() > 0) {

                                            // Page 1 replaces the rows, which happens on the first
                                            // load and after handleMessage resets paging; later
                                            // pages are appended.
                                            if (mgotopage == 1) { // 下拉刷新

                                                datalist.clear();
                                                datalist.addAll(listProjectItem);
                                            } else {

                                                datalist.addAll(listProjectItem);
                                            }
                                            // Worked example with totalPage 3: after page 1
                                            // mgotopage is 2 and more data stays on; after page 3
                                            // it is 4 > 3, so load-more is turned off.
                                            mgotopage++;
                                            if (mgotopage > totalpage) {

                                                loadLayout.setMoreData(false);
                                            } else {
                                                loadLayout.setMoreData(true);
                                            }
                                            // MODE_REFRESH matches no case here, so in that mode
                                            // only the list and the paging change.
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
                                            // The adapter holds datalist itself, so a notify is
                                            // enough to redraw after the in-place clear and add.
                                            madapter.notifyDataSetChanged();

                                        } else {

                                            // An empty page ends paging and the load-more footer but
                                            // does not clear the list, so a refresh that returns no
                                            // answers keeps the old rows.
                                            loadLayout.setMoreData(false);
                                            loadLayout.setLoading(false);
                                        }
                                    } else {
                                        onFailure(null, content);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onFailure(e, content);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error,
                                                  String content) {
                                super.onFailure(error, content);
                                if (getActivity() == null) return;
                                // In MODE_NORMAL a failure replaces the whole content with the
                                // empty state. In MODE_LOAD it shows a snackbar and ends the
                                // footer spinner, keeping the rows already loaded. MODE_REFRESH
                                // has no case, so nothing is shown.
                                switch (mMode) {
                                    case ConstantValue.loadmode.MODE_NORMAL:
                                        setContentShown(true);
                                        setContentEmpty(true);
                                        break;
                                    case ConstantValue.loadmode.MODE_LOAD:
                                        CommonUtils.TopSnackShow(getActivity(), getString(R.string.loadmore_failed), ConstantValue.snackcode.ERROR);
                                        loadLayout.setLoading(false);
                                        break;
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();

                            }
                        });

    }


    /**
     * Fills the header from question, which getdata's success has just set.
     */
    private void initUI() {
        titleTV.setText(question.getTitle());
        questionuptime
                .setText(CommonUtils.Long2TimeStr(question
                        .getIndate()));
        questiondesc.setText("问题描述 :  "
                + question.getContent());

        SetViewUtils.setDocNameByID(getActivity(), question.getUid() + "", author);
        // Tapping the author opens the details page for the question's uid.
        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivitytoDocdetails(getActivity(), question.getUid() + "");
            }
        });

        // The preview shows the first image name that is not null, in the order img1, img2, img3,
        // with the 310x230 thumbnail prefix. This check skips only null, while addimgstr also
        // skips empty names.
        if (question.getImg1() != null) {
            Glide.with(getActivity())
                    .load(AppConfigContext.IMAGE_THUMB_310_230 + question.getImg1())
                    .crossFade()
                    .into(demoimg1);
        } else if (question.getImg2() != null) {
            Glide.with(getActivity())
                    .load(AppConfigContext.IMAGE_THUMB_310_230 + question.getImg2())
                    .crossFade()
                    .into(demoimg1);
        } else if (question.getImg3() != null) {
            Glide.with(getActivity())
                    .load(AppConfigContext.IMAGE_THUMB_310_230 + question.getImg3())
                    .crossFade()
                    .into(demoimg1);
        }

        // imgs collects only non-empty image names, in order img1 to img3. These are passed to the
        // gallery; a reload after a failed load collects them afresh.
        imgs.clear();
        addimgstr(question.getImg1());
        addimgstr(question.getImg2());
        addimgstr(question.getImg3());
        // The preview opens the gallery only when at least one image name was collected; otherwise
        // the label says there are no pictures.
        if (imgs.size() <= 0) {
            imgTV.setText("暂无图片");
        } else {
            demoimg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ImageGroups.class)
                            .putStringArrayListExtra("infoList", imgs));
                }
            });
        }

        // Answers are requested only after the header is filled, so they always use the question
        // just loaded.
        getAnswers();
    }

    /**
     * Null and empty names are both skipped, so the gallery list has no blank entries.
     */
    public void addimgstr(String str) {
        if (str != null && !str.equals("")) {
            imgs.add(str);
        }
    }

    /**
     * "refresh answer" reloads page 1 of the answers in MODE_REFRESH after a snackbar. "comment
     * failed" only shows an error snackbar. Any other type is ignored.
     */
    @Override
    public void handleMessage(String type) {
        if (type.equals("refresh answer")) {
            CommonUtils.TopSnackShow(getActivity(), "提交回答成功", ConstantValue.snackcode.SUCCESS);
            // The pull spinner is stopped first, since MODE_REFRESH has no case in getAnswers to
            // stop it.
            loadLayout.setRefreshing(false);
            mgotopage = 1;
            // The mode stays MODE_REFRESH after this reply, until onLoad or ReLoadData changes it.
            mMode = ConstantValue.loadmode.MODE_REFRESH;
            getAnswers();
        }else if(type.equals("comment failed")){
            CommonUtils.TopSnackShow(getActivity(), getString(R.string.comment_fail), ConstantValue.snackcode.ERROR);
        }
    }


    /**
     * Called by RefreshLayout for the next page. mgotopage already points past the last page that
     * loaded.
     */
    @Override
    public void onLoad() {
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getAnswers();
    }

    /**
     * A pull gesture only stops the spinner; no data is requested.
     */
    @Override
    public void onRefresh() {
        loadLayout.setRefreshing(false);
    }
}
