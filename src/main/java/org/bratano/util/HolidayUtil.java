/*
 * Maps a year, month and day to a short calendar label or a yes/no flag by checking hard-coded day
 * lists, with no date arithmetic. Months are compared as 1 through 12, so a Calendar.MONTH value
 * must have one added first. getHolidayByDate and isNotHolidayByDate check the same lists and give
 * opposite results for the same input. getHoliday has more entries than either of them.
 */
package org.bratano.util;

import java.util.Calendar;

public class HolidayUtil {
	
	static Calendar c = Calendar.getInstance();
	
	/**
	 * Within each month, the day sets for the different labels do not overlap, so at most one
	 * label is assigned. Any input that matches no list returns the initial empty string.
	 */
	public static String getHoliday(int year,int month,int day){

		String tip = "";
		
		if (year == 2018) {
			if (month == 9) {
				if(day == 22 || day == 23){
					tip = "休";
				}
				if(day == 24){
					tip = "中秋";
				}
			}
		}
		
		// The 2019 branch is the else of this second year check, so 2018 input passes through both
		// 2018 blocks. Those blocks test different months, so neither overwrites the other.
		if (year == 2018) {
			if (month == 10) {
				if(day == 1){
					tip = "国庆";
				}
				if(day == 2|| day == 3|| day == 4|| day == 5|| day == 6|| day == 7){
					tip = "休";
				}
				if (day == 15|| day == 16|| day == 17|| day == 18|| day == 19||
					day == 23|| day == 24|| day == 25|| day == 26|| day == 27|| day == 31){
					tip = "广交会";
				}
			}

			if (month == 11) {
				if(day == 1|| day == 2|| day == 3|| day == 4){
					tip = "广交会";
				}
			}

			if (month == 12) {
				if(day == 30|| day == 31){
					tip = "休";
				}
			}
		}else if(year == 2019) {
			if (month == 1) {
				if(day == 1){
					tip = "元旦";
				}
			}
			if (month == 2) {
				if(day == 4){
					tip = "春节";
				}
				if(day == 5|| day == 6|| day == 7|| day == 8|| day == 9|| day == 10){
					tip = "休";
				}
			}
			if (month == 4) {
				if(day == 5){
					tip = "清明";
				}
				if(day == 6|| day == 7){
					tip = "休";
				}
				if (day == 15|| day == 16|| day == 17|| day == 18|| day == 19||
						day == 23|| day == 24|| day == 25|| day == 26|| day == 27){
					tip = "广交会";
				}
			}
			if (month == 5) {
				if(day == 1){
					tip = "劳动";
				}
				if (day == 2|| day == 3|| day == 4|| day == 5) {
					tip = "广交会";
				}
			}
			if (month == 6) {
				if(day == 7){
					tip = "端午";
				}
				if (day == 8|| day == 9){
					tip = "休";
				}
			}
			if (month == 9) {
				if(day == 13){
					tip = "中秋";
				}
				if (day == 14|| day == 15){
					tip = "休";
				}
			}
			if (month == 10) {
				if(day == 1){
					tip = "国庆";
				}
				if(day == 2|| day == 3|| day == 4|| day == 5|| day == 6|| day == 7){
					tip = "休";
				}
				if (day == 15|| day == 16|| day == 17|| day == 18|| day == 19||
						day == 23|| day == 24|| day == 25|| day == 26|| day == 27|| day == 31){
					tip = "广交会";
				}
			}
			if (month == 11) {
				if(day == 1|| day == 2|| day == 3|| day == 4){
					tip = "广交会";
				}
			}
		}
		
		return tip;
	}

	/**
	 * Returns true only for the 2018 days that carry a label in getHoliday for months 9 to 11. The
	 * 2018 month-12 days and every 2019 day return false here.
	 */
	public static boolean getHolidayByDate(int year,int month,int day){
		
		boolean flag = false;
		
		if (year == 2018) {
			if (month == 9) {
				if(day == 22 || day == 23 || day == 24){
					flag = true;
				}
			}
		}
		
		if (year == 2018) {
			if (month == 10) {
				if(day == 1|| day == 2|| day == 3|| day == 4|| day == 5|| day == 6|| day == 7 || 
					day == 15|| day == 16|| day == 17|| day == 18|| day == 19||
					day == 23|| day == 24|| day == 25|| day == 26|| day == 27|| day == 31){
					
					flag = true;
				}
			}

			if (month == 11) {
				if(day == 1|| day == 2|| day == 3|| day == 4){
					
					flag = true;
				}
			}
		}


		
		return flag;
	}

	/**
	 * Starts at true and clears it for exactly the day lists that getHolidayByDate sets, so the
	 * two methods always return opposite values.
	 */
	public static boolean isNotHolidayByDate(int year,int month,int day){

		boolean flag = true;

		if (year == 2018) {
			if(month == 9){
				if(day == 22 || day == 23 || day == 24){
					flag = false;
				}
			}
		}

		if (year == 2018) {
			if (month == 10) {
				if(day == 1|| day == 2|| day == 3|| day == 4|| day == 5|| day == 6|| day == 7 ||
						day == 15|| day == 16|| day == 17|| day == 18|| day == 19||
						day == 23|| day == 24|| day == 25|| day == 26|| day == 27|| day == 31){

					flag = false;
				}
			}

			if (month == 11) {
				if(day == 1|| day == 2|| day == 3|| day == 4){

					flag = false;
				}
			}
		}



		return flag;
	}
}
