/*
 * Shows a list of feedback entries with their replies, or a list of leave entries, for the student
 * in sdata. onCreate reads the clicked position, a feedback id, a leave flag and a serialized list
 * from the launching Intent. A leave list goes straight to a LeaveAdapter and a feedback list to a
 * ReplyAdapter. When no feedback list was passed, getFeedback posts a request whose name WResponse
 * matches, and WResponse turns the JSON reply into a flat list where each feedback is followed by
 * its replies. The prg dialog shown by getFeedback is dismissed by WResponse or ErrorResponse.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.adapter.LeaveAdapter;
import com.android.adapter.ReplyAdapter;
import com.android.data.DataDetail;
import com.android.data.FeedbackData;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.ServerResponse;
import com.selvaro.interfaces.MessagingInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyedActivity extends AppActivityClass implements
		MessagingInterface {
	private ImageView imageicon;
	private RecyclerView recyler;
	private Context dthis;
	/**
	 * Raw list taken from the Intent; its element type depends on isLeave and is not checked here.
	 */
	private ArrayList arrReply;
	private boolean isLeave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replyed);
		dthis = this;
		int clicked_Pos = getIntent().getIntExtra(getString(R.string.ITEM1), 0);
		String FeedbackID = getIntent().getStringExtra(
				getString(R.string.ITEM2));
		// Falls back to the field's own starting value, false, when the extra is absent.
		isLeave = getIntent().getBooleanExtra(getString(R.string.ITEM4),
				isLeave);

		imageicon = findViewById(R.id.imageicon);
		recyler = findViewById(R.id.recycle);

		// The leave path hands arrReply to LeaveAdapter even when the extra was missing and the
		// list is null; only the feedback path fetches from the server.
		if (isLeave) {
			arrReply = (ArrayList) getIntent().getSerializableExtra(
					getString(R.string.ITEM3));
			LeaveAdapter _adapter = new LeaveAdapter(dthis, arrReply, sdata,
					clicked_Pos, FeedbackID);
			recyler.setAdapter(_adapter);

		} else {
			arrReply = (ArrayList) getIntent().getSerializableExtra(
					getString(R.string.ITEM3));

			// A null list means the caller passed no replies, so they are loaded from the server
			// and the adapter is set later in WResponse.
			if (arrReply != null) {
				ReplyAdapter _adapter = new ReplyAdapter(dthis, arrReply,
						sdata, clicked_Pos, FeedbackID);
				recyler.setAdapter(_adapter);
			} else {
				getFeedback();
			}
		}

	}

	@Override
	public void onListItemClick(DataDetail itemdetail) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void WResponse(String response, String name) {
		// Responses for other request names are ignored and leave prg showing.
		if (name.equals("GetParentsFeedBackListStudent")) {
			try {

				JSONObject obj = new JSONObject(response);
				JSONArray arrFeedback = obj.getJSONArray("Data");
				JSONArray arrReplyFeedback = obj.getJSONArray("FeedBackReply");
				Gson _gson = new Gson();
				ArrayList<FeedbackData> arrfeedback = new ArrayList<FeedbackData>();
				ArrayList<FeedbackData> arrINNER = null;
				// Group the replies by the feedback they belong to

				HashMap<String, ArrayList<FeedbackData>> hashMap = new HashMap<String, ArrayList<FeedbackData>>();
				for (int i = 0; i < arrReplyFeedback.length(); i++) {
					FeedbackData obj1 = _gson.fromJson(arrReplyFeedback
							.getJSONObject(i).toString(), FeedbackData.class);
					// Only entries from FeedBackReply are set as replies here; entries from Data
					// keep whatever the JSON gives them.
					obj1.setReply(true);
					// Replies keep server order within their feedback id: replies r1 (f7), r2
					// (f9), r3 (f7) give f7 → [r1, r3] and f9 → [r2].
					if (hashMap.containsKey(obj1.getFeedbackid())) {
						arrINNER = hashMap.get(obj1.getFeedbackid());
						arrINNER.add(obj1);
						hashMap.put(obj1.getFeedbackid(), arrINNER);
					} else {
						arrINNER = new ArrayList<FeedbackData>();
						arrINNER.add(obj1);
						hashMap.put(obj1.getFeedbackid(), arrINNER);
					}
				}
				ArrayList _arrFeedback = new ArrayList();
				for (int i = 0; i < arrFeedback.length(); i++) {
					JSONObject _obj = arrFeedback.getJSONObject(i);
					FeedbackData feed = _gson.fromJson(_obj.toString(),
							FeedbackData.class);
					_arrFeedback.add(feed);

				}
				// Uses the reverse of FeedbackData's natural order, so FeedbackData must be
				// Comparable; otherwise the cast fails and the catch below prints it with nothing
				// shown.
				Collections.sort(_arrFeedback, Collections.reverseOrder());

				// Each feedback is followed by its replies
				Iterator it = _arrFeedback.iterator();
				// If Data is empty this loop body never runs and no adapter is set, leaving the
				// list empty.
				while (it.hasNext()) {
					FeedbackData feedbackData = (FeedbackData) it.next();
					arrfeedback.add(feedbackData);
					// A feedback with no replies is added alone; replies whose feedback id matches
					// no feedback in Data never reach the list.
					if (hashMap.containsKey(feedbackData.getFeedbackid())) {
						ArrayList<FeedbackData> _arrINNER = hashMap
								.get(feedbackData.getFeedbackid());
						Iterator _iterator = _arrINNER.iterator();

						while (_iterator.hasNext()) {
							FeedbackData _Data = (FeedbackData) _iterator
									.next();
							arrfeedback.add(_Data);
						}

					}
					int clicked_Pos = getIntent().getIntExtra(
							getString(R.string.ITEM1), 0);
					String FeedbackID = getIntent().getStringExtra(
							getString(R.string.ITEM2));
					ReplyAdapter _adapter = new ReplyAdapter(dthis,
							arrfeedback, sdata, clicked_Pos, FeedbackID);
					recyler.setAdapter(_adapter);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			// Runs after the catch, so the dialog closes even when parsing fails.
			prg.dismiss();
		}
	}

	@Override
	public void ErrorResponse(VolleyError response, String name) {
		// Dismisses for any request name; no message is shown for the failure.
		prg.dismiss();
	}

	private void getFeedback() {
		prg.show();
		// The method name doubles as the request name, which is what WResponse checks.
		String _strURL = getString(R.string.URL) + "GetParentsFeedBackListStudent";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("companycode", sdata.getSkool_code());
		param.put("Regno", sdata.getReg_no());

		Webrequest(_strURL, "GetParentsFeedBackListStudent", param,
				new ServerResponse(dthis));

	}
}
