/*
 * Reacts to the "DT_Alarm" broadcast by showing the intent's "message" text in one of two ways. If
 * a running task has DungeonTrackers as its base activity, it shows a Toast; otherwise it posts an
 * auto-cancelling status-bar notification that opens DungeonTrackers. onReceive first stores the
 * context and app name in static fields, and checkAllRunningActivity reads that stored context, so
 * it depends on onReceive having run.
 */
package com.galvano.shining;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;

public class EventReceiver extends BroadcastReceiver{

	public static String TAG = "DungeonTrackers Event";
	public static Context _context;
	public static String APP_TITLE;
	public static String ALARM_ACTION = "DT_Alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before any other step because checkAllRunningActivity and the alarm
		// notification's intent read the static _context rather than a parameter.
		_context = context;
		APP_TITLE = _context.getResources().getString(R.string.app_name);

		Log.d(TAG,"--> EventReceiver onReceive : "  + intent.getAction());
		// Any other action is only logged and otherwise ignored.
		if (intent.getAction().equals(ALARM_ACTION)) {
			this.showAlramMessage(context, intent);
		}
	}


	/**
	 * Logs which case a GCM registration reply holds: an "error" extra wins over "unregistered",
	 * which wins over "registration_id".
	 */
	private void handleRegistration(final Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		Log.e(TAG,"--> GCM REG handleRegistration : " +registrationId  );
		String error = intent.getStringExtra("error");
		if (error != null) {
			Log.d(TAG,"  --> GCM REG error" );
		} else if (intent.getStringExtra("unregistered") != null) {
			Log.d(TAG,"  --> GCM REG unregistered" );
		} else if (registrationId != null) {
			String oldRegistrationId = GCMRegistrar.getRegistrationId(context);
			Log.d(TAG,"  --> GCM REG success : " + oldRegistrationId  );

			oldRegistrationId.isEmpty();
		}

	}

	/**
	 * Makes the same Toast-or-notification choice as the alarm path, but takes its title and text
	 * from the "title" and "msg" extras of a GCM intent.
	 */
	private void showGCMMessage(final Context context, Intent intent){
		String appTitle = APP_TITLE;
		String msgTitle = intent.getStringExtra("title");
		String msgMessage = intent.getStringExtra("msg");
		String msgImage = intent.getStringExtra("img");

		if( checkAllRunningActivity() )
		{
			Log.d(TAG,"C2DMM msg--> app on : " +msgTitle + " / " + msgMessage );
			Toast.makeText(context, msgMessage, Toast.LENGTH_LONG).show();
		}
		else
		{
			Log.d(TAG,"C2DMM msg--> app off : " +msgTitle + " / " + msgMessage );
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent for request code 0 and
			// replaces its extras instead of creating a second one.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
	                new Intent(context, DungeonTrackers.class),
	                PendingIntent.FLAG_UPDATE_CURRENT);
			Notification noti = new Notification();
			noti.icon = R.drawable.icon_s;
			noti.tickerText = appTitle;
			noti.when = System.currentTimeMillis();

			// The vibration pattern alternates off and on durations in milliseconds: wait 500,
			// buzz 100, wait 500, buzz 100.
			long[] vibrate = {500, 100, 500, 100};
			noti.vibrate = vibrate;

			noti.sound =  Uri.parse("/system/media/audio/notifications/20_Cloud.ogg");
			noti.flags = Notification.FLAG_AUTO_CANCEL;
			// The bare Notification fields above only feed this Builder call; the built object
			// replaces noti and is the one that gets posted.
			noti = new Notification.Builder(context).setSmallIcon(noti.icon).setTicker(noti.tickerText).setWhen(noti.when).setVibrate(noti.vibrate).setSound(noti.sound)
					.setAutoCancel(true).setContentTitle(msgTitle).setContentText(msgMessage).setContentIntent(contentIntent).getNotification();
			// Id 0 is also used by the alarm path and by GcmIntentService, so each new
			// notification replaces whichever one is showing.
			nm.notify(0, noti);
		}
	}

	/**
	 * 알람 메시지를 앱이 실행 중이면 토스트로, 아니면 알림으로 표시합니다.
	 */
	private void showAlramMessage(final Context context, Intent intent){

		String appTitle = context.getResources().getString(R.string.app_name);
		String alramMessage = intent.getStringExtra("message");

		Log.d(TAG,"Alram msg : " + appTitle + " / " + alramMessage );

		if( checkAllRunningActivity() )
		{
			Log.d(TAG,"Alram msg--> app on" );
            Toast.makeText(context, alramMessage, Toast.LENGTH_LONG).show();
		}
		else
		{
			Log.d(TAG,"Alram msg--> app off" );
            NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(_context, DungeonTrackers.class), PendingIntent.FLAG_UPDATE_CURRENT);
            Notification noti = new Notification();
            noti.icon = R.drawable.icon_s;
            noti.tickerText = APP_TITLE;
            noti.when = System.currentTimeMillis();

            long[] vibrate = {500, 100, 500, 100};
            noti.vibrate = vibrate;

            noti.sound =  Uri.parse("/system/media/audio/notifications/20_Cloud.ogg");
            noti.flags = Notification.FLAG_AUTO_CANCEL;
            noti = new Notification.Builder(context).setSmallIcon(noti.icon).setTicker(noti.tickerText).setWhen(noti.when).setVibrate(noti.vibrate).setSound(noti.sound)
                    .setAutoCancel(true).setContentTitle(appTitle).setContentText(alramMessage).setContentIntent(contentIntent).getNotification();
            nm.notify(0, noti);

		}
	}


    /**
     * Scans up to 99 running tasks and returns true at the first whose base activity has
     * DungeonTrackers' full class name; an empty list or no match gives false. A task started from
     * DungeonTrackers still matches while another activity is on top of it.
     */
    public Boolean checkAllRunningActivity()
    {
    	boolean	bReturnValue = false;
    	
       ActivityManager ac = (ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);
       // 최상위 99개 태스크 가져오기.
       List<ActivityManager.RunningTaskInfo> task_info = ac.getRunningTasks(99);
       
      String	szActiviTag = DungeonTrackers.class.getName();
      for(int i=0;i<task_info.size();i++){  
              // 현재 Running 되고 있는 액티비티들의 이름.
              ComponentName 
         ct = task_info.get(i).baseActivity;
          Log.i("check running activity "+i, ct.getClassName());
          if( ct.getClassName().equals(szActiviTag) ){
        	  bReturnValue = true;
        	  break;
          }
      }
      return bReturnValue;
    }
	private native void networkChange();
	private native void gameResume();
}
