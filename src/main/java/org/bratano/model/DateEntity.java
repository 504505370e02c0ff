/*
 * Calendar-day record with public fields for the date parts, the weekday text and flags for today
 * and the current month.
 */
package org.bratano.model;

import java.io.Serializable;

public class DateEntity implements Serializable {

    private static final long serialVersionUID = -6053739977785155088L;
    //是否是当前日期
    public boolean isNowDate;
    //是否是本月日期
    public boolean isSelfMonthDate;
    //对应的日期
    public int year,month,day;
    //周几
    public String weekDay;
}
