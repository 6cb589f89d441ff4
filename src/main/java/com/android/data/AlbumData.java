package com.android.data;

import java.io.Serializable;

/**
 * One album (albummaster) or one photo of an album (gallerymaster); url is relative to URL_PART.
 */
public class AlbumData implements Serializable {
    private int id;
    private String albumname;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
