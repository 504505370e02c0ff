package com.github.zalrelin.calendarview;

public final class R {
	public static final class styleable {
		public static final int CalendarView_cv_dateFormatPattern = 6;
		public static final int WeekView_wv_textSize = 1;
		public static final int CalendarView_cv_dayBackground = 4;
		public static final int CalendarView_cv_isChangeDateStatus = 7;
		public static final int CalendarView_cv_selectDayBackground = 5;
		public static final int CalendarView_cv_selectTextColor = 1;
		public static final int CalendarView_cv_textSize = 2;
		public static final int CalendarView_cv_selectTextSize = 3;
		public static final int CalendarView_cv_textColor = 0;
		public static final int WeekView_wv_textColor = 0;
		public static final int[] CalendarView = { 0x7f0100ba, 0x7f0100bb,
				0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf, 0x7f0100c0,
				0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5,
				0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca,
				0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf,
				0x7f0100d0, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4,
				0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8, 0x7f0100d9,
				0x7f0100da, 0x7f0100db, 0x7f0100dc, 0x7f0100dd, 0x7f0100de,
				0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3,
				0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7, 0x7f0100e8,
				0x7f0100e9, 0x7f0100ea, 0x7f0100eb };
		public static final int[] WeekView = { 0x7f0101ad, 0x7f0101ae };
	}

	public static final class attr {
		public static final int cv_dateFormatPattern = 0x7f0100c0;
		public static final int wv_textColor = 0x7f0101ad;
		public static final int cv_textColor = 0x7f0100ba;
		public static final int cv_textSize = 0x7f0100bc;
		public static final int cv_selectTextColor = 0x7f0100bb;
		public static final int cv_selectTextSize = 0x7f0100bd;
		public static final int cv_selectDayBackground = 0x7f0100bf;
		public static final int wv_textSize = 0x7f0101ae;
		public static final int cv_dayBackground = 0x7f0100be;
		public static final int cv_isChangeDateStatus = 0x7f0100c1;
	}
}
