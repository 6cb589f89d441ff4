/*
 * Holds one image reference, a URL and a refid string, given directly or read from a JSON object,
 * plus a Bitmap and a Uri attached later through setters.
 */
package com.android.data;

import android.graphics.Bitmap;
import android.net.Uri;

import org.json.JSONObject;

public class ImageData {
    private String url;
    private String refid;
    private Bitmap bmp;
    private transient Uri uri;

    public ImageData(String url, String refid) {
        this.url = url;
        this.refid = refid;
    }

    public ImageData(JSONObject item) {
        // Both keys are case-sensitive; a missing "Url" throws before refid is read, and the catch
        // only prints the error, leaving both fields null.
        try {
            this.url = item.getString("Url");
            this.refid = item.getString("refid");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ImageData(){}

    public Bitmap getBmp() {
        return bmp;
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
