/*
 * Lets a student pay school fees in three server steps. onCreate fills the form from the inherited
 * sdata and gives the payment-mode spinner a single prompt row. onAttachedToWindow then loads the
 * modes into both arrayList and the adapter, so spinner position p always matches arrayList index
 * p - 1. setSubmit validates the form, and uploadData posts the deposit and, on a true status,
 * opens FeeDetailActivity for a result. A RESULT_OK return with extras is forwarded to the final
 * endpoint, and ReceiptDialog shows the outcome from objJSON and the returned bundle.
 */
package com.zalnoto.skoolxprs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.data.Items;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.util.Util;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayFeesActivity extends AppActivityClass {

    private TextView lblTitle;
    private CheckBox chkCondition;
    private ImageView imageLogo;
    private TextInputLayout input_getSkoolName;
    private TextInputLayout input_getskoolcode;
    private TextInputLayout input_getStudentName;
    private TextInputLayout input_getStudentId;
    private TextInputLayout input_getsEmailId;
    private TextInputLayout input_getsMobileNo;
    private EditText txtSkoolName;
    private EditText txtSkoolCode;
    private EditText txtStudentName;
    private EditText txtStudentId;
    private EditText txtEmailId;
    private EditText txtMobileNo;

    private Context dthis;
    /**
     * Deposit response kept from uploadData. ReceiptDialog reads name, class, address, amount and
     * order id from it, so it must be set before any receipt is built.
     */
    private JSONObject objJSON;
    private Spinner spnPaymentMode;
    private ArrayAdapter<String> adapter;
    /**
     * Payment modes in server order. Index i pairs with spinner position i + 1 because position 0
     * is the prompt row.
     */
    private ArrayList<Items> arrayList;

    boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fees);
        dthis = this;
        arrayList = new ArrayList<Items>();

        // sdata is not declared here; it comes from AppActivityClass and must already hold the
        // student when onCreate runs.
        setTitle(sdata.getSkool_name());
        chkCondition = findViewById(R.id.checkBox);

        input_getSkoolName = findViewById(R.id.input_getSkoolName);
        input_getskoolcode = findViewById(R.id.input_getskoolcode);
        input_getStudentName = findViewById(R.id.input_getStudentName);
        input_getStudentId = findViewById(R.id.input_getStudentId);
        input_getsEmailId = findViewById(R.id.input_getsEmailId);
        input_getsMobileNo = findViewById(R.id.input_getsMobileNo);

        txtSkoolName = input_getSkoolName.getEditText();
        txtSkoolCode = input_getskoolcode.getEditText();
        txtStudentName = input_getStudentName.getEditText();
        txtStudentId = input_getStudentId.getEditText();
        txtEmailId = input_getsEmailId.getEditText();
        txtMobileNo = input_getsMobileNo.getEditText();

        txtSkoolName.setText(sdata.getSkool_name());
        txtSkoolCode.setText(sdata.getSkool_code());
        txtStudentName.setText(sdata.getName());
        txtStudentId.setText(sdata.getReg_no());

        imageLogo = findViewById(R.id.imageView1);
        // The logo address is the URL_PART string resource with the school's logo path appended,
        // and Picasso loads it into imageLogo asynchronously.
        Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getSkool_logo()).into(imageLogo);
        lblTitle = findViewById(R.id.feeTitle);
        // OR-ing in UNDERLINE_TEXT_FLAG adds the underline while keeping whatever paint flags the
        // label already had.
        lblTitle.setPaintFlags(lblTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        spnPaymentMode = findViewById(R.id.spThemes);

        adapter = new ArrayAdapter<String>(dthis, R.layout.paydropdown_row, R.id.lblpaylistrow);
        // The prompt occupies position 0, and fetched modes are appended after it, which is why
        // setSubmit rejects positions below 1.
        adapter.add("Select Paymentmode");
        spnPaymentMode.setAdapter(adapter);
    }

    /**
     * Modes are fetched once the window attaches, after onCreate has created adapter and
     * arrayList, so the response can append to both.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        prg.show();
        String Url = getString(R.string.URL) + "ConvenienceCharges";
        StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("Data");

                    // Each entry goes into arrayList and its Paymentmode text into the adapter in
                    // the same pass, keeping them aligned: three entries become spinner positions
                    // 1 to 3 for arrayList indexes 0 to 2.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        arrayList.add(new Items(object1));
                        adapter.add(object1.optString("Paymentmode"));
                    }

                    prg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    prg.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                prg.dismiss();
                AppActivityClass.displayErrorDialog(dthis, error.getMessage(), null);
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // The form body carries only the password string resource.
                map.put("passwd", getString(R.string.PASSWORD));
                return map;
            }
        };
        AppController.getmInstance().addToRequestQueue(request, "Get_Fee_Data");
    }

    /**
     * One click handler for both the submit button and the terms label, told apart by view id.
     * Every check runs before flag is tested, so all invalid fields show their errors together.
     */
    public void setSubmit(View view) {

        if (view.getId() == R.id.btnSubmit) {
            int flag = 0;
            // Any non-empty email text passes this check.
            if (txtEmailId.length() > 0) {
                txtEmailId.setError(null);
            } else {
                txtEmailId.setError("Please Enter a Valid Email Address");
                flag = 1;
            }

            // The mobile number must be exactly 10 characters: both 9 and 11 set the error.
            if (txtMobileNo.length() < 10 || txtMobileNo.length() > 10) {
                txtMobileNo.setError("Please Enter a Valid Mobile Number");
                flag = 1;
            } else {
                txtMobileNo.setError(null);
            }

            // Position 0 is the prompt row, so this catches a submission with no real mode chosen.
            if (spnPaymentMode.getSelectedItemPosition() < 1) {
                Util.showDialog(dthis, "Please Select a Paymentmode", "");
                flag = 1;
            }

            if (flag == 0) {
                // The terms checkbox is only checked once every field passes, so its dialog never
                // appears alongside field errors.
                if (chkCondition.isChecked()) {
                    uploadData();
                } else {
                    Util.showDialog(dthis, "Please Read Our Terms and Conditions Provide your Acceptence", "");
                }
            }
        } else if (view.getId() == R.id.lblterms) {
            // Opens the terms page in whichever app handles ACTION_VIEW for that address.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://school-app.example/terms-conditions.html"));
            startActivity(intent);
        }
    }

    /**
     * Posts the school code, registration number and the chosen mode's id to the deposit endpoint.
     * The spinner selection is read again when Volley builds the body, so it should not change
     * while the request is pending.
     */
    private void uploadData() {

        prg.show();
        String Url = getString(R.string.URL_PART) + "apiFeeDeposit.aspx";
        StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    objJSON = new JSONObject(response);

                    // A false or missing status only closes the progress dialog, with no message.
                    if (objJSON.optBoolean("status")) {
                        Intent intent = new Intent(dthis, FeeDetailActivity.class);
                        // The raw response, email, mobile number and short mode code travel as
                        // ITEM1 to ITEM4. Request code 0 is the one onActivityResult checks for.
                        intent.putExtra(getString(R.string.ITEM1), response);
                        intent.putExtra(getString(R.string.ITEM2), txtEmailId.getText().toString());
                        intent.putExtra(getString(R.string.ITEM3), txtMobileNo.getText().toString());

                        int position = spnPaymentMode.getSelectedItemPosition();
                        // Maps the spinner row back to arrayList: row 2 becomes arrayList.get(1).
                        Items item = arrayList.get(position - 1);
                        intent.putExtra(getString(R.string.ITEM4), item.getPaymentModeShort());
                        startActivityForResult(intent, 0);
                    }
                    prg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    prg.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                prg.dismiss();
                AppActivityClass.displayErrorDialog(dthis, error.getMessage(), null);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("CompanyCode", sdata.getSkool_code());
                map.put("Reg_no", sdata.getReg_no());
                int position = spnPaymentMode.getSelectedItemPosition();
                Items item = arrayList.get(position - 1);
                map.put("Convenienceid", "" + item.getId());
                return map;
            }
        };
        AppController.getmInstance().addToRequestQueue(request, "Get_Fee_Detail");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                upLoadPayTmResponse(bundle);
            } else {
                finish();
            }
        }
    }

    private void getContentValues(Bundle bundle, int uploadStatus) {
        String paymentMode = "";

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");

        ContentValues values = new ContentValues();

        for (Items item : arrayList) {
            if (item.getPaymentModeShort().equals(bundle.getString("PAYMENTMODE"))) {
                paymentMode = item.getPaymentMode();
                break;
            }
        }

    }

    /**
     * Sends the gateway's result fields, the school code, the registration number and the typed
     * contact details to the final deposit endpoint. It then shows ReceiptDialog marked UPLOADED
     * only when the server answers with a true status. Unlike the other two requests, this one
     * shows no progress dialog.
     */
    private void upLoadPayTmResponse(final Bundle bundle) {
        String Url = getString(R.string.URL_PART) + "apiFeeDepositFinal.aspx";
        StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optBoolean("status")) {
                        ReceiptDialog dialog = new ReceiptDialog(dthis, bundle, getResources().getInteger(R.integer.UPLOADED));
                        dialog.show();
                    } else {
                        ReceiptDialog dialog = new ReceiptDialog(dthis, bundle, getResources().getInteger(R.integer.NOT_UPLOADED));
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ReceiptDialog dialog = new ReceiptDialog(dthis, bundle, getResources().getInteger(R.integer.NOT_UPLOADED));
                    dialog.show();
                }
            }
        }, new Response.ErrorListener() {

            // A network failure or an unreadable answer still shows the receipt, marked NOT_UPLOADED.
            @Override
            public void onErrorResponse(VolleyError error) {
                ReceiptDialog dialog = new ReceiptDialog(dthis, bundle, getResources().getInteger(R.integer.NOT_UPLOADED));
                dialog.show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // Each absent gateway field is posted as an empty string, so all thirteen gateway
                // keys are always present in the body.
                map.put("ORDERID", bundle.getString("ORDERID") == null ? "" : bundle.getString("ORDERID"));
                map.put("TXNAMOUNT", bundle.getString("TXNAMOUNT") == null ? "" : bundle.getString("TXNAMOUNT"));
                map.put("CURRENCY", bundle.getString("CURRENCY") == null ? "" : bundle.getString("CURRENCY"));
                map.put("TXNID", bundle.getString("TXNID") == null ? "" : bundle.getString("TXNID"));
                map.put("BANKTXNID", bundle.getString("BANKTXNID") == null ? "" : bundle.getString("BANKTXNID"));
                map.put("STATUS", bundle.getString("STATUS") == null ? "" : bundle.getString("STATUS"));
                map.put("RESPCODE", bundle.getString("RESPCODE") == null ? "" : bundle.getString("RESPCODE"));
                map.put("RESPMSG", bundle.getString("RESPMSG") == null ? "" : bundle.getString("RESPMSG"));
                map.put("TXNDATE", bundle.getString("TXNDATE") == null ? "" : bundle.getString("TXNDATE"));
                map.put("GATEWAYNAME", bundle.getString("GATEWAYNAME") == null ? "" : bundle.getString("GATEWAYNAME"));
                map.put("BANKNAME", bundle.getString("BANKNAME") == null ? "" : bundle.getString("BANKNAME"));
                map.put("PAYMENTMODE", bundle.getString("PAYMENTMODE") == null ? "" : bundle.getString("PAYMENTMODE"));
                map.put("CHECKSUMHASH", bundle.getString("CHECKSUMHASH") == null ? "" : bundle.getString("CHECKSUMHASH"));
                map.put("companycode", sdata.getSkool_code());
                map.put("REG_NO", sdata.getReg_no());
                // Contact details are read from the form fields when Volley builds the body, not
                // when the payment began.
                map.put("mobileno", txtMobileNo.getText().toString());
                map.put("emailid", txtEmailId.getText().toString());
                return map;
            }
        };
        AppController.getmInstance().addToRequestQueue(request, "PayNowReceipt");
    }

    /**
     * Receipt popup combining the deposit response held in objJSON with the gateway bundle. Its OK
     * button closes the host activity as well as itself.
     */
    private class ReceiptDialog extends Dialog implements View.OnClickListener {

        private TextView lblName;
        private TextView lblFathersName;
        private TextView lblClass;
        private TextView lblAddress;
        private TextView lblTranscationId;
        private TextView lblTotalAmt;
        private TextView lblTransactionStatus;
        private TextView lblPaymentMode;
        private TextView lblNote;
        private Button btnOk;
        private Context con;
        private Bundle bundle;

        public ReceiptDialog(Context con, Bundle bundle, int Status) {
            super(con);
            this.con = con;
            this.bundle = bundle;
            // Status only matters here: NOT_UPLOADED also calls getContentValues, and the status
            // is not stored, so both outcomes share the same layout.
            if (Status == getResources().getInteger(R.integer.NOT_UPLOADED)) {
                getContentValues(bundle, Status);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // It has to precede setContentView, because requesting a window feature after content
            // is added makes the framework throw.
            requestWindowFeature(Window.FEATURE_NO_TITLE); //must be here
            setContentView(R.layout.cust_dialog);
            // Copies the current window attributes and overrides only size and gravity, so the
            // dialog spans the screen width, fits its content vertically and sits centred.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
            lblName = findViewById(R.id.lblName);
            lblFathersName = findViewById(R.id.lblFathersName);
            lblClass = findViewById(R.id.lblClass);
            lblAddress = findViewById(R.id.lblAddress);
            lblTranscationId = findViewById(R.id.lblTranscationId);
            lblTotalAmt = findViewById(R.id.lblTotalAmt);
            lblTransactionStatus = findViewById(R.id.lblTransactionStatus);
            lblPaymentMode = findViewById(R.id.lblPaymentMode);
            lblNote = findViewById(R.id.lblNote);
            btnOk = findViewById(R.id.btnOk);

            // Student and amount details come from the deposit response; only the transaction
            // status and payment mode come from the gateway bundle.
            lblName.setText(objJSON.optString("name"));
            lblFathersName.setText(objJSON.optString("fathername"));
            lblClass.setText(objJSON.optString("classname"));
            lblAddress.setText(objJSON.optString("address"));
            lblTotalAmt.setText(objJSON.optString("totalamount"));
            lblTranscationId.setText(objJSON.optString("orderid"));
            lblTransactionStatus.setText(bundle.getString("STATUS"));
            lblNote.setText(getString(R.string.Note));

            // The bundle holds the short mode code, so it is matched against arrayList to show the
            // long name. If nothing matches, the label keeps its layout text.
            String paymentModeShort = bundle.getString("PAYMENTMODE");
            for (Items item : arrayList) {
                if (item.getPaymentModeShort().equals(paymentModeShort)) {
                    lblPaymentMode.setText(item.getPaymentMode());
                    break;
                }
            }
            btnOk.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ((Activity) con).finish();
            dismiss();
        }
    }

    /**
     * Left empty; the submit button and terms label are handled by id in setSubmit.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Left empty because every request on this screen reports through its own inline Volley
     * listeners.
     */
    @Override
    public void WResponse(String tag, String msg) {

    }

    @Override
    public void ErrorResponse(VolleyError error, String tag) {

    }
}
