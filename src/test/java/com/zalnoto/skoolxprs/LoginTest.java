/*
 * Drives registration and OTP login against the test server, which records the SMS it sends, the
 * OTP for each mobile and the push tokens it receives. submit types a mobile number and school
 * code as key events and taps Submit. register then waits for the registration screen to finish
 * and follows to the OTP screen, where each later step starts. The OTP is entered either by
 * setting the field or by broadcasting a built SMS-DELIVER PDU that the app reads. The last test
 * checks the parser that turns the server's student rows into StudentData.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.data.StudentData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvaro.util.Parsing;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 3, 4 and 5: registration, OTP login, and the OTP read from the SMS. */
public class LoginTest extends AppTest {
    private static final String MOBILE = "9876543210";

    @Test
    public void registeredPairOpensOtpScreen() {
        OtpActivity otp = register(MOBILE, SCHOOL);
        // The OTP screen gets the mobile number and school code as extras keyed by string
        // resources.
        assertEquals(MOBILE, otp.getIntent().getStringExtra(app().getString(R.string.MOB)));
        assertEquals(SCHOOL, otp.getIntent().getStringExtra(app().getString(R.string.SKOOL_CODE)));
    }

    @Test
    public void unknownPairShowsNotRegistered() {
        // Each pair has one unknown half: first an unknown mobile with the known school, then the
        // known mobile with an unknown code.
        for (String[] pair : new String[][]{{"9000000000", SCHOOL}, {MOBILE, "SCH002"}}) {
            submit(pair[0], pair[1]);
            await(() -> dialogText() != null && dialogText().startsWith("You are Not registered"));
            // Clears the shown dialogs so the next pair's check can't pass on the previous pair's
            // dialog.
            ShadowDialog.reset();
        }
        // Neither pair started a screen.
        assertNull(nextStarted());
    }

    @Test
    public void registrationFieldChecks() {
        // Empty input sends no key events, so both fields stay empty and each reports its error,
        // spelled as the app spells it.
        RegisterActivity screen = submit("", "");
        TextInputLayout mobile = screen.findViewById(R.id.input_getPhoneNo);
        TextInputLayout code = screen.findViewById(R.id.input_getskoolcode);
        assertEquals("Please Enter Mobile Number", String.valueOf(mobile.getError()));
        assertEquals("Please Enetr School Code", String.valueOf(code.getError()));

        // The errors follow the text as it changes, with no further Submit tap.
        mobile.getEditText().setText("987654321");
        assertEquals("Mobile number Must be 10 digit", String.valueOf(mobile.getError()));
        mobile.getEditText().setText(MOBILE);
        assertNull(mobile.getError());
        code.getEditText().setText("SCH00");
        assertEquals("School Code Must be 6 digit", String.valueOf(code.getError()));
        // A code one character longer than the valid one is submitted, and the code field ends up
        // showing the empty-code error.
        code.getEditText().setText(SCHOOL + "1");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enetr School Code", String.valueOf(code.getError()));
        // No SMS was recorded, so none of these inputs reached the server's OTP step.
        assertEquals(0, server.data().getAsJsonArray("sms").size());
    }

    @Test
    public void rightOtpStoresStudentsRegistersTokenAndOpensDashboard() {
        OtpActivity otp = register(MOBILE, SCHOOL);
        // Only the text is set and no button is tapped, yet the screen goes on to finish, so a
        // full OTP in the field is enough to send it.
        field(otp, R.id.input_getOtp).setText(server.lastOtp(MOBILE));
        await(otp::isFinishing);

        List<String> regNos = new ArrayList<>();
        for (StudentData s : AppController.getStudentData(app())) regNos.add(s.getReg_no());
        // Both students of the mobile number are stored, in the order shown.
        assertEquals("[S1001, S1002]", regNos.toString());
        JsonArray tokens = server.data().getAsJsonArray("tokens");
        assertEquals(1, tokens.size());
        JsonObject token = tokens.get(0).getAsJsonObject();
        // The token sent is the Firebase instance token, tagged with the school code.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.get("Reg_id").getAsString());
        assertEquals(SCHOOL, token.get("CompanyCode").getAsString());
        DashboardActivity dashboard = follow(DashboardActivity.class);
        assertEquals("Aarav Mehta", ((TextView) dashboard.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void emptyOrWrongOtpKeepsTheScreen() {
        OtpActivity otp = register(MOBILE, SCHOOL);
        otp.findViewById(R.id.btnOTPSubmit).performClick();
        assertEquals("Provide otp code", String.valueOf(field(otp, R.id.input_getOtp).getError()));

        // Picks whichever of two values differs from the real OTP, so the entry is always wrong.
        field(otp, R.id.input_getOtp).setText(server.lastOtp(MOBILE).equals("1111") ? "2222" : "1111");
        await(() -> "Please Enter A Valid OTP".equals(dialogText()));
        // The Submit button stays enabled for another try, and nothing is stored or registered.
        assertTrue(otp.findViewById(R.id.btnOTPSubmit).isEnabled());
        assertNull(AppController.getStudentData(app()));
        assertEquals(0, server.data().getAsJsonArray("tokens").size());
    }

    @Test
    public void otpFromSmsIsFilledInAndSent() {
        OtpActivity otp = register(MOBILE, SCHOOL);
        JsonArray sms = server.data().getAsJsonArray("sms");
        // The text of the last SMS the server recorded, which carries the OTP.
        String text = sms.get(sms.size() - 1).getAsJsonObject().get("text").getAsString();
        // The broadcast carries the "pdus" and "format" extras that the platform's SMS_RECEIVED
        // broadcast uses.
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("919800012345", text)}).putExtra("format", "3gpp"));
        // The field is filled from the SMS, and the screen then finishes without a tap.
        await(() -> field(otp, R.id.input_getOtp).getText().toString().equals(server.lastOtp(MOBILE)));
        await(otp::isFinishing);
        follow(DashboardActivity.class);
    }

