/*
 * Callback contract for objects that receive broadcast events with their JSON result.
 */
package com.galvano.platform;

import org.json.JSONObject;

public interface GalvanoService {

	void receiveEvent(GalvanoEvent event, JSONObject result);

}
