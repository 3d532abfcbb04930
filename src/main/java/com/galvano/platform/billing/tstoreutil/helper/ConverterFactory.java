package com.galvano.platform.billing.tstoreutil.helper;

import com.galvano.platform.billing.tstoreutil.pdu.CommandRequest;
import com.galvano.platform.billing.tstoreutil.pdu.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConverterFactory {

	public static Converter getConverter() {
		return new JsonConverter();
	}

	static class JsonConverter implements Converter {

		@Override
		public String toJson(CommandRequest request) {
			try {
				JSONObject param = new JSONObject().put("appid", request.param.appid).put("product_id", new JSONArray(request.param.product_id));
				if (request.param.action != null) {
					param.put("action", request.param.action);
				}
				return new JSONObject().put("method", request.method).put("param", param).toString();
			} catch (Exception e) {
				return null;
			}
		}

		/** 읽을 수 없는 응답이면 null */
		@Override
		public Response fromJson(String json) {
			try {
				JSONObject object = new JSONObject(json);
				JSONObject result = object.getJSONObject("result");
				Response response = new Response();
				response.identifier = object.optString("identifier");
				response.result = new Response.Result();
				response.result.code = result.getString("code");
				response.result.message = result.optString("message");
				response.result.txid = result.optString("txid");
				response.result.receipt = result.optString("receipt");
				JSONArray products = result.optJSONArray("product");
				for (int i = 0; products != null && i < products.length(); i++) {
					JSONObject p = products.getJSONObject(i);
					Response.Product product = new Response.Product();
					product.id = p.optString("id");
					product.name = p.optString("name");
					product.type = p.optString("type");
					product.kind = p.optString("kind");
					product.price = p.optInt("price");
					product.validity = p.optInt("validity");
					response.result.product.add(product);
				}
				return response;
			} catch (Exception e) {
				return null;
			}
		}
	}
}
