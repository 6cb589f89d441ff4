/*
 * Describes one image folder: its name, ids, last-modified date, the set of image paths in it, one
 * image path, a bitmap and a checkbox flag. Paths go into a TreeSet, so duplicates collapse and
 * iteration follows string order. The bitmap is transient and is lost when the object is
 * serialized. compareTo orders folders by last-modified date, oldest first.
 */
package com.android.data;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Date;
import java.util.TreeSet;

public class Gallery implements Comparable<Gallery>,Serializable{

    private String folderName;
    private int folderId;
    private Date lastmodified_date;
    private int Id;
    /**
     * Starts empty so setFolderImagesIntoTree works right away; setFolderImages replaces the whole
     * set, and passing null would make a later add throw.
     */
    private TreeSet<String> folderImages = new TreeSet<>();
    private String folderImagePath;
    /**
     * Bitmap is not Serializable, so it is skipped on serialization and is null after
     * deserialization.
     */
    private transient Bitmap image;
    private boolean chkBoxSelected;

    public boolean isChkBoxSelected() {
        return chkBoxSelected;
    }

    public void setChkBoxSelected(boolean chkBoxSelected) {
        this.chkBoxSelected = chkBoxSelected;
    }

    public String getFolderImagePath() {
        return folderImagePath;
    }

    public void setFolderImagePath(String folderImagePath) {
        this.folderImagePath = folderImagePath;
    }

    /**
     * Returns the set itself, so a caller's changes affect this folder.
     */
    public TreeSet<String> getFolderImages() {
        return folderImages;
    }

    public void setFolderImages(TreeSet<String> folderImages) {
        this.folderImages = folderImages;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderImagesIntoTree(String path){
        // Adding a path already present does nothing; ordering is by string, so "/a/10.jpg" comes
        // before "/a/2.jpg".
        folderImages.add(path);
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Date getLastmodified_date() {
        return lastmodified_date;
    }

    public void setLastmodified_date(Date lastmodified_date) {
        this.lastmodified_date = lastmodified_date;
    }

    @Override
    public int compareTo(@NonNull Gallery o) {
        // A null last-modified date on either side throws NullPointerException.
        return this.getLastmodified_date().compareTo(o.getLastmodified_date());
    }
}
