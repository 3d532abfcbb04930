package com.galvano.platform.billing.tstoreutil.pdu;

import java.util.ArrayList;
import java.util.List;

public class Response {
	public String identifier;
	public Result result;

	static public class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		public final List<Product> product = new ArrayList<Product>();
	}

	static public class Product {
		public String id;
		public String name;
		public String type;
		public String kind;
		public int price;
		public int validity;
	}
}
