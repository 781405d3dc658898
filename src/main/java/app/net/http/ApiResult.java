/*
 * Turns one server response into a uniform result object. parseResponse accepts a JSON string or a
 * JSONObject and picks the code, message and data fields by requestType, mapping each format's
 * status field onto resultCode. handleResponse runs that parse and, for request types 100003 and
 * 100004, loads the data into a CityBanner or CityInformation model. send and sendChecked build a
 * result and post it to a Handler as a Message whose what is the request type. sendChecked first
 * offers the result to TokenManager and skips the post when that call returns true.
 */
package app.net.http;

import android.os.Handler;

import com.zj.smartcity.zhijiang.model.main.city.CityBanner;
import com.zj.smartcity.zhijiang.model.main.city.CityInformation;

import java.util.Map;

import org.json.JSONObject;

public class ApiResult extends BaseResult {

    /**
     * Payload after parsing: a raw JSON value, a String for some request types, or a
     * CityBanner/CityInformation after handleResponse; null until parsed.
     */
    public Object data;
    /**
     * Starts at -100001 and keeps that value unless parseResponse assigns one; reset restores it.
     */
    public int resultCode = -100001;
    public String message;
    public Map params;
    public ApiClient callback;
    /**
     * The whole parsed response, except for the header/body request types, where it holds only the
     * body.
     */
    public JSONObject json;
    public int requestType;


    /**
     * Field setup is delegated to the four-argument constructor before parsing; handleResponse
     * catches parse errors, so construction completes with whatever fields were set before the
     * failure.
     */
    public ApiResult(int requestType, ApiClient callback, Object data, Map params, String visitor) throws Exception {
        this(requestType, callback, params, visitor);
        this.requestType = requestType;

        if (data != null) {
            handleResponse(requestType, data);
        } else {
            reset();
        }
    }

    public ApiResult(int requestType, ApiClient callback, Map params, String visitor) {
        this.requestType = requestType;
        this.params = params;
        this.callback = callback;
        this.message = "";
        this.data = null;
    }

    /**
     * No response data is parsed here, so the receiver sees resultCode -100001, an empty message
     * and null data; the posted object is also returned.
     */
    public static ApiResult send(Handler handler, int requestType, ApiClient callback, Map params, String visitor) {
        ApiResult result = new ApiResult(requestType, callback, params, visitor);
        handler.obtainMessage(requestType, result).sendToTarget();
        return result;
    }

    /**
     * The data is parsed first, then TokenManager.dispatchIfExpired inspects the result; only when
     * it returns false is the result posted with what set to requestType.
     */
    public static ApiResult sendChecked(Handler handler, int requestType, ApiClient callback, Object data, Map params, String visitor) throws Exception {
        ApiResult result = new ApiResult(requestType, callback, data, params, visitor);
        if (TokenManager.getInstance().dispatchIfExpired(result)) {
            return result;
        } else {
            handler.obtainMessage(requestType, result).sendToTarget();
            return result;
        }
    }

    public Object getData() {
        return this.data;
    }

    public ApiClient getCallback() {
        return this.callback;
    }

    public JSONObject getJson() {
        return this.json;
    }

    public String getMessage() {
        return this.message;
    }

    public Map getParams() {
        return this.params;
    }

    public int getRequestType() {
        return this.requestType;
    }

