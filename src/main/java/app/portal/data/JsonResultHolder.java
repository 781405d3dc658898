/*
 * Pairs an ApiResult status with a JSONObject payload; the fields are public, so the accessors are
 * optional.
 */
package app.portal.data;

import org.json.JSONObject;

public class JsonResultHolder {

	public void setStatus(ApiResult status) {
		this.status = status;
	}

	public ApiResult getStatus() {
		return status;
	}

	public ApiResult status;

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}
	
	public JSONObject json;

}
