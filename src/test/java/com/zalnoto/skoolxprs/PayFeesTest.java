/*
 * Checks the fee payment flow against the test server. payFees stores the students and opens the
 * pay screen once its mode spinner is filled. deposit fills a valid form, submits it and follows
 * to the fee detail screen, which the pay screen starts for a result. Pay now's result is handed
 * back to the pay screen by hand; the pay screen then shows a receipt dialog, and the server's
 * payment list records the order. Other tests cover the form's checks, the history screen's header
 * and Pay button, and the adapter's payment-mode label.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.adapter.FeesDetailAdapter;
import com.android.data.FeeDetail;
import com.android.data.StudentData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Jobs 25 (pay fees), 26 (fee detail and payment) and 27 (payment history screen). */
public class PayFeesTest extends AppTest {

    @Test
    public void depositWithChosenModeOpensFeeDetail() throws Exception {
        PayFeesActivity pay = payFees();
        Spinner modes = pay.findViewById(R.id.spThemes);
        // Index 0 is the prompt, so the modes start at 1.
        assertEquals("Select Paymentmode", modes.getAdapter().getItem(0));
        assertEquals("Net Banking", modes.getAdapter().getItem(3));

        // Mode index 3 is Net Banking.
        FeeDetailActivity detail = deposit(pay, 3);
        assertEquals("Aarav Mehta", field(detail, R.id.input_getStudentName).getText().toString());
        assertEquals("July - September", field(detail, R.id.input_getFeePeriod).getText().toString());
        // The total is shown with two decimals.
        assertEquals("4670.00", field(detail, R.id.input_getsTotalAmount).getText().toString());
    }

    @Test
    public void payNowReportsUnpaidResultAndShowsReceipt() throws Exception {
        PayFeesActivity pay = payFees();
        // Mode index 2 is the one the receipt reports as Debit Card.
        FeeDetailActivity detail = deposit(pay, 2);
        // The pending request is taken before paying, so its intent can route the detail screen's
        // result back.
        ShadowActivity.IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
        detail.findViewById(R.id.btnPayNow).performClick();
        // Robolectric doesn't deliver a finished screen's result by itself, so the detail's result
        // code and intent are passed to the pay screen here.
        shadowOf(pay).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Waits for the dialog that has the status label, since another dialog may be the latest
        // one first.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lblTransactionStatus) != null);
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertEquals("TXN_FAILURE", label(receipt, R.id.lblTransactionStatus));
        assertEquals("ORD1001", label(receipt, R.id.lblTranscationId));
        assertEquals("Debit Card", label(receipt, R.id.lblPaymentMode));

        // Reads the payment list straight from the server, keyed by school, student and password.
        String list = get("service.asmx/GetPaymentList?CompanyCode=" + SCHOOL + "&Reg_no=S1001&passwd="
                + app().getString(R.string.PASSWORD));
        // The order is stored as failed with its total, and on failure the whole list is shown as
        // the message.
        assertTrue(list, list.contains("\"orderid\":\"ORD1001\",\"totalamount\":\"4660.00\",\"paymentstatus\":\"TXN_FAILURE\""));
        receipt.findViewById(R.id.btnOk).performClick();
        // OK on the receipt closes the pay screen.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void submitChecksEmailMobileModeAndTerms() throws Exception {
        PayFeesActivity pay = payFees();
        EditText email = field(pay, R.id.input_getsEmailId);
        EditText mobile = field(pay, R.id.input_getsMobileNo);
        // An empty email, a 9-digit mobile number and no chosen mode give all three errors from
        // one Submit.
        mobile.setText("987654321");
        pay.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter a Valid Email Address", email.getError().toString());
        assertEquals("Please Enter a Valid Mobile Number", mobile.getError().toString());
        assertTrue(dialogText().contains("Please Select a Paymentmode"));

        email.setText("rohit.mehta@example.com");
        // Eleven digits are still rejected, while the email and the mode now pass.
        mobile.setText("98765432101");
        ((Spinner) pay.findViewById(R.id.spThemes)).setSelection(1);
        pay.findViewById(R.id.btnSubmit).performClick();
        assertNull(email.getError());
        assertNotNull(mobile.getError());

        mobile.setText("9876543210");
        pay.findViewById(R.id.btnSubmit).performClick();
        assertNull(mobile.getError());
        // With the terms box unchecked, the terms message is the only check left to fail.
        assertTrue("nothing sent", dialogText().contains("Please Read Our Terms and Conditions"));
    }