    /**
     * json, params and callback are left as they are.
     */
    public ApiResult reset() {
        this.resultCode = -100001;
        this.message = "";
        this.data = null;
        return this;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * Returns the same field as getJson; getCode likewise mirrors getResultCode.
     */
    public JSONObject getJsonObject() {
        return this.json;
    }

    public int getCode() {
        return this.resultCode;
    }

    /**
     * parseResponse writes this object's fields and returns this, so result is always this
     * instance and the model conversion replaces this.data in place. Exceptions are printed and
     * swallowed, and this is returned either way.
     */
    public ApiResult handleResponse(int requestType, Object data) {
        try {
            ApiResult result = null;

            parseResponse(data);


            switch (requestType) {
                // 100003 is in none of parseResponse's groups, so its last branch supplies the
                // data that CityBanner.load reads.
                case 100003:
                    result = parseResponse(data);
                    result.data = parseBanner(result.data);
                    break;
                // 100004 uses the result/message/data format, so CityInformation.load receives
                // that response's data value.
                case 100004:
                    result = parseResponse(data);
                    result.data = parseInformation(result.data);
                    break;
                default:
                    result = parseResponse(data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }


    public CityInformation parseInformation(Object data) {
        CityInformation pp = new CityInformation();
        pp.load(data);
        return pp;
    }

    public CityBanner parseBanner(Object data) {
        CityBanner pp = new CityBanner();
        pp.load(data);
        return pp;
    }

    /**
     * Any type other than String or JSONObject fails the cast, and a malformed string throws
     * JSONException; both reach the caller.
     */
    public ApiResult parseResponse(Object data) throws Exception {
        //检查是否错误
        JSONObject jsonObject = new JSONObject();
        // The empty object created above is always replaced by one of these two branches.
        if (data instanceof String) {
            jsonObject = new JSONObject((String) data);
        } else {
            jsonObject = (JSONObject) data;
        }


        // For the header/body envelope, getJSONObject throws if either part is missing. A
        // retStatus of "0" gives 10000, and data and json hold only the body.
        if (100087 == requestType
                || 100086 == requestType
                || 100082 == requestType) {
            JSONObject header = jsonObject.getJSONObject("header");
            JSONObject body = jsonObject.getJSONObject("body");
            if ("0".equals(header.optString("retStatus"))) {
                this.resultCode = 10000;
            }
            this.message = body.optString("message");
            this.data = body;
            this.json = body;
        } else if (
                100004 == requestType
                        || 100097 == requestType
                        || 100096 == requestType
                        || 100095 == requestType
                        || 100094 == requestType
                        || 100093 == requestType
                        || 100092 == requestType
                        || 100025 == requestType
                        || 100076 == requestType) {
            // resultCode changes only when result is "1"; otherwise it keeps its earlier value,
            // which is -100001 on a fresh object.
            if ("1".equals(jsonObject.optString("result"))) {
                this.resultCode = 10000;
            }
            this.message = jsonObject.optString("message");
            this.data = jsonObject.opt("data");
            this.json = jsonObject;
        } else if (100028 == requestType) {
            // This request type gets 10000 whatever the response contains.
            this.resultCode = 10000;
            this.message = jsonObject.optString("message");
            this.data = jsonObject.opt("data");
            this.json = jsonObject;
        } else if (1001570 == requestType ||
                1001571 == requestType ||
                1001572 == requestType ||
                1001573 == requestType) {
            // optString turns a numeric code into text, so both 200 and "200" match.
            if ("200".equals(jsonObject.optString("code"))) {
                this.resultCode = 10000;
            }
            this.message = jsonObject.optString("message");
            this.data = jsonObject.opt("data");
            this.json = jsonObject;
        } else if (100026 == requestType ||
                1001576 == requestType) {
            // data becomes the imgUrl string, or empty when that key is absent, and message is
            // read from msg.
            if (200 == jsonObject.optInt("code")) {
                this.resultCode = 10000;
            }
            this.message = jsonObject.optString("msg");
            this.data = jsonObject.optString("imgUrl");
            this.json = jsonObject;
        } else if (100034 == requestType
                || 100035 == requestType
                || 100036 == requestType
                || 100149 == requestType
                || 1001575 == requestType) {
            if (200 == jsonObject.optInt("code")) {
                this.resultCode = 10000;
            }
            this.message = jsonObject.optString("msg");
            // optString turns data into text, so an object or array arrives as its JSON text and a
            // missing key as an empty string.
            this.data = jsonObject.optString("data");
            this.json = jsonObject;
        } else {
            // Every other type keeps the server's code as is, or 0 when absent; for example,
            // {"code":10000} yields 10000.
            this.resultCode = jsonObject.optInt("code");
            this.message = jsonObject.optString("msg");
            this.data = jsonObject.opt("data");
            this.json = jsonObject;
        }

        return this;
    }
}
