/*
 * Joins a then b; a null argument appears as "null", per Java concatenation.
 */
package common.lang.text.util;

/**
 * String helpers.
 */
public class StringUtil {
    public static String concat(String a, String b) {
        return a + b;
    }
}
