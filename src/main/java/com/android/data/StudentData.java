/*
 * Maps one student's profile to the ORMLite table "students", one column per field with the column
 * name matching the field name, and implements Serializable so a whole record can be passed as one
 * object. Apart from studentclass, accessors only read and write fields. The class value is
 * trimmed of trailing commas both on set and on get, because rows loaded by ORMLite fill the field
 * directly without the setter.
 */
package com.android.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "students")
public class StudentData implements Serializable{
    /**
     * Mobile, Father_name, City and Address start with a capital; columnName pins each column, so
     * renaming a field won't change the table.
     */
    @DatabaseField(columnName = "Mobile")
    private String Mobile;

    @DatabaseField(columnName = "Father_name")
    private String Father_name;

    @DatabaseField(columnName = "profilephotourl")
    private String profilephotourl;

    @DatabaseField(columnName = "dob")
    private String dob;

    @DatabaseField(columnName = "City")
    private String City;

    @DatabaseField(columnName = "state")
    private String state;

    /**
     * generatedId makes the database assign sno on insert, so it is 0 on a new object until
     * ORMLite creates the row; there is no getter or setter for it.
     */
    @DatabaseField(generatedId = true,columnName = "sno")
    private int sno;

    /**
     * The int columns schoolid, classid and studentid default to 0 when never set, which can't be
     * told apart from a stored 0.
     */
    @DatabaseField(columnName = "schoolid")
    private int schoolid;

    @DatabaseField(columnName = "email")
    private String email;

    @DatabaseField(columnName = "skool_logo")
    private String skool_logo;

    @DatabaseField(columnName = "membertype")
    private String membertype;

    @DatabaseField(columnName = "reg_no")
    private String reg_no;

    @DatabaseField(columnName = "classid")
    private int classid;

    @DatabaseField(columnName = "skool_code")
    private String skool_code;

    @DatabaseField(columnName = "Address")
    private String Address;

    @DatabaseField(columnName = "skool_name")
    private String skool_name;

    @DatabaseField(columnName = "studentclass")
    private String studentclass;

    @DatabaseField(columnName = "studentid")
    private int studentid;

    @DatabaseField(columnName = "name")
    private String name;

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public int getStudentid() {
        return studentid;
    }

    public void setStudentid(int studentid) {
        this.studentid = studentid;
    }

    public String getStudentclass() {
        // Calls endsWith on the field, so it must not be null; it strips at most two commas and
        // writes the result back, so "5A,,," becomes "5A," on this call and "5A" on the next.
        if(studentclass.endsWith(",,")) {
            studentclass = studentclass.substring(0, studentclass.length() - 2);
        }else if(studentclass.endsWith(",")){
            studentclass = studentclass.substring(0, studentclass.length() - 1);
        }
        return studentclass;
    }

    public void setStudentclass(String studentclass) {
        // Trims the same way before storing, and a null argument throws at endsWith; for example
        // "5A,," and "5A," are both stored as "5A", while "5A" is stored unchanged.
        if(studentclass.endsWith(",,")) {
            this.studentclass = studentclass.substring(0, studentclass.length() - 2);
        }
        else if(studentclass.endsWith(",")){
            this.studentclass = studentclass.substring(0, studentclass.length() - 1);
        }else {
            this.studentclass = studentclass;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getFather_name() {
        return Father_name;
    }

    public void setFather_name(String father_name) {
        Father_name = father_name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getProfilephotourl() {
        return profilephotourl;
    }

    public void setProfilephotourl(String profilephotourl) {
        this.profilephotourl = profilephotourl;
    }

    public String getSkool_code() {
        return skool_code;
    }

    public void setSkool_code(String skool_code) {
        this.skool_code = skool_code;
    }

    public String getSkool_name() {
        return skool_name;
    }

    public void setSkool_name(String skool_name) {
        this.skool_name = skool_name;
    }

    public String getSkool_logo() {
        return skool_logo;
    }

    public void setSkool_logo(String skool_logo) {
        this.skool_logo = skool_logo;
    }
}
