/*
 * Drives the open-four/stop-four calendar screen and its helper classes under Robolectric. Tapping
 * a day marks it: the screen labels that cell 开 and the later cells 停, or 违 for a day marked
 * inside a stop run. The marks are kept in the "calendar" shared preferences under the key
 * CalendarView, so a screen opened again in the same test shows them. Tests move between months
 * with the next and previous buttons, find a cell's grid position by its day number, and compare
 * the tip text of consecutive cells. Each click or tap idles the main looper for 100 ms, so the
 * redraw has landed before the assertions run.
 */
package org.bratano.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;
import android.widget.TextView;

import org.bratano.app.Open4Close4Activity;
import org.bratano.app.R;
import org.bratano.model.DateEntity;
import org.bratano.util.SharedPreferencesUtil;
import org.bratano.views.CalendarGridView;
import org.bratano.views.CalendarTool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The "open 4 / stop 4" calendar (issue 14) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /** Mark four days, see the stops, a violation; leave and reopen; reset; mark and clear one day. */
    @Test
    public void markKeepResetAndClear() {
        // The screen opens on the current month.
        Open4Close4Activity screen = open();
        assertEquals("广州开四停四", text(screen, R.id.title_text));
        Calendar month = Calendar.getInstance();
        assertEquals(title(month), text(screen, R.id.calendar_bar_tv_date));
        // Next month: no "今天" label among its days.
        click(screen, R.id.calendar_bar_iv_next);
        month.add(Calendar.MONTH, 1);
        assertEquals(title(month), text(screen, R.id.calendar_bar_tv_date));
        // d is the grid position of the 10th of the month after the current one.
        int d = position(screen, 10);
        for (int i = 0; i < 4; i++) {
            tap(screen, d + i);
        }
        // Marking the 10th to the 13th gives 开 on those four days, 停 on the 14th to the 17th, and
        // no tip on the 18th.
        assertTips(screen, d, "开", "开", "开", "开", "停", "停", "停", "停", "");
        // Tapping the 14th, a stop day, marks it 违. The next four cells, the 15th to the 18th,
        // become stops, so the 18th is now 停 as well.
        tap(screen, d + 4);
        assertTips(screen, d + 4, "违", "停", "停", "停", "停");

        // Back finishes the screen. The new screen rebuilds the same tips from the saved
        // preferences.
        click(screen, R.id.btn_back);
        assertTrue(screen.isFinishing());
        screen = open();
        click(screen, R.id.calendar_bar_iv_next);
        assertTips(screen, d, "开", "开", "开", "开", "违", "停", "停", "停", "停", "");

        // Reset clears every tip and leaves the preferences file with no entries at all.
        click(screen, R.id.btn_reset);
        assertTips(screen, d, "", "", "", "", "", "", "", "", "");
        assertTrue(prefs().getAll().isEmpty());
        screen = open();
        click(screen, R.id.calendar_bar_iv_next);
        assertTips(screen, d, "", "", "", "", "");

        // A single open day shows 开 on itself and 停 four cells on. Tapping it again removes both,
        // and this cleared state also survives reopening.
        tap(screen, d);
        assertTips(screen, d, "开", "", "", "", "停");
        tap(screen, d);
        assertTips(screen, d, "", "", "", "", "");
        screen = open();
        click(screen, R.id.calendar_bar_iv_next);
        assertTips(screen, d, "", "", "", "", "");
    }

    /** Taps on other months' cells at the grid's edges change nothing; 11 January is not 1 November. */
    @Test
    public void edgeCellsAndLookAlikeDays() {
        Open4Close4Activity screen = open();
        // The last grid position; the grid's first and last cells belong to the neighbouring
        // months.
        int last = grid(screen).getChildCount() - 1;
        // The first cells, a stop four cells on from a marked one, the last row.
        for (int cell : new int[] {0, 2, last - 4, last, last - 1}) {
            tap(screen, cell);
        }
        // None of those taps on other months' cells may leave a tip or write a saved mark.
        assertTips(screen, last - 4, "", "", "", "", "");
        assertTrue(prefs().getAll().isEmpty());

        // Moves forward until the title ends in 年1月, that is, the next January.
        do {
            click(screen, R.id.calendar_bar_iv_next);
        } while (!text(screen, R.id.calendar_bar_tv_date).endsWith("年1月"));
        // Joined without separators, year-1-11 and year-11-1 give the same digits. Ten months on,
        // the 1st of November must still carry no tip.
        int d = position(screen, 11);
        tap(screen, d);
        assertTips(screen, d, "开", "", "", "", "停");
        for (int i = 0; i < 10; i++) {
            click(screen, R.id.calendar_bar_iv_next);
        }
        assertTips(screen, position(screen, 1), "", "", "", "", "");
    }

    /** A day marked between an open day before it and an open day two on: the next four become stops. */
    @Test
    public void openBetweenOpenDays() {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // Keys take the form year-month-day, with a 1-based month and no zero padding. They are
        // written before the screen opens, so it reads them at start.
        String days = month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1) + "-";
        Map<String, Integer> marks = new HashMap<>();
        marks.put(days + 9, 1);
        marks.put(days + 12, 1);
        SharedPreferencesUtil.putHashMapData("CalendarView", marks);
        Open4Close4Activity screen = open();
        click(screen, R.id.calendar_bar_iv_next);
        int d = position(screen, 10);
        tap(screen, d);
        // With the 9th and 12th saved and the 10th tapped, the tips read 开 on the 9th, 10th and
        // 12th and none on the 11th. The 13th to the 16th are 停 and the 17th is blank.
        assertTips(screen, d - 1, "开", "开", "", "开", "停", "停", "停", "停", "");
    }

    /** Cells of a month whose 1st is a Sunday and of one whose 1st is a Saturday. */
    @Test
    public void monthCells() {
        CalendarTool tool = new CalendarTool(RuntimeEnvironment.getApplication());
        checkCells(tool, 2025, 6, Calendar.SUNDAY);
        checkCells(tool, 2025, 3, Calendar.SATURDAY);
    }

    /**
     * The month is 1-based, as passed to getDateEntityList, and getNowCalendar must report the
     * same year and month as a Point.
     */
    private static void checkCells(CalendarTool tool, int year, int month, int firstWeekDay) {
        List<DateEntity> cells = tool.getDateEntityList(year, month);
        assertEquals(new Point(year, month), tool.getNowCalendar());
        assertEquals(0, cells.size() % 7);
        Calendar day = Calendar.getInstance();
        // clear() drops every other calendar field, and month - 1 converts to Calendar's 0-based
        // months.
        day.clear();
        day.set(year, month - 1, 1);
        assertEquals(firstWeekDay, day.get(Calendar.DAY_OF_WEEK));
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int first = 0;
        // first is the index of the month's first own-day cell.
        while (!cells.get(first).isSelfMonthDate) {
            first++;
        }
        // Sunday-first columns; the screen reads 5 cells before a day of the month and 8 after it.
        assertEquals(firstWeekDay - 1, first % 7);
        // For a 1st on a Sunday, first % 7 is 0 and first is at least 5, so a whole earlier week
        // leads and first is at least 7.
        assertTrue(first >= 5);
        assertTrue(cells.size() - (first + days) >= 8);
        // Steps back first days so that day matches cell 0, then moves one day per cell, crossing
        // month ends in both directions.
        day.add(Calendar.DAY_OF_MONTH, -first);
        for (int i = 0; i < cells.size(); i++) {
            DateEntity cell = cells.get(i);
            assertEquals(day.get(Calendar.YEAR), cell.year);
            assertEquals(day.get(Calendar.MONTH) + 1, cell.month);
            assertEquals(day.get(Calendar.DAY_OF_MONTH), cell.day);
            // Each cell's weekday is the character of "日一二三四五六" at its column index.
            assertEquals("日一二三四五六".substring(i % 7, i % 7 + 1), cell.weekDay);
            assertEquals(i >= first && i < first + days, cell.isSelfMonthDate);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Next from December gives January of the next year, previous from January gives December. */
    @Test
    public void monthChangeAcrossYearEnd() {
        Open4Close4Activity screen = open();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so from October (9) the loop runs for m = 10 and 11, making
        // two clicks to reach December.
        for (int m = now.get(Calendar.MONTH) + 1; m < 12; m++) {
            click(screen, R.id.calendar_bar_iv_next);
        }
        assertEquals(year + "年12月", text(screen, R.id.calendar_bar_tv_date));
        click(screen, R.id.calendar_bar_iv_next);
        assertEquals((year + 1) + "年1月", text(screen, R.id.calendar_bar_tv_date));
        // Every cell view's tag holds its DateEntity, so the year and month of the 1st can be read
        // directly.
        DateEntity first = (DateEntity) grid(screen).getChildAt(position(screen, 1)).getTag();
        assertEquals(year + 1, first.year);
        assertEquals(1, first.month);
        click(screen, R.id.calendar_bar_iv_previours);
        assertEquals(year + "年12月", text(screen, R.id.calendar_bar_tv_date));
        // After moving back, the 31st found in the grid must belong to December.
        assertEquals(12, ((DateEntity) grid(screen).getChildAt(position(screen, 31)).getTag()).month);
    }

    /** The marks saved as JSON come back as Integers, which the screen compares with ==. */
    @Test
    public void savedMapReadBackAsIntegers() {
        // Nothing has been saved yet, so reading the key gives an empty map.
        assertTrue(SharedPreferencesUtil.getHashMapData("CalendarView", Integer.class).isEmpty());
        Map<String, Integer> marks = new HashMap<>();
        marks.put("2025610", 1);
        marks.put("2025614", 2);
        marks.put("2025615", 3);
        SharedPreferencesUtil.putHashMapData("CalendarView", marks);
        assertTrue(prefs().contains("CalendarView"));
        Map<String, Integer> read = SharedPreferencesUtil.getHashMapData("CalendarView", Integer.class);
        assertEquals(marks, read);
        for (Object value : read.values()) {
            assertEquals(Integer.class, value.getClass());
        }
        // get returns an Integer that is unboxed for the comparison with 2. A value of another
        // boxed type would fail the cast.
        assertTrue(read.get("2025614") == 2);
    }

    private static Open4Close4Activity open() {
        return Robolectric.buildActivity(Open4Close4Activity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        // The preferences file named "calendar", opened with mode 0 (private), is where the marks
        // are stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("calendar", 0);
    }

    private static CalendarGridView grid(Open4Close4Activity screen) {
        return screen.findViewById(R.id.calendar_gridview);
    }

    private static String text(Open4Close4Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String title(Calendar month) {
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    private static void settle() {
        // The main looper's clock is advanced by 100 ms, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(Open4Close4Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    /** A user's tap on the cell at position of the grid. */
    private static void tap(Open4Close4Activity screen, int position) {
        CalendarGridView grid = grid(screen);
        // The id argument is 0; only the view and the position identify the tapped cell.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        settle();
    }

    /** Grid position of day of the shown month. */
    private static int position(Open4Close4Activity screen, int day) {
        CalendarGridView grid = grid(screen);
        for (int i = 0; i < grid.getChildCount(); i++) {
            DateEntity cell = (DateEntity) grid.getChildAt(i).getTag();
            // Only own-month cells can match, so a neighbouring month's cell with the same day
            // number is skipped.
            if (cell.isSelfMonthDate && cell.day == day) {
                return i;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static void assertTips(Open4Close4Activity screen, int from, String... tips) {
        CalendarGridView grid = grid(screen);
        // The adapter's items must all be laid out as children, so a position indexes the child
        // directly.
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        for (int i = 0; i < tips.length; i++) {
            TextView tip = grid.getChildAt(from + i).findViewById(R.id.calendar_tip);
            assertEquals("cell " + (from + i), tips[i], tip.getText().toString());
        }
    }
}
