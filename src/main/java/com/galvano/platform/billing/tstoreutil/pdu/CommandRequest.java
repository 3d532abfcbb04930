/*
 * Models a request as a method name plus a Parameter holding an app id, an optional action and a
 * list of product ids. Both classes have private constructors, so instances come only from
 * makeParam and makeRequest.
 */
package com.galvano.platform.billing.tstoreutil.pdu;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
	static public class Parameter {
		public final String appid;
		public final String action;
		/**
		 * Filled by the constructor from the pids array in its given order; a null array leaves
		 * the list empty.
		 */
		public final List<String> product_id = new ArrayList<String>();
		
		private Parameter(String appid, String action, String... pids ) {
			this.appid = appid;
			this.action = action;
			if( null != pids ) {
				for( String pid: pids ) {
					product_id.add(pid);
				}
			}
		}
		private Parameter(String appid, String... pids ) {
			this.appid = appid;
			this.action = null;
			if( null != pids ) {
				for( String pid: pids ) {
					product_id.add(pid);
				}
			}
		}
		/**
		 * The action stays null; with no ids passed, product_id ends up empty.
		 */
		static public Parameter makeParam(String appid, String...pids) {
			return new Parameter(appid, pids);
		}
		/**
		 * This overload is picked only when the ids come as an array, so makeParam("a", "b") goes
		 * to the varargs one and "b" becomes a product id, not an action.
		 */
		static public Parameter makeParam(String appid, String action, String[] pids) {
			return new Parameter(appid, action, pids);
		}
	}
	
	public final String method;
	public final Parameter param;
	
	private CommandRequest(String method, Parameter param) {
		this.method = method;
		this.param = param;
	}
	
	static public CommandRequest makeRequest(String method, Parameter param) {
		return new CommandRequest(method, param);
	}
}
