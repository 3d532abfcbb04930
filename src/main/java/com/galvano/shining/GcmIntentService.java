/*
 * Handles GCM library callbacks. On registration it copies the library-held id into
 * DungeonTrackers.GCM_ID, and it turns each message into a status-bar notification. onMessage
 * refreshes the static context and app name, which showGCMMessage reads for the ticker and the "Go
 * <app name>" action label. A message with a downloadable "img" URL gets a picture notification;
 * otherwise its "msg" text becomes an inbox or big-text notification.
 */
package com.galvano.shining;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

public class GcmIntentService extends GCMBaseIntentService {

	public static String GCM_REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
	public static String GCM_RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
	public static String TAG = "DungeonTracker GCM";
	public static Context _context;
	public static String APP_TITLE = "";
	public static String mPushImage;


	public GcmIntentService() {
		super(TAG);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG,"--> Device registered: regId = "+registrationId);
		// Reads the id back from GCMRegistrar instead of using the registrationId argument;
		// DungeonTrackers.GCM_ID is a static field shared with that class.
		DungeonTrackers.GCM_ID = GCMRegistrar.getRegistrationId(this);
		Log.d(TAG,"--> Device registered: GCM_ID = "+DungeonTrackers.GCM_ID);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG,"Device unregistered");
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Must run before showGCMMessage, which reads APP_TITLE for the ticker and the action
		// label.
		_context = context;
		APP_TITLE = _context.getResources().getString(R.string.app_name);

		Log.i(TAG,"--> Received message");
		showGCMMessage(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG,"Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG,"Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG,"Received recoverable error: " + errorId);
		// The superclass result decides whether the library retries the failed operation.
		return super.onRecoverableError(context, errorId);
	}


	private void showGCMMessage(final Context context, Intent intent){

		String appTitle = APP_TITLE;
		String msgTitle = intent.getStringExtra("title");
		String msgMessage = intent.getStringExtra("msg");
		String msgImage = intent.getStringExtra("img");
		String btnMessage = "Go " + appTitle;
		Bitmap img_bitmap = null;

		Log.d(TAG, "  --> GCM msg incomming !! : " + msgTitle +" / " + msgMessage +" / " + msgImage  );

		// A message with neither title nor text posts nothing; one with only a title still goes
		// on.
		if( (msgTitle == null) && (msgMessage == null)  )
		{
			return;
		}

		boolean hasImage = (msgImage != null) && (msgImage.length() > 0);

		if( hasImage )
		{
			// The download runs inline on the service's worker thread. Any failure, such as a bad
			// URL or a network error, is only logged and leaves img_bitmap null, so the text
			// layouts below are used instead.
			try{
				URL url = new URL(msgImage);
				URLConnection conn = url.openConnection();
				conn.connect();
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				try {
					img_bitmap = BitmapFactory.decodeStream(bis);
				} finally {
					bis.close();
				}
			}catch(Exception e){
				Log.e("TAG", "--> Remote Image Exception", e);
			}

		}


		// Every layout attaches this intent to an action button labelled "Go " plus the app name;
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent for request code 0.
		Intent notificationIntent = new Intent(context, DungeonTrackers.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification;
		if( hasImage && (img_bitmap != null)  )
		{
			// DEFAULT_ALL takes sound, vibration and lights from the system defaults; the bitmap
			// shows when the notification is expanded.
			notification =
					new Notification.BigPictureStyle(
							new Notification.Builder(this.getApplicationContext())
							.setContentTitle(msgTitle)
							.setContentText(msgMessage)
							.setSmallIcon(R.drawable.icon_s)
							.setDefaults(Notification.DEFAULT_ALL)
							.setTicker(appTitle)
							.addAction(0, btnMessage, contentIntent)
							)
							.bigPicture(img_bitmap)
							.build();

			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			nm.notify(0, notification);
		}
		else
		{
			// 서버에서 온 "\n" 문자열 기준으로 줄을 나눕니다.
			String[] items = msgMessage == null ? new String[0] : msgMessage.split("\\\\n");
			Log.d(TAG,"  --> GCM Line split : " +items.length  );

			// The split pattern matches a literal backslash followed by n, not a newline. For
			// example, "Win\nGold" written with those two characters gives 2 items and an inbox of
			// 2 lines. Text without that pair gives 1 item, and a null message gives 0 items; both
			// go to the big-text layout.
			if( items.length > 1 )
			{
				Notification.InboxStyle inboxStyle =
						new Notification.InboxStyle(
						new Notification.Builder(this.getApplicationContext())
						.setContentTitle(msgTitle)
						.setSmallIcon(R.drawable.icon_s)
						.setDefaults(Notification.DEFAULT_ALL)
						.setTicker(appTitle)
						.addAction(0, btnMessage, contentIntent)
						);

				for (int i=0; i < items.length; i++)
				{
					inboxStyle.addLine(items[i]);
				}

				NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

				nm.notify(0, inboxStyle.build());
			}
			else
			{

				Notification.BigTextStyle bigtextStyle = new Notification.BigTextStyle(
						new Notification.Builder(this.getApplicationContext())
						.setContentTitle(msgTitle)
						.setSmallIcon(R.drawable.icon_s)
						.setDefaults(Notification.DEFAULT_ALL)
						.setTicker(appTitle)
						.addAction(0, btnMessage, contentIntent)
						);

				bigtextStyle.bigText(msgMessage);

				NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

				nm.notify(0, bigtextStyle.build());
			}

		}
	}

}
