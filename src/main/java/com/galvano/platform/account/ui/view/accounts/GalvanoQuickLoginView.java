/*
 * Builds the start-screen overlay that offers a quick login and an account login, and tells a
 * listener which one the user picked. The constructor inflates the layout, pins the button area to
 * the bottom center with a margin chosen by orientation, labels the quick button by store market,
 * and subscribes one receiver to five session actions. When a session-open broadcast arrives, the
 * view hides itself, clears Joyple.isQuickLoginVisible and unsubscribes. Detaching from the window
 * also unsubscribes, and other session actions are only logged.
 */
package com.galvano.platform.account.ui.view.accounts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.platform.GameInfoManager;
import com.galvano.platform.JR;
import com.galvano.platform.Galvano;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener;

public class GalvanoQuickLoginView extends RelativeLayout implements View.OnClickListener {
	private GalvanoViewEventListener mGalvanoViewEventListener;
	/**
	 * Must be called before the first click, because onClick calls this listener without a null
	 * check.
	 */
	public void setOnGalvanoViewEvent(GalvanoViewEventListener galvanoViewEventListener) {
		mGalvanoViewEventListener  = galvanoViewEventListener;
	}

	//context
	private Context mContext;

	//view componet
	private RelativeLayout loginBtnArea;
	private RelativeLayout quickBtn;
	private RelativeLayout accountBtn;
	private TextView quickBtnText;
	/**
	 * Keeps the same manager instance used for registration so closeReceiver can unregister from
	 * it.
	 */
	private LocalBroadcastManager localBroadcastManager;

	public GalvanoQuickLoginView(Context context) {
		super(context);
		mContext = context;
		createView();
	}

	private void createView() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(JR.layout("joyple_login"), this, true);

		this.loginBtnArea = (RelativeLayout) view.findViewById(JR.id("joyple_session_closed_area"));
		this.quickBtn = (RelativeLayout) view.findViewById(JR.id("joyple_login_guest_area"));
		this.accountBtn = (RelativeLayout) view.findViewById(JR.id("joyple_login_account_area"));

		this.quickBtnText = (TextView) view.findViewById(JR.id("joyple_login_guest_tv"));

		// These params replace the ones inflated for the button area, so any margins or rules set
		// in the layout XML for that area are dropped in favor of the ones below.
		RelativeLayout.LayoutParams loginBtnAreaLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// If the orientation is undefined, neither branch runs and the bottom margin stays 0.
		// getDimension returns pixels, and the cast truncates them to an int.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			loginBtnAreaLayout.bottomMargin = (int) this.getResources().getDimension(JR.dimen("gamestart_content_margin_bottom"));
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			loginBtnAreaLayout.bottomMargin = (int) this.getResources().getDimension(JR.dimen("gamestart_content_margin_bottom_land"));

		loginBtnAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		loginBtnAreaLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

		loginBtnArea.setLayoutParams(loginBtnAreaLayout);

		quickBtn.setOnClickListener(this);
		accountBtn.setOnClickListener(this);
		
		// Only the Google market gets the Google title; every other market value falls back to the
		// guest title.
		if(Galvano.getMarket() == GameInfoManager.Market.GOOGLE){
			quickBtnText.setText(JR.string("ui_start_google_btn_title"));
		}else{			
			quickBtnText.setText(JR.string("ui_start_guest_btn_title"));
		}
	
		// One receiver is registered with five filters, so a single unregisterReceiver call later
		// removes all five subscriptions.
		localBroadcastManager = LocalBroadcastManager.getInstance(Joyple.getContext());
		localBroadcastManager.registerReceiver(joypleReceiver, new IntentFilter(JoypleSession.SESSION_ACCESS_ACTION));		
		localBroadcastManager.registerReceiver(joypleReceiver, new IntentFilter(JoypleSession.SESSION_OPEN_ACTION));		
		localBroadcastManager.registerReceiver(joypleReceiver, new IntentFilter(JoypleSession.SESSION_REISSUED_ACTION));		
		localBroadcastManager.registerReceiver(joypleReceiver, new IntentFilter(JoypleSession.SESSION_CLOSED_ACTION));		
		localBroadcastManager.registerReceiver(joypleReceiver, new IntentFilter(JoypleSession.SESSION_FAILED_ACTION));	
	}

	@Override
	public void onClick(View v) {
		
		int viewId = v.getId();
		
		// Compares ids rather than view references, and ignores a click from any other view.
		if(viewId == quickBtn.getId()){
			mGalvanoViewEventListener.onReceiveEvent(GalvanoViewEventListener.GalvanoViewEvent.QUICK_LOGIN);
		}else if(viewId == accountBtn.getId()){
			mGalvanoViewEventListener.onReceiveEvent(GalvanoViewEventListener.GalvanoViewEvent.ACCOUNT_LOGIN);
		}
	}
	
	// Hides this view once a session has been opened
    protected BroadcastReceiver joypleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName =  intent.getAction();
			// Only the open action changes state; the access, reissued, closed and failed actions
			// fall through to the log line.
			if(actionName.equals(JoypleSession.SESSION_OPEN_ACTION)) {
				setVisibility(View.GONE);	
				Joyple.isQuickLoginVisible = false;
				// Stops further session broadcasts from reaching a view that is already hidden;
				// onDetachedFromWindow calls closeReceiver again later.
				closeReceiver();
			} 
			Logger.d("LocalBroadcast to manage the session state was received the action, actionName: %s", actionName);
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unsubscribes when the view leaves the window, so the manager obtained from Joyple's
		// context no longer holds this receiver.
		closeReceiver();
	}

	private void closeReceiver() {
		localBroadcastManager.unregisterReceiver(joypleReceiver);
	}
}
