/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.widget.WebDialog, which no registry serves.
 * Only the feed dialog SocialServiceProvider builds, written from it. There is no web page: the dialog
 * shows the post's name and message, and as soon as it is shown the post is made; the dialog is
 * dismissed and the listener gets, posted to the main looper, a Bundle with "post_id" = "post-" + a number.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.concurrent.atomic.AtomicInteger;

public class WebDialog extends Dialog {
	private static final AtomicInteger POSTS = new AtomicInteger();

	private final Bundle params;
	private final OnCompleteListener listener;
	private boolean completed;

	private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		this.params = params == null ? new Bundle() : new Bundle(params);
		this.listener = listener;
		TextView text = new TextView(context);
		String name = this.params.getString("name");
		String message = this.params.getString("message");
		text.setText((name == null ? "" : name) + (message == null ? "" : "\n" + message));
		setContentView(text);
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (completed) {
					return;
				}
				completed = true;
				dismiss();
				Bundle values = new Bundle();
				values.putString("post_id", "post-" + POSTS.incrementAndGet());
				if (listener != null) {
					listener.onComplete(values, null);
				}
			}
		});
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.params = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
