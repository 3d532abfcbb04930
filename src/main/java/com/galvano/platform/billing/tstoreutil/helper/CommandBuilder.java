package com.galvano.platform.billing.tstoreutil.helper;

import com.galvano.platform.billing.tstoreutil.pdu.Command;
import com.galvano.platform.billing.tstoreutil.pdu.CommandRequest;

public class CommandBuilder {
	private final Converter converter = ConverterFactory.getConverter();

	public String requestProductInfo(String appid) {
		return converter.toJson(CommandRequest.makeRequest(Command.request_product_info.method(), CommandRequest.Parameter.makeParam(appid)));
	}

	public String requestPurchaseHistory(String appid, String... productIds) {
		return converter.toJson(CommandRequest.makeRequest(Command.request_purchase_history.method(), CommandRequest.Parameter.makeParam(appid, productIds)));
	}

	public String chnageProductProperties(String appid, String action, String... productIds) {
		return converter.toJson(CommandRequest.makeRequest(Command.change_product_properties.method(), CommandRequest.Parameter.makeParam(appid, action, productIds)));
	}

	public String checkPurchasability(String appid, String... productIds) {
		return converter.toJson(CommandRequest.makeRequest(Command.check_purchasability.method(), CommandRequest.Parameter.makeParam(appid, productIds)));
	}
}
