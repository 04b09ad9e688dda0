/*
 * Builds the social home tab's conversation list straight from EMChatManager's local conversation
 * store, showing a last-message digest and an unread badge per row. Each onResume and each
 * "refreshcontactUnread" broadcast rebuilds datalist in place and redraws. The view tree is
 * inflated once and reused.
 */
package com.norlavio.com.norlavio.fragment.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.norlavio.R;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "社交"页：通讯录和疾病问答入口（点击由 MainActivity 的 toContactbook / toQandA 处理），
 * 下面是与医生、圈子的会话（患者会话 "user_*" 在诊所页）及未读数；"refreshcontactUnread" 时刷新。
 */
public class FragmentHomeContact extends Fragment implements ActivityListen {

    public static final String TAG = "FragmentHomeContact";
    private View rootView;
    private ListView mlistView;
    private TextView noconversationhint;
    private List<EMConversation> datalist;
    private ArrayAdapter<EMConversation> madapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener stays bound for the fragment's whole lifetime, so handleMessage must guard
        // against a view that does not exist yet.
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
            rootView = inflater.inflate(R.layout.fragment_home_contact, null);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume so conversations and unread counts changed on other screens
        // show up.
        initValiared();
    }

    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.conversationlv);
        noconversationhint = (TextView) rootView.findViewById(R.id.noconversationhint);
        datalist = new ArrayList<>();
        // getView is overridden, so rows are inflated from item_conversation rather than from the
        // resource id passed here.
        madapter = new ArrayAdapter<EMConversation>(getActivity(), 1, datalist) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, but every field is set again below, so no stale name,
                // text or badge carries over.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation, parent, false);
                }
                EMConversation conversation = getItem(position);
                TextView name = (TextView) convertView.findViewById(R.id.name);
                TextView message = (TextView) convertView.findViewById(R.id.message);
                TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
                // 医生会话名为 "doctor_<uid>"，其余为圈子的群组 id
                if (conversation.getUserName().startsWith("doctor_")) {
                    // substring(7) drops the seven-character "doctor_" prefix; for example,
                    // "doctor_42" looks up uid "42".
                    SetViewUtils.setDocNameByUid(getContext(), conversation.getUserName().substring(7), name);
                } else {
                    SetViewUtils.setCircleNameBygroupId(getContext(), conversation.getUserName(), name);
                }
                // A conversation with no last message shows an empty line instead of a digest.
                message.setText(conversation.getLastMessage() == null ? ""
                        : CommonUtils.getMessageDigest(conversation.getLastMessage(), getContext()));
                unread.setText("" + conversation.getUnreadMsgCount());
                unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        };
        mlistView.setAdapter(madapter);
    }

    public void initValiared() {
        // Cleared and refilled in place because the adapter holds this same list instance.
        datalist.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Drops any name containing "user_" anywhere, plus conversations with no messages. The
            // order follows the store's map iteration, with no sorting.
            if (!conversation.getUserName().contains("user_") && conversation.getMsgCount() > 0) {
                datalist.add(conversation);
            }
        }
        noconversationhint.setVisibility(datalist.size() > 0 ? View.GONE : View.VISIBLE);
        madapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(String type) {
        if ("refreshcontactUnread".equals(type) && rootView != null) {
            initValiared();
        }
    }
}
