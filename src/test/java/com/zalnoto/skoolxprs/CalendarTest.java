/*
 * Drives the calendar screen at a phone-sized configuration. It checks that the month grid marks
 * days that have server events, that the date line and events list follow taps, that the month
 * buttons fetch each month across a year boundary, and that a failed request shows the error. The
 * field `shown` mirrors the month the screen should display. Every helper that maps a day to a
 * grid cell or formats a date relies on `click` moving it in step with the button pressed. Each
 * screen action ends in `settle`, so nothing is read before the request it started has been
 * answered.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/** Job 17: the calendar screen against the stand-in's events (seed: day 6 and 18 this month, 14 last month). */
@Config(qualifiers = "w360dp-h640dp") // a common phone: room for the events list under the grid
public class CalendarTest extends AppTest {
    private CalanderActivity screen;
    private GridView grid;
    /**
     * Starts at the current month, as the screen opens, and only `click` moves it, one month per
     * press.
     */
    private YearMonth shown = YearMonth.now();

    @Before
    public void open() throws Exception {
        storeStudents("9876543210");
        // The title travels under the key held in R.string.TITLE, not under a literal key.
        Intent intent = new Intent(app(), CalanderActivity.class)
                .putExtra(app().getString(R.string.TITLE), "Calender");
        screen = start(CalanderActivity.class, intent);
        grid = screen.findViewById(R.id.gridView1);
        // The screen asks for the current month as it starts, so this wait keeps every test from
        // reading an empty grid.
        settle();
    }

    @Test
    public void monthShowsEventDaysTodayAndTappedDay() {
        assertEquals(label(shown), text(R.id.textView1));
        int today = LocalDate.now().getDayOfMonth();
        // Day 10 has no seed event, so it shows that an unmarked cell really reads as unmarked.
        assertTrue(isEvent(6) && isEvent(18) && !isEvent(10));
        // imageView1 is the marker in today's cell.
        assertEquals(View.VISIBLE, cell(today).findViewById(R.id.imageView1).getVisibility());
        // today's events are listed under the grid
        String expected = today == 6 ? "Parent-teacher meeting\n" : today == 18 ? "Inter-house quiz\n" : "";
        assertEquals(expected, events());
        // Trimmed because only the date itself is compared here, whatever whitespace the screen
        // adds around it.
        assertEquals(day(today, "MMM dd, yyyy"), text(R.id.dateDetail).trim());

        tap(18);
        assertEquals(day(18, "MMM dd, yyyy"), text(R.id.dateDetail));
        assertEquals("Inter-house quiz\n", events());
        tap(10);
        // A day without an event shows a time part too; `day` formats the start of the day, so it
        // expects midnight, as in 12:00AM.
        assertEquals(day(10, "MMM dd, yyyy hh:mma"), text(R.id.dateDetail));
        assertEquals("", events());

        // today with an event: the date line still shows the whole date
        JsonObject event = new JsonObject();
        // The month field is the literal "current" and the day is today's, so the new event lands
        // on the selected day once the month is fetched again.
        event.addProperty("month", "current");
        event.addProperty("day", today);
        event.addProperty("Detail", "Book fair");
        server.data().getAsJsonArray("events").add(event);
        // Forward then back fetches the current month again so the added event is seen, and leaves
        // `shown` where it started.
        click(R.id.btnNextMonth);
        click(R.id.btnPreviousmonth);
        assertEquals(day(today, "MMM dd, yyyy"), text(R.id.dateDetail));
        assertEquals("Book fair\n", events());
    }

    @Test
    public void monthNavigationFetchesEachMonthAcrossYears() {
        // One press back: `shown` is now last month, whose only seed event falls on day 14.
        click(R.id.btnPreviousmonth);
        assertEquals(label(shown), text(R.id.textView1));
        assertTrue(isEvent(14) && !isEvent(6) && !isEvent(18));
        tap(14);
        assertEquals("Annual Day rehearsal\n", events());

        // a year back: the server has no events for these months
        for (int i = 0; i < 11; i++) click(R.id.btnPreviousmonth);
        assertEquals(label(YearMonth.now().minusYears(1)), text(R.id.textView1));
        assertEquals("Server Responsd : No Data", dialogText());
        assertTrue(!isEvent(14) && !isEvent(6));
        // the date line and events follow the new month too
        int selected = Math.min(LocalDate.now().getDayOfMonth(), shown.lengthOfMonth());
        assertEquals(day(selected, "MMM dd, yyyy"), text(R.id.dateDetail).trim());
        assertEquals("", events());

        // From twelve months back, thirteen presses forward land one month past the current one
        // (-12 + 13 = +1).
        for (int i = 0; i < 13; i++) click(R.id.btnNextMonth);
        assertEquals(label(YearMonth.now().plusMonths(1)), text(R.id.textView1));
        assertEquals("Server Responsd : No Data", dialogText());
    }

    @Test
    public void serverFailureShowsTheErrorAndToday() {
        // With the events array gone from the server data, the next calendar request fails and the
        // screen shows its no-internet string.
        server.data().remove("events");
        click(R.id.btnNextMonth);
        click(R.id.btnPreviousmonth);
        assertEquals(app().getString(R.string.NO_INTERNET), dialogText());
        assertTrue(!isEvent(6) && !isEvent(18));
        int today = LocalDate.now().getDayOfMonth();
        // After the failure the date line falls back to today, including the time part.
        assertEquals(day(today, "MMM dd, yyyy hh:mma"), text(R.id.dateDetail));
    }

    /** Waits until the calendar request in flight has been answered (its progress dialog closed). */
    private void settle() {
        // Captured before waiting, so the wait watches the dialog the last action opened even if
        // another one opens later.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Any id other than the next button counts as a step back.
        shown = id == R.id.btnNextMonth ? shown.plusMonths(1) : shown.minusMonths(1);
        settle();
    }

    private View cell(int day) {
        // getChildAt counts only attached children, so the adapter position is shifted by the
        // first visible one.
        return grid.getChildAt(position(day) - grid.getFirstVisiblePosition());
    }

    private int position(int day) {
        // getValue runs Monday=1 to Sunday=7 and % 7 maps Sunday to 0, so the grid starts on
        // Sunday; a month starting on Wednesday puts day 1 at 3 and day 18 at 20.
        return shown.atDay(1).getDayOfWeek().getValue() % 7 + day - 1;
    }

    private boolean isEvent(int day) {
        // An event day's label is painted colorPrimary; the cast expects that background to be a
        // plain ColorDrawable.
        ColorDrawable bg = (ColorDrawable) cell(day).findViewById(R.id.lblDate).getBackground();
        return bg.getColor() == app().getResources().getColor(R.color.colorPrimary);
    }

    private void tap(int day) {
        // The position doubles as the item id; idling the main looper runs the work the click
        // posted.
        grid.performItemClick(cell(day), position(day), position(day));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String events() {
        return texts(screen.findViewById(R.id.recycle_events));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String day(int day, String pattern) {
        // Formats in the default locale and zone; converting the start of the day through the
        // system zone keeps the date equal to shown.atDay(day).
        return new SimpleDateFormat(pattern).format(Date.from(shown.atDay(day).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    private static String label(YearMonth month) {
        // Fixed to English so month names match whatever the machine's default locale is.
        return month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
    }

    private static String dialogText() {
        // lblMsg is the message view in the app's alert dialog, so this reads the text of the
        // newest one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblMsg)).getText().toString();
    }
}
