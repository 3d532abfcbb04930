/*
 * Builds the push server endpoint URLs once, when the class is first loaded, by adding fixed paths
 * to the server base that GalvanoConfig returns at that moment.
 */
package com.galvano.platform.push;

import com.galvano.platform.GalvanoConfig;

class GalvanoPushAPI {

	static final String GALVANO_PUSH_SETTING_API = GalvanoConfig.getPushServer() + "/token/setting.json";
	static final String GALVANO_PUSH_LOGOUT_API = GalvanoConfig.getPushServer() + "/token/logout.json";
	static final String GALVANO_PUSH_ON_API = GalvanoConfig.getPushServer() + "/token/alarmOn.json";
	static final String GALVANO_PUSH_OFF_API = GalvanoConfig.getPushServer() + "/token/alarmOff.json";
	static final String GALVANO_PUSH_EACH_SEND_API = GalvanoConfig.getPushServer() + "/msg/insert.json";

}
