/*
 * Fills a month grid of day cells from an array of CalanderData, one cell per position. getView
 * reuses rows through a Holder kept in the view tag, then paints the day label's background in
 * layers: the attendance colour first, then the holiday colour for each week's first column and
 * for Sundays, and last, when type is non-zero and the day has event text, the primary colour.
 * Each later step overwrites the background, so the last rule that matches decides the colour.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.data.CalanderData;
import com.zalnoto.skoolxprs.R;

public class CalanderAdapter extends ArrayAdapter<CalanderData> {

    private Context context;
    private LayoutInflater inflater;
    private CalanderData[] list;
    private int layoutRes;
	public float textWidth;
	private int type;

    public CalanderAdapter(Context context, int layoutRes,
			CalanderData[] obj, int type) {
		super(context, R.layout.calrow, obj);
		// getView inflates layoutRes, not the calrow layout passed to super, so rows use the
		// layout the caller chose.
		this.layoutRes = layoutRes;
        this.list = obj;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes,
                    parent, false);
            viewHolder = new Holder();
            viewHolder.lblDate = convertView.findViewById(R.id.lblDate);
	        // The text width of "fdd" in the label's paint, measured again each time a new
	        // row view is inflated.
	        textWidth = viewHolder.lblDate.getPaint().measureText("fdd");
	        viewHolder.imgCurrent = convertView.findViewById(R.id.imageView1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        CalanderData calData = getItem(position);
        viewHolder.lblDate.setText(calData.getDate());
        // Attendance values 0 to 4 each pick a colour; any other value sets none, so a recycled
        // cell keeps the background of the day it showed before.
        switch (calData.getAttendence()) {
        case 0:
        	viewHolder.lblDate.setBackgroundColor(context.getResources().getColor(R.color.icons));
        	break;
		case 1:
			viewHolder.lblDate.setBackgroundColor(context.getResources().getColor(R.color.present_color));
			break;
		case 2:
			viewHolder.lblDate.setBackgroundColor(context.getResources().getColor(R.color.absent_color));
			break;
		case 3:
			viewHolder.lblDate.setBackgroundColor(context.getResources().getColor(R.color.leave_color));
			break;
		case 4:
			viewHolder.lblDate.setBackgroundColor(context.getResources().getColor(R.color.holiday_color));
			break;
		}
        
        // first column of each week row
        if(position == 0 || position == 7 || position == 14 || position == 21 || position == 28 || position == 35){
        	// Positions 0 to 35 in steps of 7 cover six week rows; this replaces whatever
        	// attendance colour was set above.
        	viewHolder.lblDate.setBackgroundColor(context.getResources().getColor(R.color.holiday_color));
        }
        
        // States 1 and 4 disable the label, and state 3 shows the imageView1 marker. Other states
        // keep a recycled cell's label enabled and its marker hidden.
        viewHolder.lblDate.setEnabled(true);
        // Both values are reset before the switch because a recycled cell may carry the disabled
        // or visible state of its previous day.
        viewHolder.imgCurrent.setVisibility(ImageView.INVISIBLE);
        switch (calData.getState()) {
		case 1:
			viewHolder.lblDate.setEnabled(false);
			break;
		case 3:
			viewHolder.imgCurrent.setVisibility(ImageView.VISIBLE);
			break;
		case 4:
			viewHolder.lblDate.setEnabled(false);
			break;
		}
        
        // Runs after the week-column check, so a Sunday gets the holiday colour wherever it sits;
        // the event check below can still override it.
        if(calData.isSunday())
        	viewHolder.lblDate.setBackgroundColor(context.getResources().getColor(R.color.holiday_color));
        
        // Needs a non-zero type and non-empty event text; a null or empty event leaves the earlier
        // colour in place.
        if(type!=0 && calData.getEvent()!=null && calData.getEvent().length()>0)
        	viewHolder.lblDate.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

        return convertView;
    }

    /**
     * Stored in the convertView tag so a recycled row skips the findViewById lookups.
     */
    class Holder {
        TextView lblDate;
        ToggleButton toggle;
        ImageView imgCurrent;
    }
}
