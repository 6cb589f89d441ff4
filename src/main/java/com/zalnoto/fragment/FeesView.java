/*
 * Loads and shows a student's fee payment list and opens the payment screen on request. The
 * constructor wires the pay button and sends the GetPaymentList request with the school code and
 * registration number. response turns each object of the answer's "Data" array into a FeeDetail
 * with Gson and shows the list through a new FeesDetailAdapter. The host context must implement
 * OnFragmentInteractionListener, whose WebapiRequest sends the request.
 */
package com.zalnoto.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.adapter.FeesDetailAdapter;
import com.android.data.FeeDetail;
import com.android.data.StudentData;
import com.selvaro.interfaces.OnFragmentInteractionListener;
import com.selvaro.interfaces.OnListFragmentInteractionListener;
import com.selvaro.util.Util;
import com.google.gson.Gson;
import com.zalnoto.skoolxprs.PayFeesActivity;
import com.zalnoto.skoolxprs.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeesView {
    private StudentData sdata;
    private Context dthis;
    private View rootview;
    private Button btnPay;
    private OnListFragmentInteractionListener mListener;
    private OnFragmentInteractionListener web;
    private ArrayList<FeeDetail> arrls;
    private RecyclerView recycle;
    private Boolean isOnline = false;
    private TextView fees_status_message;


    public FeesView(final Context context, StudentData sdata, View rootview, final boolean isOnline) {
        this.sdata = sdata;
        this.dthis = context;
        this.rootview = rootview;
        this.isOnline = isOnline;

        web = (OnFragmentInteractionListener) dthis;
        btnPay = rootview.findViewById(R.id.btnPay);
        recycle = rootview.findViewById(R.id.recycle);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment needs the device to be online and online fees to be enabled. The field
                // is read, so a later setOnline reaches this check.
                if (Util.isDeviceOnline(context)) {
                    if (FeesView.this.isOnline) {
                        Intent intent = new Intent(context, PayFeesActivity.class);
                        context.startActivity(intent);
                    } else {
                        Util.showErrorDialog(context, dthis.getString(R.string.onLineFeeMsg), null);
                    }
                } else
                    Util.showErrorDialog(context, "Please check your Internet Connection", null);
            }
        });

        getFeesDetail();
    }

    /**
     * Changes whether the pay button opens the payment screen; the change takes effect on the next
     * click.
     */
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Only replaces the student; the list is not reloaded until getFeesDetail is called.
     */
    public void setStudentData(StudentData sdata) {
        this.sdata = sdata;
    }

    /**
     * Reads sdata when it is called, so after setStudentData this requests the new student's fees.
     */
    public void getFeesDetail() {
        String url = dthis.getString(R.string.URL) + "GetPaymentList";
        HashMap hm = new HashMap<>();
        hm.put("CompanyCode", sdata.getSkool_code());
        hm.put("Reg_no", sdata.getReg_no());
        web.WebapiRequest(url, hm, "GetPaymentList");

    }

    public void response(String response, String tag) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("Data");
            arrls = new ArrayList<>();
            FeeDetail feesDetail;
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obje = array.getJSONObject(i);
                // Gson fills FeeDetail from the object's fields by name and ignores keys that have
                // no matching field.
                feesDetail = gson.fromJson(obje.toString(), FeeDetail.class);
                // The student name comes from sdata when the answer arrives, not when the request
                // was sent.
                feesDetail.setStudentName(sdata.getName());
                arrls.add(feesDetail);
            }

            // Each answer replaces the whole list with a new adapter.
            FeesDetailAdapter adapter = new FeesDetailAdapter(dthis, arrls);
            recycle.setAdapter(adapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
