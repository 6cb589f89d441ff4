/*
 * Plain mutable holder: a subject name plus obtained and total marks as whole numbers, each read
 * and set through its own accessor pair, with no derived value such as a percentage.
 */
package com.android.data;

/**
 * One subject's marks in an exam result.
 */
public class Subject {
    private String subjName;
    private int obtainMarks;
    private int totalMarks;

    public String getSubjName() {
        return subjName;
    }

    public void setSubjName(String subjName) {
        this.subjName = subjName;
    }

    public int getObtainMarks() {
        return obtainMarks;
    }

    public void setObtainMarks(int obtainMarks) {
        this.obtainMarks = obtainMarks;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }
}
