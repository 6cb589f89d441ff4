/*
 * Carries one dated item with a type code, name, title, caption, image array, enrollment number,
 * teacher name, two int counters and an optional bitmap. It is Serializable and Comparable.
 * compareTo sorts items by the date string, parsed on each call with a month-abbreviation, 12-hour
 * pattern. setCaption is the only setter that changes its input.
 */
package com.android.data;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DataDetail implements Serializable,Comparable<DataDetail> {

    private int Type;
    private ImageData[] images;
    /**
     * Name, Title and Caption start with capitals, and each setter assigns through the field name
     * to avoid being shadowed by its lower-case parameter.
     */
    private String Name,Title,Caption;
    private String date;
    private String enroll_no;
    private Bitmap img;
    private int newrow;
    private String teacherName;
    private int sno;

    public ImageData[] getImages() {
        return images;
    }

    public void setImages(ImageData[] images) {
        this.images = images;
    }

    public int getSno() {
        return sno;
    }

    public void setSno(int sno) {
        this.sno = sno;
    }
    public int getNewrow() {
        return newrow;
    }

    public void setNewrow(int newrow) {
        this.newrow = newrow;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String caption) {
        // The "&#x0D;" character reference becomes a carriage return; a null caption throws
        // NullPointerException.
        Caption = caption.replaceAll("&#x0D;","\r");
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getEnroll_no() {
        return enroll_no;
    }

    public void setEnroll_no(String enroll_no) {
        this.enroll_no = enroll_no;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * The pattern is month abbreviation, day, year, then 12-hour time with an AM/PM marker; the
     * month name is read in the default locale.
     */
    public  Long getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mma");
        long date = 0;
        try {
            // Unparseable text gives 0, but a null date throws NullPointerException, which the
            // catch does not handle.
            date = sdf.parse(this.date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Long(date);
    }

    @Override
    public int compareTo(DataDetail instance) {
        // An item whose date parses to 0 compares equal to any other item.
        if(this.getDateTime()!=0 && instance.getDateTime()!=0) {
            return getDateTime().compareTo(instance.getDateTime());
        }else {
            return 0;
        }
    }
}
