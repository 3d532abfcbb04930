/*
 * Shows the account login screen as a BaseFragment. The screen has an email/password form that
 * folds open or shut, third-party login rows, and buttons that switch to password-find or enroll
 * fragments. newInstance is the entry point because it stores the JoypleSession status callback
 * that every login path and each next fragment receive. Email login runs attempGalvanoLogin's
 * checks in order (empty email, empty password, email format, password format) and only then calls
 * requestGalvanoLoginAPI. Its callback closes the fragment when the session is OPEN, or clears the
 * fields and shows an error dialog on failure, then forwards the result to the stored callback.
 * Third-party results come back through onActivityResult, which passes them to Joyple for each
 * enabled provider.
 */
package com.galvano.platform.account.ui.view.accounts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.JR;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.core.AuthClient;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.JoypleUtil;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class GalvanoLoginAccountFragment.
 * 조이시티 로그인 뷰
 */
public class GalvanoLoginAccountFragment extends BaseFragment implements View.OnClickListener {

	/** 로그인 시 전달 되는 파라메터 키 값 */
    private static final String LOGIN_TYPE_PARAM_KEY = "login_type";
    
    /** 로그인 시 전달 되는 파라메터 키 값 */
    private static final String LOGIN_ID_PARAM_KEY = "uid";
    
    /** 로그인 시 전달 되는 파라메터 키 값 */
    private static final String LOGIN_PW_PARAM_KEY = "pw";
    
    /** 로그인 시 전달 되는 파라메터 키 값 */
    private static final String LOGIN_MCC_PARAM_KEY = "mcc";

    /** the joyple. */
    private Joyple joyple = Joyple.getInstance();
	
    /** the login account content area. */
    private RelativeLayout closeBtn, loginAccountTopArea, loginAccountContentArea;
	
	/** the google login layout. */
	private RelativeLayout galvanoLoginConfirmBtn, findPasswordViewBtn, enrollViewBtn, googleLoginLayout,
			facebookLoginLayout, emailLoginLayout, emailLoginAreaLayout;
	
	/** the account text. */
	private EditText accountText, passwordText;
	
	/** the account err text. */
	private TextView accountErrText, passwordErrText;
	
	/** the email area hide. */
	private ImageView emailAreaHide, emailAreaShow;
	
	/** the is show email area. */
	private boolean isShowEmailArea;
    
    /** the authorization callback. */
    private JoypleSession.JoypleStatusCallback authorizationCallback;
	
	/**
	 * New instance.
	 *
	 * @param authorizationCallback the authorization callback
	 * @return the galvano login account fragment
	 */
	public static GalvanoLoginAccountFragment newInstance(JoypleSession.JoypleStatusCallback authorizationCallback) {
		// The callback is kept only in a field set here; it is not put in the fragment's arguments
		// Bundle.
		GalvanoLoginAccountFragment fragment = new GalvanoLoginAccountFragment();
		fragment.setStatusCallback(authorizationCallback);

		return fragment;
	}
	
	/**
	 * Sets the status callback.
	 *
	 * @param authorizationCallback the new status callback
	 */
	private void setStatusCallback(JoypleSession.JoypleStatusCallback authorizationCallback){
        this.authorizationCallback = authorizationCallback;
    }
	
	/**
	 * 생성자
	 */
	public GalvanoLoginAccountFragment() {
		super();

		// fragmentType and layoutId are inherited fields, set in the constructor so they are ready
		// before BaseFragment's lifecycle methods run.
		fragmentType = FragmentType.LOGIN_ACCOUNT_FRAGMENT;
        layoutId = JR.layout("galvano_login_account");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG + " !!!!!!!!!!!!!!!!!!!!!!" + "onCreate:::::::::::");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// super.onCreateView must run first: every lookup below reads rootView, which this class
    	// never assigns itself.
    	super.onCreateView(inflater, container, savedInstanceState);
		Logger.d(TAG + " !!!!!!!!!!!!!!!!!!!!!!" + "onCreateView:::::::::::");

        loginAccountTopArea = (RelativeLayout) rootView.findViewById(JR.id("login_account_top_ly"));
        loginAccountContentArea = (RelativeLayout) rootView.findViewById(JR.id("login_account_content_ly"));
        closeBtn = (RelativeLayout) rootView.findViewById(JR.id("login_account_close_btn"));

