/*
 * STAND-IN for the Facebook Android SDK 3.x interface com.facebook.model.GraphObject, which no registry
 * serves. Only what SocialServiceProvider reads from a Response: the node's JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
