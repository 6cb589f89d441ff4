/*
 * Exercises the dashboard: the message feed and its order, joining rows of one message, the cached
 * feed across launches, the teacher tab, switching students, the drawer, logging in again, and the
 * shortcut sheet. Most tests change the server's data first and then trigger the screen's next
 * fetch. Because requests are answered asynchronously, each check that depends on one waits
 * through `await`. The static helpers read views by id and flatten their texts into strings, and
 * `row` finds a feed item by a title it contains. Those helpers are protected and static, so they
 * can be used from outside this class.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.HomeAdapter;
import com.android.adapter.HomeListAdapter;
import com.android.data.HomeData;
import com.android.data.PrefrencesShared;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

/** Jobs 6, 7, 10, 11 and 12: the dashboard's feed, panels, student switch, drawer and shortcuts. */
public class DashboardTest extends AppTest {

    /**
     * The feed counts as loaded once the newest seed message, "Sports day", appears in the student
     * layout.
     */
    protected static void awaitFeed(final DashboardActivity dash) {
        await(() -> texts(dash.findViewById(R.id.layout_student)).contains("Sports day"));
    }

    /** The feed row whose texts contain the given title. */
    protected static View row(DashboardActivity dash, String title) {
        ViewGroup feed = dash.findViewById(R.id.layout_student);
        for (int i = 0; i < feed.getChildCount(); i++) {
            // Returns the first child whose texts contain the title; null means no row matched,
            // which some tests use to assert absence.
            if (texts(feed.getChildAt(i)).contains(title)) return feed.getChildAt(i);
        }
        return null;
    }

