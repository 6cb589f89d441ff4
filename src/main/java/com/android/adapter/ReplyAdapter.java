/*
 * Shows a feedback conversation in a RecyclerView, with a header row at position 0 showing the
 * title and one row for each FeedbackData item after it. getItemViewType picks the header,
 * feedback or reply type for a position. onCreateViewHolder inflates the layout for that type, and
 * Holder looks up that layout's views by the same type, so these three must stay in step.
 * onBindViewHolder then fills the text, reading the list one position back because of the header.
 * getItemCount adds one row for the header.
 */
package com.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.data.FeedbackData;
import com.android.data.StudentData;
import com.zalnoto.skoolxprs.R;

import java.util.ArrayList;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.Holder>{
    private ArrayList<FeedbackData> arrls;
    /**
     * View type codes; getItemViewType, onCreateViewHolder and Holder all compare against these
     * same three values, so changing one means changing all of them.
     */
    private int header_icon,HEADER_TYPE=0,FEEDBACK_TYPE=1,REPLY_TYPE=2;
    private Context con;
    private StudentData sdata;
    private String title;
    private String[] type;

    public ReplyAdapter(Context con, ArrayList<FeedbackData> arrls, StudentData  sdata, int header_icon,String title){
        this.arrls=arrls;
        this.header_icon=header_icon;
        this.con=con;
        this.sdata=sdata;
        this.title=title;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null if viewType matches none of the three codes; getItemViewType only ever
        // returns those three.
        Holder holder=null;
        if(viewType==HEADER_TYPE){
            View view= LayoutInflater.from(con).inflate(R.layout.internal_header,parent,false);
            holder=new Holder(view,viewType);
        }else if(viewType==FEEDBACK_TYPE){
            View view= LayoutInflater.from(con).inflate(R.layout.msg_item,parent,false);
            holder=new Holder(view,viewType);
        }else if(viewType==REPLY_TYPE){
            View view= LayoutInflater.from(con).inflate(R.layout.msg_item_reply,parent,false);
            holder=new Holder(view,viewType);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The check fails only when holder is null, and then the error is logged instead of
        // binding.
        if(holder instanceof Holder) {
            // The header holder only has msg_des (the title label), so only the title is set;
            // msg_date is null for it.
            if(position==0){
                holder.msg_des.setText(title);
            }else{
                // Subtract one for the header row: adapter position 3 reads arrls.get(2).
                FeedbackData data = arrls.get(position - 1);
                if(data.isReply()){
                    holder.msg_des.setText(data.getFeedbackReply());
                    // Reply rows show the teacher and the date, as "by : " plus the name, two
                    // spaces, then dateon.
                    holder.msg_date.setText("by : "+data.getTeacherName()+"  "+data.getDateon());
                }else{
                    holder.msg_des.setText(data.getFeedback());
                    holder.msg_date.setText(data.getDateon());
                }
            }
        }else{
            Log.e("Adapter Error","no instance of viewholder found");
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still gives a count of 1.
        return arrls.size()+1;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; any other position takes reply or feedback from
        // isReply() of item position - 1.
        return position==0?HEADER_TYPE:(arrls.get(position-1).isReply())?REPLY_TYPE:FEEDBACK_TYPE;
    }
    /**
     * Which fields get filled depends on viewType: header holders set only msg_des, and imageview
     * is not assigned here.
     */
    public class Holder extends RecyclerView.ViewHolder{
        ImageView imageview;
        TextView msg_des;
        TextView msg_date;
        public Holder(View itemView,int viewType){
            super(itemView);
            if(viewType==HEADER_TYPE) {
                msg_des = itemView.findViewById(R.id.lblSkooltitle);
            }else if(viewType==FEEDBACK_TYPE){
                msg_des = itemView.findViewById(R.id.msg_des);
                msg_date = itemView.findViewById(R.id.msg_date);
            }else if(viewType==REPLY_TYPE){
                msg_des = itemView.findViewById(R.id.reply);
                msg_date = itemView.findViewById(R.id.rpl_date);
            }
        }
    }
}
