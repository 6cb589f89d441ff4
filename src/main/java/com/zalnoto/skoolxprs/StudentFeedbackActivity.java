/*
 * Lets a student send feedback and loads the feedback thread with its replies. onAttachedToWindow
 * wires the two click handlers and calls getFeedback, whose tagged reply reaches WResponse and
 * becomes arrlist: each feedback item followed by its replies. Submitting posts the text with a
 * direct Volley request whose reply goes to parsing, not WResponse; on success it clears the field
 * and fetches the list again. The inbox label opens the reply screen with arrlist as an extra. prg
 * is shown before each request and dismissed on each reply or error path.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.data.FeedbackData;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.ServerResponse;
import com.selvaro.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentFeedbackActivity extends AppActivityClass implements View.OnClickListener {
    private TextView lblSkoolTitle,  lblInbox;
    private EditText txtFeedback;
    private ImageView imageicon;
    private Button btnSubmit;
    private Context dthis;
    /**
     * Holds the merged feedback-and-reply list; it stays null until a list reply has been parsed
     * up to the point where it is rebuilt.
     */
    private ArrayList<FeedbackData> arrlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_feedback);

        dthis = this;
        lblSkoolTitle=findViewById(R.id.lblSkooltitle);
        lblSkoolTitle.setText(getIntent().getStringExtra(getString(R.string.TITLE)));
        lblInbox=findViewById(R.id.lblInbox);
        // The inbox label is forced visible; its text becomes the feedback count once the list
        // arrives.
        lblInbox.setVisibility(View.VISIBLE);
        txtFeedback=findViewById(R.id.txtComment);
        btnSubmit=findViewById(R.id.btnFeedbackPost);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are set and the list fetched here, after the views were found in onCreate, so
        // the list loads each time the window is attached.
        btnSubmit.setOnClickListener(StudentFeedbackActivity.this);
        lblInbox.setOnClickListener(StudentFeedbackActivity.this);
        getFeedback();
    }

    private void getFeedback()
    {
        prg.show();
        // The endpoint name is also the request tag, which is how WResponse recognises this reply.
        String URL=getString(R.string.URL)+"GetParentsFeedBackListStudent";
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("companycode",sdata.getSkool_code());
        params.put("Regno",sdata.getReg_no());

        Webrequest(URL,"GetParentsFeedBackListStudent",params,new ServerResponse(dthis));
    }
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.btnFeedbackPost:
                    // The text must be longer than three characters with no trimming, so "ok!" is
                    // rejected while "okay" or four spaces pass.
                    if(txtFeedback.getText().toString().length()>3)
                    {
                        // Only posting checks connectivity first; the list fetch does not.
                        if(Util.isDeviceOnline(dthis)) {
                            PostFeedback();
                        }
                        else
                        {
                            Util.showErrorDialog(dthis,"No Internet Access","");
                        }
                    }
                    else
                    {
                        Util.showDialog(dthis,"Please Enter a Feedback Message","Warning");
                    }

                break;
            case R.id.lblInbox:
                Intent intent = new Intent(dthis,ReplyedActivity.class);
                intent.putExtra(getString(R.string.ITEM2),"Feedback Inbox");
                // If no list reply has been parsed yet, the inbox opens with a null list.
                intent.putExtra(getString(R.string.ITEM3),arrlist);
                startActivity(intent);
                break;
        }
    }

    private void PostFeedback()
    {

        prg.show();
        // The post uses URL_PART with a fixed page name and its own Volley request, so its reply
        // is handled by parsing rather than WResponse.
        String URL=getString(R.string.URL_PART)+"apiparentsfeedback.aspx";
        StringRequest stringRequest= new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parsing(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


              prg.dismiss();
                // A missing connection and a server error have their own messages; any other
                // error gets the general one.
                if(error instanceof NoConnectionError)
                {
                    Util.showErrorDialog(dthis,"Please Check Your Internet Connection and Try Again",null);
                }
                else if(error instanceof ServerError)
                {
                    Util.showErrorDialog(dthis,"Server Not Responding Please Try Again Later",null);
                }
                else
                {
                    Util.showErrorDialog(dthis,"Somthing Went Wrong Please Try Again later",null);
                }
            }
        })
        {

            // Volley calls getParams when it builds the request body, so the feedback text is read
            // at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("Reg_no", sdata.getReg_no());
                params.put("CompanyCode", sdata.getSkool_code());
                params.put("feedback", txtFeedback.getText().toString());
                return params;
            }
        };
        // The request goes onto the shared queue kept by AppController under the tag "TAG
        // Feedback".
        AppController.getmInstance().addToRequestQueue(stringRequest, "TAG Feedback");

    }


    /**
     * A true "status" shows "msg", clears the field and reloads the list; false shows "msg" as a
     * warning; missing keys or bad JSON show the exception message instead.
     */
    private void parsing(String response) {
        try {

            JSONObject jobjres = new JSONObject(response);
            boolean status = jobjres.getBoolean("status");
            if (status) {
                Util.showDialogForFinish(dthis, jobjres.getString("msg"), "Feedback!");
                txtFeedback.setText("");
                getFeedback();


            } else {
                Util.showDialog(dthis, jobjres.getString("msg"), "Feedback!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.showErrorDialog(dthis, ex.getMessage(), "");
        } finally {
            // In finally, so the progress dialog closes on success, refusal and parse failure
            // alike.
            prg.dismiss();

        }
    }
    @Override
    public void ErrorResponse(VolleyError error, String TAG) {
            // An error on any tagged request only closes the progress dialog; no message is shown.
            prg.dismiss();
    }

    @Override
    public void WResponse(String response, String TAG) {
        if(TAG.equals("GetParentsFeedBackListStudent"))
        {
            try {
                JSONObject jobj=new JSONObject(response);
                JSONArray feedbackArray=jobj.getJSONArray("Data");
                // Replies are grouped by their feedbackid so each can be placed after the feedback
                // it answers.
                HashMap<String,ArrayList<FeedbackData>> repliesById= new HashMap<>();
                // The count covers top-level feedback only, e.g. 4 feedback items and 6 replies
                // show "inbox(4)".
                lblInbox.setText("inbox("+feedbackArray.length()+")");
                JSONArray replyArray=jobj.getJSONArray("FeedBackReply");
                Gson gson= new Gson();
                FeedbackData feedback;
               // arrlist is replaced only after both arrays were found; a missing "FeedBackReply"
               // throws first and leaves the previous list in place.
               arrlist= new ArrayList<>();
                ArrayList<FeedbackData> replies;

                // group replies by the feedback they answer
                for(int i=0;i<replyArray.length();i++)
                {
                    feedback=gson.fromJson(replyArray.getJSONObject(i).toString(),FeedbackData.class);
                    // Marking parsed replies lets the merged list tell replies from the feedback
                    // items they follow.
                    feedback.setReply(true);
                    if(repliesById.containsKey(feedback.getFeedbackid()))
                    {
                        replies=repliesById.get(feedback.getFeedbackid());
                        replies.add(feedback);
                        repliesById.put(feedback.getFeedbackid(),replies);
                    }
                    else
                    {
                        replies= new ArrayList<>();
                        replies.add(feedback);
                        repliesById.put(feedback.getFeedbackid(),replies);
                    }
                }


                ArrayList<FeedbackData> feedbacks= new ArrayList<>();

                for(int i=0;i<feedbackArray.length();i++)
                {
                    FeedbackData feeddata= gson.fromJson(feedbackArray.getJSONObject(i).toString(),FeedbackData.class);
                    feedbacks.add(feeddata);

                }
                // Feedback is ordered by the reverse of FeedbackData's own natural ordering before
                // replies are merged in.
                Collections.sort(feedbacks,Collections.reverseOrder());

                // each feedback followed by its replies
                for(FeedbackData item : feedbacks)
                {
                    arrlist.add(item);
                    // A reply whose feedbackid matches no feedback item is never added to the
                    // merged list.
                    if(repliesById.containsKey(item.getFeedbackid()))
                    {
                        ArrayList<FeedbackData> itemReplies=repliesById.get(item.getFeedbackid());

                        for(int j=0;j<itemReplies.size();j++)
                        {
                            arrlist.add(itemReplies.get(j));
                        }
                    }

                }


            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Placed after the try/catch so the dialog also closes when parsing fails.
            prg.dismiss();
        }
    }
}
