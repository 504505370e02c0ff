package org.bratano.util;

import java.util.Comparator;

/**
 * 按key升序排列（车型年款分组，如 "2017款" 在 "2018款" 前）
 */
public class MapKeyComparator implements Comparator<String> {

	@Override
	public int compare(String str1, String str2) {
		return str1.compareTo(str2);
	}

}