    protected static boolean menu(DashboardActivity dash, int item) {
        // performIdentifierAction runs the item as if it were selected from the drawer and returns
        // whether it was handled.
        return ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    protected static String text(DashboardActivity dash, int id) {
        return ((TextView) dash.findViewById(id)).getText().toString();
    }

    /** Adds a copy of the first seed message (a school-wide text) under another id and title. */
    protected void addMessage(int id, String title) {
        JsonArray messages = server.data().getAsJsonArray("messages");
        // deepCopy keeps the edits below from also changing the first message.
        JsonObject copy = messages.get(0).getAsJsonObject().deepCopy();
        copy.addProperty("messageid", id);
        copy.addProperty("title", title);
        messages.add(copy);
    }

    @Test
    public void feedShowsHeaderAndStudentMessagesAndRefreshesTheProfile() throws Exception {
        storeStudents("9876543210");
        ActivityController<DashboardActivity> controller =
                Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dash = controller.get();
        assertEquals("Aarav Mehta", text(dash, R.id.txtName));
        // The header joins the enrolment number with class and section.
        assertEquals("Er.No.S1001, V,A", text(dash, R.id.txtClass));
        awaitFeed(dash);
        String feed = texts(dash.findViewById(R.id.layout_student));
        // school and class V messages, newest first; teacher messages stay out
        assertTrue(feed, feed.matches("(?s).*Sports day.*Assembly song.*Science fair.*School reopens.*"));
        assertFalse(feed, feed.contains("Maths homework"));
        // Rows of different message kinds inflate different views, so each lookup proves a row was
        // built for its kind.
        assertNotNull(row(dash, "Sports day").findViewById(R.id.video_image));
        assertNotNull(row(dash, "Assembly song").findViewById(R.id.img_play));

        // back from another screen: the header shows the profile as the server now has it
        server.data().getAsJsonArray("people").get(0).getAsJsonObject().addProperty("name", "Aarav R. Mehta");
        // Leaving the screen and returning makes the dashboard ask for the profile again.
        controller.pause().stop().restart().start().resume();
        await(() -> text(dash, R.id.txtName).equals("Aarav R. Mehta"));
    }

    @Test
    public void feedJoinsRowsOfOneMessageAndAddsOnlyNewerMessagesToTheCachedFeed() throws Exception {
        DashboardActivity dash = dashboard("9876543210");
        // the two rows of message 102 make one item with both pictures
        assertEquals(2, ((ViewGroup) row(dash, "Science fair").findViewById(R.id.img_list)).getChildCount());
        // The feed is cached in shared preferences under the student's enrolment number, with
        // picture paths joined by commas.
        assertTrue(new PrefrencesShared(app()).getPrefrenceString("S1001")
                .contains("files/messages/notice1.png,files/messages/notice2.png"));

        // next launch: the cached feed is kept, only messages newer than its newest one are added
        server.data().getAsJsonArray("messages").get(0).getAsJsonObject().addProperty("title", "School closed");
        // Message 105 is newer than the cached newest and must be added; 99 is older and must be
        // ignored.
        addMessage(105, "Library week");
        addMessage(99, "Old notice");
        DashboardActivity again = start(DashboardActivity.class);
        await(() -> row(again, "Library week") != null);
        ViewGroup feed = again.findViewById(R.id.layout_student);
        assertEquals(6, feed.getChildCount()); // messages 101-105 and the first launch's welcome item
        assertTrue(texts(feed), texts(feed).matches("(?s).*Library week.*Sports day.*School reopens.*Welcome.*"));
        assertNull(row(again, "School closed"));
        assertNull(row(again, "Old notice"));
    }

    @Test
    public void teacherTabListsTeacherMessagesWithTheirNames() throws Exception {
        DashboardActivity dash = dashboard("9876543210");
        // The teacher tab hides the student feed and fills layout_teacher instead.
        dash.findViewById(R.id.rad_tech).performClick();
        assertEquals(View.GONE, dash.findViewById(R.id.layout_student).getVisibility());
        String teachers = texts(dash.findViewById(R.id.layout_teacher));
        // Each teacher message is preceded by a line with the teacher's name; both seed messages
        // for this class come from the same teacher, and the other teacher's stay out.
        assertTrue(teachers, teachers.matches("(?s)Mrs. Sharma\n.*Worksheet.*Mrs. Sharma\n.*Maths homework.*"));
        assertFalse(teachers, teachers.contains("Mr. Iyer"));
    }

    @Test
    public void feedAdaptersCountTheNewListAndPlayTheRowsOwnVideo() throws Exception {
        DashboardActivity dash = dashboard("9876543210");
        ArrayList<HomeData> videos = new ArrayList<>();
        for (String url : new String[]{"files/messages/clip.mp4", "files/messages/trip.mp4"}) {
            // Two video items built from the welcome item, differing only in their URL.
            HomeData video = HomeData.getWelcomeData(new Date());
            video.setMsgtype("Video");
            video.setUrl(url);
            videos.add(video);
        }
        // The adapter starts empty, so a count of 2 shows it counts the list handed to
        // updateArray.
        HomeListAdapter list = new HomeListAdapter(new ArrayList<HomeData>(), R.layout.item_home, dash);
        list.updateArray(videos);
        assertEquals(2, list.getCount());

        HomeAdapter cards = new HomeAdapter(videos, R.layout.item_home, dash);
        // Binding a row needs student data, here the first stored student.
        cards.setStudendtData(AppController.getStudentData(app()).get(0));
        // The parent is used only to inflate the row; view type 0.
        HomeAdapter.Holder holder = cards.onCreateViewHolder((ViewGroup) dash.findViewById(R.id.layout_student), 0);
        // Binds position 1, so the click below must play the second video rather than the first.
        cards.onBindViewHolder(holder, 1);
        ((ViewGroup) holder.itemView.findViewById(R.id.img_list)).getChildAt(0).performClick();
        // The started intent's data is URL_PART followed by the row's relative path.
        assertEquals(app().getString(R.string.URL_PART) + "files/messages/trip.mp4", nextStarted().getDataString());
    }

    @Test
    public void studentListSwitchesHeaderAndFeed() throws Exception {
        storeStudents("9876543210");
        ActivityController<DashboardActivity> controller =
                Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dash = controller.get();
        awaitFeed(dash);
        controller.pause().stop().restart().start().resume(); // back from another screen
        // Waits for the refresh's dialog to close so that the latest dialog read below is the
        // student list.
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // its profile refresh answered
        dash.findViewById(R.id.btnStudentList).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The stored people hold three rows, but only the two students are listed.
        assertEquals(2, list.getAdapter().getCount()); // the staff row is no student
        assertEquals("Diya Mehta\nIII,B\n", texts(list.getAdapter().getView(1, null, list)));
        // Position 1 is the second student; the header and the feed switch to her.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Diya Mehta", text(dash, R.id.txtName));
        assertEquals("Er.No.S1002, III,B", text(dash, R.id.txtClass));
        awaitFeed(dash);
        // The second student is in class III, so a class V message must drop out of the refreshed
        // feed.
        assertNull(row(dash, "Science fair")); // a class V message
        dash.findViewById(R.id.rad_tech).performClick();
        String teachers = texts(dash.findViewById(R.id.layout_teacher));
        // The teacher tab also follows the switched student: only her class's teacher appears.
        assertTrue(teachers, teachers.contains("Mr. Iyer") && !teachers.contains("Mrs. Sharma"));
    }

    @Test
    public void drawerOpensProfileLinksAndAppFeedback() throws Exception {
        DashboardActivity dash = dashboard("9876543210");
        assertEquals("Aarav Mehta\nEr.No.S1001, V,A\n",
                texts(((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0)));
        // The first two items open app screens and the rest open web links, which is why the loop
        // splits on screens.length.
        int[] items = {R.id.nav_profile, R.id.nav_sk_feedback, R.id.nav_sk_wesite, R.id.nav_sk_utube,
                R.id.nav_sk_fb, R.id.nav_sk_rateus};
        Class<?>[] screens = {ProfileActivity.class, SkoolFeedbackactivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu(dash, items[i]));
            Intent next = nextStarted();
            if (i < screens.length) {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertTrue(next.getDataString(), next.getDataString().startsWith("http"));
            }
        }
    }

    @Test
    public void updateDataLogsInAgainWithTheStoredMobileAndOtp() throws Exception {
        DashboardActivity dash = dashboard("9876543210");
        // The new student copies the second person, so the list shows her class and section,
        // III,B.
        JsonObject added = server.data().getAsJsonArray("people").get(1).getAsJsonObject().deepCopy();
        added.addProperty("reg_no", "S1003");
        added.addProperty("name", "Ishaan Mehta");
        server.data().getAsJsonArray("people").add(added);
        // Update data logs in again with the stored mobile number and OTP; on success the
        // dashboard finishes and a new one starts.
        menu(dash, R.id.nav_sk_updateData);
        await(() -> dash.isFinishing());
        // follow takes the dashboard the re-login started, which should list the added student.
        DashboardActivity fresh = follow(DashboardActivity.class);
        fresh.findViewById(R.id.btnStudentList).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals("Ishaan Mehta\nIII,B\n", texts(list.getAdapter().getView(2, null, list)));

        // a stored OTP the server no longer takes: error dialog, the dashboard stays
        new PrefrencesShared(app()).setPrefrenceString("otp", "0000");
        menu(fresh, R.id.nav_sk_updateData);
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Something went wrong please try again later"));
        assertFalse(fresh.isFinishing());
    }

    @Test
    public void shortcutSheetButtonsOpenTheirScreens() throws Exception {
        DashboardActivity dash = dashboard("9876543210");
        // The shortcut sheet is driven by its BottomSheetBehavior, whose state the loop waits on.
        BottomSheetBehavior sheet = BottomSheetBehavior.from(dash.findViewById(R.id.bottom_sheet));
        int[] buttons = {R.id.btnResult, R.id.btnFeedback, R.id.btnLeave, R.id.btnCalender, R.id.btnContact,
                R.id.btnGallery};
        Class<?>[] screens = {ResultActivity.class, StudentFeedbackActivity.class, LeaveActivity.class,
                CalanderActivity.class, ContactActivity.class, GalleryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The fab expands the sheet; the state changes only after its animation, hence the
            // wait.
            dash.findViewById(R.id.fab).performClick();
            await(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
            // layout_frame is visible while the sheet is open.
            assertEquals(View.VISIBLE, dash.findViewById(R.id.layout_frame).getVisibility());
            dash.findViewById(buttons[i]).performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Every shortcut passes a title extra to the screen it opens, under the literal key
            // "title".
            assertNotNull(next.getStringExtra("title"));
            // Pressing a shortcut hides the sheet again, so each pass of the loop starts from a
            // hidden sheet.
            await(() -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        }
    }
}
