/*
 * Shows calendar events in a RecyclerView, one row for each CalanderData, all using the layout
 * resource given to the constructor. When a row is bound, its event date string is parsed with one
 * date pattern and rewritten with another, both taken from string resources. If parsing fails, the
 * raw string is shown. The two formatters are built once in the constructor and reused for every
 * bind.
 */
package com.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.data.CalanderData;
import com.zalnoto.skoolxprs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class cal_list_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<CalanderData> list;
    private LayoutInflater inflater;
    private SimpleDateFormat sdf,sdf1;
    private int res;

    public cal_list_adapter(Context context,int res,ArrayList<CalanderData> list) {
        this.context=context;
        this.res=res;
        this.list=list;
        inflater= LayoutInflater.from(context);
        // sdf reads the stored event date and sdf1 writes the displayed one; both patterns come
        // from string resources and use the default locale.
        sdf=new SimpleDateFormat(context.getString(R.string.strddMMyyyy_byslash));
        sdf1=new SimpleDateFormat(context.getString(R.string.strMMMddyyyy));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, which must contain lblcaldate and lblcalevent.
        View v = LayoutInflater.from(context).inflate(res,parent,false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Holder viewHolder=(Holder)holder;
        CalanderData data=list.get(position);
        String new_date="";
        // Any failure, including a null event date, falls back to showing the stored string
        // unchanged.
        try {
            Date date_st = sdf.parse(data.getEventDate());
            new_date=sdf1.format(date_st);

        } catch (Exception e) {
            e.printStackTrace();
            new_date=data.getEventDate();
        }
        viewHolder.lblDate.setText(new_date);
        // May hold several lines, because CalanderData.setEvent appends each new event after a
        // newline.
        viewHolder.lblEvent.setText(data.getEvent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        TextView lblDate,lblEvent;

        public Holder(View itemView) {
            super(itemView);
            lblDate=itemView.findViewById(R.id.lblcaldate);
            lblEvent=itemView.findViewById(R.id.lblcalevent);
        }
    }
}
