/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.Request, which no registry serves.
 * Only what SocialServiceProvider calls, written from it. There is no network: the one Graph API node
 * served is the application's own, GET "/" + its application id (the manifest meta-data
 * "com.facebook.sdk.ApplicationId"), answered as
 * {"id": appId, "name": <application label>, "link": "https://apps.facebook.example/" + appId}.
 * Any other path (or a null session, which gives no application) answers a Response with no graph object.
 * The callback is posted to the main looper.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.Utility;
import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	static final String APP_LINK_PREFIX = "https://apps.facebook.example/";

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public final void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = new Response(lookUp());
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private GraphObject lookUp() {
		if (session == null || httpMethod != HttpMethod.GET) {
			return null;
		}
		Context context = session.getContext();
		String appId = Utility.getMetadataApplicationId(context);
		if (appId == null || !("/" + appId).equals(graphPath)) {
			return null;
		}
		final JSONObject node = new JSONObject();
		try {
			node.put("id", appId);
			node.put("name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
			node.put("link", APP_LINK_PREFIX + appId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return node;
			}
		};
	}

	@Override
	public String toString() {
		return "{Request: " + httpMethod + " " + graphPath + "}";
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
