/*
 * Pairs an ApiResult status with untyped data, which readers such as ResponseDispatcher cast to
 * the type they expect.
 */
package app.portal.data;

public class ResultHolder {

	public void setStatus(ApiResult status) {
		this.status = status;
	}

	public ApiResult getStatus() {
		return status;
	}
	
	public ApiResult status;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object data;
}
