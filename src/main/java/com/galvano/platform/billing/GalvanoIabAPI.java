package com.galvano.platform.billing;

import com.galvano.platform.GalvanoConfig;

class GalvanoIabAPI {

	static final String GALVANO_BILL_MARKETINFO_API = GalvanoConfig.getBillingServer() + "/market/info.json";
	static final String GALVANO_BILL_TOKEN_API = GalvanoConfig.getBillingServer() + "/payment/key.json";
	static final String GALVANO_BILL_RECEIPT_API = GalvanoConfig.getBillingServer() + "/payment/receipt.json";
	static final String GALVANO_BILL_RESTORE_API = GalvanoConfig.getBillingServer() + "/payment/restore.json";

}
