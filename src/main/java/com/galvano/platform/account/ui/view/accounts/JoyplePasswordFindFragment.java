/*
 * Collects an email address and requests a password reset for it. Next validates the input
 * locally, first that it is not empty and then its format, and shows any problem in an inline
 * error text. Only valid input shows progress and sends the request. On success, the fragment
 * moves to the completion screen, passing the address and the status callback along. On failure,
 * it clears the field and shows the server error either inline or in a dialog, depending on the
 * error code. A help button opens a web page in a web fragment, and close goes back.
 */
package com.galvano.platform.account.ui.view.accounts;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.platform.JR;
import com.galvano.platform.Galvano;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.JoypleUtil;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;
import com.galvano.platform.account.ui.view.notice.JoypleWebFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyplePasswordFindFragment extends BaseFragment implements View.OnClickListener {
	
	private RelativeLayout passwordFindTopArea;
	private RelativeLayout closeBtn;
	private RelativeLayout passwordFindContently;
	private RelativeLayout nextViewBtn;
	private RelativeLayout emailFindBtn;
	
	private EditText emailText;
	private TextView emailErrText;
	
	/**
	 * Not used here. It is passed to the completion fragment so the login flow further on can
	 * report status.
	 */
	private JoypleSession.JoypleStatusCallback authorizationCallback;
	
	public void setStatusCallback(final JoypleSession.JoypleStatusCallback callback) {
		
		this.authorizationCallback = callback;
	}
	
	public static JoyplePasswordFindFragment newInstance(JoypleSession.JoypleStatusCallback callback) {
		
		final JoyplePasswordFindFragment f = new JoyplePasswordFindFragment();
		f.setStatusCallback(callback);
		return f;
	}
	
	public JoyplePasswordFindFragment() {
	
		this.fragmentType = FragmentType.FIND_PASSWORD_FRAGMENT;
		this.layoutId = JR.layout("fragment_joyple_password_find");
	}
	
	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
	
		// Runs after onCreateView, so emailText is already bound when it takes focus and the soft
		// keyboard opens for it.
		super.onActivityCreated(saveInstanceState);
		
		this.emailText.requestFocus();
		this.showSoftkeyboard(this.emailText);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
	
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflaer, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreateView(inflaer, container, savedInstanceState);
		
		this.passwordFindTopArea = (RelativeLayout) this.rootView.findViewById(JR.id("password_find_top_ly"));
		this.closeBtn = (RelativeLayout) this.rootView.findViewById(JR.id("password_find_close_btn"));
		this.passwordFindContently = (RelativeLayout) this.rootView.findViewById(JR.id("password_find_main_ly"));
		
		// Full width, placed below the top area, with side margins of margin_20 in portrait and
		// margin_50 in landscape. Any other orientation leaves the margins at 0.
		final RelativeLayout.LayoutParams passwordFindContentLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			passwordFindContentLayout.rightMargin = (int) getResources().getDimension(JR.dimen("margin_20"));
			passwordFindContentLayout.leftMargin = (int) getResources().getDimension(JR.dimen("margin_20"));
		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			passwordFindContentLayout.rightMargin = (int) getResources().getDimension(JR.dimen("margin_50"));
			passwordFindContentLayout.leftMargin = (int) getResources().getDimension(JR.dimen("margin_50"));
		}
		
		passwordFindContentLayout.addRule(RelativeLayout.BELOW, this.passwordFindTopArea.getId());
		this.passwordFindContently.setLayoutParams(passwordFindContentLayout);
		
		this.emailText = (EditText) this.rootView.findViewById(JR.id("password_find_email_et"));
		this.emailErrText = (TextView) this.rootView.findViewById(JR.id("password_find_email_err_text"));
		this.nextViewBtn = (RelativeLayout) this.rootView.findViewById(JR.id("password_find_next_btn"));
		this.emailFindBtn = (RelativeLayout) this.rootView.findViewById(JR.id("password_find_emailfind_custom_btn"));
		
		this.closeBtn.setOnClickListener(this);
		this.nextViewBtn.setOnClickListener(this);
		this.emailFindBtn.setOnClickListener(this);
		
		return this.rootView;
	}
	
	@Override
	public void onClick(View v) {
		
		final int viewid = v.getId();

		// Hides the keyboard on every click before dispatching, including clicks that end in a
		// validation error.
		this.hideSoftKeyboard(v);
		if(viewid == closeBtn.getId()) {
			
			this.back();
		}
		else if(viewid == nextViewBtn.getId()) {
			
			final String email = this.emailText.getText().toString();
			
			// Checks for empty input first, so blank input gets its own message instead of the
			// invalid-email message.
			if(TextUtils.isEmpty(email)) {
				
				this.emailErrText.setText(JR.string("errorui_common_emptyemail_label_title"));
				this.emailErrText.setVisibility(View.VISIBLE);
				this.emailText.requestFocus();
			}
			else {
				
				// Clears the error from an earlier attempt before validating again.
				this.emailErrText.setVisibility(View.GONE);
				
				final boolean isVaild = JoypleUtil.isValidateEmailAddress(email);

				if(!isVaild) {
					
					this.emailErrText.setText(JR.string("errorui_common_invalidemail_label_title"));
					this.emailErrText.setVisibility(View.VISIBLE);
					this.emailText.requestFocus();
				}
				else {
					// The request is sent only after both local checks pass, and the progress
					// indicator is hidden again by either callback.
					this.emailErrText.setVisibility(View.GONE);
					this.showProgress();
					this.callPasswordFindAPI(email);
				}
			}
		}
		else if(viewid == emailFindBtn.getId()) {
			
			// The help URL already has a query string, so the game code is appended with "&". For
			// example, a code of "42" makes the URL end in "type=faq&gameCode=42".
			final String gameCode = "&gameCode=" + Galvano.getGameCode();
			
			final String host = "https://help.m.support-portal.example/account/auth.jsp?platform=JOYPLE&type=faq";
			// Opens the help page inside the app through JoypleWebFragment and tags the move with
			// this fragment's name.
			fragmentAware.fragmentDataMove(this, JoypleWebFragment.newInstance(host + gameCode), "JoyplePasswordFindFragment");
		}
	}
	
	private void callPasswordFindAPI(final String email) {
		
		final JoypleAppRequest appResources = new JoypleAppRequest(GalvanoAccounts.FIND_PW_URI);
		appResources.addParameter("email", email);
		appResources.setRequestType(Request.RequestType.GUEST);

		appResources.get(new JoypleAppResponse() {
			
			@Override
			public void onComplete(JSONObject result, Response response) throws JSONException {
				
				JoyplePasswordFindFragment.this.hideProgress();
				// Passes the email as the data for the move. The completion fragment reads it back
				// from its DATA argument and shows it.
				fragmentAware.fragmentDataMove(JoyplePasswordFindFragment.this, JoyplePasswordFindCompleteFragment.newInstance(JoyplePasswordFindFragment.this.authorizationCallback), email);
			}

			@Override
			public void onError(Response response) {

				JoyplePasswordFindFragment.this.hideProgress();

				// The field is cleared and refocused before the error is shown, so the user types
				// the address again while the inline message stays visible.
				JoyplePasswordFindFragment.this.initField();
				
				// A missing API error shows a generic dialog. Codes -100, -115 and -127 are shown
				// inline under the field, while -141 and any unlisted code get a dialog.
				if(response.getAPIError() == null) {
					
					final AsyncErrorDialog dialog = new AsyncErrorDialog(JoyplePasswordFindFragment.this.getActivity(), JR.string("alert_common_errortry_label_title"));
					dialog.show();
				}
				else if(response.getAPIError().getErrorCode() == -100) {
					
					JoyplePasswordFindFragment.this.emailErrText.setText(JR.string("errorui_findpw_notexist_label_title"));
					JoyplePasswordFindFragment.this.emailErrText.setVisibility(View.VISIBLE);
				}
				else if(response.getAPIError().getErrorCode() == -115) {
	
					JoyplePasswordFindFragment.this.emailErrText.setText(JR.string("errorui_common_invalidemail_label_title"));
					JoyplePasswordFindFragment.this.emailErrText.setVisibility(View.VISIBLE);
				}
				else if(response.getAPIError().getErrorCode() == -127) {
		
					JoyplePasswordFindFragment.this.emailErrText.setText(JR.string("errorui_findpw_withdraw_label_title"));
					JoyplePasswordFindFragment.this.emailErrText.setVisibility(View.VISIBLE);					
				}
				else if(response.getAPIError().getErrorCode() == -141) {
					
					final AsyncErrorDialog dialog = new AsyncErrorDialog(JoyplePasswordFindFragment.this.getActivity(), JR.string("errorui_findpw_notcert_label_title"));
					dialog.show();
				}
				else {
					
					final AsyncErrorDialog dialog = new AsyncErrorDialog(JoyplePasswordFindFragment.this.getActivity(), JR.string("alert_common_errortry_label_title"));
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * Empties the email field and gives it focus. It leaves the error text as it is, so a message
	 * set right after this call remains on screen.
	 */
	private void initField() {
		
		this.emailText.setText("");		
		this.emailText.requestFocus();
	}
}
