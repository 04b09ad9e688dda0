/*
 * Shows the signed-in doctor's avatar, name and hospital on the "me" tab, reading them from the
 * application object on every resume. The view is inflated once and reused across view
 * recreations.
 */
package com.norlavio.com.norlavio.fragment.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavio.R;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Doctor;
import com.norlavio.net.AppConfigContext;
import com.norlavio.utils.CommonUtils;

/**
 * "我的"页：头像、姓名，以及个人中心、二维码名片、钱包、设置与帮助、意见反馈入口（点击由 MainActivity 的 to* 方法处理）。
 */
public class FragmentHomeMe extends Fragment {

    public static final String TAG = "FragmentHomeMe";
    private View rootView;
    private ImageView avatar;
    private TextView my_name, my_hospital;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_me, null);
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
        // 个人中心里改过资料后回到这里要显示新的
        initValiared();
    }

    public void initView() {
        avatar = (ImageView) rootView.findViewById(R.id.avatar);
        my_name = (TextView) rootView.findViewById(R.id.my_name);
        my_hospital = (TextView) rootView.findViewById(R.id.my_hospital);
    }

    public void initValiared() {
        // Assumes a non-null profile. The name comes from getMyInfo, while the hospital is derived
        // from the login user, which is a separate source.
        Doctor me = PfkApplication.getInstance().getMyInfo();
        my_name.setText(me.getName());
        my_hospital.setText(CommonUtils.gethospital(PfkApplication.getInstance().getLoginUser()));
        // With no head image the ImageView is left untouched, so it keeps whatever it showed
        // before or its layout default.
        if (me.getHead() != null) {
            // The thumbnail prefix and the stored file name are simply concatenated to form the
            // load URL.
            Glide.with(this).load(AppConfigContext.IMAGE_THUMB_70_70 + me.getHead()).into(avatar);
        }
    }
}
