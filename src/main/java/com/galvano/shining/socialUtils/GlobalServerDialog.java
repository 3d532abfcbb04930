/*
 * Shows a dialog where the user picks a server from a spinner and then presses a button to fetch
 * server addresses through Galvano.requestGlobalServerInfo. The spinner listener records the
 * choice in selectServer, and onClick sends the request only when position 1 was chosen. A
 * successful reply fills the address fields and dismisses the dialog. The getters then expose
 * those fields, which stay null until a request succeeds.
 */
package com.galvano.shining.socialUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvano.android.utils.Logger;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.shining.R;

import org.json.JSONObject;

public class GlobalServerDialog extends Dialog implements android.view.View.OnClickListener{

	private Spinner mServerType;
	private Button mBtnRequestURL;

	/**
	 * Starts at 0 before any selection; the listener sets it to 1 for position 1 and to -1
	 * otherwise, and onClick accepts only 1.
	 */
	private int selectServer;

	/**
	 * Set only by a successful request; these remain null until then.
	 */
	private String account_server;
	private String content_server;
	private String sys_server;
	private String bill_server;
	private String push_server;
	private String game_server;
	private String game_cdn;

	private final String TAG = "[DIALOG]";
	private Context mContext;

	public GlobalServerDialog(Context context){
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.global_server_dialog);

		Logger.enableLog();

		mServerType = (Spinner)findViewById(R.id.spinner_server_type);
		mBtnRequestURL = (Button)findViewById(R.id.button_request_server);
		mBtnRequestURL.setOnClickListener(this);

		mServerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// Position 0 and every position past 1 reset the choice to -1, so only position 1
				// enables a request.
				if(pos == 0){
					selectServer = -1;
					Toast.makeText(mContext, "접속할 서버를 선택하세요.!!!",Toast.LENGTH_LONG).show();
				}else if(pos == 1){
					selectServer = pos;
					Toast.makeText(mContext, "QA server를 선택하셨습니다. 참 잘했어요...!!!",Toast.LENGTH_LONG).show();
				}else{
					selectServer = -1;
					Toast.makeText(mContext, "기다리세요... 서비스 준비중입니다.",Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		int clickedViewId = v.getId();

		if(clickedViewId == mBtnRequestURL.getId()){

			// Any other value, including the initial 0 or -1, shows a toast and sends nothing.
			if(selectServer == 1){
				requestQAServer();
				Toast.makeText(mContext, "QA Server... Go Go!!!.",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(mContext, "준비중이라고 했죠? 시도하지 마세요!!!.",Toast.LENGTH_LONG).show();
			}
		}
	}

	private void requestQAServer(){

		Galvano.requestGlobalServerInfo("http://203.0.113.10/gbranch/branch/getzone", new GalvanoEventReceiver(){

			@Override
			public void onSuccessEvent(GalvanoEvent event, JSONObject json) {

				// optString returns an empty string for a missing key, so each of these fields
				// becomes non-null after a success.
				account_server = json.optString("account");
				content_server = json.optString("content");
				sys_server = json.optString("sys");
				bill_server = json.optString("bill");
				push_server = json.optString("push");

				// Dismissal happens only on success; on failure the dialog stays open and the
				// error is only logged.
				GlobalServerDialog.this.dismiss();
			}

			@Override
			public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
				Logger.d(TAG + "requestQAServer onFailedEvent = %s, response = %s", event.name(), errorMessage);
			}
		});
	}

	/**
	 * Returns null until requestQAServer has succeeded.
	 */
	public String getAccountServer(){
		return account_server;
	}

	public String getContentServer(){
		return content_server;
	}
	public String getSysServer(){
		return sys_server;
	}
	public String getBillingServer(){
		return bill_server;
	}
	public String getPushServer(){
		return push_server;
	}

}
