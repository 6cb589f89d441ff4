/*
 * Shows a fee section header for one student and asks the server for that student's payment list
 * each time the screen starts. The student, title text, table id and icon id arrive as intent
 * extras in onCreate. onStart posts the school code, registration number and password to
 * GetPaymentList and parses the Data array, only printing any parse failure. The Pay button opens
 * PayFeesActivity with the student, title and icon id.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.data.FeeDetail;
import com.android.data.StudentData;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvaro.custom.AppActivityClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryActivity extends AppActivityClass {

    private Context dthis;
    private RecyclerView recycle;
    /**
     * Filled from the ITEM extra in onCreate and read by setTitle, onStart and the Pay button, so
     * a missing extra makes setTitle fail on null.
     */
    private StudentData sdata;
    private ArrayList<FeeDetail> arrayList;
    private String TYPE;
    private int Table_id;
    private int Photo_id;
    private ImageView imageicon;
    private TextView lblTextDetail;
    private TextView lblSkoolTitle;
    private Button PayNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        dthis = this;
        sdata = (StudentData) getIntent().getSerializableExtra(getString(R.string.ITEM));
        TYPE = getIntent().getStringExtra(getString(R.string.ITEM1));
        // Passing the field itself as the default gives 0 when the extra is absent, because an int
        // field starts at 0.
        Table_id = getIntent().getIntExtra(getString(R.string.ITEM2), Table_id);
        Photo_id = getIntent().getIntExtra(getString(R.string.ITEM3), Photo_id);
        PayNow = findViewById(R.id.btnPay);

        setTitle(sdata.getSkool_name());
        recycle = findViewById(R.id.recycle);

        lblSkoolTitle = findViewById(R.id.lblSkooltitle);
        imageicon = findViewById(R.id.imageicon);

        // Photo_id is used directly as a drawable resource id.
        imageicon.setImageResource(Photo_id);
        lblSkoolTitle.setText(TYPE);

        arrayList = new ArrayList<FeeDetail>();

        PayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(dthis, PayFeesActivity.class);
                intent.putExtra(getString(R.string.ITEM), sdata);
                intent.putExtra(getString(R.string.ITEM1), TYPE);
                // ITEM2 carries the icon id here, whereas this screen received the table id under
                // ITEM2. Table_id is not forwarded.
                intent.putExtra(getString(R.string.ITEM2), Photo_id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        prg.show();

        String Url = getString(R.string.URL) + "GetPaymentList";
        StringRequest request = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Both listeners close the progress dialog first, so it closes whether the answer
                // parses or not.
                prg.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("Data");

                    for (int i = 0; i < array.length(); i++) {
                        array.getJSONObject(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                prg.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("CompanyCode", sdata.getSkool_code());
                map.put("Reg_no", sdata.getReg_no());
                map.put("passwd", getString(R.string.PASSWORD));
                return map;
            }
        };
        // The tag is the same as the one on PayFeesActivity's deposit request.
        AppController.getmInstance().addToRequestQueue(request, "Get_Fee_Detail");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void WResponse(String tag, String msg) {

    }

    @Override
    public void ErrorResponse(VolleyError error, String tag) {

    }
}
