/*
 * Drives the dashboard's attendance and fees panels against the in-process school server. The
 * helpers log in, pick a panel by its radio button and click month buttons, taking a new adapter
 * on the holiday list as the sign that a month's answer arrived. They then read the month title,
 * each day's colour and the latest dialog's text. The tests cover the current and previous months'
 * colours and holidays, the limits at today and at the joining month, the payments list and what
 * the Pay button does.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.Date;

/** Jobs 8 and 9: the dashboard's attendance and fees panels. */
public class AttendanceFeesTest extends AppTest {

    /** Logs in, opens the dashboard, waits for its feed and picks the given panel. */
    protected DashboardActivity panel(String mobile, int radio) throws Exception {
        DashboardActivity dash = dashboard(mobile);
        dash.findViewById(radio).performClick();
        return dash;
    }

    /** Clicks a button of the attendance panel and waits for the month's answer when one is asked. */
    protected static void click(DashboardActivity dash, int button, boolean answered) {
        final RecyclerView holidays = dash.findViewById(R.id.listView1);
        // The adapter is kept from before the click so the wait can tell a fresh answer from the
        // one already shown; with button 0 nothing is clicked and the wait covers the panel's
        // first load.
        final RecyclerView.Adapter before = holidays.getAdapter();
        if (button != 0) dash.findViewById(button).performClick();
        // When answered is false no request is expected, for example when the app refuses the
        // month with a dialog, and waiting would only fail after the 15-second limit.
        if (answered) await(() -> holidays.getAdapter() != null && holidays.getAdapter() != before);
    }

    protected static String month(DashboardActivity dash) {
        return ((TextView) dash.findViewById(R.id.textView1)).getText().toString();
    }

    /** The colour of each day of the month on screen, by day. */
    protected static int[] colours(DashboardActivity dash) {
        GridView grid = dash.findViewById(R.id.gridView1);
        // 32 slots let a day number index the array directly, 1 to 31; slot 0 and days without an
        // enabled cell stay 0.
        int[] out = new int[32];
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.lblDate);
            if (cell.isEnabled()) {
                // The cell's background must be a ColorDrawable here, or the cast throws.
                out[Integer.parseInt(cell.getText().toString())] = ((ColorDrawable) cell.getBackground()).getColor();
            }
        }
        return out;
    }

    protected static int colour(int res) {
        return app().getResources().getColor(res);
    }

    protected static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void attendanceShowsTheMonthColouredAndItsHolidays() throws Exception {
        DashboardActivity dash = panel("9876543210", R.id.rad_attendence);
        click(dash, 0, true);
        // The title must match the full month name and year in the default locale.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), month(dash));
        String holidays = texts(dash.findViewById(R.id.listView1));
        assertTrue(holidays, holidays.contains("Spring Festival") && holidays.contains("Sports Holiday"));

        click(dash, R.id.btnPreviousmonth, true);
        YearMonth previous = YearMonth.now().minusMonths(1);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(java.sql.Date.valueOf(previous.atDay(1))), month(dash));
        assertTrue(texts(dash.findViewById(R.id.listView1)).contains("Founders' Day"));
        // seed: absent on the 5th and 19th, leave on the 12th and 13th (moved to school days), holiday on the 26th
        int[] shown = colours(dash);
        int present = 0, absent = 0, leave = 0, schoolDays = 0;
        for (int day = 1; day <= previous.lengthOfMonth(); day++) {
            // School days are Monday to Friday (values 1 to 5) except the 26th; with 22 such
            // weekdays that gives 21, and present must then be 21 - 4 = 17, because the two
            // absences and two leave days also fall on school days.
            if (previous.atDay(day).getDayOfWeek().getValue() <= 5 && day != 26) schoolDays++;
            present += shown[day] == colour(R.color.present_color) ? 1 : 0;
            absent += shown[day] == colour(R.color.absent_color) ? 1 : 0;
            leave += shown[day] == colour(R.color.leave_color) ? 1 : 0;
        }
        assertEquals(colour(R.color.holiday_color), shown[26]);
        assertEquals(2, absent);
        assertEquals(2, leave);
        assertEquals(schoolDays - 4, present);

        // a month the server answers with status false lists no holidays, not the last month's
        server.data().getAsJsonArray("people").get(0).getAsJsonObject().addProperty("reg_no", "S1009");
        click(dash, R.id.btnNextMonth, true);
        // The list gets an empty adapter rather than keeping the previous month's rows.
        assertEquals(0, ((RecyclerView) dash.findViewById(R.id.listView1)).getAdapter().getItemCount());
    }

    @Test
    public void attendanceMonthsStopAtTodayAndAtTheJoiningMonth() throws Exception {
        // S2001 joined on the 10th of the previous month
        DashboardActivity dash = panel("9123456780", R.id.rad_attendence);
        click(dash, 0, true);
        String current = month(dash);
        // Next from the current month is refused with a dialog and no request, so no answer is
        // awaited.
        click(dash, R.id.btnNextMonth, false);
        assertTrue(dialogText().contains("No Future Attendence Exist"));
        assertEquals(current, month(dash));

        click(dash, R.id.btnPreviousmonth, true);
        String previous = month(dash);
        assertTrue(previous, !previous.equals(current));
        // A second step back would go before the joining month and is refused the same way.
        click(dash, R.id.btnPreviousmonth, false);
        assertTrue(dialogText().contains("No attendence exists before this month"));
        assertEquals(previous, month(dash));
    }

    @Test
    public void feesListPaymentsAndPayOpensPayFees() throws Exception {
        final DashboardActivity dash = panel("9876543210", R.id.rad_rs);
        final RecyclerView rows = dash.findViewById(R.id.recycle);
        // The payments arrive after the panel opens, so the test waits until a row shows the
        // transaction ID.
        await(() -> rows.getAdapter() != null && texts(rows).contains("ORD1000"));
        // Each label is followed by its value, in the order the row lays them out.
        assertEquals("Fee period\n : April - June\n10/04/2025\nName\nAarav Mehta\nAmount\n4510.00\n"
                + "Transaction ID\nORD1000\nStatus\nTXN_SUCCESS\nPayment mode\nDebit Card\n", texts(rows.getChildAt(0)));
        dash.findViewById(R.id.btnPay).performClick();
        assertEquals(PayFeesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void payWithoutOnlineFeesOrNetworkShowsAMessage() throws Exception {
        // This is changed before the dashboard loads, so the school data the app receives already
        // turns online fees off.
        server.data().getAsJsonObject("school").addProperty("onlineFees", false);
        DashboardActivity dash = panel("9876543210", R.id.rad_rs);
        dash.findViewById(R.id.btnPay).performClick();
        assertTrue(dialogText().contains("Online fee payment is not available for this school."));
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second click must give the connection message instead.
        shadowOf(network).setActiveNetworkInfo(null);
        dash.findViewById(R.id.btnPay).performClick();
        assertTrue(dialogText().contains("Please check your Internet Connection"));
        // Neither click may start an activity.
        assertNull(nextStarted());
    }
}