    @Test
    public void studentRowsAreParsedAndStaffDropped() {
        // Rows split on '^' and fields on '$', with the outer spaces trimmed. T1's sixth field is
        // "Staff", while T2 has "staff" in its fifth field and "x" in its sixth.
        List<StudentData> rows = Parsing.getStudentParse(
                " R1$Ann$Sch$logo.png$V,A$Student$p.png^T1$Bob$Sch$l$Staff,Admin$Staff$q^T2$Cy$Sch$l$staff$x$r ", SCHOOL);
        assertEquals(2, rows.size()); // only "Staff" exactly is dropped
        StudentData ann = rows.get(0);
        // Fields one to five and field seven map in order, the sixth is not kept, and the school
        // code comes from the argument.
        assertEquals(Arrays.asList("R1", "Ann", "Sch", "logo.png", "V,A", "p.png", SCHOOL), Arrays.asList(ann.getReg_no(),
                ann.getName(), ann.getSkool_name(), ann.getSkool_logo(), ann.getStudentclass(), ann.getProfilephotourl(),
                ann.getSkool_code()));
        assertEquals("T2", rows.get(1).getReg_no());
        // Blank input gives an empty list rather than null.
        assertTrue(Parsing.getStudentParse("  ", SCHOOL).isEmpty());
    }

    /** Types the pair on the registration screen and taps Submit. */
    private RegisterActivity submit(String mobile, String code) {
        RegisterActivity screen = start(RegisterActivity.class);
        nextStarted(); // the permission request
        type(field(screen, R.id.input_getPhoneNo), mobile);
        type(field(screen, R.id.input_getskoolcode), code);
        screen.findViewById(R.id.btnSubmit).performClick();
        return screen;
    }

    private OtpActivity register(String mobile, String code) {
        RegisterActivity screen = submit(mobile, code);
        await(screen::isFinishing);
        return follow(OtpActivity.class);
    }

    /** Types on the keyboard, so the field's input type applies. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        // Each character becomes its down and up events on the virtual keyboard map, and an empty
        // string sends no events at all.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    private static EditText field(Activity screen, int layout) {
        return ((TextInputLayout) screen.findViewById(layout)).getEditText();
    }

    /** The message of the app's message dialog on top, or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog without the lblMsg label also yields null.
        TextView msg = dialog == null ? null : dialog.findViewById(R.id.lblMsg);
        return msg == null ? null : msg.getText().toString();
    }

    /** A GSM SMS-DELIVER PDU: no SMSC, international sender, 7-bit default alphabet. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The address-length byte is sender.length(), which is the digit count, not the byte
        // count.
        for (int b : new int[]{0, 0x04, sender.length(), 0x91}) pdu.write(b);
        for (int i = 0; i < sender.length(); i += 2) { // semi-octets, low nibble first
            // Two digits go in each byte, the first in the low nibble: "91" becomes 0x19, and an
            // odd final digit gets 0xF above it.
            pdu.write(sender.charAt(i) - '0' | (i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF) << 4);
        }
        // The last of these bytes is the user-data length, counted in septets, one per character.
        for (int b : new int[]{0, 0, 0x62, 0x10, 0x31, 0x41, 0, 0, 0, text.length()}) pdu.write(b);
        // Rounds the bit count up to whole bytes: 6 characters need 42 bits, so (42 + 7) / 8 = 6
        // bytes.
        byte[] septets = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // & 0x7F keeps the 7 bits of each character, and character i starts at bit i * 7.
            int bit = i * 7, c = text.charAt(i) & 0x7F;
            // The byte cast drops the bits that don't fit above the start offset.
            septets[bit / 8] |= (byte) (c << (bit % 8));
            // Those bits spill into the next byte. For i = 1, bit = 7, so c << 7 leaves only its
            // lowest bit in byte 0 and c >> 1 fills byte 1. At offsets 0 and 1 all 7 bits fit, so
            // nothing spills.
            if (bit % 8 > 1) septets[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        pdu.write(septets, 0, septets.length);
        return pdu.toByteArray();
    }
}
