package com.youth.picker;

public final class R {
	public static final class style {
		public static final int AnimBottom = 0x7f0a00a3;
	}

	public static final class string {
		public static final int text_no_song = 0x7f0801ac;
	}

	public static final class layout {
		public static final int data_textview = 0x7f040054;
		public static final int picker_view = 0x7f0400ca;
	}

	public static final class id {
		public static final int data_text = 0x7f0f01d1;
		public static final int empty_data_hints = 0x7f0f0316;
		public static final int groupSelect = 0x7f0f0311;
		public static final int mTextFirst = 0x7f0f0312;
		public static final int mTextFourth = 0x7f0f0315;
		public static final int mTextSecond = 0x7f0f0313;
		public static final int mTextThird = 0x7f0f0314;
		public static final int pickerConfirm = 0x7f0f0310;
		public static final int pickerList = 0x7f0f0317;
		public static final int pickerTitleName = 0x7f0f030f;
		public static final int picker_list_empty_data = 0x7f0f0318;
	}

	public static final class drawable {
		public static final int picker_close = 0x7f0200a8;
		public static final int tab_indicator = 0x7f0200c0;
		public static final int tab_indicator_selector = 0x7f0200c1;
		public static final int text_selecter = 0x7f0200c2;
		public static final int white_background = 0x7f0200c4;
	}

	public static final class color {
		public static final int picker_border_color = 0x7f0d006c;
		public static final int picker_select_text_color = 0x7f0d006d;
		public static final int picker_text_color = 0x7f0d006e;
		public static final int picker_title_text_color = 0x7f0d006f;
	}

	public static final class anim {
		public static final int slide_in_from_bottom = 0x7f050016;
		public static final int slide_out_to_bottom = 0x7f050017;
	}
}
