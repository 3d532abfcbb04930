/*
 * Keeps one shared registry of services and forwards each broadcast event with its JSON payload to
 * every registered service. The holder class creates the instance on the first getInstance call.
 */
package com.galvano.platform;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class GalvanoServiceHandler {

	/**
	 * Being a HashSet, adding the same service twice keeps one entry, and delivery order is
	 * unspecified.
	 */
	private Set<GalvanoService> services = new HashSet<GalvanoService>();

    private static final class GalvanoServiceHandlerHolder {

        public static final GalvanoServiceHandler instance = new GalvanoServiceHandler();
    }

    private GalvanoServiceHandler() {}

    static GalvanoServiceHandler getInstance() {
        return GalvanoServiceHandlerHolder.instance;
    }

    void add(GalvanoService service) {
    	services.add(service);
    }

    void remove(GalvanoService service) {
    	services.remove(service);
    }

    boolean hasService() {
        return !services.isEmpty();
    }

    void broadcastEvent(GalvanoEvent event, JSONObject object) {
        for (GalvanoService service : services) {
        	service.receiveEvent(event, object);
        }
    }
}
