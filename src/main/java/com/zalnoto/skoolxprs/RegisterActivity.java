/*
 * Registers the device by school code and mobile number. Text watchers show live error hints while
 * the user types a 10-character mobile number and a 6-character school code. Submit checks both,
 * then sends a GET request tagged "REG" to getresp.aspx; a reply containing "Success" opens
 * OtpActivity with both values and closes this screen. On Android 6.0 and later, onCreate asks for
 * SMS, phone, storage and call permissions if any is missing.
 */
package com.zalnoto.skoolxprs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.ServerResponse;

public class RegisterActivity extends AppActivityClass {
    /**
     * These lengths drive the live hints, the Done action and eTextValidation alike.
     */
    private static final int SCHOOL_CODE_LENGTH = 6;
    private static final int MOBILE_NO_LENGTH = 10;
    private Button btnSubmit;
    private TextInputLayout in_MobileNo;
    private TextInputLayout inSkoolCode;
    private EditText txtMobileNo;
    private EditText txtSkoolCode;

    /**
     * Lengths last seen by the text watchers; the focus and editor listeners read these instead of
     * the field text.
     */
    private int Mob_length, code_length;
    private boolean bool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        dthis = this;
        getIntent();
        btnSubmit = findViewById(R.id.btnSubmit);
        in_MobileNo = findViewById(R.id.input_getPhoneNo);
        inSkoolCode = findViewById(R.id.input_getskoolcode);
        txtMobileNo = in_MobileNo.getEditText();
        txtSkoolCode = inSkoolCode.getEditText();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE,

            };

            // One missing permission is enough to request the whole set again under request code
            // 1.
            if (!hasPermission(RegisterActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(RegisterActivity.this, PERMISSIONS, 1);
            }
        }
    }



    /*--|Permission Compatibility|--*/
    public static boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        btnSubmit.setOnClickListener(this);

        // For example, the ninth digit shows the error, the tenth clears it and moves focus to the
        // school code, and an eleventh brings the error back.
        txtMobileNo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Mob_length = s.toString().length();
                if (Mob_length == MOBILE_NO_LENGTH) {
                    in_MobileNo.setError(null);
                    txtSkoolCode.requestFocus();
                } else {
                    in_MobileNo.setError("Mobile number Must be 10 digit");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        txtSkoolCode.addTextChangedListener(new TextWatcher() {
            // Sets or clears the hint on each change, and afterTextChanged hides the keyboard once
            // the sixth character is typed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code_length = s.toString().length();
                if (code_length == SCHOOL_CODE_LENGTH) {
                    inSkoolCode.setError(null);
                    txtSkoolCode.requestFocus();
                } else {
                    inSkoolCode.setError("School Code Must be " + SCHOOL_CODE_LENGTH + " digit");
                }
            }

            public void afterTextChanged(Editable s) {
                code_length = s.toString().length();
                if (code_length == SCHOOL_CODE_LENGTH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtSkoolCode.getWindowToken(), 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        txtMobileNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field with a length other than 10 shows the error; gaining focus
                // clears it, whatever the length.
                if (!hasFocus && (Mob_length != MOBILE_NO_LENGTH)) {
                    in_MobileNo.setError("Mobile number Must be 10 digit");
                } else {
                    in_MobileNo.setError(null);
                }
            }
        });

        txtSkoolCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done with fewer than 6 characters the error is shown. It returns false in
                // every case, so the keyboard's default Done handling still runs.
                if (actionId != EditorInfo.IME_ACTION_DONE || code_length >= SCHOOL_CODE_LENGTH) {
                    return false;
                }
                inSkoolCode.setError("School Code Must be " + SCHOOL_CODE_LENGTH + " digit");
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            // eTextValidation returns true when something is wrong, so the request goes out only
            // on false.
            if (!eTextValidation().booleanValue()) {
                prg.show();
                String skoolCode = txtSkoolCode.getText().toString();


                String mobileNo = txtMobileNo.getText().toString();
                // Values are URL-encoded. For example, code "AB12CD" and mobile "9876543210" give
                // "getresp.aspx?CompanyCode=AB12CD&Mobile=9876543210&Type=Registration&OTP=&EMI=".
                // The text is sent untrimmed.
                WebrequestGet(getString(R.string.URL_PART) + "getresp.aspx?"
                        + "CompanyCode=" + Uri.encode(skoolCode) + "&Mobile=" + Uri.encode(mobileNo)
                        + "&Type=Registration" + "&OTP=&EMI=", new ServerResponse(dthis), "REG");

            }
        }
    }

    /**
     * Returns true if either field fails, and sets or clears each field's error so both show at
     * once. The mobile number needs at least 10 characters after trimming, so longer numbers pass;
     * the school code must be exactly 6 after trimming.
     */
    private Boolean eTextValidation() {
        Boolean invalid = Boolean.valueOf(false);

        if (TextUtils.isEmpty(txtMobileNo.getText()) || TextUtils.getTrimmedLength(txtMobileNo.getText()) < MOBILE_NO_LENGTH) {
            invalid = Boolean.valueOf(true);
            in_MobileNo.setError("Please Enter Mobile Number");
        } else {
            in_MobileNo.setError(null);
        }

        if (txtSkoolCode.getText().toString().trim().length() < SCHOOL_CODE_LENGTH
                || txtSkoolCode.getText().toString().trim().length() > SCHOOL_CODE_LENGTH) {
            invalid = Boolean.valueOf(true);
            inSkoolCode.setError("Please Enetr School Code");
        } else {
            inSkoolCode.setError(null);
        }

        return invalid;
    }

    @Override
    public void WResponse(String response, String requestType) {
        try {
            if (requestType.equals("REG")) {
                // Any reply containing "Success" anywhere counts as registered. The typed values
                // go to OtpActivity under the SKOOL_CODE and MOB keys.
                if (response.contains("Success")) {
                    Intent intent = new Intent(dthis, OtpActivity.class);
                    intent.putExtra(getString(R.string.SKOOL_CODE), txtSkoolCode.getText().toString());
                    intent.putExtra(getString(R.string.MOB), txtMobileNo.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    displayDialog(dthis, "You are Not registered with your school please check your mobile no or school code or contact school admin", "Message");

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The finally block dismisses the progress dialog after success, failure and parse
            // errors alike.
            prg.dismiss();

        }

    }


    @Override
    public void ErrorResponse(VolleyError error, String requestType) {
        try {
            prg.dismiss();

            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
