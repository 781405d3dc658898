/*
 * Parses a reply whose JSON has a header and a body into a JsonResultHolder, via the header and
 * body fields that parseJson fills and parse then copies.
 */
package app.portal.data;

import app.util.Logger;

import org.json.JSONObject;

public class JsonResponseParser {
    public ApiResult header;
    public JSONObject body;

    public JsonResultHolder parse(Object httpResponse) throws Exception {
        if (httpResponse != null) {
            // Replies now come through ApiClient as app.net.http.ApiResult holding the whole reply.
            String strResult = httpResponse instanceof app.net.http.ApiResult
                    ? String.valueOf(((app.net.http.ApiResult) httpResponse).getJsonObject()) : (String) httpResponse;
            Logger.logVerbose("", "返回的报文为:retXml =" + strResult);
            JsonResultHolder retHolder = new JsonResultHolder();
            parseJson(strResult);

            retHolder.setStatus(this.header);
            retHolder.setJson(this.body);

            return retHolder;
        }
        return null;
    }

    public final void parseJson(String retXml) throws Exception {
        JSONObject json = new JSONObject(retXml);

        JSONObject headerJson = json.optJSONObject("header");
        // The reply must contain a header object; it is turned back into text and parsed as this
        // package's ApiResult.
        this.header = ApiResult.fromJson(headerJson.toString());

        // optString yields text for a nested object or a JSON string alike; an absent body yields
        // an empty string, which JSONObject rejects.
        String bodyStr = json.optString("body");

        this.body = new JSONObject(bodyStr);
    }
}
