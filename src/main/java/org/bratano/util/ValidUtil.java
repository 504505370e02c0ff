/*
 * Checks the format of input; a null phone throws NullPointerException.
 */
package org.bratano.util;

/**
 * 输入校验
 */
public class ValidUtil {

	/**
	 * 手机号：以1开头的11位数字
	 */
	public static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}
}
