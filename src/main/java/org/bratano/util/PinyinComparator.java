/*
 * Sorts CarType objects by title using String.compareTo, so order follows UTF-16 code units;
 * titles must be non-null.
 */
package org.bratano.util;

import java.util.Comparator;

import org.bratano.model.CarType;

public class PinyinComparator implements Comparator<CarType> {

	@Override
	public int compare(CarType o1, CarType o2) {
		return o1.getTitle().compareTo(o2.getTitle());
	}

}
