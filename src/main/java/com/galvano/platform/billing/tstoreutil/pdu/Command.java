package com.galvano.platform.billing.tstoreutil.pdu;

public enum Command {
	request_product_info,
	request_purchase_history,
	change_product_properties,
	check_purchasability;

	public String method() {
		return name();
	}
}
