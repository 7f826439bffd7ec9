/*
 * Builds an application/x-www-form-urlencoded body from a map, joining the pairs with '&' in the
 * HashMap's iteration order, which is unspecified.
 */
package kr.co.galtatro.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {
    /**
     * The map as a form body, "key=value&key2=value2", each value URL-encoded in UTF-8.
     */
    public static String getParameters(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Only values are encoded and keys go in as they are, so {q="a b"} gives "q=a+b".
            body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString();
    }
}
