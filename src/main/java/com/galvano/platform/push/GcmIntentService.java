/*
 * Receives GCM push intents and, for data messages, posts a system notification built from the
 * "title", "msg" and optional "img" extras. Without an image URL it posts a big-text notification
 * straight away. With one, it loads the image through ImageLoader and posts a big-picture
 * notification from the load callback. Both kinds open the app through a custom-scheme VIEW intent
 * and take their ids from a shared counter.
 */
package com.galvano.platform.push;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvano.android.image.ImageWorker;
import com.galvano.android.utils.Logger;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.ImageLoader;
import com.galvano.platform.Galvano;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Silences the default-locale lint warning that the String.format call in getLanuchIntent
 * triggers.
 */
@SuppressLint("DefaultLocale")
public class GcmIntentService extends IntentService {

	private static final String TAG = "[GcmIntentService]";

	private static final String TITLE_TAG = "title";
	private static final String MESSAGE_TAG = "msg";
	private static final String CAPTION_TAG = "img";

	private NotificationManager mNotificationManager;
	/**
	 * Static, so ids stay distinct across service instances in the process. Because
	 * incrementAndGet is used, the first notification gets id 2, and each new id keeps earlier
	 * notifications from being replaced.
	 */
	private static AtomicInteger notificationIdentifier = new AtomicInteger(1);

	public GcmIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		Logger.d(TAG + "onHandleIntent(), Extras = %s, messageType = %s", extras.toString(), messageType);

		// Only non-empty extras of the plain message type produce a notification; every other
		// intent goes straight to the wakeful completion.
		if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			final String title = extras.getString(TITLE_TAG);
			final String message = extras.getString(MESSAGE_TAG);
			final String captionUrl = extras.getString(CAPTION_TAG);

			if (ObjectUtils.isEmpty(captionUrl)) {
				sendNotification(title, message);
			} else {
				Logger.d(TAG + "Request Image load = %s", captionUrl);
				ImageLoader.getInstance(this).loadBitmap(captionUrl, new ImageWorker.ImageLoadingListener() {
					@Override
					public void onLoadingComplete(Bitmap bitmap) {
						sendNotification(title, message, bitmap);
						Logger.d(TAG + "%s", "Completed load image");
					}
				});
			}
		}

		// Runs for every intent, whether or not it produced a notification, to complete the
		// wakeful hand-off through GcmBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String title, String message) {

		// The app icon is decoded into a bitmap for the large icon; the picture variant skips this
		// and sets only the small icon.
		Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), getIconResId());
		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share and refresh
		// one PendingIntent, since the launch intent is the same every time.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, getLanuchIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

				/** 상단바에 노출되는 아이콘  */
				.setSmallIcon(getIconResId())

				/** 단말 Notification 영역에 노출되는 아이콘 */
				.setLargeIcon(largeIcon)

				/** 메시지 수신시 단말에 플래시되는 문구 */
				.setTicker(title)

				/** 타이틀  */
				.setContentTitle(title)

				/** 설명 */
				.setContentText(message)

				/** 노티피케이션 제거 */
				.setAutoCancel(true);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setSummaryText("Galvano");
		bigTextStyle.setBigContentTitle(title);
		bigTextStyle.bigText(message);

		// Big Text Style 지정
		mBuilder.setStyle(bigTextStyle);

		/** 클릭시 실행되는 PendingIntent 지정 */
		mBuilder.setContentIntent(contentIntent);

		/** 단말기 기본 진동 설정 적용 */
		mBuilder.setDefaults(android.app.Notification.DEFAULT_VIBRATE);

		// The sound is set on its own line because setDefaults only asks for the default
		// vibration.
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationIdentifier.incrementAndGet(), mBuilder.build());

	}

	private void sendNotification(String title, String message, Bitmap captionImage) {

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, getLanuchIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)

				/** 상단바에 노출되는 아이콘  */
				.setSmallIcon(getIconResId())

				/** 메시지 수신시 단말에 플래시되는 문구 */
				.setTicker(title)

				/** 타이틀  */
				.setContentTitle(title)

				/** 설명 */
				.setContentText(message)

				/** 노티피케이션 제거 */
				.setAutoCancel(true);

		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle(title);
		// In the expanded picture view, the message becomes the summary line under the image.
		bigPictureStyle.setSummaryText(message);
		bigPictureStyle.bigPicture(captionImage);

		// Big Picture Style 지정
		mBuilder.setStyle(bigPictureStyle);

		/** 클릭시 실행되는 PendingIntent 지정 */
		mBuilder.setContentIntent(contentIntent);

		/** 단말기 기본 진동 설정 적용 */
		mBuilder.setDefaults(android.app.Notification.DEFAULT_VIBRATE);

		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationIdentifier.incrementAndGet(), mBuilder.build());
		Logger.d(TAG + "Notification = #%d title = %s  messsage = %s image = %s", 
				notificationIdentifier.intValue(),  title,  message,  captionImage);
	}

	private Intent getLanuchIntent() {

		String uri = String.format("com.galvano.app.%d://?", Galvano.getGameCode());
		Logger.d("[GcmIntentService]Intent Custom scheme = %s", uri);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		return intent;
	}

	private int getIconResId() {
		// Uses the icon declared for the application, both as the small icon and as the source for
		// the large one.
		return this.getApplication().getApplicationInfo().icon;
	}
}
