package com.android.data;

import com.selvaro.util.Util;

import java.io.Serializable;

/**
 * One feedback row, or one reply to it when isReply() is set. Field names match the server's JSON.
 * Natural order is by numeric feedback id, oldest first, so reverseOrder gives newest first.
 */
public class FeedbackData implements Serializable, Comparable<FeedbackData> {
    private String feedbackid;
    private String feedback;
    private String feedbackReply;
    private String teacherName;
    private String dateon;
    private boolean reply;

    public String getFeedbackid() {
        return feedbackid;
    }

    public void setFeedbackid(String feedbackid) {
        this.feedbackid = feedbackid;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedbackReply() {
        return feedbackReply;
    }

    public void setFeedbackReply(String feedbackReply) {
        this.feedbackReply = feedbackReply;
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

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    @Override
    public int compareTo(FeedbackData o) {
        return Long.compare(Util.idToNumber(feedbackid), Util.idToNumber(o.feedbackid));
    }
}
