package app.portal.data;

import g.f.a.e_2;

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

	/**
	 * Any exception from api.a is replaced by a bare Exception with no message or cause.
	 */
	public static ApiResult fromJson(String json) throws Exception{

		ApiResult result = null;

		e_2 api = new e_2();

		try {
			
			result = api.a(json, ApiResult.class);
		}
		catch (Exception e) {
			throw new Exception();
		}
		return result;
	}

}
