/*
 * Turns a JSON reply into a ResultHolder whose data is the body deserialized by Gson into a
 * caller-given class, and tags cache-aware bodies with a cache type. parse and getCacheDataType
 * only delegate to parser and cacheType.
 */
package app.portal.data;

import app.util.Logger;

import org.json.JSONObject;

import com.google.gson.Gson;

public class ObjectResponseParser {
    public ApiResult header;
    public Object body;

    public Class bodyClass;

    public ResultHolder parser(Object httpResponse, Class objectClz, int requestPath, boolean isOfflineResponse) throws Exception {
        if (httpResponse != null) {
            String strResult = (String) httpResponse;
            // Must be set before parseJson, which reads it to pick the Gson target class.
            this.bodyClass = objectClz;
            Logger.logVerbose("", "返回的报文为:retXml =" + strResult);
            ResultHolder retHolder = new ResultHolder();
            parseJson(strResult);

            retHolder.setStatus(this.header);
            if (this.body instanceof CacheStateHolder) {
                // Only bodies implementing CacheStateHolder get the type; a null body fails the
                // instanceof test and is left untouched.
                int cacheDataType = cacheType(isOfflineResponse, requestPath);
                ((CacheStateHolder) this.body).setCacheDataType(cacheDataType);
            }

            retHolder.setData(this.body);

            return retHolder;
        }

        return null;
    }

    public final void parseJson(String retXml) throws Exception {
        JSONObject json = new JSONObject(retXml);

        JSONObject headerJson = json.optJSONObject("header");
        this.header = ApiResult.fromJson(headerJson.toString());

        // Reset first so an empty body yields null rather than the previous parse result.
        this.body = null;
        String bodyStr = json.optString("body");
        if ((bodyStr != null) && (!bodyStr.equals(""))) {
            Gson gson = new Gson();
            this.body = gson.fromJson(bodyStr, this.bodyClass);
        }
    }

    // 1 for offline responses, 0 for request path 4, otherwise 2
    public static int cacheType(boolean isOfflineResponse, int requestPath) {
        // Offline is checked first: offline with path 4 gives 1, online with path 4 gives 0,
        // online with path 7 gives 2.
        return isOfflineResponse ? 1 : requestPath == 4 ? 0 : 2;
    }

    public ResultHolder parse(Object httpResponse, Class objectClz, int requestPath, boolean isOfflineResponse) throws Exception {
        return parser(httpResponse, objectClz, requestPath, isOfflineResponse);
    }

    public static int getCacheDataType(boolean isOfflineResponse, int requestPath) {
        return cacheType(isOfflineResponse, requestPath);
    }
}
