/*
 * Shows a month grid in which the user marks the days of a 广州开四停四 schedule. Tapping an unmarked
 * day makes it open, and tapping an open day clears it; tapping a stop day makes it a violation,
 * and tapping a violation turns it back into a stop. Day states live in allMap, keyed by date
 * string: onCreate loads it through SharedPreferencesUtil, the adapter receives it for drawing,
 * and each tap saves it. getItemInfo applies a tap and then marks or clears stop days at fixed
 * offsets from the tapped grid position, judged from nearby open days; getViolation runs
 * afterwards when the tapped day ends up a stop. Both edit the visible cells directly and treat an
 * adapter position as both an index into mDateEntityList and a child index of mGridView.
 */
package org.bratano.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bratano.adapter.CalendarGridViewAdapter;
import org.bratano.base.BaseActivity;
import org.bratano.model.DateEntity;
import org.bratano.util.SharedPreferencesUtil;
import org.bratano.views.CalendarGridView;
import org.bratano.views.CalendarTool;

/**
 * Activity holding the calendar screen; its state is the shown month's cell list plus the
 * date-keyed day maps, and all marking happens inside the grid's item-click listener.
 */
public class Open4Close4Activity extends BaseActivity {
    /**
     * Supplies the current year and month as a Point and builds the cell list for a given year and
     * month.
     */
    private CalendarTool mCalendarTool;
    /**
     * x is the year and y the month, as the title text built from it shows, for example (2023, 4)
     * giving "2023年4月".
     */
    private Point mNowCalendarPoint;

    /**
     * One DateEntity per grid cell, so the index equals the adapter position; getItemInfo and
     * getViolation read neighbouring days by adding or subtracting small offsets to that position.
     */
    private List<DateEntity> mDateEntityList;
    private TextView mCalendarTv;
    private LinearLayout mPrevioursIv;
    private LinearLayout mNextIv;

    private CalendarGridViewAdapter mAdapter;
    private CalendarGridView mGridView;
    private LinearLayout btn_back;
    private Button btn_reset;
    private TextView title_text;

