/*
 * Carries a reply's validity flag and payload and holds helpers for the server side of the
 * exchange. makePacket adds the marker that HttpComm's read looks for, and getParameter extracts
 * the payload a client sent.
 */
package com.renmelor.lib.http;

import com.renmelor.lib.config.WebConfig;

import java.net.URLDecoder;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

 
public class HttpTransfer {
	
	/**
	 * Marker placed ahead of the payload; HttpComm.read checks for it and strips it.
	 */
	public final static String HEADER_INFO = "[SEGAME-PKG]";
	private static String encoding = WebConfig.get("common_encoding", "GB18030");
	private String data = "";
	private boolean isValidate = true;

	public HttpTransfer() {}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public boolean isValidate() {
		return isValidate;
	}
	
	public void setValidate(boolean isValidate) {
		this.isValidate = isValidate;
	}

	public static String makePacket(String body) {
		// Trims the body, so makePacket("  ok ") gives "[SEGAME-PKG]ok".
		return HttpTransfer.HEADER_INFO + body.trim();
	}
	
	// reads the packet sent in the From header by HttpCommE
	public static String getParameter(HttpServletRequest request) {
		String receivePacket;
		try {
			receivePacket = "";
			boolean isFind = false;
			Enumeration<?> e = request.getHeaderNames();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (name.equalsIgnoreCase("From")) {
					isFind = true;
					receivePacket = request.getHeader(name);
					break;
				}
			}
			if (isFind) {
				// Decodes with the same configured charset HttpComm encodes with; a missing header
				// gives an empty string.
				receivePacket = URLDecoder.decode(receivePacket,encoding);
			} else {
				receivePacket = "";
			}
		} catch (Exception e) {
			receivePacket = "";
		}
		return receivePacket;
	}
	
	public static String getParameter(HttpServletRequest request, String param) {
		String parameter = "";
		try {
			// Returns the named request parameter as the container gives it; an exception leaves
			// the empty string.
			parameter = request.getParameter(param);
		} catch (Exception e) {
		}
		return parameter;
	}
	
}
