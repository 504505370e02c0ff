/*
 * Checks for null or empty; a string of only spaces counts as non-empty.
 */
package org.bratano.util;

public class StringUtils {

	/**判断字符串是否为空*/
	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}
}
