/*
 * Plain holder for a school's id, code, phone, OTP with its response and a spklash value, filled
 * and read only through its setters and getters; nothing is validated or parsed, id starts at 0
 * and every string at null until set.
 */
package com.android.data;

public class Skool_data {
    private int id;
    private String skool_code;
    private String skool_Phone;
    private String skool_OTP,OTP_Resp;
    private String spklash;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSkool_code() {
        return skool_code;
    }

    public void setSkool_code(String skool_code) {
        this.skool_code = skool_code;
    }

    public String getSkool_Phone() {
        return skool_Phone;
    }

    public void setSkool_Phone(String skool_Phone) {
        this.skool_Phone = skool_Phone;
    }

    public String getSkool_OTP() {
        return skool_OTP;
    }

    public void setSkool_OTP(String skool_OTP) {
        this.skool_OTP = skool_OTP;
    }

    public String getOTP_Resp() {
        return OTP_Resp;
    }

    public void setOTP_Resp(String OTP_Resp) {
        this.OTP_Resp = OTP_Resp;
    }

    public String getSpklash() {
        return spklash;
    }

    public void setSpklash(String spklash) {
        this.spklash = spklash;
    }
}
