/*
 * Lets the student edit their profile and choose a new profile photo. onAttachedToWindow fills the
 * form from the inherited sdata record. Update checks the fields and sends them as
 * "UpdateProfile"; the success dialog's OK calls getProfile, whose reply WResponse copies into
 * sdata, saves to shared preferences with the student list, and then closes the screen. Tapping
 * the photo opens FastGalleryActivity, and the returned file is copied into the cache directory,
 * shown and uploaded with UploadTask. Photo_Name and destpath carry state from picking to
 * uploading, so they must be set before UploadImageToServer runs.
 */
package com.zalnoto.skoolxprs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.data.Items;
import com.android.data.PrefrencesShared;
import com.android.task.UploadTask;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.RoundedImageView;
import com.selvaro.custom.ServerResponse;
import com.selvaro.interfaces.CallBackResponse;
import com.selvaro.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class ProfileActivity extends AppActivityClass implements View.OnClickListener, CallBackResponse {
    private Button btnUpdate, btnDob;
    private Context dthis;
    private ToggleButton btnProfileUpdate, btnImageUpdate;
    private RoundedImageView imageLogo;

    /**
     * Request code for crop results, kept apart from the gallery's request code 0 so
     * onActivityResult can tell the two returns apart.
     */
    private final int CROP_PIC = 3;
    private String progilePhotoURL;
    private LinearLayout layout_profile, layout_image;

    private TextInputLayout input_StudentName;
    private TextInputLayout input_FathersName;
    private TextInputLayout input_Address;
    private TextInputLayout input_City;
    private TextInputLayout input_State;
    private TextInputLayout input_DateOfBirth;
    private TextInputLayout input_Email;

    private EditText txtStudentName;
    private EditText txtFathersNAme;
    private EditText txtAddresss;
    private EditText txtCity;
    private EditText txtState;
    private EditText txtDateOfBirth;
    private EditText txtEmail;
    private ImageView imageProf;
    private Button btnUploadImage;
    private Uri picUri;
    /**
     * Name of the picked photo: the current time in milliseconds plus the source file's extension.
     * It is set in onActivityResult and passed to UploadTask as the upload's file name.
     */
    private String Photo_Name;
    /**
     * Full path of the cached copy that UploadImageToServer reads; it must be assigned before each
     * upload.
     */
    private String destpath;
    private String TAG = "ERROR in Select Student";
    private ArrayList<Items> arrayList;
    /**
     * Extension of the last picked file, kept so the crop branch can build a Photo_Name when none
     * exists yet.
     */
    private String photoExtension = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        dthis = this;
        btnProfileUpdate = findViewById(R.id.btnProfileUpdate);
        btnImageUpdate = findViewById(R.id.btnImageUpdate);
        layout_profile = findViewById(R.id.layout_profile);
        layout_image = findViewById(R.id.layout_image);

        input_StudentName = findViewById(R.id.input_StudentName);
        input_FathersName = findViewById(R.id.input_FathersName);
        input_Address = findViewById(R.id.input_Address);
        input_City = findViewById(R.id.input_City);
        input_State = findViewById(R.id.input_State);
        input_DateOfBirth = findViewById(R.id.input_DateOfBirth);
        input_Email = findViewById(R.id.input_Email);

        txtStudentName = input_StudentName.getEditText();
        txtFathersNAme = input_FathersName.getEditText();
        txtAddresss = input_Address.getEditText();
        txtCity = input_City.getEditText();
        txtState = input_State.getEditText();
        txtDateOfBirth = input_DateOfBirth.getEditText();


        txtEmail = input_Email.getEditText();
        imageLogo = findViewById(R.id.studentImage);


        int sdk = android.os.Build.VERSION.SDK_INT;
        btnUpdate = findViewById(R.id.btnUpdate);

        btnDob = findViewById(R.id.btndob);

        // Every tappable view routes to the single onClick below, which switches on the view id.
        btnUpdate.setOnClickListener(this);
        btnDob.setOnClickListener(this);
        imageLogo.setOnClickListener(this);
        btnProfileUpdate.setOnClickListener(this);
        btnImageUpdate.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The form is filled from the inherited sdata record once the window attaches, after
        // onCreate has bound every field.
        txtStudentName.setText(sdata.getName());
        txtFathersNAme.setText(sdata.getFather_name());
        txtAddresss.setText(sdata.getAddress());
        txtCity.setText(sdata.getCity());
        txtState.setText(sdata.getState());
        txtDateOfBirth.setText(sdata.getDob());
        txtEmail.setText(sdata.getEmail());
        // The photo URL is the server base from URL_PART joined with the stored relative path; the
        // launcher icon shows until Picasso finishes loading.
        Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getProfilephotourl()).placeholder(R.mipmap.ic_launcher_round).into(imageLogo);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        switch (id) {

            case R.id.btnImageUpdate:
                // A checked toggle shows its section; unchecked uses GONE, so the hidden section
                // takes no space in the layout.
                if (((ToggleButton) view).isChecked()) {
                    layout_image.setVisibility(View.VISIBLE);
                } else {
                    layout_image.setVisibility(View.GONE);
                }

                break;

            case R.id.btnProfileUpdate:
                if (((ToggleButton) view).isChecked()) {
                    layout_profile.setVisibility(View.VISIBLE);
                } else {
                    layout_profile.setVisibility(View.GONE);
                }
                break;
            case R.id.btnUpdate:


                // Each field is checked even after one fails, so every empty field shows its error
                // in the same tap, and invalid stays true if any one is empty. Date of birth is
                // not checked and is sent as typed, even when empty.
                boolean invalid = false;
                if (txtStudentName.length() == 0) {
                    invalid = true;
                    txtStudentName.setError("Please Enter a Student Name");
                } else {
                    txtStudentName.setError(null);
                }

                if (txtFathersNAme.length() == 0) {
                    invalid = true;
                    txtFathersNAme.setError("Please Enter Father's Name");
                } else {
                    txtFathersNAme.setError(null);
                }
                if (txtAddresss.length() == 0) {
                    invalid = true;
                    txtAddresss.setError("Please Enter Student Address");
                } else {
                    txtAddresss.setError(null);
                }
                if (txtCity.length() == 0) {
                    invalid = true;
                    txtCity.setError("Please Enter City of Student");
                } else {
                    txtCity.setError(null);
                }
                if (txtState.length() == 0) {
                    invalid = true;
                    txtState.setError("Please Enter State of Student");
                } else {
                    txtState.setError(null);
                }
                // Only emptiness is checked here; any non-empty text is accepted as the email.
                if (txtEmail.length() == 0) {
                    invalid = true;
                    txtEmail.setError("Please Enter Valid Email Address");
                } else {
                    txtEmail.setError(null);
                }

                if (!invalid) {
                    setUpdateProfile();
                }


                break;

            case R.id.SQRstudentImage:
                // Both image views start the same gallery pick with request code 0, and
                // onActivityResult reads the chosen file path back from the "result" extra.
                intent = new Intent(dthis, FastGalleryActivity.class);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 0);
                break;

            case R.id.btndob:
                // The picker is opened on today's date and writes the chosen date into
                // txtDateOfBirth.
                final Calendar myCalendar = Calendar.getInstance();

                int year = myCalendar.get(Calendar.YEAR);
                int month = myCalendar.get(Calendar.MONTH);
                int dayOfMonth = myCalendar.get(Calendar.DAY_OF_MONTH);
                Util.DatePickerDialogWithBackDate(dthis, txtDateOfBirth, year, month, dayOfMonth);
                break;

            case R.id.studentImage:
                intent = new Intent(dthis, FastGalleryActivity.class);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 0);
                break;

        }
    }


    //-------------------------------------------------------------------------------------| Calling Server |---//
    private void setUpdateProfile() {
        // Shows the inherited progress dialog, which WResponse or ErrorResponse dismisses. The
        // form text goes out with the student's school code and registration number under the
        // "UpdateProfile" tag, the requestType that WResponse matches.
        prg.show();
        HashMap<String, String> hMap = new HashMap<String, String>();
        hMap.put("companycode", sdata.getSkool_code());
        hMap.put("name", txtStudentName.getText().toString());
        hMap.put("fathername", txtFathersNAme.getText().toString());
        hMap.put("address", txtAddresss.getText().toString());
        hMap.put("city", txtCity.getText().toString());
        hMap.put("state", txtState.getText().toString());
        hMap.put("email", txtEmail.getText().toString());
        hMap.put("dob", txtDateOfBirth.getText().toString());
        hMap.put("reg_no", sdata.getReg_no());
        Webrequest("UpdateProfile", hMap, new ServerResponse(dthis));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick or crop leaves the photo and the upload
        // state unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == 0) {
                try {
                    // The gallery returns a file path, not a URI. The bitmap is decoded from that
                    // path and written again by SaveImage, so the upload reads a copy in the app's
                    // cache directory.
                    String str = data.getStringExtra("result");
                    Bitmap bit = BitmapFactory.decodeFile(str);
                    // The extension keeps its dot, e.g. "/x/a.jpg" gives ".jpg", so Photo_Name
                    // becomes e.g. "12345.jpg". A path with no dot makes substring(-1) throw. The
                    // catch below then tells the user, and nothing is saved or uploaded.
                    photoExtension = str.substring(str.lastIndexOf("."));
                    Photo_Name = System.currentTimeMillis() + photoExtension;
                    // For example, a cache dir "/c" and Photo_Name "12345.jpg" give destpath
                    // "/c/12345.jpg", the file UploadImageToServer later sends.
                    destpath = getCacheDir().getAbsolutePath() + "/" + Photo_Name;
                    boolean isSuccessful = SaveImage(bit, destpath);
                    if (isSuccessful) {
                        Log.d("URI TAGE", "********\n\n" + Uri.fromFile(new File(destpath)).toString() + " \n\n*************");

                        // picUri points at the cached copy, so Picasso shows, scaled to 120 by
                        // 120, the same file that is uploaded.
                        picUri = Uri.fromFile(new File(destpath));

                        Picasso.with(dthis).load(picUri).placeholder(R.mipmap.mstud).resize(120, 120).into(imageLogo);
                        UploadImageToServer();
                    } else {
                        Util.showErrorDialog(dthis, "Unable to Selected Photo", "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorDialog(dthis, "Unable to Selected Photo", "");
                }

            } else if (requestCode == CROP_PIC) {
                try {
                    // On Android 6.0 (M) the bitmap is decoded from destpath. Other versions take
                    // the cropped bitmap from the "data" extra that performCropImage asks for with
                    // return-data. A Photo_Name set by an earlier gallery pick is reused.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        if (Photo_Name == null) {
                            Photo_Name = System.currentTimeMillis() + photoExtension;
                        }
                        destpath = getCacheDir().getAbsolutePath();

                        Bitmap photo = BitmapFactory.decodeFile(destpath);
                        imageLogo.setImageBitmap(photo);
                        UploadImageToServer();
                    } else {
                        Bundle extras = data.getExtras();
                        Bitmap thePic = extras.getParcelable("data");

                        if (Photo_Name == null) {
                            Photo_Name = System.currentTimeMillis() + photoExtension;
                        }
                        destpath = getCacheDir().getAbsolutePath();

                        SaveImage(thePic, destpath);
                        imageLogo.setImageBitmap(thePic);
                        UploadImageToServer();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces any file at Path with the bitmap encoded as PNG and reports whether the write
     * finished. Because the finally block returns, every exception in the try is swallowed and the
     * result is false, including one from a null bitmap.
     */
    private boolean SaveImage(Bitmap finalBitmap, String Path) {
        boolean flag = false;
        File file = new File(Path);
        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(Path);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            out.flush();
            flag = true;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        } finally {
            return flag;
        }
    }

    /**
     * Asks an external crop activity for a square 300 by 300 crop, returned inline through
     * return-data, with the result arriving under CROP_PIC. Returns true when the intent starts,
     * when the URI is null, or on any other exception. Only ActivityNotFoundException gives false,
     * after a toast.
     */
    private boolean performCropImage(Uri picUris) {
        boolean flag = false;
        if (picUris != null) {
            try {
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(picUris, "image/*");

                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("outputX", 300);
                cropIntent.putExtra("outputY", 300);
                cropIntent.putExtra("return-data", true);
                startActivityForResult(cropIntent, CROP_PIC);
                flag = true;
            } catch (ActivityNotFoundException anfe) {
                String errorMessage = "Whoops - your device doesn't support the crop action!";
                Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                toast.show();
            } catch (Exception e) {
                if (e instanceof FileUriExposedException) {
                    return true;
                } else {
                    e.printStackTrace();
                    return true;
                }
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Reloads the student's record by school code and registration number; the "GetProfile" tag
     * sends the reply to the first branch of WResponse.
     */
    private void getProfile() {
        prg.show();

        HashMap<String, String> hMap = new HashMap<String, String>();
        hMap.put("companycode", sdata.getSkool_code());
        hMap.put("reg_no", sdata.getReg_no());
        Webrequest("GetProfile", hMap, new ServerResponse(dthis));
    }

    @Override
    public void getRespomse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optBoolean("status")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(dthis);
                builder.setTitle("Acitivity Dialog");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(obj.optString("msg"));
                builder.setPositiveButton("OK",

                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {

                                getProfile();
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //------------------------------------------------------------------------------------ Upload Image To Server -//
    private void UploadImageToServer() {
        // The upload goes to apiupdatephoto.aspx under the same server base as the photo URLs,
        // with the school code and registration number as extra values and Photo_Name as the file
        // name.
        String URL = getString(R.string.URL_PART) + "apiupdatephoto.aspx";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("CompanyCode", sdata.getSkool_code());
        map.put("Reg_no", sdata.getReg_no());
        File sfile = new File(destpath);
        new UploadTask(dthis, sfile, URL, map, Photo_Name, "profilephoto").execute();
    }

    /**
     * Makes the field read-only to the user: it cannot take focus, be clicked or show a cursor.
     */
    private void setEditableTextBox(EditText etext) {
        etext.setFocusable(false);
        etext.setFocusableInTouchMode(false);
        etext.setClickable(false);
        etext.setCursorVisible(false);
    }


    @Override
    public void WResponse(String response, String requestType) {

        // The reply must hold a Data array, and only its first object is read. A missing key gives
        // an empty string or 0 through optString and optInt, which then overwrites the sdata
        // field.
        if (requestType.equals("GetProfile")) {
            try {
                JSONObject jObj = new JSONObject(response).getJSONArray("Data").getJSONObject(0);

                sdata.setAddress(jObj.optString("Address"));
                sdata.setName(jObj.optString("name"));
                sdata.setCity(jObj.optString("City"));
                sdata.setFather_name(jObj.optString("Father_name"));
                sdata.setClassid(jObj.optInt("classid"));
                sdata.setSchoolid(jObj.optInt("schoolid"));
                sdata.setStudentid(jObj.optInt("studentid"));

                sdata.setDob(jObj.optString("dob"));


                sdata.setState(jObj.optString("state"));
                sdata.setEmail(jObj.optString("email"));

                sdata.setMembertype(jObj.optString("membertype"));
                sdata.setMobile(jObj.optString("Mobile"));
                sdata.setProfilephotourl(jObj.optString("profilephotourl"));
                // The updated record replaces the entry at the selected student's position. The
                // whole list is then stored as one JSON array string under STUD_DATA, so the
                // change outlives this screen.
                arrlist.set(AppController.getSudentSelected_Position(), sdata);

                JsonArray jArry = new Gson().toJsonTree(arrlist).getAsJsonArray();

                PrefrencesShared prf = new PrefrencesShared(dthis);
                prf.setPrefrenceString(getString(R.string.STUD_DATA), jArry.toString());
                // The screen closes only after a successful save; on any parse error it stays
                // open. The finally block dismisses the progress dialog in both cases.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                prg.dismiss();

            }

        } else if (requestType.equals("UpdateProfile")) {
            try {
                JSONObject obj = new JSONObject(response);
                // Success means Data is exactly "Success"; any other value closes the progress
                // dialog with no message.
                String data = obj.optString("Data");
                if (data.equals("Success")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(dthis);
                    builder.setTitle("Profile Updated");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("Profile Updated Successfully");
                    builder.setPositiveButton("OK",

                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {

                                    // OK calls getProfile, which opens the progress dialog again
                                    // and, once the reply is saved, ends this screen.
                                    getProfile();
                                    dialog.dismiss();
                                }
                            });
                    builder.show();

                }
                prg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                prg.dismiss();
            }
        }
    }

    @Override
    public void ErrorResponse(VolleyError error, String requestType) {
        // Network errors are only printed, after the progress dialog is closed.
        prg.dismiss();
        error.printStackTrace();
    }
}
