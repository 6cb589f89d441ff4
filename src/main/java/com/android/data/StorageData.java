package com.android.data;

import android.content.Context;

import com.zalnoto.skoolxprs.GalleryActivity;

import java.util.ArrayList;

public class StorageData {
    private static ArrayList data;
    private static StorageData sd;
    private static boolean fromGallery=false;

    /**
     * fromGallery is static, so the first instance decides it for everyone. If it was not built from a
     * GalleryActivity, getData returns null and setData does nothing.
     */
    private StorageData(Context con){
        if(con instanceof GalleryActivity)
            fromGallery=true;
    }

    /**
     * Only the first context counts. Later calls return the same instance, whatever context they
     * pass.
     */
    public static StorageData getInstance(Context con){
        if(sd==null)
            sd=new StorageData(con);
        return sd;
    }

    public ArrayList getData() {
        if(fromGallery)
            return data;
        return null;
    }

    public void setData(ArrayList data) {
        if(fromGallery)
            StorageData.data = data;
    }
}
