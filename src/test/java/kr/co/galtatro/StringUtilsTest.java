/*
 * Checks that StringUtils.getParameters turns a map into a form body of key=value pairs joined by
 * '&'.
 */
package kr.co.galtatro;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import kr.co.galtatro.util.StringUtils;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void formBodyJoinsPairsWithValuesEncoded() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        assertEquals("", StringUtils.getParameters(params));

        params.put("login_id", "김 a&b=c");
        params.put("mode", "act");
        // The pairs are compared as sets because HashMap order is unspecified. The '&' and '='
        // inside the value are escaped, so the split still gives exactly two pairs.
        assertEquals(new HashSet<>(Arrays.asList("login_id=%EA%B9%80+a%26b%3Dc", "mode=act")),
                new HashSet<>(Arrays.asList(StringUtils.getParameters(params).split("&"))));
    }
}
