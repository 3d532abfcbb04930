/*
 * Confirms that a password reset request was sent and shows the email address it was sent to. The
 * address is read from the "DATA" argument once the activity is created, after onCreateView has
 * bound the text view. The close and login buttons both switch to the login fragment and pass on
 * the same status callback. The send-again button repeats the reset request with the displayed
 * address, shows progress while it runs, and reports the outcome only through a dialog, so the
 * user stays on this screen.
 */
package com.galvano.platform.account.ui.view.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.platform.JR;
import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.api.ui.AsyncErrorDialog;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;
import com.galvano.platform.account.ui.common.BaseFragment;
import com.galvano.platform.account.ui.common.FragmentType;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyplePasswordFindCompleteFragment extends BaseFragment implements View.OnClickListener {
	
	private RelativeLayout closeBtn;
	private RelativeLayout tryAgainLayout;
	private RelativeLayout loginLayout;
	private TextView emailText;
	
	/**
	 * Never invoked here. It is only handed on to the login fragment so the login flow can report
	 * status to the same listener.
	 */
	private JoypleSession.JoypleStatusCallback authorizationCallback;	
	
	public void setStatusCallback(final JoypleSession.JoypleStatusCallback callback) {
		
		this.authorizationCallback = callback;
	}
	
	/**
	 * Attaches no arguments, so whoever shows this fragment must also supply the DATA string that
	 * onActivityCreated reads.
	 */
	public static JoyplePasswordFindCompleteFragment newInstance(JoypleSession.JoypleStatusCallback callback) {
		
		final JoyplePasswordFindCompleteFragment f = new JoyplePasswordFindCompleteFragment();
		f.setStatusCallback(callback);
		return f;
	}
	
	public JoyplePasswordFindCompleteFragment() {
	
		this.fragmentType = FragmentType.FIND_END_PASSWORD_FRAGMENT;
		this.layoutId = JR.layout("fragment_joyple_password_findend");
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
		
		this.emailText = (TextView) this.rootView.findViewById(JR.id("password_find_complete_email_tv"));
		this.closeBtn = (RelativeLayout) this.rootView.findViewById(JR.id("password_find_complete_close_btn"));
		this.tryAgainLayout = (RelativeLayout) this.rootView.findViewById(JR.id("password_find_complete_send_again_btn"));
		this.loginLayout = (RelativeLayout) this.rootView.findViewById(JR.id("password_find_complete_login_btn"));
		
		this.closeBtn.setOnClickListener(this);
		this.tryAgainLayout.setOnClickListener(this);
		this.loginLayout.setOnClickListener(this);
		
		return this.rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle saveInstanceState) {
	
		super.onActivityCreated(saveInstanceState);
	
		// Requires arguments that hold a DATA string. Without arguments, getArguments() returns
		// null and this line throws.
		final String email = this.getArguments().getString("DATA");
		this.emailText.setText(email);
	}
	
	@Override
	public void onClick(View v) {
		
		final int viewid = v.getId();
		
		// Close and login lead to the same place, a new login fragment carrying the same callback.
		if(viewid == closeBtn.getId()) {
			
			this.switchFragment(this, GalvanoLoginAccountFragment.newInstance(this.authorizationCallback));
		}
		else if(viewid == tryAgainLayout.getId()) {
			
			// Resends to the address shown on screen, which is the DATA value set in
			// onActivityCreated.
			final String email = this.emailText.getText().toString();
			// Progress is shown before the request, and both the success and error callbacks hide
			// it.
			this.showProgress();
			this.callPasswordFindAPI(email);
		}
		else if(viewid == loginLayout.getId()) {
			
			this.switchFragment(this, GalvanoLoginAccountFragment.newInstance(this.authorizationCallback));
		}
	}
	
	private void callPasswordFindAPI(final String email) {
		
		// A GET request to the reset endpoint with the email as its only parameter, sent as a
		// guest request.
		final JoypleAppRequest appResources = new JoypleAppRequest(GalvanoAccounts.FIND_PW_URI);
		appResources.addParameter("email", email);
		appResources.setRequestType(Request.RequestType.GUEST);
		
		appResources.get(new JoypleAppResponse() {

			@Override
			public void onComplete(JSONObject json, Response response) throws JSONException {
				
				JoyplePasswordFindCompleteFragment.this.hideProgress();
				// A repeat request that succeeds only shows a confirmation dialog and does not
				// navigate away.
				final AsyncErrorDialog dialog = new AsyncErrorDialog(JoyplePasswordFindCompleteFragment.this.getActivity(), JR.string("alert_findpwend_againend_label_title"));
				dialog.show();
			}

			@Override
			public void onError(Response response) {
				
				JoyplePasswordFindCompleteFragment.this.hideProgress();
				
				AsyncErrorDialog dialog;
				
				// A response with no API error gets the generic retry message. Codes -100, -115,
				// -127 and -141 each select their own message string, and any other code falls
				// back to the generic message.
				if(response.getAPIError() == null) {
					
					dialog = new AsyncErrorDialog(JoyplePasswordFindCompleteFragment.this.getActivity(), JR.string("alert_common_errortry_label_title"));
				}
				else if(response.getAPIError().getErrorCode() == -100) {
					
					dialog = new AsyncErrorDialog(JoyplePasswordFindCompleteFragment.this.getActivity(), JR.string("errorui_findpw_notexist_label_title"));
				}
				else if(response.getAPIError().getErrorCode() == -115) {
	
					dialog = new AsyncErrorDialog(JoyplePasswordFindCompleteFragment.this.getActivity(), JR.string("errorui_common_invalidemail_label_title"));
				}
				else if(response.getAPIError().getErrorCode() == -127) {
					
					dialog = new AsyncErrorDialog(JoyplePasswordFindCompleteFragment.this.getActivity(), JR.string("errorui_findpw_withdraw_label_title"));
				}
				else if(response.getAPIError().getErrorCode() == -141) {
	
					dialog = new AsyncErrorDialog(JoyplePasswordFindCompleteFragment.this.getActivity(), JR.string("errorui_findpw_notcert_label_title"));
				}
				else {
					
					dialog = new AsyncErrorDialog(JoyplePasswordFindCompleteFragment.this.getActivity(), JR.string("alert_common_errortry_label_title"));
				}
				
				dialog.show();
			}
		});
	}
}
