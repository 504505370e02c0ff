/*
 * Keeps one static, mutable list of Activity objects shared across the whole process.
 */
package org.bratano.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	
}
