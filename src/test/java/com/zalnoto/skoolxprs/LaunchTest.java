/*
 * Drives the splash screen through its launch routes: with no stored students it leads to
 * registration, and with them it leads to the dashboard. A message extra of the form
 * "x$Action$RegNo" sends it to the screen that action names, loaded with that student's data. All
 * tests share the test server's data and the stored student list, so steps that store students or
 * add server rows must run before the screens that read them. The await calls poll because the
 * screens fill in after their server answers arrive.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.data.CalanderData;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

/** Jobs 1 and 2: where the launcher goes, with and without a notification's message. */
public class LaunchTest extends AppTest {
    private static final String MOBILE = "9876543210";

    @Test
    public void launchOpensRegistrationUntilStudentsAreStored() throws Exception {
        start(SplashScreenActivity.class);
        // Runs the main-looper tasks due within the next 300 ms, so whatever the splash schedules
        // in that window happens before follow looks for the screen it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        follow(RegisterActivity.class);
        nextStarted(); // its permission request

        // Storing the students is the only change before the second launch, so it alone turns the
        // route from registration to the dashboard.
        storeStudents(MOBILE);
        start(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DashboardActivity dashboard = follow(DashboardActivity.class);
        // The dashboard shows the first stored student's name.
        assertEquals("Aarav Mehta", ((TextView) dashboard.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void notificationOpensItsScreenWithItsData() throws Exception {
        loggedIn();
        ResultActivity result = open("Result", ResultActivity.class);
        // The rows come from the server after the screen opens, so the check is polled rather than
        // made once.
        await(() -> texts(result.findViewById(R.id.recycle)).contains("Half Yearly"));

        ReplyedActivity replies = open("FeedBackReply", ReplyedActivity.class);
        assertEquals("Feedback Reply", replies.getTitle());
        await(() -> texts(replies.findViewById(R.id.recycle)).contains("The new timings are on the notice board."));

        // Both action names lead to the same gallery screen and data.
        for (String action : new String[]{"Gallery", "Image"}) {
            GalleryActivity gallery = open(action, GalleryActivity.class);
            assertEquals("Gallery", gallery.getTitle());
            await(() -> texts(gallery.findViewById(R.id.galleryGridRecycler)).contains("Annual Function"));
        }

        CalanderActivity calendar = open("Calendar", CalanderActivity.class);
        GridView grid = calendar.findViewById(R.id.gridView1);
        // The calendar grid holds CalanderData items, so the event is found by reading each item
        // rather than its rendered text.
        await(() -> {
            for (int i = 0; i < grid.getCount(); i++) {
                if ("Parent-teacher meeting".equals(((CalanderData) grid.getItemAtPosition(i)).getEvent())) return true;
            }
            return false;
        });
    }

    @Test
    public void notificationOpensItsDashboardPanel() throws Exception {
        loggedIn();
        // a teacher message that only the feed asked for by the dashboard brings
        JsonObject added = server.data().getAsJsonArray("messages").get(5).getAsJsonObject().deepCopy();
        added.addProperty("messageid", 204);
        added.addProperty("title", "Test on Friday");
        server.data().getAsJsonArray("messages").add(added);
        int[] panels = {R.id.layout_student, R.id.layout_teacher, R.id.layout_attendence, R.id.layout_fees};
        int[] tabs = {R.id.rad_stud, R.id.rad_tech, R.id.rad_attendence, R.id.rad_rs};
        // Actions match case-sensitively: "result" is another action, the student feed.
        String[][] cases = {{"Teacher", "Test on Friday"}, {"Attendance", "Spring Festival"},
                {"Fees", "ORD1000"}, {"result", "School reopens"}};
        for (int i = 0; i < cases.length; i++) {
            DashboardActivity dashboard = open(cases[i][0], DashboardActivity.class);
            // Each action opens the panel one after its own index. Case 0, "Teacher", gives
            // panels[1], the teacher panel, and case 3, "result", wraps to panels[0], the student
            // panel.
            int shown = panels[(i + 1) % panels.length];
            for (int panel : panels) {
                // The action is the assertion message, so a failure names its case.
                assertEquals(cases[i][0], panel == shown ? View.VISIBLE : View.GONE,
                        dashboard.findViewById(panel).getVisibility());
            }
            // The checked tab uses the same index as the shown panel.
            assertEquals(tabs[(i + 1) % tabs.length], ((RadioGroup) dashboard.findViewById(R.id.radiogroup))
                    .getCheckedRadioButtonId());
            // Copied into a local because the lambda can't capture the loop counter i, which
            // changes.
            String text = cases[i][1];
            await(() -> texts(dashboard.findViewById(shown)).contains(text));
            if (shown == R.id.layout_fees) {
                // Pay follows the server's online-fees answer, which may come after the panel is built
                await(() -> {
                    // The click is repeated on each poll, and the loop ends once a screen start is
                    // queued.
                    dashboard.findViewById(R.id.btnPay).performClick();
                    return shadowOf(app()).peekNextStartedActivity() != null;
                });
                // nextStarted also takes that start off the queue, so the next case's open sees
                // only its own screen.
                assertEquals(PayFeesActivity.class.getName(), nextStarted().getComponent().getClassName());
            }
            // Tapping the student tab must switch back from any panel to the student feed.
            dashboard.findViewById(R.id.rad_stud).performClick();
            assertEquals(View.VISIBLE, dashboard.findViewById(R.id.layout_student).getVisibility());
        }
    }

    @Test
    public void messageWithoutStudentsOrActionOpensNoScreenOfIt() throws Exception {
        // A full message still goes to registration when no students are stored.
        start(SplashScreenActivity.class, message("x$Result$S1001"));
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());

        storeStudents(MOBILE);
        // This message has no student part, so the splash goes to the dashboard and finishes
        // itself.
        Activity splash = start(SplashScreenActivity.class, message("x$Result"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Logged in and the dashboard seen once, so the stored student has its profile ids. */
    private void loggedIn() throws Exception {
        // After the dashboard opens, every queued screen start is drawn off, so later follow calls
        // see only what the notifications open.
        dashboard(MOBILE);
        while (nextStarted() != null) ;
    }

    private static Intent message(String message) {
        return new Intent(app(), SplashScreenActivity.class).putExtra("message", message);
    }

    /** Taps a notification of that action for the first student, then starts what it opens. */
    private static <T extends Activity> T open(String action, Class<T> screen) {
        // S1001 is the first stored student, and the message travels as the splash's "message"
        // extra.
        start(SplashScreenActivity.class, message("x$" + action + "$S1001"));
        return follow(screen);
    }
}