        RelativeLayout.LayoutParams loginAccountContentLayout =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Landscape gets wider side margins than portrait; any other orientation value leaves both
        // margins at 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            loginAccountContentLayout.leftMargin = (int) getResources().getDimension(JR.dimen("margin_15"));
            loginAccountContentLayout.rightMargin = (int) getResources().getDimension(JR.dimen("margin_15"));
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            loginAccountContentLayout.leftMargin = (int) getResources().getDimension(JR.dimen("margin_40"));
            loginAccountContentLayout.rightMargin = (int) getResources().getDimension(JR.dimen("margin_40"));
        }

        // These params fully replace the content area's params, so only the BELOW rule, the top
        // margin and the side margins set here apply.
        loginAccountContentLayout.addRule(RelativeLayout.BELOW, loginAccountTopArea.getId());
        loginAccountContentLayout.topMargin =
                (int) getResources().getDimension(JR.dimen("login_account_content_top_margin"));
        loginAccountContentArea.setLayoutParams(loginAccountContentLayout);

        accountText = (EditText) rootView.findViewById(JR.id("login_account_galvano_email_et"));
        passwordText = (EditText) rootView.findViewById(JR.id("login_account_galvano_password_et"));

        accountErrText = (TextView) rootView.findViewById(JR.id("login_account_galvano_email_err_text"));
        passwordErrText = (TextView) rootView.findViewById(JR.id("login_account_galvano_password_err_text"));

        galvanoLoginConfirmBtn = (RelativeLayout) rootView.findViewById(JR.id("login_account_galvano_login_btn"));
        findPasswordViewBtn = (RelativeLayout) rootView.findViewById(JR.id("login_account_find_password_btn"));
        enrollViewBtn = (RelativeLayout) rootView.findViewById(JR.id("login_account_enroll_btn"));

        closeBtn.setOnClickListener(this);
        galvanoLoginConfirmBtn.setOnClickListener(this);
        findPasswordViewBtn.setOnClickListener(this);
        enrollViewBtn.setOnClickListener(this);

        googleLoginLayout = (RelativeLayout) rootView.findViewById(JR.id("login_google_ly"));
        facebookLoginLayout = (RelativeLayout) rootView.findViewById(JR.id("login_facebook_ly"));
        emailLoginLayout = (RelativeLayout) rootView.findViewById(JR.id("login_email_ly"));
        emailLoginAreaLayout = (RelativeLayout) rootView
                .findViewById(JR.id("login_account_galvano_email_area_ly"));

        emailAreaHide = (ImageView) rootView.findViewById(JR.id("login_email_area_hide_ib"));
        emailAreaShow = (ImageView) rootView.findViewById(JR.id("login_email_area_visible_ib"));
        
        // Rows for disabled providers are hidden but still get a click listener below; a GONE view
        // receives no clicks, so those branches of onClick are not reached.
        if(!joyple.getUseFacebook()){
        	facebookLoginLayout.setVisibility(View.GONE);
        }
        
        if(!joyple.getUseGooglePlus()){
        	googleLoginLayout.setVisibility(View.GONE);
        }
        

        googleLoginLayout.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        emailLoginLayout.setOnClickListener(this);
        
        // isShowEmailArea is an instance field, so when onCreateView runs again on the same
        // fragment the form comes back folded or open as the user left it. A new instance starts
        // at false, so the form starts folded.
        if (isShowEmailArea) {
            emailLoginAreaLayout.setVisibility(View.VISIBLE);
            emailAreaHide.setVisibility(View.GONE);
            emailAreaShow.setVisibility(View.VISIBLE);
        } else {
            emailLoginAreaLayout.setVisibility(View.GONE);
            emailAreaHide.setVisibility(View.VISIBLE);
            emailAreaShow.setVisibility(View.GONE);
        }

        return rootView;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
		super.onSaveInstanceState(saveInstanceState);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each enabled provider receives the same request code, result code and data; there is no
        // filtering by requestCode here.
        if (joyple.getUseFacebook()) {
            joyple.onActivityResult(getActivity(), AuthType.FACEBOOK, requestCode, resultCode, data);
        }
        if (joyple.getUseGooglePlus()) {
            joyple.onActivityResult(getActivity(), AuthType.GOOGLE, requestCode, resultCode, data);
        }
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();

		// Both fields are read when the button is clicked; validation and the network call happen
		// in attempGalvanoLogin.
		if (resId == galvanoLoginConfirmBtn.getId()) {
			String account = accountText.getText().toString();
			String password = passwordText.getText().toString();
			attempGalvanoLogin(account, password);
		} else if (resId == closeBtn.getId()) {
            // The keyboard is hidden before finish(), while the clicked view is still attached and
            // can supply its window.
            hideSoftKeyboard(v);
            finish();
		} else if (resId == findPasswordViewBtn.getId()) {
			// The stored callback is passed on, so the password-find and enroll screens report to
			// the same receiver as this one.
			switchFragment(this, JoyplePasswordFindFragment.newInstance(authorizationCallback));
		} else if (resId == enrollViewBtn.getId()) {
			switchFragment(this, JoypleAccountEnrollFragment.newInstance(authorizationCallback));
		} else if (resId == googleLoginLayout.getId()) {
        	// The third-party client is looked up by the AuthType's login type. Its outcome
        	// reaches the stored callback, and the provider's activity result comes in through
        	// onActivityResult.
        	AuthClient authClientGoogle = AuthClient.getInstance(AuthType.GOOGLE.getLoginType());
        	// 1: 계정 화면에서의 로그인
        	authClientGoogle.thirdPartyLogin(getActivity(), 1, this.authorizationCallback);
		} else if (resId == facebookLoginLayout.getId()) {
        	AuthClient authClientFacebook = AuthClient.getInstance(AuthType.FACEBOOK.getLoginType());
        	authClientFacebook.thirdPartyLogin(getActivity(), 1, this.authorizationCallback);
        } else if (resId == emailLoginLayout.getId()) {
			// The toggle reads the live visibility, not isShowEmailArea; an INVISIBLE area matches
			// neither branch and stays unchanged.
			if (emailLoginAreaLayout.getVisibility() == View.VISIBLE) {
                emailLoginAreaLayout.setVisibility(View.GONE);
                emailAreaHide.setVisibility(View.VISIBLE);
                emailAreaShow.setVisibility(View.GONE);
                isShowEmailArea = false;
            } else if (emailLoginAreaLayout.getVisibility() == View.GONE) {
                emailLoginAreaLayout.setVisibility(View.VISIBLE);
                emailAreaHide.setVisibility(View.GONE);
                emailAreaShow.setVisibility(View.VISIBLE);
                isShowEmailArea = true;
            }
		}
	}
	
	/**
	 * Request galvano login api.
	 *
	 * @param account the account
	 * @param password the password
	 */
	private void requestGalvanoLoginAPI(String account, String password) {

        // The request carries the login type, the typed id and password, the device mcc from
        // DeviceUtilsManager, and device_collect_state fixed at 1.
        Map<String, Object> accountInfo = new HashMap<String, Object>();
        accountInfo.put(LOGIN_TYPE_PARAM_KEY, AuthType.JOYPLE.getLoginType());
        accountInfo.put(LOGIN_ID_PARAM_KEY, account);
        accountInfo.put(LOGIN_PW_PARAM_KEY, password);
        accountInfo.put(LOGIN_MCC_PARAM_KEY, DeviceUtilsManager.getInstance().getMcc());
        accountInfo.put("device_collect_state", 1);

        this.joyple.authorize(accountInfo, new JoypleSession.JoypleStatusCallback() {
			
			@Override
			public void callback(JoypleSession session, JoypleSession.State state, JoypleException exception) {
				
				// A null exception with a state other than OPEN neither closes nor resets the
				// screen; the result is still forwarded below.
				if (exception == null) {
	                if (state == JoypleSession.State.OPEN) {
	                    finish();
	                }
	            } else {
	                // The fields are cleared before the dialog appears, so after any failed login
	                // the user must retype both email and password.
	                initAccountField();
	                
	                JoypleAPIError responseError = exception.getAPIError();
	                // activity is an inherited field. The dialog content is chosen by the API
	                // error code.
	                AsyncErrorDialog dialog = new AsyncErrorDialog(activity);
	     	        dialog.show(responseError.getErrorCode());
	            }
				
				// Runs on success and failure alike, after finish() or the error dialog, so the
				// outer callback sees every outcome.
				authorizationCallback.callback(session, state, exception);

			}
		});
	}

	private void attempGalvanoLogin(String account, String password) {
		// Checks stop at the first failure. For example, an empty email shows only its own error
		// and leaves the password error text as it was after the last click.
		if (TextUtils.isEmpty( account )) {
			accountErrText.setText( JR.string("errorui_common_emptyemail_label_title") );
            accountErrText.setVisibility( View.VISIBLE );
            accountText.requestFocus();
        } else {
            accountErrText.setVisibility( View.GONE );
            if (TextUtils.isEmpty( password )) {
                passwordErrText.setText( JR.string("errorui_common_emptypw_label_title") );
                passwordErrText.setVisibility( View.VISIBLE );
                passwordText.requestFocus();
            } else {
                passwordErrText.setVisibility( View.GONE );
                // Format checks run only after both fields are non-empty. An invalid email clears
                // that field and moves focus to it; an invalid password does the same for the
                // password field.
                boolean isVaild = JoypleUtil.isValidateEmailAddress( account );
                if (!isVaild) {
                    accountText.setText( "" );
                    accountText.requestFocus();
                    accountErrText.setText( JR.string("errorui_common_invalidemail_label_title") );
                    accountErrText.setVisibility( View.VISIBLE );
                } else {
                    accountErrText.setVisibility( View.GONE );
                    boolean isPasswordVaild = JoypleUtil.isValidatePassword( password );
                    if (!isPasswordVaild) {
                        passwordText.setText( "" );
                        passwordText.requestFocus();
                        passwordErrText.setText( JR.string("errorui_common_invalidpw_label_title") );
                        passwordErrText.setVisibility( View.VISIBLE );
                    } else {
                        // Reached only when all four checks pass, and each passed step has already
                        // hidden its own error text.
                        passwordErrText.setVisibility( View.GONE );
                        requestGalvanoLoginAPI(account, password);
                    }
                }
            }
        }
	}

	/**
	 * Empties both input fields; the login callback calls this when authorization fails.
	 */
	private void initAccountField() {
		accountText.setText("");
		passwordText.setText("");
	}
}
