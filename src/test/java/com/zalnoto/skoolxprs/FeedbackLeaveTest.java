/*
 * Tests the student feedback and leave forms, the inbox screen they open, and the reply detail
 * screen. `open` starts a form and waits until its inbox label counts the one seed entry, so each
 * test begins after the list has loaded. A successful post is confirmed three ways: the label
 * reaching inbox(2), the dialog text, and the new entry at index 1 of the server's array. Dialog
 * text is read from the newest shown dialog that has a message view, which skips progress and
 * date-picker dialogs. Dates are chosen through the real DatePickerDialog, so the forms' own date
 * checks run.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.data.FeedbackData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Jobs 14 (student feedback), 15 (feedback and leave inbox), 16 (leave) and 28 (reply detail). */
public class FeedbackLeaveTest extends AppTest {
    /**
     * The seed feedback row as flattened text: feedback, its date, the reply, and a "by :" line
     * with the replier and reply date.
     */
    private static final String OLD_FEEDBACK = "Please share the revised bus timings.\n12/02/2026\n"
            + "The new timings are on the notice board.\nby : Mrs. Sharma  13/02/2026\n";

    private <T extends Activity> T open(Class<T> type, String title) throws Exception {
        storeStudents("9876543210");
        T screen = start(type, new Intent(app(), type).putExtra(app().getString(R.string.TITLE), title));
        TextView inbox = screen.findViewById(R.id.lblInbox);
        // inbox(1) counts the single seed entry; any other value means the list has not loaded
        // yet.
        await(() -> inbox.getText().toString().equals("inbox(1)"));
        return screen;
    }

