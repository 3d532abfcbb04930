/*
 * Runs the email-and-password sign-in screen, which also offers Google and Facebook sign-in and
 * screens for password recovery and account enrollment. Every sign-in path reports to
 * authorizationCallback, which sends each session state to onLogin; onLogin drives the progress
 * indicator and sets result code 1 before closing on success. Email logins are checked locally in
 * attempGalvanoLogin before requestGalvanoLoginAPI sends them to Joyple.authorize. A user cancel,
 * either the close button or a back press that ends the activity, is reported to the external
 * status callback as ACCESS_FAILED with USER_LOGIN_CANCELED.
 */
package com.galvano.platform.account.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.JR;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.core.AuthClient;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.JoypleSession.State;
import com.galvano.platform.account.core.JoypleUtil;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentAware;
import com.galvano.platform.account.ui.view.accounts.GalvanoQuickLoginView;
import com.galvano.platform.account.ui.view.accounts.JoypleAccountEnrollFragment;
import com.galvano.platform.account.ui.view.accounts.JoyplePasswordFindFragment;

import java.util.HashMap;
import java.util.Map;

public class JoypleLoginActivity extends JoypleActivity implements FragmentAware, View.OnClickListener {
    private static final String TAG = "GalvanoSimpleLoginActivity:";

    /**
     * Keys of the request map built in requestGalvanoLoginAPI for the email login call.
     */
    private static final String LOGIN_ID_PARAM_KEY = "uid";
    private static final String LOGIN_PW_PARAM_KEY = "pw";
    private static final String LOGIN_MCC_PARAM_KEY = "mcc";
    private static final String LOGIN_TYPE_PARAM_KEY = "login_type";

    private RelativeLayout closeBtn;
    private TextView accountErrText;
    private TextView passwordErrText;

    private EditText accountText;
    private EditText passwordText;

    private RelativeLayout galvanoLoginConfirmBtn;
    private RelativeLayout findPasswordViewBtn;
    private RelativeLayout enrollViewBtn;

    private LinearLayout loginAccountThirdpartyLayout;
    private RelativeLayout googleLoginLayout;
    private RelativeLayout facebookLoginLayout;

    private RelativeLayout emailLoginLayout;
    private RelativeLayout emailLoginAreaLayout;
    private ImageView emailAreaHide;
    private ImageView emailAreaShow;

    private Animation showEmailAreaAni;
    private Animation hideEmailAreaAni;

    /**
     * True while the email login area is expanded; starts false, so the area first shows
     * collapsed, and it changes only when a show or hide animation ends.
     */
    private boolean isShowEmailArea;
    /**
     * Set in onBackPressed when the back press finishes the activity, read in onPause to report a
     * cancel, and reset to false in onResume.
     */
    private boolean isBackPressed = false;

