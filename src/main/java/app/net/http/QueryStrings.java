/*
 * Builds a parameter string from a map with keys in sorted order, dropping blank keys, null values
 * and the sign and sign_type entries; buildSignedQuery appends a fixed ua pair to that string.
 */
package app.net.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QueryStrings {

	public static String buildSignedQuery(Map<String, ?> params) {
		String querystr = buildQueryString(params);
		return querystr+"&ua=20230210";
	}

	public static String buildQueryString(Map<String, ?> params) {
		if (params == null) return null;
		StringBuffer result = new StringBuffer();
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys); //按字典集排序
		// d counts pairs actually written, so "&" precedes every written pair but the first even
		// when earlier keys were skipped; e.g. {a=null, b=1, c=2} gives "b=1&c=2".
		for (int i = 0, d = 0; i < keys.size(); i ++) {
			String key = keys.get(i);  //请求字段名
			Object value = params.get(key); //请求字段值
			if (isBlank(key) || value == null)
				continue;
			if (key.equals("sign") || key.equals("sign_type"))
				continue;
			
			String valuestr = value.toString();
			//如果是字符串数组，取第一个元素
			if (value instanceof String[]) { 
				String[] svs = (String[])value;
				if (svs.length > 0) {
					valuestr = svs[0];
				}
			}
			result.append((d == 0 ? "" : "&") +key+"="+valuestr); //串联成字符
			d ++;
		}

		return result.toString();
	}
	
	public static boolean isBlank(String s) {
		if (s == null) return true;
		int len = s.length();
		if (len == 0) return true;
		for (int i = 0; i < len; i ++) {
			if (Character.isWhitespace(s.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}
}
