/*
 * Status of an API reply, a message and a numeric code, filled by Gson in fromJson, which rethrows
 * any parse failure as a bare Exception.
 */
package app.portal.data;

import com.google.gson.Gson;

public class ApiResult {

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

	public String message;
	public int code;

	public ApiResult() {
	}

	public static ApiResult fromJson(String json) throws Exception{

		ApiResult result = null;

		Gson api = new Gson();

		try {
			
			result = api.fromJson(json, ApiResult.class);
		}
		catch (Exception e) {
			throw new Exception();
		}
		return result;
	}

}
