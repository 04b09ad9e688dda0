/*
 * Edits the doctor's phone consultation settings: an on/off switch, a price field and weekly time
 * slots shown in a grid. Initial values come from the cached Doctor profile. Choosing a weekday
 * radio button refills the shared `data` map from the matching week map on PfkApplication and sets
 * the adapter's tag to that day's number. The fragment is its own TextWatcher on the price field,
 * which keeps the field from being empty and removes a leading zero. Saving runs only on the
 * "updata_clinic_set" action from ImDataCenter, and on success it updates the cache and closes the
 * activity.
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
import com.norlavio.adapter.PhoneTimeAdapter;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Doctor;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.widget.MyGridView;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;

import java.util.HashMap;
import java.util.Map;

public class FragmentPhoneSet extends SimpleProgressFragment implements
		ActivityListen, TextWatcher {

	public static final String TAG = FragmentPhoneSet.class.getSimpleName();
	private View rootView;
	private MyGridView phone_time_GV;
	/**
	 * The adapter holds this same map instance for the fragment's lifetime, so the radio listener
	 * refills it in place with clear and putAll instead of replacing it.
	 */
	private Map<String, Boolean> data;
	private PhoneTimeAdapter madapter;
	private Switch mSwitch;
	private LinearLayout setLay;
	private RadioGroup rs;
	private RadioButton r1;
	/**
	 * Holds the last text seen by onTextChanged; a value of "0" makes the next edit strip a
	 * leading zero.
	 */
	private String tempstr;// 暂存输入价格框
	private EditText priceEdit;// 价格
	/**
	 * 1 when the phone consultation switch is on and 0 when it is off; this code is sent as
	 * "switchphone".
	 */
	private int switchCode;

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

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_clinicset_phone, null);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {
			parent.removeView(rootView);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		setContentView(rootView);

		super.onViewCreated(view, savedInstanceState);

		this.initView();
		this.initValiared();
		this.initListener();
	}

	@Override
	public void initView() {

		// The map must exist before initValiared passes it to the adapter.
		data = new HashMap<String, Boolean>();
		mSwitch = (Switch) rootView.findViewById(R.id.clinic_switch);
		setLay = (LinearLayout) rootView.findViewById(R.id.setlay);
		priceEdit = (EditText) rootView.findViewById(R.id.priceEdit);
		rs = (RadioGroup) rootView.findViewById(R.id.RG_week);
		r1 = (RadioButton) rootView.findViewById(R.id.week_1);
		phone_time_GV = (MyGridView) rootView.findViewById(R.id.phone_time_GV);
	}

	@Override
	public void initValiared() {

		// The grid starts empty and is filled when r1 is checked at the end of initListener.
		madapter = new PhoneTimeAdapter(getActivity(), data);
		phone_time_GV.setAdapter(madapter);

		Doctor myinfo = PfkApplication.getInstance().getMyInfo();
		// Any value other than 1 leaves the switch off and hides the settings area.
		switchCode = myinfo.getSwitchphone();
		switch (myinfo.getSwitchphone()) {

		case 0:
			mSwitch.setChecked(false);
			setLay.setVisibility(View.GONE);
			break;
		case 1:
			mSwitch.setChecked(true);
			setLay.setVisibility(View.VISIBLE);
			break;
		default:
			mSwitch.setChecked(false);
			setLay.setVisibility(View.GONE);
			break;
		}

		priceEdit.setText(myinfo.getPricephone().toString());
		// 获取前已经输入的文本
		tempstr = myinfo.getPricephone().toString();
		// The cursor goes to the end of the loaded price.
		priceEdit.setSelection(tempstr.length());
		// 监听输入框
		priceEdit.addTextChangedListener(this);
	}

	@Override
	public void initListener() {

		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					switchCode = 1;
					setLay.setVisibility(View.VISIBLE);
				} else {
					switchCode = 0;
					setLay.setVisibility(View.GONE);
				}

			}
		});

		rs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each radio id maps to a tag and a week map by number: week_1 gives tag "1" and
				// getWeek1(), and so on through week_7.
				switch (checkedId) {
				case R.id.week_1:
					madapter.tag = "1";
					data.clear();
					data.putAll(PfkApplication.getInstance().getWeek1());
					madapter.notifyDataSetChanged();
					break;
				case R.id.week_2:
					madapter.tag = "2";
					data.clear();
					data.putAll(PfkApplication.getInstance().getWeek2());
					madapter.notifyDataSetChanged();
					break;
				case R.id.week_3:
					madapter.tag = "3";
					data.clear();
					data.putAll(PfkApplication.getInstance().getWeek3());
					madapter.notifyDataSetChanged();
					break;
				case R.id.week_4:
					madapter.tag = "4";
					data.clear();
					data.putAll(PfkApplication.getInstance().getWeek4());
					madapter.notifyDataSetChanged();
					break;
				case R.id.week_5:
					madapter.tag = "5";
					data.clear();
					data.putAll(PfkApplication.getInstance().getWeek5());
					madapter.notifyDataSetChanged();
					break;
				case R.id.week_6:
					madapter.tag = "6";
					data.clear();
					data.putAll(PfkApplication.getInstance().getWeek6());
					madapter.notifyDataSetChanged();
					break;
				case R.id.week_7:
					madapter.tag = "7";
					data.clear();
					data.putAll(PfkApplication.getInstance().getWeek7());
					madapter.notifyDataSetChanged();
					break;
				}

			}
		});
		// Checking r1 after the listener is attached fires it, so the grid shows week 1's slots
		// before the content is revealed.
		r1.setChecked(true);

		setContentShown(true);
	}

	@Override
	public void ReLoadData() {
	}

	public void updataClinicPhoneSet() {
		RequestParams params = new RequestParams();
		params.put("id", PfkApplication.getInstance().getCurrentUID());
		// The switch code is always sent, while the price and the time slots are sent only when
		// the switch is on.
		params.put("switchphone", switchCode + "");// 电话咨询设置
		if (mSwitch.isChecked()) {
			// Returning here sends no request, so no dialog appears and the activity stays open
			// for correction.
			if (priceEdit.getText().toString().trim().equals("")) {
				priceEdit.setError("请输入有效的价格");
				priceEdit.requestFocus();
				return;
			}
			params.put("pricephone", priceEdit.getText().toString().trim());// 价格
			try {
				// If JSON conversion throws, the trace is printed and the request still goes out,
				// just without setting_subscribetime.
				params.put("setting_subscribetime",
						CommonUtils.setJosn(madapter.tempdata));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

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
						PfkApplication.getInstance().getMyInfo()
								.setSwitchphone(switchCode);
						// The price is cached only when the switch is on, matching the case in
						// which it was sent.
						if (switchCode == 1) {
							PfkApplication.getInstance()
									.getMyInfo()
									.setPricephone(
											Integer.parseInt(priceEdit
													.getText().toString()));
						}

						// The response can arrive after the activity is gone, hence the null
						// check.
						if (getActivity() != null) getActivity().finish();
					}

				});
	}

	@Override
	public void handleMessage(String actionName) {
		if (actionName.equals("updata_clinic_set")) {
			updataClinicPhoneSet();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 空输入显示为0，并去掉开头的0
		if (s.toString().equals("")) {
			priceEdit.setText("0");
			tempstr = "0";
		} else {
			if (tempstr.equals("0")) {
				tempstr = s.toString().trim().replaceFirst("^0", "");
				priceEdit.setText(tempstr);
				priceEdit.setSelection(tempstr.length());
			} else {
				tempstr = s.toString().trim();
			}
		}
	}

}
