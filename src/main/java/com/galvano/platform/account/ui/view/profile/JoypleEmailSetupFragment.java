/*
 * Drives a profile screen for changing the account email, requesting a verification mail and
 * changing the password. A "DATA" argument of the form "email|state|x" is parsed by setDataView to
 * fill the email views and the verification state. Every button click goes through onClick, which
 * runs local checks and then starts the matching network request; its callbacks update the views.
 * The email button switches between read and edit mode through isEmailSave, and preEmailInfo holds
 * the last saved email, which is read when saving. A password change is two chained requests: the
 * current password is checked first, and the new one is sent only if that check succeeds.
 */
package com.galvano.platform.account.ui.view.profile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.platform.JR;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.core.JoypleUtil;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.net.JoypleApp;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so one onClick handles every button by comparing view
 * ids.
 */
public class JoypleEmailSetupFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout		closeBtn;
    private RelativeLayout		backBtn;
    private RelativeLayout		contentLayout;
    private RelativeLayout		emailLayout;
    private RelativeLayout		emailTextLayout;
    private TextView			emailTextView;
    private EditText			emailEditText;
    private TextView			emailSaveErrText;
    private RelativeLayout		emailConfirmBtn;
    private TextView			emailConfirmText;

    private RelativeLayout		authEmailArea;
    private TextView			authStateTextView;
    private RelativeLayout		authYetLayout;
    private RelativeLayout		sendAuthEmailBtn;

    private RelativeLayout		pwEditArea;
    private RelativeLayout		pwChangeGuideLayout;
    private RelativeLayout		pwChangeLayout;
    private RelativeLayout		pwChangeBtn;
    private EditText			nowPwEditText;
    private TextView			nowPwErrText;
    private EditText			newPwEditText;
    private TextView			newPwErrText;
    private EditText			newPwConfirmEditText;
    private TextView			newPwConfirmErrText;
    private RelativeLayout		savePwBtn;

    /**
     * True while the email field is in edit mode, so the next press of the email button saves.
     * False while the address is shown read-only, so the next press opens edit mode.
     */
    private boolean				isEmailSave;
    /**
     * Raw "DATA" argument, kept in a field so that a recreated view can be filled again in
     * onCreateView without reading the arguments.
     */
    private String				moveInfo;
    /**
     * Email as last loaded or saved. A save attempt with this same text goes back to read mode
     * without a request, and a successful change replaces it.
     */
    private String				preEmailInfo;

    /**
     * 플랫폼 - 회원정보수정 - 이메일변경 에 대한 <br>
     * 기본 프래그먼트를 생성합니다.
     */
    public JoypleEmailSetupFragment() {
        // fragmentType and layoutId are fields inherited from BaseFragment. They are set in the
        // constructor so they already hold values before any lifecycle callback runs.
        super();
        this.fragmentType = FragmentType.EMAIL_SETUP_FRAGMENT;
        this.layoutId = JR.layout("galvano_email_setup");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialLayout reads its views from rootView, so it runs only after the base call.
        super.onCreateView(inflater, container, savedInstanceState);
        this.initialLayout(this.rootView);
        // The fragment lifecycle calls onActivityCreated after onCreateView, so on first creation
        // moveInfo is still null here. It is non-null only when the view is rebuilt later, for
        // example when the fragment returns from the back stack.
        if (this.moveInfo != null) {
            this.setDataView(this.moveInfo);
        }
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Reads the raw "DATA" string. setDataView expects it to hold three pipe-separated parts.
        this.moveInfo = getArguments().getString("DATA");
        this.setDataView(this.moveInfo);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The keyboard is hidden on every click. contentLayout is also registered as a listener
        // but matches no branch, so tapping the background only dismisses the keyboard.
        this.hideSoftKeyboard(v);
        if (viewId == this.emailConfirmBtn.getId()) {
            // In edit mode the press means "save": the old error is cleared and validation runs.
            // Otherwise the press switches the row into edit mode and turns the button label into
            // "save".
            if (this.isEmailSave) {
                this.emailSaveErrText.setVisibility(View.GONE);
                this.emailVaildationCheck();
            } else {
                this.emailTextLayout.setBackgroundResource(JR.drawable("galvano_input_box"));
                this.emailEditText.setVisibility(View.VISIBLE);
                // Puts the cursor at the end of the text. The length comes from the display text,
                // which holds the same address as the edit field whenever edit mode is entered.
                this.emailEditText.setSelection(this.emailTextView.getText().toString().length());
                this.emailTextView.setVisibility(View.GONE);
                this.emailConfirmText.setText(JR.string("ui_common_save_btn_title"));
                this.isEmailSave = true;
                this.showSoftkeyboard(this.emailEditText);
            }
        } else if (viewId == this.sendAuthEmailBtn.getId()) {
            // Progress is shown before the request, and both callbacks of callAuthEmailSendAPI
            // hide it again.
            this.showProgress();
            this.callAuthEmailSendAPI();
        } else if (viewId == this.pwChangeBtn.getId()) {
            // Swaps the guide row for the password form. The guide row comes back only after a
            // successful password change.
            this.pwChangeGuideLayout.setVisibility(View.GONE);
            this.pwChangeLayout.setVisibility(View.VISIBLE);
        } else if (viewId == this.savePwBtn.getId()) {
            // All three password error labels are cleared first, so after this attempt only the
            // first failing check shows an error.
            this.nowPwErrText.setVisibility(View.GONE);
            this.newPwErrText.setVisibility(View.GONE);
            this.newPwConfirmErrText.setVisibility(View.GONE);
            this.pwVaildationCheck();
        } else if (viewId == this.closeBtn.getId()) {
            // Close finishes the whole hosting activity, while back goes through
            // BaseFragment.back.
            getActivity().finish();
        } else if (viewId == this.backBtn.getId()) {
            this.back();
        }
    }

    private void emailVaildationCheck() {
        String email = this.emailEditText.getText().toString();
        if (email.equals(this.preEmailInfo)) {
            this.emailEditText.setVisibility(View.GONE);
            this.emailTextView.setVisibility(View.VISIBLE);
            this.emailTextLayout.setBackgroundResource(JR.drawable("galvano_disable_input_box"));
            this.emailConfirmText.setText(JR.string("ui_settingemail_change_btn_title"));
            this.isEmailSave = false;
        } else {
            if (email.equals("")) {
                this.emailEditText.requestFocus();
                this.emailSaveErrText.setText(JR.string("errorui_common_emptyemail_label_title"));
                this.emailSaveErrText.setVisibility(View.VISIBLE);
            } else {
                if (JoypleUtil.isValidateEmailAddress(email)) {
                    this.showProgress();
                    this.callEmailChangeAPI(email);
                } else {
                    // The rejected text is wiped so the user retypes it. isEmailSave stays true,
                    // so the next press validates again.
                    this.emailEditText.setText("");
                    this.emailEditText.requestFocus();
                    this.emailSaveErrText.setText(JR.string("errorui_common_invalidemail_label_title"));
                    this.emailSaveErrText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The nested checks stop at the first failure. The three fields are first checked for
     * emptiness in order, then each for password format, and last the new and confirm fields are
     * compared. Example: if both the current and new fields are empty, only the current-password
     * error appears. If all three pass the format check but the new and confirm values differ,
     * only the confirm field is cleared and flagged.
     */
    private void pwVaildationCheck() {
        String nowPw = this.nowPwEditText.getText().toString();
        String newPw = this.newPwEditText.getText().toString();
        String newPwConfirm = this.newPwConfirmEditText.getText().toString();
        if ("".equals(nowPw)) {
            this.nowPwEditText.requestFocus();
            this.nowPwErrText.setVisibility(View.VISIBLE);
            this.nowPwErrText.setText(JR.string("errorui_common_emptypw_label_title"));
        } else {
            if ("".equals(newPw)) {
                this.newPwEditText.requestFocus();
                this.newPwErrText.setVisibility(View.VISIBLE);
                this.newPwErrText.setText(JR.string("errorui_common_emptypw_label_title"));
            } else {
                if ("".equals(newPwConfirm)) {
                    this.newPwConfirmEditText.requestFocus();
                    this.newPwConfirmErrText.setVisibility(View.VISIBLE);
                    this.newPwConfirmErrText.setText(JR.string("errorui_common_emptypw_label_title"));
                } else {
                    if (!JoypleUtil.isValidatePassword(nowPw)) {
                        this.nowPwEditText.setText("");
                        this.nowPwEditText.requestFocus();
                        this.nowPwErrText.setVisibility(View.VISIBLE);
                        this.nowPwErrText.setText(JR.string("errorui_common_invalidpw_label_title"));
                    } else {
                        if (!JoypleUtil.isValidatePassword(newPw)) {
                            this.newPwEditText.setText("");
                            this.newPwEditText.requestFocus();
                            this.newPwErrText.setVisibility(View.VISIBLE);
                            this.newPwErrText.setText(JR.string("errorui_common_invalidpw_label_title"));
                        } else {
                            if (!JoypleUtil.isValidatePassword(newPwConfirm)) {
                                this.newPwConfirmEditText.setText("");
                                this.newPwConfirmEditText.requestFocus();
                                this.newPwConfirmErrText.setVisibility(View.VISIBLE);
                                this.newPwConfirmErrText.setText(JR.string("errorui_common_invalidpw_label_title"));
                            } else {
                                if (newPw.equals(newPwConfirm)) {
                                    this.showProgress();
                                    // Only the current and new passwords go on. The confirm value
                                    // has already been proven equal to newPw.
                                    this.callNowPasswordConfirmAPI(nowPw, newPw);
                                } else {
                                    this.newPwConfirmEditText.setText("");
                                    this.newPwConfirmEditText.requestFocus();
                                    this.newPwConfirmErrText.setVisibility(View.VISIBLE);
                                    this.newPwConfirmErrText.setText(JR.string("errorui_login_differpw_label_title"));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * First step of a password change: posts the current password to the check endpoint.
     * newPassword is final so the anonymous callback can capture it for the second step.
     */
    private void callNowPasswordConfirmAPI(String nowPassword, final String newPassword) {
        JoypleAppRequest appResources = new JoypleAppRequest(GalvanoAccounts.PASSWORD_CHECK_URI);
        appResources.addParameter("pw", nowPassword);
        appResources.setRequestType(Request.RequestType.API);
        appResources.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject json, Response response) throws JSONException {
                // Progress stays visible here. callPasswordChangeAPI's callbacks hide it when the
                // second request ends.
                JoypleEmailSetupFragment.this.callPasswordChangeAPI(newPassword);
            }

            @Override
            public void onError(Response response) {
                JoypleEmailSetupFragment.this.hideProgress();
                JoypleAPIError responseError = response.getAPIError();
                // On any error the current password field is cleared and focused. Code -114 shows
                // the "differpw" label inline, and every other code shows the generic error in the
                // same label.
                JoypleEmailSetupFragment.this.nowPwEditText.setText("");
                JoypleEmailSetupFragment.this.nowPwEditText.requestFocus();
                if (responseError.getErrorCode() == -114) {
                    JoypleEmailSetupFragment.this.nowPwErrText.setText(JR.string("errorui_login_differpw_label_title"));
                    JoypleEmailSetupFragment.this.nowPwErrText.setVisibility(View.VISIBLE);
                } else {
                    JoypleEmailSetupFragment.this.nowPwErrText.setText(JR.string("ui_main_default_error"));
                    JoypleEmailSetupFragment.this.nowPwErrText.setVisibility(View.VISIBLE);
                }
                Logger.i(JoypleEmailSetupFragment.this.TAG + "callNowPasswordConfirmAPI() - onException:%s", new Object[] { responseError.getErrorType() });
            }
        });
    }

    /**
     * Second step: posts the new password. On success the form is emptied and collapsed back to
     * the guide row. On failure only the two new-password fields are cleared; code -124 is
     * reported inline and other codes in a dialog.
     */
    private void callPasswordChangeAPI(String newPassword) {
        JoypleAppRequest appResources = new JoypleAppRequest(GalvanoAccounts.PASSWORD_CHANGE_URI);
        appResources.addParameter("pw", newPassword);
        appResources.setRequestType(Request.RequestType.API);
        appResources.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject json, Response response) throws JSONException {
                JoypleEmailSetupFragment.this.hideProgress();
                // Clearing all three fields means the form starts empty the next time the change
                // button opens it.
                JoypleEmailSetupFragment.this.nowPwEditText.setText("");
                JoypleEmailSetupFragment.this.newPwEditText.setText("");
                JoypleEmailSetupFragment.this.newPwConfirmEditText.setText("");
                JoypleEmailSetupFragment.this.pwChangeGuideLayout.setVisibility(View.VISIBLE);
                JoypleEmailSetupFragment.this.pwChangeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response response) {
                JoypleEmailSetupFragment.this.hideProgress();
                // The current password field is left as typed, so after a failure the user only
                // has to re-enter the new password twice.
                JoypleEmailSetupFragment.this.newPwEditText.setText("");
                JoypleEmailSetupFragment.this.newPwConfirmEditText.setText("");
                JoypleEmailSetupFragment.this.newPwEditText.requestFocus();
                JoypleAPIError responseError = response.getAPIError();
                if (responseError.getErrorCode() == -124) {
                    JoypleEmailSetupFragment.this.newPwErrText.setText(JR.string("errorui_common_invalidpw_label_title"));
                    JoypleEmailSetupFragment.this.newPwErrText.setVisibility(View.VISIBLE);
                } else {
                    AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleEmailSetupFragment.this.getActivity(),
                            JR.string("ui_main_default_error"));
                    dialog.show();
                }
                Logger.i(JoypleEmailSetupFragment.this.TAG + "callEmailChangeAPI() - onException:%s",
                        new Object[] { responseError.getErrorType() });
            }
        });
    }

    /**
     * Sends a GET with no parameters. AsyncErrorDialog shows the success notice as well as the
     * failures. Code -115 gets its own message, and other codes get the generic one.
     */
    private void callAuthEmailSendAPI() {
        JoypleAppRequest appResources = new JoypleAppRequest(GalvanoAccounts.AUTH_EMAIL_SEND_URI);
        appResources.setRequestType(Request.RequestType.API);
        appResources.get(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject json, Response response) throws JSONException {
                JoypleEmailSetupFragment.this.hideProgress();
                AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleEmailSetupFragment.this.getActivity(),
                        JR.string("alert_settingemail_sendmail_label_title"));
                dialog.show();
            }

            @Override
            public void onError(Response response) {
                JoypleEmailSetupFragment.this.hideProgress();
                JoypleAPIError responseError = response.getAPIError();
                if (responseError.getErrorCode() == -115) {
                    AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleEmailSetupFragment.this.getActivity(),
                            JR.string("errorui_findpw_notexist_label_title"));
                    dialog.show();
                } else {
                    AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleEmailSetupFragment.this.getActivity(),
                            JR.string("ui_main_default_error"));
                    dialog.show();
                }
                Logger.i(JoypleEmailSetupFragment.this.TAG + "callAuthEmailSendAPI() - onException:%s",
                        new Object[] { responseError.getErrorType() });
            }
        });
    }

    /**
     * Posts the new address. On success, preEmailInfo is updated and the profile info is reloaded
     * before the row returns to read mode. On failure, edit mode stays open with the keyboard
     * raised.
     */
    private void callEmailChangeAPI(final String newEmail) {
        JoypleAppRequest appResources = new JoypleAppRequest(JoypleApp.EMAIL_CHANGE_URI);
        appResources.addParameter("email", newEmail);
        appResources.setRequestType(Request.RequestType.API);
        appResources.post(new JoypleAppResponse() {
            @Override
            public void onComplete(JSONObject json, Response response) throws JSONException {
                // Progress is hidden before the profile reload, so that reload runs without a
                // progress indicator.
                JoypleEmailSetupFragment.this.hideProgress();
                // Set before the reload, so a later save of the same text counts as unchanged
                // whether or not the reload succeeds.
                JoypleEmailSetupFragment.this.preEmailInfo = newEmail;
                // The reload's JSON is not read. Both outcomes show newEmail and switch to read
                // mode the same way, so the view never waits on profile data.
                Profile.requestProfileUserInfoServices(new JoypleEventReceiver() {
                    @Override
                    public void onSuccessEvent(JoypleEvent event, JSONObject json) {
                        JoypleEmailSetupFragment.this.emailEditText.setVisibility(View.GONE);
                        JoypleEmailSetupFragment.this.emailTextView.setText(newEmail);
                        JoypleEmailSetupFragment.this.emailTextView.setVisibility(View.VISIBLE);
                        JoypleEmailSetupFragment.this.emailTextLayout
                                .setBackgroundResource(JR.drawable("galvano_disable_input_box"));
                        JoypleEmailSetupFragment.this.emailConfirmText.setText(JR.string("ui_settingemail_change_btn_title"));
                        JoypleEmailSetupFragment.this.isEmailSave = false;
                    }

                    @Override
                    public void onFailedEvent(JoypleEvent event, int errorCode, String errorType, int errorMessage) {
                        // 프로필 정보 호출 실패.
                        JoypleEmailSetupFragment.this.emailEditText.setVisibility(View.GONE);
                        JoypleEmailSetupFragment.this.emailTextView.setText(newEmail);
                        JoypleEmailSetupFragment.this.emailTextView.setVisibility(View.VISIBLE);
                        JoypleEmailSetupFragment.this.emailTextLayout
                                .setBackgroundResource(JR.drawable("galvano_disable_input_box"));
                        JoypleEmailSetupFragment.this.emailConfirmText.setText(JR.string("ui_settingemail_change_btn_title"));
                        JoypleEmailSetupFragment.this.isEmailSave = false;
                    }
                });
            }

            @Override
            public void onError(Response response) {
                JoypleEmailSetupFragment.this.hideProgress();
                // isEmailSave is left true, so the user can correct the text and press save again.
                JoypleEmailSetupFragment.this.emailEditText.requestFocus();
                JoypleEmailSetupFragment.this.showSoftkeyboard(JoypleEmailSetupFragment.this.emailEditText);
                JoypleAPIError responseError = response.getAPIError();
                // Codes -113 and -137 both show the duplicate-email label under the field. Any
                // other code opens the generic error dialog.
                if (responseError.getErrorCode() == -113 || responseError.getErrorCode() == -137) {
                    JoypleEmailSetupFragment.this.emailSaveErrText.setText(JR
                            .string("errorui_common_duplemail_label_title"));
                    JoypleEmailSetupFragment.this.emailSaveErrText.setVisibility(View.VISIBLE);
                } else {
                    AsyncErrorDialog dialog = new AsyncErrorDialog(JoypleEmailSetupFragment.this.getActivity(),
                            JR.string("ui_main_default_error"));
                    dialog.show();
                }
                Logger.i(JoypleEmailSetupFragment.this.TAG + "callEmailChangeAPI() - onException:%s",
                        new Object[] { responseError.getErrorType() });
            }
        });
    }

    /**
     * Must run before setDataView, since it binds every view that setDataView writes to. It also
     * rebuilds layout params for three views by orientation, registers the click listeners and
     * resets the email mode.
     */
    private void initialLayout(View view) {
        this.closeBtn = (RelativeLayout) view.findViewById(JR.id("email_setup_close_btn"));
        this.backBtn = (RelativeLayout) view.findViewById(JR.id("email_setup_back_btn"));

        this.contentLayout = (RelativeLayout) view.findViewById(JR.id("profile_email_setup_content_ly"));
        this.emailLayout = (RelativeLayout) view.findViewById(JR.id("email_setup_email_edit_ly"));
        this.emailTextLayout = (RelativeLayout) view.findViewById(JR.id("email_setup_email_ly"));
        this.emailTextView = (TextView) view.findViewById(JR.id("email_setup_email_tv"));
        this.emailEditText = (EditText) view.findViewById(JR.id("profile_email_setup_email_et"));
        this.emailSaveErrText = (TextView) view.findViewById(JR.id("email_setup_email_err_text"));
        this.emailConfirmBtn = (RelativeLayout) view.findViewById(JR.id("email_setup_email_edit_btn"));
        this.emailConfirmText = (TextView) view.findViewById(JR.id("email_setup_email_edit_btn_tv"));

        this.authEmailArea = (RelativeLayout) view.findViewById(JR.id("email_setup_email_auth_ly"));
        this.authStateTextView = (TextView) view.findViewById(JR.id("email_setup_email_auth_state_tv"));
        this.authYetLayout = (RelativeLayout) view.findViewById(JR.id("email_setup_email_auth_state_yet_ly"));
        this.sendAuthEmailBtn = (RelativeLayout) view.findViewById(JR.id("email_setup_email_auth_email_send_btn"));

        this.pwEditArea = (RelativeLayout) view.findViewById(JR.id("email_setup_password_edit_ly"));
        this.pwChangeGuideLayout = (RelativeLayout) view.findViewById(JR.id("email_setup_password_edit_state_ly"));
        this.pwChangeLayout = (RelativeLayout) view.findViewById(JR.id("email_setup_password_save_state_ly"));
        this.pwChangeBtn = (RelativeLayout) view.findViewById(JR.id("email_setup_password_edit_btn"));
        this.nowPwEditText = (EditText) view.findViewById(JR.id("email_setup_password_now_et"));
        this.nowPwErrText = (TextView) view.findViewById(JR.id("email_setup_password_now_err_text"));
        this.newPwEditText = (EditText) view.findViewById(JR.id("email_setup_password_new_et"));
        this.newPwErrText = (TextView) view.findViewById(JR.id("email_setup_password_new_err_text"));
        this.newPwConfirmEditText = (EditText) view.findViewById(JR.id("email_setup_password_new_confirm_et"));
        this.newPwConfirmErrText = (TextView) view.findViewById(JR.id("email_setup_password_new_confirm_err_text"));
        this.savePwBtn = (RelativeLayout) view.findViewById(JR.id("email_setup_password_new_save_btn"));

        // getDimension returns pixels as a float, and each (int) cast truncates. For example,
        // 15.75 becomes 15.
        RelativeLayout.LayoutParams emailLy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) this.getResources()
                .getDimension(JR.dimen("base_component_height")));
        emailLy.topMargin = (int) this.getResources().getDimension(JR.dimen("base_top_bottom_margin"));

        RelativeLayout.LayoutParams emailSaveErrTextLy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emailSaveErrTextLy.topMargin = (int) this.getResources().getDimension(JR.dimen("small_padding"));
        // Places the error text under the email row. This requires both views to share the same
        // RelativeLayout parent.
        emailSaveErrTextLy.addRule(RelativeLayout.BELOW, this.emailLayout.getId());


        RelativeLayout.LayoutParams pwEditAreaLy = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pwEditAreaLy.addRule(RelativeLayout.BELOW, this.authEmailArea.getId());
        pwEditAreaLy.topMargin = (int) this.getResources().getDimension(JR.dimen("base_top_bottom_margin"));

        // Portrait uses the base side margins and landscape uses the land side margins. Any other
        // orientation value skips both branches, leaving side margins at 0 while the top margins
        // and BELOW rules still apply.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            emailLy.leftMargin = (int) this.getResources().getDimension(JR.dimen("base_left_right_margin"));
            emailLy.rightMargin = (int) this.getResources().getDimension(JR.dimen("base_left_right_margin"));

            emailSaveErrTextLy.leftMargin = (int) this.getResources()
                    .getDimension(JR.dimen("base_left_right_margin"));
            emailSaveErrTextLy.rightMargin = (int) this.getResources().getDimension(
                    JR.dimen("base_left_right_margin"));

            // Side padding follows the orientation, while top and bottom padding use the same
            // email_setup value in both branches.
            this.authEmailArea.setPadding(
                    (int) this.getResources().getDimension(JR.dimen("base_left_right_margin")),
                    (int) this.getResources().getDimension(JR.dimen("email_setup_email_top_bottom_margin")),
                    (int) this.getResources().getDimension(JR.dimen("base_left_right_margin")),
                    (int) this.getResources().getDimension(JR.dimen("email_setup_email_top_bottom_margin")));

            pwEditAreaLy.leftMargin = (int) this.getResources().getDimension(JR.dimen("base_left_right_margin"));
            pwEditAreaLy.rightMargin = (int) this.getResources().getDimension(JR.dimen("base_left_right_margin"));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 가로
            emailLy.leftMargin = (int) this.getResources().getDimension(JR.dimen("land_left_right_margin"));
            emailLy.rightMargin = (int) this.getResources().getDimension(JR.dimen("land_left_right_margin"));

            emailSaveErrTextLy.leftMargin = (int) this.getResources()
                    .getDimension(JR.dimen("land_left_right_margin"));
            emailSaveErrTextLy.rightMargin = (int) this.getResources().getDimension(
                    JR.dimen("land_left_right_margin"));

            this.authEmailArea.setPadding(
                    (int) this.getResources().getDimension(JR.dimen("land_left_right_margin")),
                    (int) this.getResources().getDimension(JR.dimen("email_setup_email_top_bottom_margin")),
                    (int) this.getResources().getDimension(JR.dimen("land_left_right_margin")),
                    (int) this.getResources().getDimension(JR.dimen("email_setup_email_top_bottom_margin")));

            pwEditAreaLy.leftMargin = (int) this.getResources().getDimension(JR.dimen("land_left_right_margin"));
            pwEditAreaLy.rightMargin = (int) this.getResources().getDimension(JR.dimen("land_left_right_margin"));
        }
        // setLayoutParams replaces the params these three views had, so any margins or rules set
        // on them elsewhere are overwritten by the ones built here.
        this.emailLayout.setLayoutParams(emailLy);
        this.emailSaveErrText.setLayoutParams(emailSaveErrTextLy);
        this.pwEditArea.setLayoutParams(pwEditAreaLy);

        this.closeBtn.setOnClickListener(this);
        this.backBtn.setOnClickListener(this);

        this.contentLayout.setOnClickListener(this);
        this.emailConfirmBtn.setOnClickListener(this);
        this.sendAuthEmailBtn.setOnClickListener(this);
        this.pwChangeBtn.setOnClickListener(this);
        this.savePwBtn.setOnClickListener(this);
        // Reset on every view build, so the first press of the email button always opens edit
        // mode.
        this.isEmailSave = false;
    }

    private void setDataView(String data) {
        String[] values = data.split("[|]");
        if (values.length == 3) {
            this.preEmailInfo = values[0];
            this.emailTextView.setText(this.preEmailInfo);
            this.emailEditText.setText(this.preEmailInfo);
            // A middle part that is not an integer makes Integer.parseInt throw
            // NumberFormatException.
            int emailCert = Integer.parseInt(values[1]);
            // 0 shows the not-yet-verified label in gray and reveals the send-mail row. 1 shows
            // the verified label in orange and hides that row. Any other number leaves the
            // verification views as they are.
            if (emailCert == 0) {
                this.authStateTextView.setText(JR.string("ui_settingemail_beforeauth_label_title"));
                this.authStateTextView.setTextColor(JR.color("ExplainTextGray"));
                this.authYetLayout.setVisibility(View.VISIBLE);
            } else if (emailCert == 1) {
                this.authStateTextView.setText(JR.string("ui_settingemail_auth_label_title"));
                this.authStateTextView.setTextColor(JR.color("PointOrange"));
                this.authYetLayout.setVisibility(View.GONE);
            }
        }
    }
}