    private Map<Integer, Integer> map = new HashMap<>();
    /**
     * Changes to the tapped day that getItemInfo stores here instead of in allMap, so that
     * onItemClick's check for a stop day does not see them; onItemClick merges them into allMap
     * after that check.
     */
    private Map<String, Integer> dayMap = new HashMap<>();
    /**
     * Day state, keyed by "" + year + "-" + month + "-" + day (2023, 4, 9 gives "2023-4-9").
     * The values are 1 for open (green "开"), 2 for stop (red "停") and 3 for violation (gray "违").
     * A missing key means an unmarked day.
     */
    private Map<String, Integer> allMap = new HashMap<>();
    /**
     * Grid positions that the current getViolation call turned into violations, all mapped to 3;
     * only the largest key is ever read, to find where the second stretch of stop days starts.
     */
    private Map<Integer, Integer> conMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initView runs after both, so every view
        // lookup in initView resolves against this layout.
        setContentView(R.layout.activity_open4_close4);
        super.onCreate(savedInstanceState);
        // The saved map replaces the fresh empty HashMap only when it exists and has entries. This
        // has to happen before initView, because the adapter is handed the allMap reference there;
        // loading afterwards would leave the adapter with the earlier instance.
        if (SharedPreferencesUtil.getHashMapData("CalendarView", Integer.class) != null && SharedPreferencesUtil.getHashMapData("CalendarView", Integer.class).size() > 0) {
            allMap = SharedPreferencesUtil.getHashMapData("CalendarView", Integer.class);
        }
        initView();


    }
    /**
     * Binds the title bar, the month arrows and the grid, loads the current month's cells and
     * wires the reset, back and item-click handlers.
     */
    public void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("广州开四停四");
        btn_reset = (Button) findViewById(R.id.btn_reset);

        mPrevioursIv = (LinearLayout) getView(R.id.calendar_bar_iv_previours);
        mNextIv = (LinearLayout) getView(R.id.calendar_bar_iv_next);
        mCalendarTv = (TextView) getView(R.id.calendar_bar_tv_date);
        mGridView = (CalendarGridView) getView(R.id.calendar_gridview);
        // A transparent selector keeps the grid from drawing its press highlight over the coloured
        // day circles.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both arrows share one listener type, which tells them apart by view id.
        mPrevioursIv.setOnClickListener(new ImageViewClickListener());
        mNextIv.setOnClickListener(new ImageViewClickListener());

        //实例化日历控制器
        mCalendarTool = new CalendarTool(this);
        //获取当前日历信息
        mNowCalendarPoint = mCalendarTool.getNowCalendar();
        //设置显示日历信息
        mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
        //获取日历list数据
        mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y);


        //日历适配器
        mAdapter = new CalendarGridViewAdapter(this, getResources(), allMap);
        // The adapter draws each cell from the list set here and the allMap passed to its
        // constructor, so both must be in place before setAdapter below.
        mAdapter.setDateList(mDateEntityList);
        // Every tap on a day cell goes through CalendarItemClickListener, which is where the open,
        // stop and violation marks are changed and saved.
        mGridView.setOnItemClickListener(new CalendarItemClickListener());
        mGridView.setAdapter(mAdapter);



        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Wipes every mark: the "calendar" preferences file is cleared and allMap is emptied in
        // place.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here calls putHashMapData. The next day tap saves allMap as it then
                // stands, which is when the emptied map reaches the "CalendarView" entry.
                SharedPreferences preferences = getSharedPreferences("calendar",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                // commit writes synchronously before the in-memory map is cleared; its boolean
                // result is not checked.
                editor.commit();
                allMap.clear();
                // Redraws the grid so the cells drop their marks now that allMap is empty.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Applies one tap to the tapped cell. item, tv_day and tv_tip are that cell's views, position
     * is its adapter position and itemDate its DateEntity. The first branch handles an unmarked
     * day and the second a day already in allMap. Each branch then sets or removes stop days at
     * fixed offsets, depending on which nearby days are open, stopped or violations. The parameter
     * variables are reused to point at neighbouring cells, so after the first neighbour is touched
     * they no longer refer to the tapped cell.
     */
    public void getItemInfo(View item, TextView tv_day, TextView tv_tip, int position, DateEntity itemDate) {
        // Reused throughout as the allMap key of whichever day is being examined at that moment.
        String strTime = "";



        // Unmarked tapped day: it becomes open (1), the cell four places later becomes a stop, and
        // then the days before and after decide which further cells become stops.
        if (!allMap.containsKey("" + itemDate.year + "-" + itemDate.month + "-" + itemDate.day)) {
            item.setBackground(getResources().getDrawable(R.drawable.circle_green_bg));
            tv_day.setTextColor(getResources().getColor(R.color.white));
            tv_tip.setText("开");
            allMap.put("" + itemDate.year + "-" + itemDate.month + "-" + itemDate.day, 1);

            // Fourth cell after the tap: tapping position 10 makes position 14 a stop, but only
            // when that cell shows no tip yet.
            strTime = "" + mDateEntityList.get(position + 4).year + "-" + mDateEntityList.get(position + 4).month + "-" + mDateEntityList.get(position + 4).day;
            // From here on item points at the neighbour cell, not at the tapped one.
            item = mGridView.getChildAt(position + 4).findViewById(R.id.ll_calendar);
            TextView tv_day1 = (TextView) mGridView.getChildAt(position + 4).findViewById(R.id.calendar_item_tv_day);
            TextView tv_tip1 = (TextView) mGridView.getChildAt(position + 4).findViewById(R.id.calendar_tip);
            // Whether a neighbour is free is judged by its displayed tip text rather than by
            // allMap, so a cell already showing any tip keeps it.
            if (tv_tip1.getText() == null || tv_tip1.getText().length() <= 0) {
                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                tv_day1.setTextColor(getResources().getColor(R.color.white));
                tv_tip1.setText("停");
                allMap.put(strTime, 2);
            }

            // Look-back ladder: position-3 is tried first, then position-2, then position-1, and
            // the first open day found picks the stop range. For example, tapping 10 with 7 open
            // marks 11 to 14 as stops wherever their tip is empty.
            strTime = "" + mDateEntityList.get(position - 3).year + "-" + mDateEntityList.get(position - 3).month + "-" + mDateEntityList.get(position - 3).day;
            // The outer test excludes unmarked and stopped days and the inner one keeps only open
            // days. A violation at this offset therefore ends the ladder with no change, while
            // unmarked or stopped falls through to the else and tries the next day.
            if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                    for (int i = 1; i <= 4; i++) {
                        strTime = "" + mDateEntityList.get(position + i).year + "-" + mDateEntityList.get(position + i).month + "-" + mDateEntityList.get(position + i).day;
                        item = mGridView.getChildAt(position + i).findViewById(R.id.ll_calendar);
                        tv_day1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_item_tv_day);
                        tv_tip1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_tip);
                        if (tv_tip1.getText() == null || tv_tip1.getText().length() <= 0) {
                            item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                            tv_day1.setTextColor(getResources().getColor(R.color.white));
                            tv_tip1.setText("停");
                            allMap.put(strTime, 2);
                        }
                    }
                }
            } else {
                // position-2 open: the loop covers position+2 to position+4, so tapping 10 with 8
                // open makes 12, 13 and 14 stops where their tips are empty.
                strTime = "" + mDateEntityList.get(position - 2).year + "-" + mDateEntityList.get(position - 2).month + "-" + mDateEntityList.get(position - 2).day;
                if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                        for (int i = 1; i <= 3; i++) {
                            strTime = "" + mDateEntityList.get(position + 1 + i).year + "-" + mDateEntityList.get(position + 1 + i).month + "-" + mDateEntityList.get(position + 1 + i).day;
                            item = mGridView.getChildAt(position + 1 + i).findViewById(R.id.ll_calendar);
                            tv_day1 = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_item_tv_day);
                            tv_tip1 = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_tip);
                            if (tv_tip1.getText() == null || tv_tip1.getText().length() <= 0) {
                                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                tv_day1.setTextColor(getResources().getColor(R.color.white));
                                tv_tip1.setText("停");
                                allMap.put(strTime, 2);
                            }
                        }
                    }
                } else {
                    // position-1 open: the range depends on whether position+2 or else position+1
                    // is also open.
                    strTime = "" + mDateEntityList.get(position - 1).year + "-" + mDateEntityList.get(position - 1).month + "-" + mDateEntityList.get(position - 1).day;
                    if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                            // Both position-1 and position+2 are open: position+3 to position+6
                            // become stops, so tapping 10 with 9 and 12 open marks 13 to 16.
                            strTime = "" + mDateEntityList.get(position + 2).year + "-" + mDateEntityList.get(position + 2).month + "-" + mDateEntityList.get(position + 2).day;
                            if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                for (int i = 1; i <= 4; i++) {
                                    strTime = "" + mDateEntityList.get(position + 2 + i).year + "-" + mDateEntityList.get(position + 2 + i).month + "-" + mDateEntityList.get(position + 2 + i).day;
                                    item = mGridView.getChildAt(position + 2 + i).findViewById(R.id.ll_calendar);
                                    tv_day1 = (TextView) mGridView.getChildAt(position + 2 + i).findViewById(R.id.calendar_item_tv_day);
                                    tv_tip1 = (TextView) mGridView.getChildAt(position + 2 + i).findViewById(R.id.calendar_tip);

                                    // Only unmarked days in this range become stops; open days
                                    // keep their mark.
                                    if (!allMap.containsKey(strTime)) {
                                        item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                        tv_day1.setTextColor(getResources().getColor(R.color.white));
                                        tv_tip1.setText("停");
                                        allMap.put(strTime, 2);
                                    }
                                }
                            } else {
                                // position+1 open instead: position+3 to position+5 become stops,
                                // but only cells with an empty tip whose value is not already 2.
                                strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                                if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                    for (int i = 1; i <= 3; i++) {
                                        strTime = "" + mDateEntityList.get(position + 2 + i).year + "-" + mDateEntityList.get(position + 2 + i).month + "-" + mDateEntityList.get(position + 2 + i).day;
                                        item = mGridView.getChildAt(position + 2 + i).findViewById(R.id.ll_calendar);
                                        tv_day1 = (TextView) mGridView.getChildAt(position + 2 + i).findViewById(R.id.calendar_item_tv_day);
                                        tv_tip1 = (TextView) mGridView.getChildAt(position + 2 + i).findViewById(R.id.calendar_tip);
                                        if (tv_tip1.getText() == null || tv_tip1.getText().length() <= 0) {
                                            if (!allMap.containsKey(strTime) || allMap.get(strTime) != 2) {
                                                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                                tv_day1.setTextColor(getResources().getColor(R.color.white));
                                                tv_tip1.setText("停");
                                                allMap.put(strTime, 2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Look-forward step, run after the look-back ladder. If position+1 is open, position+5
            // becomes a stop with no tip or value check, replacing whatever it held; tapping 10
            // with 11 open marks 15.
            strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
            if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                    strTime = "" + mDateEntityList.get(position + 5).year + "-" + mDateEntityList.get(position + 5).month + "-" + mDateEntityList.get(position + 5).day;
                    item = mGridView.getChildAt(position + 5).findViewById(R.id.ll_calendar);
                    tv_day = (TextView) mGridView.getChildAt(position + 5).findViewById(R.id.calendar_item_tv_day);
                    tv_tip = (TextView) mGridView.getChildAt(position + 5).findViewById(R.id.calendar_tip);
                    item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                    tv_day.setTextColor(getResources().getColor(R.color.white));
                    tv_tip.setText("停");
                    allMap.put(strTime, 2);
                }
            } else {
                // position+2 open: position+4 to position+6 become stops, so tapping 10 with 12
                // open marks 14, 15 and 16.
                strTime = "" + mDateEntityList.get(position + 2).year + "-" + mDateEntityList.get(position + 2).month + "-" + mDateEntityList.get(position + 2).day;
                if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                        for (int i = 1; i <= 3; i++) {
                            strTime = "" + mDateEntityList.get(position + 3 + i).year + "-" + mDateEntityList.get(position + 3 + i).month + "-" + mDateEntityList.get(position + 3 + i).day;
                            item = mGridView.getChildAt(position + 3 + i).findViewById(R.id.ll_calendar);
                            tv_day1 = (TextView) mGridView.getChildAt(position + 3 + i).findViewById(R.id.calendar_item_tv_day);
                            tv_tip1 = (TextView) mGridView.getChildAt(position + 3 + i).findViewById(R.id.calendar_tip);
                            // This condition is true for an unmarked day or any value other than 2
                            // and 3, so an open day in this range is overwritten with a stop,
                            // unlike the key-missing test used in the look-back step.
                            if ((!allMap.containsKey(strTime) || allMap.get(strTime) != 2) && (!allMap.containsKey(strTime) || allMap.get(strTime) != 3)) {
                                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                tv_day1.setTextColor(getResources().getColor(R.color.white));
                                tv_tip1.setText("停");
                                allMap.put(strTime, 2);
                            }
                        }
                    }
                } else {
                    // The outer test lets unmarked, open and violation days through, but only an
                    // open position+3 leads to position+4 to position+7 becoming stops unless they
                    // already hold 2 or 3.
                    strTime = "" + mDateEntityList.get(position + 3).year + "-" + mDateEntityList.get(position + 3).month + "-" + mDateEntityList.get(position + 3).day;
                    if (!allMap.containsKey(strTime) || allMap.get(strTime) != 2) {
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                            for (int i = 1; i <= 4; i++) {
                                strTime = "" + mDateEntityList.get(position + 3 + i).year + "-" + mDateEntityList.get(position + 3 + i).month + "-" + mDateEntityList.get(position + 3 + i).day;
                                item = mGridView.getChildAt(position + 3 + i).findViewById(R.id.ll_calendar);
                                tv_day1 = (TextView) mGridView.getChildAt(position + 3 + i).findViewById(R.id.calendar_item_tv_day);
                                tv_tip1 = (TextView) mGridView.getChildAt(position + 3 + i).findViewById(R.id.calendar_tip);
                                if ((!allMap.containsKey(strTime) || allMap.get(strTime) != 2) && (!allMap.containsKey(strTime) || allMap.get(strTime) != 3)) {
                                    item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                    tv_day1.setTextColor(getResources().getColor(R.color.white));
                                    tv_tip1.setText("停");
                                    allMap.put(strTime, 2);
                                }
                            }
                        }
                    }
                }
            }
        } else {

            // Tapped day already in allMap: an open day is cleared, and a violation is turned back
            // into a stop further down; a stop is left unchanged here, so getViolation handles it.
            strTime = "" + itemDate.year + "-" + itemDate.month + "-" + itemDate.day;
            // Open tapped day: its cell is blanked first, while its key stays in allMap until the
            // end of this block, so the neighbour checks below still find it open.
            if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {

                item.setBackground(getResources().getDrawable(R.color.white));
                tv_day.setTextColor(getResources().getColor(R.color.black));
                tv_tip.setText("");

                // The cell four places after an open day is the one its tap marked as a stop. A
                // stop there is removed; a violation there is reopened instead.
                strTime = "" + mDateEntityList.get(position + 4).year + "-" + mDateEntityList.get(position + 4).month + "-" + mDateEntityList.get(position + 4).day;
                item = mGridView.getChildAt(position + 4).findViewById(R.id.ll_calendar);
                tv_day = (TextView) mGridView.getChildAt(position + 4).findViewById(R.id.calendar_item_tv_day);
                tv_tip = (TextView) mGridView.getChildAt(position + 4).findViewById(R.id.calendar_tip);
                if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                    item.setBackground(getResources().getDrawable(R.color.white));
                    tv_day.setTextColor(getResources().getColor(R.color.black));
                    tv_tip.setText("");
                    allMap.remove(strTime);
                } else if (allMap.containsKey(strTime) && allMap.get(strTime) == 3) {
                    item.setBackground(getResources().getDrawable(R.drawable.circle_green_bg));
                    tv_day.setTextColor(getResources().getColor(R.color.white));
                    tv_tip.setText("开");
                    allMap.put(strTime, 1);

                    // Clears stops at position+5 to position+7; for example, tapping 10 with 14 a
                    // violation reopens 14 and clears stops at 15, 16 and 17.
                    for (int i = 1; i <= 3; i++) {
                        strTime = "" + mDateEntityList.get(position + 4 + i).year + "-" + mDateEntityList.get(position + 4 + i).month + "-" + mDateEntityList.get(position + 4 + i).day;
                        item = mGridView.getChildAt(position + 4 + i).findViewById(R.id.ll_calendar);
                        tv_day = (TextView) mGridView.getChildAt(position + 4 + i).findViewById(R.id.calendar_item_tv_day);
                        tv_tip = (TextView) mGridView.getChildAt(position + 4 + i).findViewById(R.id.calendar_tip);
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                            item.setBackground(getResources().getDrawable(R.color.white));
                            tv_day.setTextColor(getResources().getColor(R.color.black));
                            tv_tip.setText("");
                            allMap.remove(strTime);
                        }
                    }
                }


                // After un-opening, the stops after the tapped day are worked out again from the
                // open days still before it, starting with position-1.
                strTime = "" + mDateEntityList.get(position - 1).year + "-" + mDateEntityList.get(position - 1).month + "-" + mDateEntityList.get(position - 1).day;
                if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                        // position-1 and position+2 are both still open: position+3 to position+6
                        // become stops unless they hold 2 or 3.
                        strTime = "" + mDateEntityList.get(position + 2).year + "-" + mDateEntityList.get(position + 2).month + "-" + mDateEntityList.get(position + 2).day;
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                            for (int i = 1; i <= 4; i++) {
                                strTime = "" + mDateEntityList.get(position + 2 + i).year + "-" + mDateEntityList.get(position + 2 + i).month + "-" + mDateEntityList.get(position + 2 + i).day;
                                item = mGridView.getChildAt(position + 2 + i).findViewById(R.id.ll_calendar);
                                tv_day = (TextView) mGridView.getChildAt(position + 2 + i).findViewById(R.id.calendar_item_tv_day);
                                tv_tip = (TextView) mGridView.getChildAt(position + 2 + i).findViewById(R.id.calendar_tip);
                                if ((!allMap.containsKey(strTime) || allMap.get(strTime) != 2) && (!allMap.containsKey(strTime) || allMap.get(strTime) != 3)) {
                                    item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                    tv_day.setTextColor(getResources().getColor(R.color.white));
                                    tv_tip.setText("停");
                                    allMap.put(strTime, 2);
                                }
                            }
                        } else {
                            // position+2 is a stop. This path continues only when position-2 is
                            // open and position-3 is unmarked or a stop.
                            if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                                strTime = "" + mDateEntityList.get(position - 2).year + "-" + mDateEntityList.get(position - 2).month + "-" + mDateEntityList.get(position - 2).day;
                                if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                    strTime = "" + mDateEntityList.get(position - 3).year + "-" + mDateEntityList.get(position - 3).month + "-" + mDateEntityList.get(position - 3).day;
                                    // The two clauses together hold exactly when position-3 is
                                    // unmarked or has value 2.
                                    if ((!allMap.containsKey(strTime) || allMap.get(strTime) != 1) && (!allMap.containsKey(strTime) || allMap.get(strTime) == 2)) {
                                        strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                            for (int i = 1; i <= 4; i++) {
                                                strTime = "" + mDateEntityList.get(position + 1 + i).year + "-" + mDateEntityList.get(position + 1 + i).month + "-" + mDateEntityList.get(position + 1 + i).day;
                                                item = mGridView.getChildAt(position + 1 + i).findViewById(R.id.ll_calendar);
                                                tv_day = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_item_tv_day);
                                                tv_tip = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_tip);
                                                if (!allMap.containsKey(strTime) || allMap.get(strTime) != 2) {
                                                    item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                                    tv_day.setTextColor(getResources().getColor(R.color.white));
                                                    tv_tip.setText("停");
                                                    allMap.put(strTime, 2);
                                                }
                                            }
                                        } else {
                                            // position+1 is not open: only position+2 and
                                            // position+3 become stops, skipping any that are
                                            // already 2.
                                            for (int i = 1; i <= 2; i++) {
                                                strTime = "" + mDateEntityList.get(position + 1 + i).year + "-" + mDateEntityList.get(position + 1 + i).month + "-" + mDateEntityList.get(position + 1 + i).day;
                                                item = mGridView.getChildAt(position + 1 + i).findViewById(R.id.ll_calendar);
                                                tv_day = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_item_tv_day);
                                                tv_tip = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_tip);
                                                if (!allMap.containsKey(strTime) || allMap.get(strTime) != 2) {
                                                    item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                                    tv_day.setTextColor(getResources().getColor(R.color.white));
                                                    tv_tip.setText("停");
                                                    allMap.put(strTime, 2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // position-1 is unmarked or a stop, so the ladder moves to position-2.
                    strTime = "" + mDateEntityList.get(position - 2).year + "-" + mDateEntityList.get(position - 2).month + "-" + mDateEntityList.get(position - 2).day;
                    if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                            strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                            // position-2 and position+1 are open: position+2 to position+5 become
                            // stops unless they hold 2 or 3.
                            if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                for (int i = 1; i <= 4; i++) {
                                    strTime = "" + mDateEntityList.get(position + 1 + i).year + "-" + mDateEntityList.get(position + 1 + i).month + "-" + mDateEntityList.get(position + 1 + i).day;
                                    item = mGridView.getChildAt(position + 1 + i).findViewById(R.id.ll_calendar);
                                    tv_day = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_item_tv_day);
                                    tv_tip = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_tip);

                                    if ((!allMap.containsKey(strTime) || allMap.get(strTime) != 2) && (!allMap.containsKey(strTime) || allMap.get(strTime) != 3)) {
                                        item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                        tv_day.setTextColor(getResources().getColor(R.color.white));
                                        tv_tip.setText("停");
                                        allMap.put(strTime, 2);
                                    }
                                }
                            } else {
                                // position+1 unmarked: stops at position+3 and position+4 are
                                // removed, with the view blanked and the key dropped.
                                if (!allMap.containsKey(strTime)) {
                                    for (int i = 1; i <= 2; i++) {
                                        strTime = "" + mDateEntityList.get(position + 2 + i).year + "-" + mDateEntityList.get(position + 2 + i).month + "-" + mDateEntityList.get(position + 2 + i).day;
                                        item = mGridView.getChildAt(position + 2 + i).findViewById(R.id.ll_calendar);
                                        tv_day = (TextView) mGridView.getChildAt(position + 2 + i).findViewById(R.id.calendar_item_tv_day);
                                        tv_tip = (TextView) mGridView.getChildAt(position + 2 + i).findViewById(R.id.calendar_tip);
                                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                                            item.setBackground(getResources().getDrawable(R.color.white));
                                            tv_day.setTextColor(getResources().getColor(R.color.black));
                                            tv_tip.setText("");
                                            allMap.remove(strTime);
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // Only position-3 is open: stops at position+2 to position+4 are removed.
                        strTime = "" + mDateEntityList.get(position - 3).year + "-" + mDateEntityList.get(position - 3).month + "-" + mDateEntityList.get(position - 3).day;
                        if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                            if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                for (int i = 1; i <= 3; i++) {
                                    strTime = "" + mDateEntityList.get(position + 1 + i).year + "-" + mDateEntityList.get(position + 1 + i).month + "-" + mDateEntityList.get(position + 1 + i).day;
                                    item = mGridView.getChildAt(position + 1 + i).findViewById(R.id.ll_calendar);
                                    tv_day = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_item_tv_day);
                                    tv_tip = (TextView) mGridView.getChildAt(position + 1 + i).findViewById(R.id.calendar_tip);
                                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                                        item.setBackground(getResources().getDrawable(R.color.white));
                                        tv_day.setTextColor(getResources().getColor(R.color.black));
                                        tv_tip.setText("");
                                        allMap.remove(strTime);
                                    }
                                }

                            }

                        } else {
                            // No open day within three places before. If position+1 and position+2
                            // are each unmarked or stopped and position+3 is open, stops at
                            // position+5 and position+6 are removed.
                            strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                            if (!allMap.containsKey(strTime) || allMap.get(strTime) == 2) {
                                strTime = "" + mDateEntityList.get(position + 2).year + "-" + mDateEntityList.get(position + 2).month + "-" + mDateEntityList.get(position + 2).day;
                                if (!allMap.containsKey(strTime) || allMap.get(strTime) == 2) {
                                    strTime = "" + mDateEntityList.get(position + 3).year + "-" + mDateEntityList.get(position + 3).month + "-" + mDateEntityList.get(position + 3).day;
                                    if (allMap.containsKey(strTime) && allMap.get(strTime) != 2) {
                                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                            for (int i = 1; i <= 2; i++) {
                                                strTime = "" + mDateEntityList.get(position + 4 + i).year + "-" + mDateEntityList.get(position + 4 + i).month + "-" + mDateEntityList.get(position + 4 + i).day;
                                                item = mGridView.getChildAt(position + 4 + i).findViewById(R.id.ll_calendar);
                                                tv_day = (TextView) mGridView.getChildAt(position + 4 + i).findViewById(R.id.calendar_item_tv_day);
                                                tv_tip = (TextView) mGridView.getChildAt(position + 4 + i).findViewById(R.id.calendar_tip);
                                                if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                                                    item.setBackground(getResources().getDrawable(R.color.white));
                                                    tv_day.setTextColor(getResources().getColor(R.color.black));
                                                    tv_tip.setText("");
                                                    allMap.remove(strTime);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The tapped day's key is dropped only now, after every neighbour check above has
                // run.
                strTime = "" + itemDate.year + "-" + itemDate.month + "-" + itemDate.day;
                allMap.remove(strTime);
            }
            // Violation tapped day. item, tv_day and tv_tip still refer to the tapped cell here,
            // because the open-day path above, the only one that repoints them, removes the tapped
            // key and so never reaches this test.
            strTime = "" + itemDate.year + "-" + itemDate.month + "-" + itemDate.day;
            if (allMap.containsKey(strTime) && allMap.get(strTime) == 3) {
                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                tv_day.setTextColor(getResources().getColor(R.color.white));
                tv_tip.setText("停");
                // The new value goes to dayMap, so allMap still holds 3 when onItemClick checks
                // for 2 and getViolation is not started; onItemClick then merges the 2 into
                // allMap.
                dayMap.put(strTime, 2);
                // Stops on the four following days are removed. For example, tapping a violation
                // at 10 clears stops at 11 to 14, and the rules below then set some of them again.
                for (int i = 1; i <= 4; i++) {
                    strTime = "" + mDateEntityList.get(position + i).year + "-" + mDateEntityList.get(position + i).month + "-" + mDateEntityList.get(position + i).day;
                    item = mGridView.getChildAt(position + i).findViewById(R.id.ll_calendar);
                    tv_day = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_item_tv_day);
                    tv_tip = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_tip);
                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                        item.setBackground(getResources().getDrawable(R.color.white));
                        tv_day.setTextColor(getResources().getColor(R.color.black));
                        tv_tip.setText("");
                        allMap.remove(strTime);
                    }
                }

                // Rebuilds stops from the days before the tapped one, first for the case where
                // position-1 is unmarked.
                strTime = "" + mDateEntityList.get(position - 1).year + "-" + mDateEntityList.get(position - 1).month + "-" + mDateEntityList.get(position - 1).day;
                if (!allMap.containsKey(strTime)) {
                    strTime = "" + mDateEntityList.get(position - 2).year + "-" + mDateEntityList.get(position - 2).month + "-" + mDateEntityList.get(position - 2).day;
                    if (!allMap.containsKey(strTime)) {
                        strTime = "" + mDateEntityList.get(position - 3).year + "-" + mDateEntityList.get(position - 3).month + "-" + mDateEntityList.get(position - 3).day;
                        // position-1 and position-2 unmarked and position-3 a violation:
                        // position+1 becomes a stop if it has no key.
                        if (allMap.containsKey(strTime) && allMap.containsKey(strTime) && allMap.get(strTime) == 3) {
                            strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                            item = mGridView.getChildAt(position + 1).findViewById(R.id.ll_calendar);
                            TextView tv_day1 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_item_tv_day);
                            TextView tv_tip1 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_tip);
                            if (!allMap.containsKey(strTime)) {
                                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                tv_day1.setTextColor(getResources().getColor(R.color.white));
                                tv_tip1.setText("停");
                                allMap.put(strTime, 2);
                            }
                        }
                    } else if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                        strTime = "" + mDateEntityList.get(position + 2).year + "-" + mDateEntityList.get(position + 2).month + "-" + mDateEntityList.get(position + 2).day;
                        item = mGridView.getChildAt(position + 2).findViewById(R.id.ll_calendar);
                        TextView tv_day1 = (TextView) mGridView.getChildAt(position + 2).findViewById(R.id.calendar_item_tv_day);
                        TextView tv_tip1 = (TextView) mGridView.getChildAt(position + 2).findViewById(R.id.calendar_tip);
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                            item.setBackground(getResources().getDrawable(R.color.white));
                            tv_day1.setTextColor(getResources().getColor(R.color.black));
                            tv_tip1.setText("");
                            allMap.remove(strTime);
                        }
                    } else if (allMap.containsKey(strTime) && allMap.get(strTime) == 3) {
                        // position-2 is a violation: position+1 and position+2 become stops where
                        // they have no key.
                        for (int i = 1; i <= 2; i++) {
                            strTime = "" + mDateEntityList.get(position + i).year + "-" + mDateEntityList.get(position + i).month + "-" + mDateEntityList.get(position + i).day;
                            item = mGridView.getChildAt(position + i).findViewById(R.id.ll_calendar);
                            TextView tv_day1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_item_tv_day);
                            TextView tv_tip1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_tip);
                            if (!allMap.containsKey(strTime)) {
                                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                tv_day1.setTextColor(getResources().getColor(R.color.white));
                                tv_tip1.setText("停");
                                allMap.put(strTime, 2);
                            }
                        }
                    } else if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                        // position-2 open: position+2 becomes a stop if it has no key, and
                        // position+1 does too when position-5 or position-4 is open.
                        strTime = "" + mDateEntityList.get(position + 2).year + "-" + mDateEntityList.get(position + 2).month + "-" + mDateEntityList.get(position + 2).day;
                        item = mGridView.getChildAt(position + 2).findViewById(R.id.ll_calendar);
                        TextView tv_day1 = (TextView) mGridView.getChildAt(position + 2).findViewById(R.id.calendar_item_tv_day);
                        TextView tv_tip1 = (TextView) mGridView.getChildAt(position + 2).findViewById(R.id.calendar_tip);
                        if (!allMap.containsKey(strTime)) {
                            item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                            tv_day1.setTextColor(getResources().getColor(R.color.white));
                            tv_tip1.setText("停");
                            allMap.put(strTime, 2);
                        }
                        strTime = "" + mDateEntityList.get(position - 5).year + "-" + mDateEntityList.get(position - 5).month + "-" + mDateEntityList.get(position - 5).day;
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                            strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                            item = mGridView.getChildAt(position + 1).findViewById(R.id.ll_calendar);
                            TextView tv_day2 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_item_tv_day);
                            TextView tv_tip2 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_tip);
                            if (!allMap.containsKey(strTime)) {
                                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                tv_day2.setTextColor(getResources().getColor(R.color.white));
                                tv_tip2.setText("停");
                                allMap.put(strTime, 2);
                            }
                        }
                        strTime = "" + mDateEntityList.get(position - 4).year + "-" + mDateEntityList.get(position - 4).month + "-" + mDateEntityList.get(position - 4).day;
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                            strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                            item = mGridView.getChildAt(position + 1).findViewById(R.id.ll_calendar);
                            TextView tv_day2 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_item_tv_day);
                            TextView tv_tip2 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_tip);
                            if (!allMap.containsKey(strTime)) {
                                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                tv_day2.setTextColor(getResources().getColor(R.color.white));
                                tv_tip2.setText("停");
                                allMap.put(strTime, 2);
                            }
                        }
                    }
                } else {
                    // position-1 is a stop; the action now depends on position-2 and sometimes on
                    // position-3.
                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                        strTime = "" + mDateEntityList.get(position - 2).year + "-" + mDateEntityList.get(position - 2).month + "-" + mDateEntityList.get(position - 2).day;
                        // position-2 is a violation: position+1 and position+2 become stops
                        // without checking what they held.
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 3) {
                            for (int i = 1; i <= 2; i++) {
                                strTime = "" + mDateEntityList.get(position + i).year + "-" + mDateEntityList.get(position + i).month + "-" + mDateEntityList.get(position + i).day;
                                item = mGridView.getChildAt(position + i).findViewById(R.id.ll_calendar);
                                TextView tv_day1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_item_tv_day);
                                TextView tv_tip1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_tip);
                                item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                tv_day1.setTextColor(getResources().getColor(R.color.white));
                                tv_tip1.setText("停");
                                allMap.put(strTime, 2);
                            }
                        } else {
                            // position-2 is also a stop: a violation or an open day at position-3
                            // makes position+1 a stop.
                            if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                                strTime = "" + mDateEntityList.get(position - 3).year + "-" + mDateEntityList.get(position - 3).month + "-" + mDateEntityList.get(position - 3).day;
                                if (allMap.containsKey(strTime) && allMap.get(strTime) == 3) {
                                    strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                                    item = mGridView.getChildAt(position + 1).findViewById(R.id.ll_calendar);
                                    TextView tv_day1 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_item_tv_day);
                                    TextView tv_tip1 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_tip);
                                    item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                    tv_day1.setTextColor(getResources().getColor(R.color.white));
                                    tv_tip1.setText("停");
                                    allMap.put(strTime, 2);
                                } else {
                                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                        strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                                        item = mGridView.getChildAt(position + 1).findViewById(R.id.ll_calendar);
                                        TextView tv_day1 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_item_tv_day);
                                        TextView tv_tip1 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_tip);
                                        item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                        tv_day1.setTextColor(getResources().getColor(R.color.white));
                                        tv_tip1.setText("停");
                                        allMap.put(strTime, 2);
                                    }
                                }
                            } else if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                // position-2 open: with position-5 open, position+1 and position+2
                                // become stops; otherwise, with position-4 open, only position+1
                                // does, each skipped if already 2.
                                strTime = "" + mDateEntityList.get(position - 5).year + "-" + mDateEntityList.get(position - 5).month + "-" + mDateEntityList.get(position - 5).day;
                                if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                    for (int i = 1; i <= 2; i++) {
                                        strTime = "" + mDateEntityList.get(position + i).year + "-" + mDateEntityList.get(position + i).month + "-" + mDateEntityList.get(position + i).day;
                                        item = mGridView.getChildAt(position + i).findViewById(R.id.ll_calendar);
                                        TextView tv_day1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_item_tv_day);
                                        TextView tv_tip1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_tip);
                                        if (!allMap.containsKey(strTime) || allMap.get(strTime) != 2) {
                                            item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                            tv_day1.setTextColor(getResources().getColor(R.color.white));
                                            tv_tip1.setText("停");
                                            allMap.put(strTime, 2);
                                        }
                                    }
                                } else {
                                    strTime = "" + mDateEntityList.get(position - 4).year + "-" + mDateEntityList.get(position - 4).month + "-" + mDateEntityList.get(position - 4).day;
                                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                        strTime = "" + mDateEntityList.get(position + 1).year + "-" + mDateEntityList.get(position + 1).month + "-" + mDateEntityList.get(position + 1).day;
                                        item = mGridView.getChildAt(position + 1).findViewById(R.id.ll_calendar);
                                        TextView tv_day1 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_item_tv_day);
                                        TextView tv_tip1 = (TextView) mGridView.getChildAt(position + 1).findViewById(R.id.calendar_tip);
                                        if (!allMap.containsKey(strTime) || allMap.get(strTime) != 2) {
                                            item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                            tv_day1.setTextColor(getResources().getColor(R.color.white));
                                            tv_tip1.setText("停");
                                            allMap.put(strTime, 2);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // position-1 is here a violation or open. A violation makes position+1 to
                        // position+3 stops where they have no key.
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 3) {
                            for (int i = 1; i <= 3; i++) {
                                strTime = "" + mDateEntityList.get(position + i).year + "-" + mDateEntityList.get(position + i).month + "-" + mDateEntityList.get(position + i).day;
                                item = mGridView.getChildAt(position + i).findViewById(R.id.ll_calendar);
                                TextView tv_day1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_item_tv_day);
                                TextView tv_tip1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_tip);
                                if (!allMap.containsKey(strTime)) {
                                    item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                    tv_day1.setTextColor(getResources().getColor(R.color.white));
                                    tv_tip1.setText("停");
                                    allMap.put(strTime, 2);
                                }
                            }
                        } else if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                            // position-1 open with position-4 open: position+1 to position+3
                            // become stops unless they hold 2 or 3.
                            strTime = "" + mDateEntityList.get(position - 4).year + "-" + mDateEntityList.get(position - 4).month + "-" + mDateEntityList.get(position - 4).day;
                            if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                                for (int i = 1; i <= 3; i++) {
                                    strTime = "" + mDateEntityList.get(position + i).year + "-" + mDateEntityList.get(position + i).month + "-" + mDateEntityList.get(position + i).day;
                                    item = mGridView.getChildAt(position + i).findViewById(R.id.ll_calendar);
                                    TextView tv_day1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_item_tv_day);
                                    TextView tv_tip1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_tip);
                                    if (!allMap.containsKey(strTime) || (allMap.get(strTime) != 2 && allMap.get(strTime) != 3)) {
                                        item.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                                        tv_day1.setTextColor(getResources().getColor(R.color.white));
                                        tv_tip1.setText("停");
                                        allMap.put(strTime, 2);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Turns a tapped stop day and the open days right after it into violations and extends the
     * stop days past them. The allMap parameter shadows the field; the only caller passes the
     * field itself, so every write here changes the activity's state. position and itemDate
     * identify the tapped cell as in getItemInfo.
     */
    public void getViolation(Map<String, Integer> allMap, View item, TextView tv_day, TextView tv_tip, int position, DateEntity itemDate) {
        String strTime;
        // Emptied first so the furthest position found below comes only from this call.
        conMap.clear();
        // With an empty map there is nothing to turn into a violation, and the method returns
        // without changes.
        if (allMap != null && allMap.size() > 0) {

            strTime = "" + itemDate.year + "-" + itemDate.month + "-" + itemDate.day;
            // onItemClick calls this only when the tapped day holds 2, so this turns it gray and
            // records its position as the first violation.
            if (allMap.containsKey(strTime) && allMap.get(strTime) == 2) {
                item.setBackground(getResources().getDrawable(R.drawable.circle_gray_bg));
                tv_day.setTextColor(getResources().getColor(R.color.white));
                tv_tip.setText("违");
                allMap.put(strTime, 3);
                conMap.put(position, 3);
            }

            // The next four cells are looked at only when their tip is empty, "今天" or "开". An open
            // day there becomes a violation and is recorded in conMap; a day with no key becomes a
            // stop; any other value is left unchanged.
            for (int i = 1; i <= 4; i++) {
                strTime = "" + mDateEntityList.get(position + i).year + "-" + mDateEntityList.get(position + i).month + "-" + mDateEntityList.get(position + i).day;
                View view = mGridView.getChildAt(position + i).findViewById(R.id.ll_calendar);
                TextView tv_day1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_item_tv_day);
                TextView tv_tip1 = (TextView) mGridView.getChildAt(position + i).findViewById(R.id.calendar_tip);
                if (tv_tip1.getText() == null || tv_tip1.getText().length() <= 0 || tv_tip1.getText().equals("今天") || tv_tip1.getText().equals("开")) {
                    if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                        view.setBackground(getResources().getDrawable(R.drawable.circle_gray_bg));
                        tv_day1.setTextColor(getResources().getColor(R.color.white));
                        tv_tip1.setText("违");
                        allMap.put(strTime, 3);
                        conMap.put(position + i, 3);
                    } else if (!allMap.containsKey(strTime)) {
                        view.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                        tv_day1.setTextColor(getResources().getColor(R.color.white));
                        tv_tip1.setText("停");
                        allMap.put(strTime, 2);
                    }
                }
            }
            // conMap holds at least the tapped position after the steps above. The largest key is
            // the furthest violation, and the four days after it are filled in next.
            if (conMap != null && conMap.size() > 0) {
                // Starting at MIN_VALUE lets any recorded position replace it.
                int maxPosition = Integer.MIN_VALUE;
                Set<Integer> keys = conMap.keySet();
                for (Integer key : keys) {
                    if (maxPosition < key) {
                        maxPosition = key;
                    }
                }
                // For example, tapping the stop at 10 with 11 and 12 open makes both violations,
                // so the maximum is 12 and cells 13 to 16 are then handled. A cell the first loop
                // already set to "停" now fails the tip test and is skipped.
                for (int j = 1; j <= 4; j++) {
                    strTime = "" + mDateEntityList.get(maxPosition + j).year + "-" + mDateEntityList.get(maxPosition + j).month + "-" + mDateEntityList.get(maxPosition + j).day;
                    View view = mGridView.getChildAt(maxPosition + j).findViewById(R.id.ll_calendar);
                    TextView tv_day1 = (TextView) mGridView.getChildAt(maxPosition + j).findViewById(R.id.calendar_item_tv_day);
                    TextView tv_tip1 = (TextView) mGridView.getChildAt(maxPosition + j).findViewById(R.id.calendar_tip);
                    if (tv_tip1.getText() == null || tv_tip1.getText().length() <= 0 || tv_tip1.getText().equals("今天") || tv_tip1.getText().equals("开")) {
                        if (allMap.containsKey(strTime) && allMap.get(strTime) == 1) {
                            view.setBackground(getResources().getDrawable(R.drawable.circle_gray_bg));
                            tv_day1.setTextColor(getResources().getColor(R.color.white));
                            tv_tip1.setText("违");
                            allMap.put(strTime, 3);
                        } else {
                            // Any value other than open, including no key, is replaced with a stop
                            // here, but only in cells that passed the tip test above.
                            view.setBackground(getResources().getDrawable(R.drawable.circle_red_bg));
                            tv_day1.setTextColor(getResources().getColor(R.color.white));
                            tv_tip1.setText("停");
                            allMap.put(strTime, 2);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles both month arrows; each click reloads the grid for the month before or after the one
     * CalendarTool reports as current.
     */
    class ImageViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Previous month: the list is emptied, then refilled for the month before the
                // reported one when its year is in range.
                case R.id.calendar_bar_iv_previours:
                    mDateEntityList.clear();
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    // Months are loaded only for years from 1990 up to 2037 inclusive.
                    if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x < 2038) {
                        // January wraps to December of the year before, so (2023, 1) loads 2022
                        // month 12.
                        if (mNowCalendarPoint.y - 1 <= 0) {
                            mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x - 1, 12);
                        } else {
                            mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y - 1);
                        }
                        // The grid redraws with the new cells. Marks carry across months because
                        // allMap keys are dates, not grid positions.
                        mAdapter.setDateList(mDateEntityList);
                        mAdapter.notifyDataSetChanged();
                        // The point is read again after loading, so the title shows whatever year
                        // and month the tool reports at that moment.
                        mNowCalendarPoint = mCalendarTool.getNowCalendar();
                        mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
                    }
                    break;
                // Next month: same steps as the previous-month case, moving forward instead.
                case R.id.calendar_bar_iv_next:
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    mDateEntityList.clear();
                    if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x < 2038) {
                        // December wraps to January of the next year, so (2023, 12) loads 2024
                        // month 1.
                        if (mNowCalendarPoint.y + 1 > 12) {
                            mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x + 1, 1);
                        } else {
                            mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y + 1);
                        }
                        mAdapter.setDateList(mDateEntityList);
                        mAdapter.notifyDataSetChanged();
                        mNowCalendarPoint = mCalendarTool.getNowCalendar();
                        mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles taps on day cells: applies the tap, possibly records a violation, redraws the grid
     * and saves allMap.
     */
    class CalendarItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The cell's DateEntity is read from the view tag rather than from mDateEntityList.
            DateEntity itemDate = (DateEntity) view.getTag();
            // Days of the neighbouring months are not marked; the neighbours read below exist
            // only around days of the shown month.
            if (!itemDate.isSelfMonthDate) {
                return;
            }
            // The tapped cell's background, day number and tip views are passed down so the
            // handlers can recolour the cell at once, before the adapter redraws.
            View item = view.findViewById(R.id.ll_calendar);
            TextView tv_day = (TextView) view.findViewById(R.id.calendar_item_tv_day);
            TextView tv_tip = (TextView) view.findViewById(R.id.calendar_tip);

            // Applies any pending dayMap entries before getItemInfo reads allMap; the replacement
            // map then gathers this tap's deferred value.
            if (dayMap != null && dayMap.size() > 0) {
                allMap.putAll(dayMap);
                dayMap = new HashMap<>();
            }
            // Applies the tap and its neighbour rules, changing allMap and the visible cells
            // directly.
            getItemInfo(item, tv_day, tv_tip, position, itemDate);

            // allMap is never null here, so this only skips the redraw when no day is marked.
            if (allMap != null && allMap.size() > 0) {
                // The null check comes first because comparing a missing Integer with 2 would
                // unbox null and throw. The tapped day holds 2 at this point when a stop was
                // tapped, since getItemInfo leaves stops unchanged.
                if (allMap.get("" + itemDate.year + "-" + itemDate.month + "-" + itemDate.day) != null && allMap.get("" + itemDate.year + "-" + itemDate.month + "-" + itemDate.day) == 2) {
                    // The caller's allMap field is passed in, so getViolation's changes land in
                    // the same map that is saved below.
                    getViolation(allMap, item, tv_day, tv_tip, position, itemDate);
                }
                // Now the violation check has run, the deferred value takes effect: a tapped
                // violation becomes a stop in allMap.
                if (dayMap != null && dayMap.size() > 0) {
                    allMap.putAll(dayMap);
                    dayMap.clear();
                }
                // Redraws every cell from the list and allMap, after getItemInfo and getViolation
                // have edited the visible views directly.
                mAdapter.notifyDataSetChanged();
            }
            // allMap is saved after every tap, also when the tap cleared the last mark, under
            // "CalendarView", the same key read back in onCreate.
            SharedPreferencesUtil.putHashMapData("CalendarView",allMap);
        }
    }


}
