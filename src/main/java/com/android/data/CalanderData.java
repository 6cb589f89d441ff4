/*
 * Holds one calendar day: date strings, attendance and state codes, a Sunday flag and the event
 * text. setEvent appends instead of replacing, so events set for the same day build up as separate
 * lines. compareTo orders days by eventDate, parsed as dd/MM/yyyy each time it is called.
 */
package com.android.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CalanderData implements Comparable<CalanderData >{

    private String event;
    private int attendence,state;
    private String date;
    private String eventDate;
    private boolean sunday;

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public int getAttendence() {
        return attendence;
    }
    public void setAttendence(int attendence) {
        this.attendence = attendence;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        // Later calls append: setEvent("A") then setEvent("B") gives "A\nB"; a null passed after a
        // value appends "null".
        if(this.event!=null) {
            this.event=this.event+"\n"+event;
        }else {
            this.event = event;
        }
    }
    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }
    /**
     * A date that fails to parse gives 0; a null eventDate throws NullPointerException, which the
     * ParseException catch does not handle.
     */
    public  Long getDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        long date = 0;
        try {
            date = sdf.parse(eventDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Long(date);
    }

    @Override
    public int compareTo(CalanderData instance) {
        // If either date parses to 0, the two days compare as equal, whatever the other date is.
        if(this.getDateTime()!=0 && instance.getDateTime()!=0) {
            return getDateTime().compareTo(instance.getDateTime());
        }else {
            return 0;
        }
    }
}
