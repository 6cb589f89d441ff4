package com.zalnoto.skoolxprs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.data.HomeData;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Shows the selected student's school and the helpline from the welcome message, with a button
 * that opens the dialer on it.
 */
public class ContactActivity extends AppActivityClass {
    private ImageView imgSkoolLogo;
    private TextView lblSkoolName, lblHelpline;
    private Button btnCall;
    private String helpline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        imgSkoolLogo = findViewById(R.id.imgSkoolLogo);
        lblSkoolName = findViewById(R.id.lblSkoolName);
        lblHelpline = findViewById(R.id.lblHelpline);
        btnCall = findViewById(R.id.btnCall);

        lblSkoolName.setText(sdata.getSkool_name());
        Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getSkool_logo()).into(imgSkoolLogo);

        // The welcome message ends with the helpline number, e.g. "... Helpline:- 123-456" gives
        // "123-456".
        String caption = HomeData.getWelcomeData(new Date()).getCaption();
        helpline = caption.substring(caption.lastIndexOf(" ") + 1);
        lblHelpline.setText(helpline);
        btnCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCall) {
            // ACTION_DIAL only fills in the dialer; the user places the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + helpline)));
        }
    }

    @Override
    public void WResponse(String response, String requestType) {

    }

    @Override
    public void ErrorResponse(VolleyError error, String requestType) {

    }
}
