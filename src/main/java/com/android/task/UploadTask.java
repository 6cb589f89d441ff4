/*
 * Uploads one file with text fields as a multipart POST on a background thread, then passes the
 * reply to the Context, which must implement CallBackResponse. Each constructor stores the target,
 * fields and file path and shows a non-cancelable progress dialog at once. doInBackground picks
 * the JSON or map fields and calls HttpPostResponse, and onPostExecute dismisses the dialog before
 * the callback. A failure reaches the callback as the exception message instead of a server reply.
 */
package com.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.webservice.HttpClient;
import com.selvaro.interfaces.CallBackResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UploadTask extends AsyncTask<Void, Void, String> {


    private File file;
    /**
     * Both constructors overwrite this default with the URL they are given.
     */
    private String url = "http://www.uploads.example/UploadTeacherImageApi.aspx";
    private String imagepath,fName;
    private ProgressDialog _dialog;
    private Context dthis;
    private HashMap<String, String> data;
    private JSONObject objJSON;
    /**
     * Part name for the file; only the HashMap constructor replaces it.
     */
    private String namefile = "imagename";
    private String message;


    public UploadTask(Context dthis, File destination, String strurl, HashMap objData, String Fname, String nameoffile) {
        file = destination;
        this.url = strurl;
        data = objData;
        this.fName = Fname;
        imagepath = destination.getAbsolutePath();
        namefile = nameoffile;

        this.dthis = dthis;
        // The dialog is shown from the constructor, so the task must be created on the UI thread
        // with an Activity context.
        _dialog = new ProgressDialog(this.dthis);
        _dialog.setMessage("Please wait..");
        _dialog.setCancelable(false);
        _dialog.show();
    }

    /**
     * Each key of objData is sent as a form field with its value as text; the part name stays
     * "imagename".
     */
    public UploadTask(Context dthis, File destination, String strurl, JSONObject objData, String Fname) {
        file = destination;
        this.url = strurl;
        objJSON = objData;
        this.fName = Fname;
        imagepath = destination.getAbsolutePath();
        this.dthis = dthis;
        _dialog = new ProgressDialog(this.dthis);
        _dialog.setMessage("Please wait..");
        _dialog.setCancelable(false);
        _dialog.show();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog.show();
    }

    @Override
    protected String doInBackground(Void... strings) {
        String response = "";
        // JSON fields win when present; each constructor sets only one of objJSON and data.
        if(objJSON !=null) {
            HashMap<String,String> fields = new HashMap<String,String>();
            for (Iterator<String> keys = objJSON.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns non-string values into text, so a number 5 is sent as "5".
                fields.put(key, objJSON.optString(key));
            }
            response = HttpPostResponse(fields, imagepath, url, fName);
        } else
            response = HttpPostResponse(data, imagepath, url, fName);
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog closes before the callback; a Context without CallBackResponse makes the cast
        // below throw on the UI thread.
        _dialog.dismiss();
        ((CallBackResponse) dthis).getRespomse(s);
    }


    /**
     * Returns the server's response body or, on any Throwable such as a null field map or an
     * unreadable file, the exception's message, which may be null.
     */
    public String HttpPostResponse( HashMap<String,String> data,String path, String url,String uploadName) {
        long currentTimeMillis;

        try {

            HttpClient httpClient = new HttpClient(url);
            httpClient.connectForMultipart();

            // Adding All values to http entity
            for (Map.Entry<String, String> entry : data.entrySet()) {
                httpClient.addFormPart(entry.getKey(), entry.getValue());
            }
            String fileName = "";
            // An empty path sends the form fields alone, with no file part.
            if(!path.equals("")) {
                int filePartIndex = path.lastIndexOf(".");
                currentTimeMillis = System.currentTimeMillis();
                fileName = filePartIndex < 0 ? "" : path.substring(filePartIndex);
                File sourceFile = new File(path);
                InputStream fileStream = new FileInputStream(sourceFile);
                try {
                    // The file goes under part name namefile, with uploadName as its file name.
                    httpClient.addFilePart(namefile, uploadName, fileStream);
                } finally {
                    fileStream.close();
                }
            }

            // The calls run in this order: connectForMultipart, form parts, file part,
            // finishMultipart, then getResponse.
            httpClient.finishMultipart();
            return httpClient.getResponse();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("HttpClient Exception", String.valueOf(e.getMessage()));
            return e.getMessage();
        }
    }
}
