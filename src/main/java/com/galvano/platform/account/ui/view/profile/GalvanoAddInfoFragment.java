package com.galvano.platform.account.ui.view.profile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galvano.platform.JR;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.net.JoypleApp;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Response;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 추가 정보 (생년월일, 성별). 게스트가 이메일을 등록한 뒤 JoypleEmailEnrollFragment 가 연다:
 * DATA = "생년월일|성별|이메일|이메일 인증|이전 화면". 저장하거나 닫으면 이메일 설정 화면으로 간다.
 */
public class GalvanoAddInfoFragment extends BaseFragment implements View.OnClickListener {
	private static final int GENDER_MEN = 1;
	private static final int GENDER_WOMEN = 2;

	private String email;
	private String emailCert;
	private String preFragmentName;
	private String birthValue;
	private int gender;

	private TextView birthText;
	private TextView birthErrText;
	private View menRadio;
	private View womenRadio;

	public GalvanoAddInfoFragment() {
		fragmentType = FragmentType.ADD_INFO_FRAGMENT;
		layoutId = JR.layout("galvano_add_info");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		String[] values = getArguments().getString("DATA").split("[|]");
		email = values[2];
		emailCert = values[3];
		preFragmentName = values[4];

		birthText = (TextView) rootView.findViewById(JR.id("add_info_birth_value_tv"));
		birthErrText = (TextView) rootView.findViewById(JR.id("add_info_birth_err_text"));
		menRadio = rootView.findViewById(JR.id("add_info_men_radio"));
		womenRadio = rootView.findViewById(JR.id("add_info_women_radio"));
		rootView.findViewById(JR.id("add_info_birth_ly")).setOnClickListener(this);
		rootView.findViewById(JR.id("add_info_confirm_btn")).setOnClickListener(this);
		rootView.findViewById(JR.id("add_info_close_btn")).setOnClickListener(this);
		menRadio.setOnClickListener(this);
		womenRadio.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == menRadio.getId() || viewId == womenRadio.getId()) {
			gender = viewId == menRadio.getId() ? GENDER_MEN : GENDER_WOMEN;
			menRadio.setBackgroundResource(JR.drawable(gender == GENDER_MEN ? "galvano_radio_on_orange_btn" : "galvano_radio_off_gray_btn"));
			womenRadio.setBackgroundResource(JR.drawable(gender == GENDER_WOMEN ? "galvano_radio_on_orange_btn" : "galvano_radio_off_gray_btn"));
		} else if (viewId == JR.id("add_info_birth_ly")) {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					birthValue = String.format("%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
					birthText.setText(String.format("%d . %d . %d", year, monthOfYear + 1, dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (viewId == JR.id("add_info_confirm_btn")) {
			birthErrText.setVisibility(View.GONE);
			if (birthValue != null && birthValue.compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) > 0) {
				birthErrText.setText(JR.string("errorui_common_invaildbirth_label_title"));
				birthErrText.setVisibility(View.VISIBLE);
			} else if (birthValue == null && gender == 0) {
				moveToEmailSetup();
			} else {
				showProgress();
				callAdditionalChangeAPI();
			}
		} else if (viewId == JR.id("add_info_close_btn")) {
			moveToEmailSetup();
		}
	}

	private void callAdditionalChangeAPI() {
		JoypleAppRequest appResources = new JoypleAppRequest(JoypleApp.ADDITIONAL_INFO_CHANGE_URI);
		if (gender != 0) {
			appResources.addParameter("gender", gender);
		}
		if (birthValue != null) {
			appResources.addParameter("birthday", Integer.parseInt(birthValue));
		}
		appResources.post(new JoypleAppResponse() {
			@Override
			public void onComplete(JSONObject json, Response response) throws JSONException {
				hideProgress();
				moveToEmailSetup();
			}

			@Override
			public void onError(Response response) {
				hideProgress();
				new AsyncErrorDialog(getActivity(), JR.string("ui_main_default_error")).show();
			}
		});
	}

	private void moveToEmailSetup() {
		fragmentAware.fragmentDataMove(this, new JoypleEmailSetupFragment(), email + "|" + emailCert + "|" + preFragmentName);
	}
}
