/*
 * Collects an email and a password typed twice, checks them locally and, when every check passes,
 * posts an account-creation request to GalvanoAccounts.EMAIL_ADD_URI. initialLayout binds the
 * views and click handlers, onActivityCreated reads birthVaule from the arguments and focuses the
 * email field, and onClick sends enroll-button taps to vaildAccount. vaildAccount stops at the
 * first failing check and shows its error under the matching field; only a full pass shows
 * progress and calls callJoinAPI. After a successful post the profile is requested, and whatever
 * that outcome, birthVaule decides whether JoypleEmailSetupFragment or GalvanoAddInfoFragment
 * comes next, and a pipe-separated string is passed to it.
 */
package com.galvano.platform.account.ui.view.profile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.JR;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.JoypleUtil;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

import org.json.JSONException;
import org.json.JSONObject;

public class JoypleEmailEnrollFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout closeBtn;
	private RelativeLayout backBtn;
	private RelativeLayout enrollBtn;
	private EditText emailText;
	private EditText passwordText;
	private EditText passwordRepectText;
	private TextView emailErrText;
	private TextView passwordErrText;
	private TextView passwordRepectErrText;
	private RelativeLayout enrollContentRelativeLayout;
	private ScrollView enrollContentScrollView;
	/**
	 * Last segment of every payload passed to the next fragment.
	 */
	private static final String PRE_FRAGMENT_NAME = "JoypleEmailEnrollFragment";

	private String birthVaule;

	/**
	 * Second-to-last segment of every payload; always 0 here.
	 */
	private final static int AUTH_EMAIL_NOT_CERT = 0;

	public JoypleEmailEnrollFragment() {
		// Sets the type and layout id fields inherited from BaseFragment.
		fragmentType = FragmentType.EMAIL_ENROLL_FRAGMENT;
		layoutId = JR.layout("galvano_email_enroll");
	}

	public static JoypleEmailEnrollFragment newInstance(JoypleSession.JoypleStatusCallback authorizationCallback) {
		JoypleEmailEnrollFragment fragment = new JoypleEmailEnrollFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initialLayout(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
		super.onActivityCreated(saveInstanceState);
		// Any non-null value other than the literal text "null" sends a successful enroll to
		// JoypleEmailSetupFragment; null or "null" sends it to GalvanoAddInfoFragment.
		birthVaule = getArguments().getString("DATA");

		// emailText is bound by initialLayout during onCreateView, which runs before this method.
		emailText.requestFocus();
		showSoftkeyboard(emailText);
	}

	private void initialLayout(View view) {
		closeBtn = (RelativeLayout)view.findViewById(JR.id("account_enroll_close_btn"));
		backBtn = (RelativeLayout)view.findViewById(JR.id("account_enroll_back_btn"));
		emailText = (EditText)rootView.findViewById(JR.id("account_enroll_email_et"));
		// The second call ORs the no-extract flag into the action just set, so Next stays in
		// place; the first two fields use Next and the last uses Done.
		emailText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		emailText.setImeOptions(emailText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		passwordText = (EditText)rootView.findViewById(JR.id("account_enroll_password_et"));
		passwordText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		passwordText.setImeOptions(passwordText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		passwordRepectText = (EditText)rootView.findViewById(JR.id("account_enroll_password_repeat_et"));
		passwordRepectText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordRepectText.setImeOptions(passwordRepectText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		emailErrText = (TextView)rootView.findViewById(JR.id("account_enroll_email_err_text"));
		passwordErrText = (TextView)rootView.findViewById(JR.id("account_enroll_password_err_text"));
		passwordRepectErrText = (TextView)rootView.findViewById(JR.id("account_enroll_password_repeat_err_text"));

		enrollBtn = (RelativeLayout)rootView.findViewById(JR.id("account_enroll_next_confirm_ly"));

		enrollContentScrollView = (ScrollView)rootView.findViewById(JR.id("account_enroll_content_sv"));

		enrollContentRelativeLayout = (RelativeLayout)rootView.findViewById(JR.id("account_enroll_input_ly"));
		// These params replace whatever the layout declared; the top margin always applies, and
		// the side margins are set only for portrait (margin_20) or landscape (margin_50), so an
		// undefined orientation gets none.
		RelativeLayout.LayoutParams enrollContentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		enrollContentLayout.topMargin = (int)getResources().getDimension(JR.dimen("account_enroll_content_top_margin"));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			enrollContentLayout.rightMargin = (int)this.getResources().getDimension(JR.dimen("margin_20"));
			enrollContentLayout.leftMargin = (int)this.getResources().getDimension(JR.dimen("margin_20"));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enrollContentLayout.rightMargin = (int)this.getResources().getDimension(JR.dimen("margin_50"));
			enrollContentLayout.leftMargin = (int)this.getResources().getDimension(JR.dimen("margin_50"));
		}
		enrollContentRelativeLayout.setLayoutParams(enrollContentLayout);

		closeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		// The scroll view matches no branch in onClick, so tapping the content area only hides the
		// keyboard.
		enrollContentScrollView.setOnClickListener(this);
		enrollBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Runs for every click before dispatch.
		hideSoftKeyboard(v);
		if (viewId == enrollBtn.getId()) {
			String userEmail = emailText.getText().toString();
			String password = passwordText.getText().toString();
			String passwordConfirm = passwordRepectText.getText().toString();

			vaildAccount(userEmail, password, passwordConfirm);
		} else if (viewId == backBtn.getId()) {
			back();
		} else if (viewId == closeBtn.getId()) {
			// Close finishes the whole activity, while back() leaves the activity running.
			getActivity().finish();
		}
	}

	private void vaildAccount(String email, String password, String passwordConfirm) {
		// Empty checks run email, password, then confirmation; an error label is hidden only once
		// its field passes, so labels for fields after the first failure keep whatever state they
		// had.
		if (TextUtils.isEmpty(email)) {
			emailErrText.setText(JR.string("errorui_common_emptyemail_label_title"));
			emailErrText.setVisibility(View.VISIBLE);
			emailText.requestFocus();
		} else {
			emailErrText.setVisibility(View.GONE);

			if (TextUtils.isEmpty(password)) {
				passwordErrText.setText(JR.string("errorui_common_emptypw_label_title"));
				passwordErrText.setVisibility(View.VISIBLE);
				passwordText.requestFocus();
			} else {
				passwordErrText.setVisibility(View.GONE);

				if (TextUtils.isEmpty(passwordConfirm)) {
					// An empty confirmation shows the same message as a mismatch.
					passwordRepectErrText.setText(JR.string("errorui_login_differpw_label_title"));
					passwordRepectErrText.setVisibility(View.VISIBLE);
					passwordRepectText.requestFocus();
				} else {
					passwordRepectErrText.setVisibility(View.GONE);

					//이메일 형식을 확인한다.
					boolean isVaild = JoypleUtil.isValidateEmailAddress(email);
					if (!isVaild) {
						emailErrText.setText(JR.string("errorui_common_invalidemail_label_title"));
						emailErrText.setVisibility(View.VISIBLE);
						emailText.requestFocus();
						showSoftkeyboard(emailText);
					} else //이메일 형식이 정상!!
					{
						emailErrText.setVisibility(View.GONE);

						// 패스워드 형식을 확인한다.
						boolean isPasswordVaild = JoypleUtil.isValidatePassword(password);

						if (!isPasswordVaild) {
							// An invalid password clears both password fields, because the
							// confirmation would no longer match a new entry.
							passwordText.setText("");
							passwordRepectText.setText("");
							passwordText.requestFocus();

							passwordErrText.setText(JR.string("errorui_common_invalidpw_label_title"));
							passwordErrText.setVisibility(View.VISIBLE);
						} else	//비밀번호 정상입력
						{
							passwordErrText.setVisibility(View.GONE);

							if (!password.equals(passwordConfirm)) {
								passwordRepectText.setText("");
								passwordRepectText.requestFocus();

								passwordRepectErrText.setText(JR.string("errorui_login_differpw_label_title"));
								passwordRepectErrText.setVisibility(View.VISIBLE);
							} else {
								passwordRepectErrText.setVisibility(View.GONE);

								// Progress stays visible until onComplete or onError calls
								// hideProgress.
								showProgress();
								callJoinAPI(email, password);
							}
						}
					}
				}
			}
		}
	}

	private void callJoinAPI(final String userEmail, final String password) {
		JoypleAppRequest appResources = new JoypleAppRequest(GalvanoAccounts.EMAIL_ADD_URI);
		appResources.addParameter("mcc", DeviceUtilsManager.getInstance().getMcc());
		appResources.addParameter("email", userEmail);
		appResources.addParameter("pw", password);
		// Sent as the constant 1 on every request.
		appResources.addParameter("device_collect_state", 1);
		appResources.setRequestType(Request.RequestType.API);
		// Both callbacks touch views and call getActivity(), so they rely on this fragment still
		// being attached when the response arrives.
		appResources.post(new JoypleAppResponse() {
			@Override
			public void onComplete(JSONObject json, Response response) throws JSONException {
				hideProgress();

				// The profile request's outcome does not change navigation: success and failure
				// run identical branches.
				Profile.requestProfileUserInfoServices(new JoypleEventReceiver() {
					@Override
					public void onSuccessEvent(JoypleEvent event, JSONObject json) {
						if (birthVaule != null && !birthVaule.equals("null")) {
							fragmentAware.fragmentDataMove(JoypleEmailEnrollFragment.this,
							                               new JoypleEmailSetupFragment(), userEmail + "|" + AUTH_EMAIL_NOT_CERT + "|" + PRE_FRAGMENT_NAME);
						} else {
							fragmentAware.fragmentDataMove(JoypleEmailEnrollFragment.this,
							                               new GalvanoAddInfoFragment(), "null" + "|" + "0" + "|" + userEmail + "|" + AUTH_EMAIL_NOT_CERT + "|" + PRE_FRAGMENT_NAME);
						}
					}

					@Override
					public void onFailedEvent(JoypleEvent event, int errorCode, String errorType, int exceptionCode) {
						// Same routing as onSuccessEvent, so the next screen opens even when
						// loading the profile fails.
						if (birthVaule != null && !birthVaule.equals("null")) {
							fragmentAware.fragmentDataMove(JoypleEmailEnrollFragment.this,
							                               new JoypleEmailSetupFragment(), userEmail + "|" + AUTH_EMAIL_NOT_CERT + "|" + PRE_FRAGMENT_NAME);
						} else {

							fragmentAware.fragmentDataMove(JoypleEmailEnrollFragment.this,
							                               new GalvanoAddInfoFragment(), "null" + "|" + "0" + "|" + userEmail + "|" + AUTH_EMAIL_NOT_CERT + "|" + PRE_FRAGMENT_NAME);
						}

					}
				});
			}

			@Override
			public void onError(Response response) {
				hideProgress();

				// Used both for the branch below and for the final log line.
				JoypleAPIError responseError = response.getAPIError();
				// 이미 가입된 이메일
				if (responseError.getErrorCode() == -113) {
					emailErrText.setText(JR.string("errorui_common_duplemail_label_title"));
					emailErrText.setVisibility(View.VISIBLE);
					emailText.requestFocus();
					showSoftkeyboard(emailText);
				} else {
					initEnrollField();

					AsyncErrorDialog asyncDialog = new AsyncErrorDialog(getActivity(), JR.string("alert_enroll_unknown_label_title"));
					asyncDialog.show();
				}

				// Logged after either branch, using the error type, not the code.
				Logger.i(TAG + "callJoinAPI() - onException:%s", responseError.getErrorType());
			}
		});
	}

	/**
	 * Resets the form to its initial state so the user restarts from the email field with the
	 * keyboard open.
	 */
	private void initEnrollField() {
		emailText.setText("");
		passwordText.setText("");
		passwordRepectText.setText("");

		emailText.requestFocus();
		showSoftkeyboard(emailText);
	}
}
