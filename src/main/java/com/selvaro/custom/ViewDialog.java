/*
 * Shows a custom non-cancelable dialog whose layout showDialog's argument picks: 0 for the green
 * view, 1 for the red one. The constructor stores the message, title and button options.
 * showDialog fills the views and shows either a cancel and submit pair or a single submit button.
 * On submit it dismisses the dialog, then may start the stored Intent and finish the host
 * Activity.
 */
package com.selvaro.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnoto.skoolxprs.R;

public class ViewDialog {

    private String msg, title;

    private boolean ShowCancelButton, finishActivity;
    private Intent newActivity;

    private LinearLayout btnGRp;
    private Context dthis;

    public ViewDialog(Context c, String message, String title, boolean showCancel, boolean finishActivity, Intent newActivity) {

        dthis = c;
        msg = message;
        this.title = title;
        ShowCancelButton = showCancel;
        this.finishActivity = finishActivity;
        this.newActivity = newActivity;
    }

    public void showDialog(int i) {
        final Dialog myDialog = new Dialog(dthis);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setCancelable(false);
        // Any other value sets no layout, so the view lookups below return null.
        switch (i) {
            case 0:
                myDialog.setContentView(R.layout.dialog_greenview);
                break;
            case 1:
                myDialog.setContentView(R.layout.dialog_redview);
                break;
            default:
                break;
        }

        // Clears the window background so that only the layout draws.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnGRp = myDialog.findViewById(R.id.btnGRp);

        final TextView lblmsg = myDialog.findViewById(R.id.lblMsg);
        lblmsg.setText(msg);
        TextView lblTitle = myDialog.findViewById(R.id.lblTitle);

        // A title of one character or none is ignored and the layout's text stays; "A" is not
        // shown.
        if (title != null && title.length() > 1) {
            lblTitle.setText(title);
        }

        Button btn_cancel = myDialog.findViewById(R.id.btn_cancel);
        Button btn_Submit;

        // With a cancel option, the button group is shown and its btn_Submit confirms; otherwise
        // the separate btn_sSubmit is made visible alone.
        if (ShowCancelButton) {

            btnGRp.setVisibility(View.VISIBLE);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                }
            });

            btn_Submit = myDialog.findViewById(R.id.btn_Submit);

        } else {
            btn_Submit = myDialog.findViewById(R.id.btn_sSubmit);
            btn_Submit.setVisibility(View.VISIBLE);

        }
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // finishActivity needs dthis to be an Activity for the cast below; the next
                // activity starts before the host finishes.
                myDialog.dismiss();
                if (finishActivity) {
                    if (newActivity != null) {
                        dthis.startActivity(newActivity);
                    }
                    ((Activity) dthis).finish();

                } else {
                    if (newActivity != null) {
                        dthis.startActivity(newActivity);
                    }
                }

            }
        });

        myDialog.show();
    }

}
