/*
 * Shows one feedback entry passed in by the caller. The title comes from the ITEM3 extra, and the
 * date and feedback text come from the FeedbackData serialized under ITEM. The activity sends no
 * requests, so its click and server callbacks do nothing.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.data.FeedbackData;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;

public class ReplyDetailActivity extends AppActivityClass {
    private Context dthis;

    private String TAG = "Course";
    private FeedbackData reply;
    private ImageView logo;
    private int headerIcon;
    private TextView lbl_title, lbl_date, lbl_question, lbl_replay;
    private String replyTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_detail);
        dthis = this;

        // Without an ITEM extra, reply is null and the getDateon call below throws a
        // NullPointerException.
        reply = (FeedbackData) getIntent().getSerializableExtra(getString(R.string.ITEM));
        headerIcon = getIntent().getIntExtra(getString(R.string.ITEM2), 0);
        replyTitle = getIntent().getStringExtra(getString(R.string.ITEM3));

        lbl_title = findViewById(R.id.lbl_title);
        lbl_date = findViewById(R.id.lbl_date);
        lbl_question = findViewById(R.id.lbl_question);
        lbl_replay = findViewById(R.id.lbl_replay);

        lbl_title.setText(replyTitle);
        lbl_date.setText(reply.getDateon());
        lbl_question.setText(reply.getFeedback());
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void WResponse(String response, String requestType) {

    }

    @Override
    public void ErrorResponse(VolleyError error, String requestType) {

    }
}
