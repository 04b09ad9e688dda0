/*
 * Lets a doctor switch free text consultation and free phone consultation on or off and save both
 * settings to the server. The switches start from the cached Doctor profile, and each toggle
 * writes 0 or 1 into an int field, not to the server. Saving happens only when the
 * "updata_clinic_set" action reaches handleMessage through the ImDataCenter listener, which is
 * bound in onCreate and unbound in onDestroy. The save posts both codes with the current user id
 * to API.UPDATE_INFO and shows a progress dialog while the request runs. On success it copies the
 * codes into the cached profile and finishes the hosting activity.
 */
package com.norlavio.com.norlavio.fragment.clinicset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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

/**
 * 诊所服务设置-立即咨询
 */
public class FragmentFreeSet extends SimpleProgressFragment implements
		ActivityListen {

	public static final String TAG = FragmentFreeSet.class.getSimpleName();
	private View rootView;
	private LinearLayout switch_contain;
	private Switch mSwitchText;
	private Switch mSwitchPhone;
	/**
	 * These two codes hold 1 when a switch is on and 0 when it is off, and they are what the save
	 * request sends.
	 */
	private int switchCodeText;
	private int switchCodePhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加activity监听
		ImDataCenter.getInstance().bindListener(this);
	}

	@Override
	public void onDestroy() {

		// 移除activity监听
		ImDataCenter.getInstance().unbindListener(this);

		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated layout is kept across view recreations, so it is inflated only once per
		// fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_clinicset_free, null);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();

		// A view can have only one parent, so the cached layout must be detached from its old
		// container before it is attached again.
		if (parent != null) {
			parent.removeView(rootView);
		}

		// The superclass builds the container view, and the cached layout is put into it by
		// setContentView in onViewCreated.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		setContentView(rootView);

		super.onViewCreated(view, savedInstanceState);

		// initView must run first because the other two methods use the views it looks up.
		this.initView();
		this.initValiared();
		this.initListener();
	}

	@Override
	public void initView() {

		switch_contain = (LinearLayout) rootView
				.findViewById(R.id.switch_contain);
		mSwitchText = (Switch) rootView.findViewById(R.id.clinic_switch_text);
		mSwitchPhone = (Switch) rootView
				.findViewById(R.id.clinic_switch_phone);
	}

	@Override
	public void initValiared() {
		Doctor myinfo = PfkApplication.getInstance().getMyInfo();
		// The stored codes are copied so that saving without touching a switch sends the values
		// unchanged. Any value other than 1 shows the switch as off; for example, 2 unchecks the
		// switch but stays in the field until the user toggles it.
		switchCodeText = myinfo.getSetting_freeordertext();
		switchCodePhone = myinfo.getSetting_freeorderphone();

		switch (myinfo.getSetting_freeordertext()) {

		case 0:
			mSwitchText.setChecked(false);
			break;
		case 1:
			mSwitchText.setChecked(true);
			break;
		default:
			mSwitchText.setChecked(false);
			break;
		}
		switch (myinfo.getSetting_freeorderphone()) {

		case 0:
			mSwitchPhone.setChecked(false);
			break;
		case 1:
			mSwitchPhone.setChecked(true);
			break;
		default:
			mSwitchPhone.setChecked(false);
			break;
		}

		setContentShown(true);
	}

	@Override
	public void initListener() {

		mSwitchText
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							switchCodeText = 1;
						} else {
							switchCodeText = 0;
						}

					}
				});

		mSwitchPhone
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							switchCodePhone = 1;
						} else {
							switchCodePhone = 0;
						}

					}
				});

	}

	@Override
	public void ReLoadData() {
	}

	public void updataClinicFreeSet() {
		RequestParams params = new RequestParams();
		params.put("id", PfkApplication.getInstance().getCurrentUID());
		params.put("setting_freeordertext", switchCodeText + "");// 立即咨询设置
		params.put("setting_freeorderphone", switchCodePhone + "");// 电话咨询设置
		RequestClient.getInstance().post(getActivity(),
				API.UPDATE_INFO, params,
				new AsyncHttpResponseHandler() {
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
						// The cache changes only on success, so a failed request leaves the
						// profile as it was.
						PfkApplication.getInstance().getMyInfo()
								.setSetting_freeordertext(switchCodeText);
						PfkApplication.getInstance().getMyInfo()
								.setSetting_freeorderphone(switchCodePhone);
						// The activity may already be gone when the response arrives, hence the
						// null check.
						if (getActivity() != null) getActivity().finish();
					}

				});
	}

	@Override
	public void handleMessage(String actionName) {
		if (actionName.equals("updata_clinic_set")) {
			updataClinicFreeSet();
		}
	}

}
