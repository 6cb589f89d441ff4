/*
 * Drives the profile screen, the photo picker and the app feedback screen through Robolectric,
 * then checks both what the screens show and what the server data holds afterwards. Each test
 * starts from the students stored in the @Before step. It types into the inputs and clicks
 * buttons, then polls with await until a dialog shows the expected text, because the requests
 * finish asynchronously. Server-side checks read server.data(), whose first people row is S1001,
 * so an update counts only once it has reached that row. The photo test registers its own media
 * store provider before any screen queries it.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Jobs 22 (profile), 23 (profile photo) and 24 (app feedback). */
public class ProfileTest extends AppTest {
    /**
     * The six text inputs that the update validates and the tests fill in order. The date of birth
     * is left out because it is set only through the date picker.
     */
    private static final int[] FIELDS = {R.id.input_StudentName, R.id.input_FathersName, R.id.input_Address,
            R.id.input_City, R.id.input_State, R.id.input_Email};

    /**
     * Runs before each test, so every screen starts from the students stored for this mobile
     * number.
     */
    @Before
    public void login() throws Exception {
        storeStudents("9876543210");
    }

    @Test
    public void updateSavesProfileAtServerAndRefetchesIt() {
        ProfileActivity profile = start(ProfileActivity.class);
        // Values for FIELDS, matched by position: typed[i] goes into FIELDS[i].
        String[] typed = {"Aarav R Mehta", "Rohit Mehta", "7 Park Street", "Mumbai", "Maharashtra", "aarav@example.com"};
        for (int i = 0; i < FIELDS.length; i++) field(profile, FIELDS[i]).setText(typed[i]);
        profile.findViewById(R.id.btndob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date must not be later than now, so a birth date in the future
        // cannot be chosen.
        assertTrue("no future date", picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // DatePicker months are zero-based, so (2014, 0, 5) is 5 January 2014. The field below
        // must then read "5/1/2014": day, month and year, with no zero padding.
        picker.getDatePicker().updateDate(2014, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread, so the date field is filled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/1/2014", field(profile, R.id.input_DateOfBirth).getText().toString());

        profile.findViewById(R.id.btnUpdate).performClick();
        // The server rows are read only after the success dialog is showing, because the update is
        // sent asynchronously.
        Dialog done = awaitDialogSaying("Profile Updated Successfully");
        // City and dob in the server's S1001 row prove that the typed values and the picked date
        // were posted.
        assertEquals("Mumbai", person().get("City").getAsString());
        assertEquals("5/1/2014", person().get("dob").getAsString());
        ok(done, profile);

        // The refetched profile was stored: a new profile screen is filled from it.
        AppController.getUpdateStudentData(app());
        ProfileActivity again = start(ProfileActivity.class);
        // The new screen must show every typed value. That shows the round trip through the server
        // and local storage kept each field in its place.
        for (int i = 0; i < FIELDS.length; i++) assertEquals(typed[i], field(again, FIELDS[i]).getText().toString());
        assertEquals("5/1/2014", field(again, R.id.input_DateOfBirth).getText().toString());
    }

    @Test
    public void updateMarksEveryEmptyFieldAndSendsNothing() {
        // The screen opens from the stored data; only the name is cleared before the first click.
        ProfileActivity profile = start(ProfileActivity.class);
        field(profile, R.id.input_StudentName).setText("");
        profile.findViewById(R.id.btnUpdate).performClick();
        // One click must mark all six inputs, not just the first invalid one.
        for (int id : FIELDS) assertTrue("error on " + id, field(profile, id).getError() != null);
        // The latest dialog is still null, so no progress dialog and no request was started.
        assertNull("no progress dialog: nothing sent", ShadowDialog.getLatestDialog());

        field(profile, R.id.input_StudentName).setText("Aarav");
        // A second click validates again: the filled name loses its error, while City keeps its
        // error and still nothing is sent.
        profile.findViewById(R.id.btnUpdate).performClick();
        assertNull(field(profile, R.id.input_StudentName).getError());
        assertTrue(field(profile, R.id.input_City).getError() != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateRefusedByServerClosesProgressDialog() {
        ProfileActivity profile = start(ProfileActivity.class);
        // One value that passes every check, including the email's, so validation lets the request
        // go out.
        for (int id : FIELDS) field(profile, id).setText("Aarav@example.com");
        // A password property that differs from the stored one is what makes this update refused,
        // as the test name says.
        server.data().addProperty("password", "changed");
        profile.findViewById(R.id.btnUpdate).performClick();
        // The progress dialog must be up right after the click, and it must close once the refusal
        // arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photoPickedFromDeviceFoldersIsUploadedAndStored() throws Exception {
        // Registers MediaProvider under the media store authority, so both the inserts in image()
        // and the gallery's queries go to it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Three real images in two folders: one JPEG in DCIM/Camera and two PNGs in
        // Pictures/School. Only class_photo.png's path is kept for the checks.
        image("DCIM/Camera/IMG_1.jpg", 64, 48);
        String picked = image("Pictures/School/class_photo.png", 40, 30);
        image("Pictures/School/sports.png", 20, 20);
        ProfileActivity profile = start(ProfileActivity.class);

        profile.findViewById(R.id.studentImage).performClick();
        // The intent the profile screen launched for a result when the photo was tapped. It must
        // target FastGalleryActivity.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(FastGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        FastGalleryActivity gallery = start(FastGalleryActivity.class, pick.intent);
        RecyclerView grid = gallery.findViewById(R.id.fastGalleryGrid);
        // The first level of the grid shows one cell per parent folder, named after the folder
        // rather than the full path.
        assertEquals("[Camera, School]", names(grid).toString());
        click(grid, "School");
        // Opening School lists only its two files, by file name.
        assertEquals("[class_photo.png, sports.png]", names(grid).toString());
        click(grid, "class_photo.png");
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The gallery must finish with RESULT_OK and the absolute path of the picked file in the
        // "result" extra.
        assertEquals(picked, shadowOf(gallery).getResultIntent().getStringExtra("result"));

        // Hands the gallery's result back to the profile screen, as the system would when the
        // gallery closes.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Dialog uploaded = awaitDialogSaying("Profile photo updated");
        String path = person().get("profilephotourl").getAsString();
        // The server names the upload as reg_no, "_", the current milliseconds and the picked
        // file's extension, for example uploads/S1001_<millis>.png.
        assertTrue(path, path.startsWith("uploads/S1001_") && path.endsWith(".png"));
        // Reads the uploaded file back from the server. A size of 40x30 shows that class_photo.png
        // itself was sent and arrived unscaled, not the 64x48 or 20x20 image.
        try (InputStream in = new URL(app().getString(R.string.URL_PART) + path).openStream()) {
            Bitmap held = BitmapFactory.decodeStream(in);
            assertEquals("40x30", held.getWidth() + "x" + held.getHeight());
        }
        ok(uploaded, profile);
        AppController.getUpdateStudentData(app());
        // After the refetch, the locally stored first student carries the same photo path as the
        // server.
        assertEquals(path, AppController.getStudentData(app()).get(0).getProfilephotourl());
    }

    @Test
    public void appFeedbackSendsBothRatingsAndTextAndShowsReply() {
        // Fills both text inputs and checks one radio button in each rating group before
        // submitting.
        SkoolFeedbackactivity screen = start(SkoolFeedbackactivity.class);
        field(screen, R.id.input_Issue).setText("Slow start");
        field(screen, R.id.input_Feedback).setText("Nice & quick");
        ((RadioButton) screen.findViewById(R.id.radio3)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.radio12)).setChecked(true);
        screen.findViewById(R.id.btnFeedBackSubmit).performClick();
        // The server sends the plain text "received. Thank you!", and the screen must show it with
        // "Feedback received." in front.
        awaitDialogSaying("Feedback received. Thank you!");
        // The server keeps the posted parameters of every app feedback in appFeedback; this is the
        // first and only one.
        JsonObject sent = server.data().getAsJsonArray("appFeedback").get(0).getAsJsonObject();
        // The test expects radio3 to be sent as Design "4" and radio12 as Feature "3". The remarks
        // must arrive unchanged, including the "&".
        assertEquals("4", sent.get("Design").getAsString());
        assertEquals("3", sent.get("Feature").getAsString());
        assertEquals("Slow start", sent.get("Remark1").getAsString());
        assertEquals("Nice & quick", sent.get("Remark2").getAsString());
    }

    /**
     * Each id in FIELDS names a TextInputLayout, so the EditText inside it is what gets typed into
     * and carries the error.
     */
    private static EditText field(Activity screen, int id) {
        return ((TextInputLayout) screen.findViewById(id)).getEditText();
    }

    /** OK on the dialog: the profile is fetched again, stored, and the screen closes. */
    private static void ok(Dialog dialog, Activity screen) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
    }

    /** S1001 as the server holds it. */
    private JsonObject person() {
        // The first people row of the server data, read live, so it reflects any update already
        // applied.
        return server.data().getAsJsonArray("people").get(0).getAsJsonObject();
    }

    /**
     * Polls until a dialog is showing and the texts of its whole view tree contain text, then
     * returns it. Matching on a substring lets callers ignore prefixes such as "Feedback ".
     */
    private static Dialog awaitDialogSaying(String text) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Writes a real PNG/JPEG file on the device's storage and enters it in the media store. */
    private static String image(String name, int width, int height) throws Exception {
        // name is relative to external storage, so folders such as DCIM/Camera are created under
        // it first.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension: ".png" gives PNG, anything else JPEG. The quality
            // of 90 matters only for JPEG, because PNG is lossless.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // With MediaProvider registered, this insert appends the absolute path to its list, which
        // the gallery later reads back.
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The absolute path, which is what the gallery is expected to return for this file.
        return file.getAbsolutePath();
    }

    /** Lays the grid out as the host would; the captions of its cells. */
    private static List<String> names(RecyclerView grid) {
        // A RecyclerView creates its child views only when it is measured and laid out, so without
        // this step getChildCount() would be 0. A 720 by 2000 area is large enough for every cell
        // these tests create.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell's caption is its folderName text, both for folders and for files.
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.folderName)).getText().toString());
        }
        return names;
    }

    private static void click(RecyclerView grid, String name) {
        // The cell's position among the laid-out children. A name that is not shown gives -1, and
        // getChildAt(-1) returns null.
        int i = names(grid).indexOf(name);
        // The click goes to the cell's image view, not to the cell itself.
        grid.getChildAt(i).findViewById(R.id.gridimgUser).performClick();
    }

    /** The media store's images table: the DATA (file path) of each inserted row. */
    public static class MediaProvider extends ContentProvider {
        /**
         * DATA values in insert order; query returns them in this order.
         */
        private final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Ignores the projection, selection, arguments and sort order: every inserted path comes
         * back in one DATA column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new row's id is its 1-based position, so the first insert gets id 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String where, String[] args) { return 0; }
    }
}