    private Joyple joyple = Joyple.getInstance();
    /**
     * Shared by the email, Google, Facebook, password-find and enroll flows, so that each of them
     * ends in onLogin.
     */
    private JoypleSession.JoypleStatusCallback authorizationCallback = new JoypleSession.JoypleStatusCallback() {
        @Override
        public void callback(JoypleSession session, State state, JoypleException exception) {
            onLogin(state, exception);
            Logger.d(TAG + "authorizationCallback, callback() , state:%s", state.name());
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initializeLayout, because every findViewById there looks
        // up a view in it.
        setContentView(JR.layout("galvano_login_account"));
        // Hands authorizationCallback to the base activity so session status changes reach
        // onLogin.
        setStatuCallback(authorizationCallback);
        initializeLayout();
        // Handled by the base activity.
        openClickWrapLayer();
    }

    /**
     * Looks up the views by their JR resource names, attaches this activity as click listener and
     * sets up both email-area animations.
     */
    private void initializeLayout() {
        closeBtn = (RelativeLayout) findViewById(JR.id("login_account_close_btn"));
        loginAccountThirdpartyLayout = (LinearLayout) findViewById(JR.id("login_account_third_party_ly"));
        accountText = (EditText) findViewById(JR.id("login_account_galvano_email_et"));
        passwordText = (EditText) findViewById(JR.id("login_account_galvano_password_et"));

        accountErrText = (TextView) findViewById(JR.id("login_account_galvano_email_err_text"));
        passwordErrText = (TextView) findViewById(JR.id("login_account_galvano_password_err_text"));

        galvanoLoginConfirmBtn = (RelativeLayout) findViewById(JR.id("login_account_galvano_login_btn"));

        findPasswordViewBtn = (RelativeLayout) findViewById(JR.id("login_account_find_password_btn"));
        enrollViewBtn = (RelativeLayout) findViewById(JR.id("login_account_enroll_btn"));

        closeBtn.setOnClickListener(this);
        galvanoLoginConfirmBtn.setOnClickListener(this);
        findPasswordViewBtn.setOnClickListener(this);
        enrollViewBtn.setOnClickListener(this);

        googleLoginLayout = (RelativeLayout) findViewById(JR.id("login_google_ly"));
        facebookLoginLayout = (RelativeLayout) findViewById(JR.id("login_facebook_ly"));
        emailLoginLayout = (RelativeLayout) findViewById(JR.id("login_email_ly"));
        emailLoginAreaLayout = (RelativeLayout) findViewById(JR.id("login_account_galvano_email_area_ly"));
        emailAreaHide = (ImageView) findViewById(JR.id("login_email_area_hide_ib"));
        emailAreaShow = (ImageView) findViewById(JR.id("login_email_area_visible_ib"));

        // Providers turned off in the Joyple settings are removed from the layout with GONE, so
        // they take no space and cannot be tapped.
        if (!joyple.getUseFacebook()) {
            facebookLoginLayout.setVisibility(View.GONE);
        }

        if (!joyple.getUseGooglePlus()) {
            googleLoginLayout.setVisibility(View.GONE);
        }

        googleLoginLayout.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        emailLoginLayout.setOnClickListener(this);

        // Makes the toggle icons and the area match isShowEmailArea: the area and emailAreaShow
        // are visible when it is expanded, and emailAreaHide is visible when it is collapsed.
        if(isShowEmailArea) {
            emailLoginAreaLayout.setVisibility(View.VISIBLE);
            emailAreaHide.setVisibility(View.GONE);
            emailAreaShow.setVisibility(View.VISIBLE);
        } else {
            emailLoginAreaLayout.setVisibility(View.GONE);
            emailAreaHide.setVisibility(View.VISIBLE);
            emailAreaShow.setVisibility(View.GONE);
        }

        showEmailAreaAni = AnimationUtils.loadAnimation(this, JR.anim("email_login_area_show"));
        showEmailAreaAni.setAnimationListener(new Animation.AnimationListener() {

            // The area is made visible when the show animation starts, so it is drawn while it
            // slides in.
            @Override public void onAnimationStart(Animation animation) {
                emailLoginAreaLayout.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }

            // The icons and the flag change only here at the end, so a tap during the animation
            // still sees the old state.
            @Override public void onAnimationEnd(Animation animation) {
                emailAreaHide.setVisibility(View.GONE);
                emailAreaShow.setVisibility(View.VISIBLE);
                isShowEmailArea = true;
            }
        });

        hideEmailAreaAni = AnimationUtils.loadAnimation(this, JR.anim("email_login_area_hide"));
        hideEmailAreaAni.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }

            // The area is hidden only after the hide animation ends, so the animation stays
            // visible to its last frame.
            @Override public void onAnimationEnd(Animation animation) {
                emailLoginAreaLayout.setVisibility(View.GONE);
                emailAreaHide.setVisibility(View.VISIBLE);
                emailAreaShow.setVisibility(View.GONE);
                isShowEmailArea = false;
            }

        });

        // Draws the third-party buttons above their sibling views in the layout.
        loginAccountThirdpartyLayout.bringToFront();
    }

    @Override
    public void onClick(View v) {
        // Each branch compares this id with the id of a stored view, so only these eight views
        // trigger anything.
        int resId = v.getId();

        if(resId == galvanoLoginConfirmBtn.getId()) {
            String account = accountText.getText().toString();
            String password = passwordText.getText().toString();

            attempGalvanoLogin(account, password);

        } else if(resId == closeBtn.getId()) {
            // Closing counts as a cancel: the external callback gets ACCESS_FAILED with
            // USER_LOGIN_CANCELED before finish, and isBackPressed stays false, so onPause does
            // not report it again.
            hideSoftKeyboard(v);

            JoypleSession.JoypleStatusCallback joypleExternalStatusCallback = Joyple.getInstance().getExternalStatusCallback();
            joypleExternalStatusCallback.callback(JoypleSession.getActiveSession(), State.ACCESS_FAILED, JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.USER_LOGIN_CANCELED));

            finish();

        } else if(resId == findPasswordViewBtn.getId()) {
            // Both child screens get authorizationCallback, so a login from them also reaches
            // onLogin.
            BaseFragment passwordFindFragment = JoyplePasswordFindFragment.newInstance(authorizationCallback);
            showFragment(passwordFindFragment, true, false);

        } else if(resId == enrollViewBtn.getId()) {
            BaseFragment accountEnrollFragment = JoypleAccountEnrollFragment.newInstance(authorizationCallback);
            showFragment(accountEnrollFragment, true, false);

        } else if(resId == googleLoginLayout.getId()) {
            // Both provider buttons are disabled while a third-party login runs; onLogin turns
            // them back on after ACCESS_FAILED, and onResume turns them back on as well.
            googleLoginLayout.setClickable(false);
            facebookLoginLayout.setClickable(false);

            AuthClient authClientGoogle = AuthClient.getInstance(AuthType.GOOGLE.getLoginType());
            authClientGoogle.thirdPartyLogin(this, 1, authorizationCallback);

        } else if(resId == facebookLoginLayout.getId()) {
            googleLoginLayout.setClickable(false);
            facebookLoginLayout.setClickable(false);

            AuthClient authClientFacebook = AuthClient.getInstance(AuthType.FACEBOOK.getLoginType());
            authClientFacebook.thirdPartyLogin(this, 1, authorizationCallback);

        } else if(resId == emailLoginLayout.getId()) {
            // Chooses the animation by the current flag: collapsed starts the show animation, and
            // expanded starts the hide animation.
            if(isShowEmailArea) {
                emailLoginAreaLayout.startAnimation(hideEmailAreaAni);
            } else {
                emailLoginAreaLayout.startAnimation(showEmailAreaAni);
            }
        }
    }

    /**
     * Builds the parameter map (login type, account, password, the device MCC and a
     * device_collect_state of 1) and calls Joyple.authorize with it.
     */
    private void requestGalvanoLoginAPI(final String account, final String password) {

        Map<String, Object> accountInfo = new HashMap<String, Object>();
        accountInfo.put(LOGIN_TYPE_PARAM_KEY, AuthType.JOYPLE.getLoginType());
        accountInfo.put(LOGIN_ID_PARAM_KEY, account);
        accountInfo.put(LOGIN_PW_PARAM_KEY, password);
        accountInfo.put(LOGIN_MCC_PARAM_KEY, DeviceUtilsManager.getInstance().getMcc());
        accountInfo.put("device_collect_state", 1);


        joyple.authorize(accountInfo, new JoypleSession.JoypleStatusCallback() {
            @Override
            public void callback(JoypleSession session, State state, JoypleException exception) {
                // On success with state OPEN the result is set to 1 and the activity is finished.
                // On any exception both fields are cleared and the error code is shown in a
                // dialog.
                if (exception == null) {
                    if (state == State.OPEN) {
                        setResult(1);
                        finish();
                    }

                } else {
                    initAccountField();
                    JoypleAPIError responseError = exception.getAPIError();
                    AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleLoginActivity.this);
                    dialog.show(responseError.getErrorCode());
                }

                // Runs in every case after the local handling, so onLogin also sees this state and
                // updates the progress indicator and buttons.
                authorizationCallback.callback(session, state, exception);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty email, empty password, email
     * format, then password format. For example, with both fields empty only the email error
     * appears, and the password error keeps whatever visibility it had. A call to the API is made
     * only when all four checks pass.
     */
    private void attempGalvanoLogin(final String account, final String password) {
        // Validation Check
        final boolean isVaild;

        if (TextUtils.isEmpty(account)) {

            // 이메일이 기입되지 않음. 재 입력 요청

            accountErrText.setText(JR.string("errorui_common_emptyemail_label_title"));
            accountErrText.setVisibility(View.VISIBLE);
            accountText.requestFocus();

        } else {

            accountErrText.setVisibility(View.GONE);

            if (TextUtils.isEmpty(password)) {

                passwordErrText.setText(JR.string("errorui_common_emptypw_label_title"));
                passwordErrText.setVisibility(View.VISIBLE);
                passwordText.requestFocus();

            } else {
                passwordErrText.setVisibility(View.GONE);
                // This point is reached only when both fields are non-empty.
                isVaild = JoypleUtil.isValidateEmailAddress(account);

                if (!isVaild) {
                    // An invalid email clears only the email field and keeps the password that was
                    // typed.
                    accountText.setText("");
                    accountText.requestFocus();
                    accountErrText.setText(JR.string("errorui_common_invalidemail_label_title"));
                    accountErrText.setVisibility(View.VISIBLE);

                } else {
                    accountErrText.setVisibility(View.GONE);

                    if (!JoypleUtil.isValidatePassword(password)) {

                        // An invalid password clears only the password field, and the email error
                        // was already hidden above.
                        passwordText.setText("");
                        passwordText.requestFocus();
                        passwordErrText.setText(JR.string("errorui_common_invalidpw_label_title"));
                        passwordErrText.setVisibility(View.VISIBLE);

                    } else {
                        passwordErrText.setVisibility(View.GONE);
                        requestGalvanoLoginAPI(account, password);
                    }
                }
            }
        }
    }

    /**
     * Clears both input fields after an API error, so the user must type the email and password
     * again.
     */
    private void initAccountField() {
        accountText.setText("");
        passwordText.setText("");
    }


    @Override public void finish() {
        super.finish();
    }

    /**
     * ACCESS shows the progress indicator. OPEN hides it, sets result code 1 and finishes.
     * ACCESS_FAILED re-enables the provider buttons and hides the progress. JOIN hides the
     * progress and passes the quick login view to setHideQuickLoginView when one exists. Every
     * other state is only logged.
     */
    private void onLogin(final State sessionState, final JoypleException exception) {
        // 로그인 액세스 중 일때
        if (sessionState.equals(State.ACCESS)) {
            joyple.showProgress(this);
        }

        /** Login. 성공*/
        else if (sessionState.equals(State.OPEN)) {

            joyple.hideProgress();
            setResult(1);

            finish();

        }

        /** Login. 실패*/
        else if (sessionState.equals(State.ACCESS_FAILED)) {
            googleLoginLayout.setClickable(true);
            facebookLoginLayout.setClickable(true);
            joyple.hideProgress();
            finishLoginActivityByLoginError(exception);
        }

        else if (sessionState.equals(State.JOIN)) {
            joyple.hideProgress();

            GalvanoQuickLoginView galvanoQuickLoginView = joyple.getQuickLoginView();

            if (!ObjectUtils.isEmpty(galvanoQuickLoginView)) {
                joyple.setHideQuickLoginView(galvanoQuickLoginView);
            }
        }

        Logger.i(TAG + "onLogin STATE:%s", sessionState);
    }

    /**
     * Error codes from -112 to -101 and from -129 to -134 (both ends included) show no dialog and
     * are not logged. For example, -105 is silent, while -120 or -100 brings up the error dialog
     * and an error log.
     */
    private void finishLoginActivityByLoginError(final JoypleException exception) {
        int errorCode = exception.getAPIError().getErrorCode();
        String errorMessage = exception.getAPIError().getErrorType();

        if (!(errorCode <= -101 && -112 <= errorCode) &&
             !(errorCode <= -129 && -134 <= errorCode)) {
            AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleLoginActivity.this);
            dialog.show(errorCode);
            Logger.e(exception, TAG + " finishLoginActivityByLoginError ACCESS_FAILED: errorCode:%d, errorType:%s",
                    errorCode, errorMessage);
        }

    }

    @Override
    public void fragmentOnStart(BaseFragment fragment) {

    }

    @Override
    public void fragmentSwitch(BaseFragment currentFragment, BaseFragment newFragment) {
        switchFragments(currentFragment, newFragment);
    }

    @Override
    public void fragmentSwitch(BaseFragment currentFragment, BaseFragment newFragment, boolean backStack) {

    }

    /**
     * Puts data into a new Bundle under the key "DATA" and sets it as the new fragment's
     * arguments, which replaces any arguments it had, and then switches fragments.
     */
    @Override
    public void fragmentDataMove(final BaseFragment currentFragment, final BaseFragment newFragment, final String data) {
        Bundle arguments = new Bundle();
        arguments.putString("DATA", data);
        newFragment.setArguments(arguments);
        switchFragments(currentFragment, newFragment);
    }

    @Override
    public void fragmentDataMove(BaseFragment currentFragment, BaseFragment newFragment, String data, boolean backStack) {

    }

    /**
     * Uses the base activity's fragment stack helpers, which are also used by showFragment and
     * switchFragments.
     */
    @Override
    public void fragmentPushBack() {
        popFragment();
    }

    @Override
    public void fragmentFinish(BaseFragment fragment) {
        removeFragment(fragment);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * The result is passed to the Facebook handler and then to the Google handler, each only when
     * that provider is enabled, so with both enabled both handlers receive the same result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(joyple.getUseFacebook()) {
            joyple.onActivityResult(this, AuthType.FACEBOOK, requestCode, resultCode, data);
        }

        if(joyple.getUseGooglePlus()) {
            joyple.onActivityResult(this, AuthType.GOOGLE, requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new visit to the screen starts with no pending back-press cancel and with both
        // provider buttons enabled, which also covers a third-party login activity that returned
        // without a result.
        this.isBackPressed = false;
        googleLoginLayout.setClickable(true);
        facebookLoginLayout.setClickable(true);
    }

    @Override protected void onResumeFragments() {
        super.onResumeFragments();
        // fragmentManager comes from the base activity, and the log shows how many fragments are
        // stacked on top of the login screen.
        Logger.d(TAG + "current back-stack entry count: %d", fragmentManager.getBackStackEntryCount());
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The cancel is reported only when the last back press finished the activity; backing out
        // of a stacked fragment leaves isBackPressed false.
        if(this.isBackPressed) {
            Logger.d(TAG + "onPause() isBackPressed true");
            JoypleSession.JoypleStatusCallback joypleExternalStatusCallback = Joyple.getInstance().getExternalStatusCallback();
            joypleExternalStatusCallback.callback(JoypleSession.getActiveSession(), State.ACCESS_FAILED, JoypleException.getJoypleExceptionTemplate(JoypleExceptionType.USER_LOGIN_CANCELED));
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * isFinishing is read after super.onBackPressed, so it is true only when this back press
     * closed the activity and not when it popped a fragment. The check must run here because
     * onPause comes later and relies on the flag.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        this.isBackPressed = isFinishing();
    }
}
