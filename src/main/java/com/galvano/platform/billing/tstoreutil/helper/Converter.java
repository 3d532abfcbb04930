/*
 * Declares conversion of a CommandRequest into JSON text and of JSON text into a Response.
 */
package com.galvano.platform.billing.tstoreutil.helper;

import com.galvano.platform.billing.tstoreutil.pdu.CommandRequest;
import com.galvano.platform.billing.tstoreutil.pdu.Response;

public interface Converter {
	public String toJson(CommandRequest request);
	public Response fromJson(String json);
}
