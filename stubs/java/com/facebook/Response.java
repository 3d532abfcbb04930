/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.Response, which no registry serves.
 * Only what SocialServiceProvider calls: the answer's graph object (null when the stand-in Request has no
 * node for the path asked).
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: "
				+ (graphObject == null ? "null" : graphObject.getInnerJSONObject().toString()) + "}";
	}
}
