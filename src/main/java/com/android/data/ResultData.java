/*
 * Collects one exam's name, a registration number and its subjects.
 */
package com.android.data;

import java.util.ArrayList;

public class ResultData {
    private String examName;
    private String reg_no;
    private ArrayList<Subject> arrsubject=new ArrayList<Subject>();

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public ArrayList<Subject> getArrsubject() {
        return arrsubject;
    }

    /**
     * Appends rather than replaces, so calling it twice holds two subjects; the list starts empty,
     * so getArrsubject never returns null, and it returns the live list.
     */
    public void setArrsubject(Subject subject) {
        arrsubject.add(subject);
    }
}