    @Test
    public void paymentHistoryShowsHeaderAndPayNowOpensPayFees() throws Exception {
        storeStudents("9876543210");
        StudentData student = AppController.getStudentData(app()).get(0);
        // The student, title and icon travel as extras keyed by the ITEM, ITEM1 and ITEM3 strings.
        Intent intent = new Intent(app(), PaymentHistoryActivity.class)
                .putExtra(app().getString(R.string.ITEM), student)
                .putExtra(app().getString(R.string.ITEM1), "Fee payments")
                .putExtra(app().getString(R.string.ITEM3), R.mipmap.ic_launcher);
        PaymentHistoryActivity history = start(PaymentHistoryActivity.class, intent);
        assertEquals("Fee payments", ((TextView) history.findViewById(R.id.lblSkooltitle)).getText().toString());
        // getCreatedFromResId shows that the icon was loaded from the resource that was passed.
        assertEquals(R.mipmap.ic_launcher,
                shadowOf(((ImageView) history.findViewById(R.id.imageicon)).getDrawable()).getCreatedFromResId());

        history.findViewById(R.id.btnPay).performClick();
        PayFeesActivity pay = follow(PayFeesActivity.class);
        // The pay screen opened from the history screen shows the student's reg no.
        assertEquals("S1001", field(pay, R.id.input_getStudentId).getText().toString());
    }

    @Test
    public void paymentRowShowsTheLabelOfTheModeSet() {
        FeeDetail fee = new FeeDetail();
        // Only the mode code is set, and the row shows its label: "CC" becomes "Credit Card".
        fee.setPaymentmode("CC");
        ArrayList<FeeDetail> rows = new ArrayList<>();
        rows.add(fee);
        FeesDetailAdapter adapter = new FeesDetailAdapter(app(), rows);
        // A FrameLayout serves as the parent for inflating the row, with view type 0.
        FeesDetailAdapter.Holder row = adapter.onCreateViewHolder(new FrameLayout(app()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Credit Card", ((TextView) row.itemView.findViewById(R.id.lblPaymentMode)).getText().toString());
    }

    /** The pay-fees screen of the first student, once its payment modes have loaded. */
    private PayFeesActivity payFees() throws Exception {
        storeStudents("9876543210");
        PayFeesActivity pay = start(PayFeesActivity.class);
        // A count of 4 is the prompt plus the three modes, at indexes 1 to 3, that the tests
        // select.
        await(() -> ((Spinner) pay.findViewById(R.id.spThemes)).getAdapter().getCount() == 4);
        return pay;
    }

    /** Fills the form as a user would, submits it and opens the fee detail asked for. */
    private static FeeDetailActivity deposit(PayFeesActivity pay, int mode) {
        field(pay, R.id.input_getsEmailId).setText("rohit.mehta@example.com");
        field(pay, R.id.input_getsMobileNo).setText("9876543210");
        ((Spinner) pay.findViewById(R.id.spThemes)).setSelection(mode);
        ((CheckBox) pay.findViewById(R.id.checkBox)).setChecked(true);
        pay.findViewById(R.id.btnSubmit).performClick();
        // Submission may start the next screen only after its own work is done, so the start is
        // polled for.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return follow(FeeDetailActivity.class);
    }

    private static EditText field(Activity screen, int id) {
        return ((TextInputLayout) screen.findViewById(id)).getEditText();
    }

    private static String label(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // Gathers all the text in the latest dialog, so callers match with contains.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