    /** The message of the app's latest message dialog (progress dialogs skipped). */
    private static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back and returns the first that has lblMsg, or null when
        // none has.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView msg = shown.get(i).findViewById(R.id.lblMsg);
            if (msg != null) return msg.getText().toString();
        }
        return null;
    }

    private static void pick(Button button, Calendar day) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based like Calendar's, so the fields pass through unchanged.
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the date to the screen's listener; idling runs whatever
        // that posts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        // add rolls over months and years, e.g. one day after the 31st gives the 1st of the next
        // month.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static String dMy(Calendar day) {
        // Unpadded d/M/yyyy is the form the date buttons show; the posted record uses dd/MM/yyyy
        // instead.
        return new SimpleDateFormat("d/M/yyyy").format(day.getTime());
    }

    private static String inboxRows(ReplyedActivity screen) {
        RecyclerView rows = screen.findViewById(R.id.recycle);
        // Waits until more than two children are attached, since the rows arrive after the screen
        // starts.
        await(() -> rows.getChildCount() > 2);
        return texts(rows);
    }

    private JsonArray stored(String key) {
        return server.data().getAsJsonArray(key);
    }

    @Test
    public void feedbackOfMoreThanThreeCharsIsStoredAndListedFirstInTheInbox() throws Exception {
        StudentFeedbackActivity screen = open(StudentFeedbackActivity.class, "Feedback");
        TextView inbox = screen.findViewById(R.id.lblInbox);
        EditText text = screen.findViewById(R.id.txtComment);

        // Three characters are refused with a dialog; four are enough.
        text.setText("abc");
        screen.findViewById(R.id.btnFeedbackPost).performClick();
        assertEquals("Please Enter a Feedback Message", dialogMessage());
        text.setText("Nice");
        screen.findViewById(R.id.btnFeedbackPost).performClick();
        await(() -> inbox.getText().toString().equals("inbox(2)"));

        assertEquals("Feedback sent", dialogMessage());
        assertEquals(2, stored("feedbacks").size());
        // Index 0 is the seed feedback, so the new one is at 1.
        JsonObject posted = stored("feedbacks").get(1).getAsJsonObject();
        assertEquals("Nice", posted.get("feedback").getAsString());
        assertEquals("S1001", posted.get("reg_no").getAsString());
        // A successful post empties the text field.
        assertEquals("", text.getText().toString());

        inbox.performClick();
        // The inbox button starts the inbox screen; newest entries come first, under a header
        // line.
        String rows = inboxRows(follow(ReplyedActivity.class));
        assertTrue(rows, rows.startsWith("Feedback Inbox\nNice\n"));
        assertTrue(rows, rows.endsWith(OLD_FEEDBACK));
    }

    @Test
    public void inboxOpenedWithoutAListFetchesTheFeedbackWithItsReplies() throws Exception {
        storeStudents("9876543210");
        // No list is passed, as when the screen is opened from a notification, so it fetches the
        // feedback itself.
        Intent fromNotification = new Intent(app(), ReplyedActivity.class)
                .putExtra(app().getString(R.string.TITLE), "Feedback Reply");

        assertEquals(OLD_FEEDBACK, inboxRows(start(ReplyedActivity.class, fromNotification)));
    }

    @Test
    public void leaveIsStoredAndInboxShowsItFirstWithTheOldOneAndItsReply() throws Exception {
        LeaveActivity screen = open(LeaveActivity.class, "Leave");
        Button from = screen.findViewById(R.id.txtdateFrom);
        Calendar start = inDays(1);
        Calendar end = inDays(3);

        // From must be picked before To, which the screen refuses otherwise (see the next test).
        pick(from, start);
        pick((Button) screen.findViewById(R.id.txtDateTo), end);
        assertEquals(dMy(start), from.getText().toString());
        ((EditText) screen.findViewById(R.id.txtReason)).setText("Fever and cold");
        screen.findViewById(R.id.btnleavSubmit).performClick();
        TextView inbox = screen.findViewById(R.id.lblInbox);
        await(() -> inbox.getText().toString().equals("inbox(2)"));

        assertEquals("Leave application sent", dialogMessage());
        JsonObject leave = stored("leaves").get(1).getAsJsonObject();
        SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
        // The stored dates are zero-padded dd/MM/yyyy, unlike the unpadded text on the buttons.
        assertEquals(ddMMyyyy.format(start.getTime()), leave.get("startdate").getAsString());
        assertEquals(ddMMyyyy.format(end.getTime()), leave.get("enddate").getAsString());
        assertEquals("Fever and cold", leave.get("reason").getAsString());
        assertEquals("S1001", leave.get("reg_no").getAsString());
        // the form is cleared in full: another Submit asks for the dates again
        ((EditText) screen.findViewById(R.id.txtReason)).setText("Fever and cold");
        screen.findViewById(R.id.btnleavSubmit).performClick();
        // Both dates were cleared, so validation stops at the first check again.
        assertEquals("Please ! Enter from Date", dialogMessage());

        inbox.performClick();
        String rows = inboxRows(follow(ReplyedActivity.class));
        assertTrue(rows, rows.startsWith("Leave Inbox\nFever and cold\n"));
        assertTrue(rows, rows.endsWith("Family function out of town\n14/02/2026\n"
                + "Leave approved.\nby : Mrs. Sharma  15/02/2026\n"));
    }

    @Test
    public void leaveFormRefusesMissingAndBackDatesAndShortReasons() throws Exception {
        LeaveActivity screen = open(LeaveActivity.class, "Leave");
        Button from = screen.findViewById(R.id.txtdateFrom);
        Button to = screen.findViewById(R.id.txtDateTo);
        Button submit = screen.findViewById(R.id.btnleavSubmit);
        EditText reason = screen.findViewById(R.id.txtReason);

        submit.performClick();
        assertEquals("Please ! Enter from Date", dialogMessage());
        to.performClick();
        assertEquals("Selecte From Date First", dialogMessage());
        pick(from, inDays(-1));
        // Yesterday is refused and the button's tag, which holds the chosen date, stays null.
        assertEquals("Back date Not Feasible", dialogMessage());
        assertNull(from.getTag());
        pick(from, inDays(1));
        submit.performClick();
        assertEquals("Please ! Enter to Date", dialogMessage());
        // To on today is refused without a dialog because From is tomorrow, so its tag stays null.
        pick(to, inDays(0)); // before From, though not before today
        assertNull(to.getTag());
        pick(to, inDays(1));
        // The tag holds the date as d/M/yyyy text.
        assertEquals(dMy(inDays(1)), to.getTag());

        reason.setText("abc");
        submit.performClick();
        // A short reason is flagged on the field itself, not in a dialog.
        assertEquals("Please ! provide a Reason for leave", reason.getError().toString());
        reason.setText("abcd");
        submit.performClick();
        // Four characters pass and the leave is posted, giving two stored leaves.
        await(() -> stored("leaves").size() == 2);
    }

    @Test
    public void replyDetailShowsTheFeedbacksDateAndText() {
        FeedbackData feedback = new FeedbackData();
        feedback.setFeedback("Please share the revised bus timings.");
        feedback.setDateon("12/02/2026");
        // ITEM carries the feedback object and ITEM3 the heading the screen shows first.
        Intent intent = new Intent(app(), ReplyDetailActivity.class)
                .putExtra(app().getString(R.string.ITEM), feedback)
                .putExtra(app().getString(R.string.ITEM3), "Feedback");

        ReplyDetailActivity screen = start(ReplyDetailActivity.class, intent);

        // android.R.id.content is the activity's root, so its flattened texts cover the whole
        // layout in order.
        assertEquals("Feedback\n12/02/2026\nPlease share the revised bus timings.\n",
                texts(screen.findViewById(android.R.id.content)));
    }
}
