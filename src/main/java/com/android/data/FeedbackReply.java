/*
 * A Serializable record of one reply to feedback: the reply text, the replying teacher's id and
 * name, a date string, and the ids of the reply, the feedback it answers, the student and the
 * company. It has only getters and setters, with no checks on what is stored.
 */
package com.android.data;

import java.io.Serializable;

public class FeedbackReply implements Serializable{
    private int id;
    /**
     * studentid and companyid are strings, while teacherid and feedbackid are ints that read 0
     * until they are set.
     */
    private String studentid;
    private String companyid;
    private int teacherid;
    private int feedbackid;
    private String teacherName;
    /**
     * dateon is kept as a string; nothing here parses or formats it.
     */
    private String dateon;
    private String feedbackReply;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(int teacherid) {
        this.teacherid = teacherid;
    }

    public int getFeedbackid() {
        return feedbackid;
    }

    public void setFeedbackid(int feedbackid) {
        this.feedbackid = feedbackid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getDateon() {
        return dateon;
    }

    public void setDateon(String dateon) {
        this.dateon = dateon;
    }

    public String getFeedbackReply() {
        return feedbackReply;
    }

    public void setFeedbackReply(String feedbackReply) {
        this.feedbackReply = feedbackReply;
    }

    public String getCompanyid() {

        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getStudentid() {

        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

}
