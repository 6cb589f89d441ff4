package com.android.data;

import com.selvaro.util.Util;

import java.io.Serializable;

/**
 * One leave application, or one reply to it when isLeaveReply() is set (applicationid then names
 * the leave). Field names match the server's JSON. Natural order is by numeric leave id, oldest
 * first, so reverseOrder gives newest first.
 */
public class LeaveData implements Serializable, Comparable<LeaveData> {
    private String leaveid;
    private String applicationid;
    private String reason;
    private String reply;
    private String teacherName;
    private String dateon;
    private boolean leaveReply;

    public String getLeaveid() {
        return leaveid;
    }

    public void setLeaveid(String leaveid) {
        this.leaveid = leaveid;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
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

    public boolean isLeaveReply() {
        return leaveReply;
    }

    public void setLeaveReply(boolean leaveReply) {
        this.leaveReply = leaveReply;
    }

    @Override
    public int compareTo(LeaveData o) {
        return Long.compare(Util.idToNumber(leaveid), Util.idToNumber(o.leaveid));
    }
}
