/*
 * Parses one payment-mode entry, an int id with a full and a short name, from a JSON object, with
 * setters for later edits.
 */
package com.android.data;

import org.json.JSONObject;

public class Items {
    private int id;
    private String paymentMode,paymentModeShort;
    public Items(JSONObject jsonObject){
        try {
            id=jsonObject.getInt("id");
            paymentMode=jsonObject.getString("Paymentmode");
            paymentModeShort=jsonObject.getString("paymentmodeshort");
        }catch (Exception ex){
            ex.printStackTrace();
            id=0;
            paymentMode="";
            paymentModeShort="";
        }
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPaymentModeShort() {
        return paymentModeShort;
    }

    public void setPaymentModeShort(String paymentModeShort) {
        this.paymentModeShort = paymentModeShort;
    }
}
