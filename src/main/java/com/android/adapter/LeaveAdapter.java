/*
 * Shows a leave thread in a RecyclerView: a header row with the given title, then one row per
 * LeaveData. Each data row is laid out as either a leave request or a teacher's reply. Position 0
 * is always the header, so getItemViewType and onBindViewHolder both read data rows at position
 * minus one. The view type chooses both the layout in onCreateViewHolder and the ids Holder looks
 * up, so a row's views match its kind.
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

import com.android.data.LeaveData;
import com.android.data.StudentData;
import com.zalnoto.skoolxprs.R;

import java.util.ArrayList;

public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.Holder> {
    private String[] type;
    private ArrayList<LeaveData> arrls;
    private int  header_icon;
    private Context con;
    private StudentData sdata;
    private String title;

    /**
     * Type codes shared by getItemViewType, onCreateViewHolder and Holder's constructor. They must
     * stay distinct.
     */
    private int HEADER_TYPE = 0, LEAVE_TYPE = 1,REPLY_TYPE = 2;


    public LeaveAdapter(Context con, ArrayList<LeaveData> arrls, StudentData sdata, int header_icon,String title) {
        this.arrls = arrls;
        this.header_icon = header_icon;
        this.con = con;
        this.sdata = sdata;
        this.title = title;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =null;
        Holder holder=null;
        if(viewType==HEADER_TYPE) {
            view = LayoutInflater.from(con).inflate(R.layout.internal_header, parent, false);
             holder=new LeaveAdapter.Holder(view,viewType);
        }else if(viewType==LEAVE_TYPE){
            view = LayoutInflater.from(con).inflate(R.layout.msg_item, parent, false);
             holder = new Holder(view,viewType);
        }else if(viewType==REPLY_TYPE){
            view = LayoutInflater.from(con).inflate(R.layout.msg_item_reply, parent, false);
            holder =new Holder(view,viewType);
        }

        // holder stays null for any other viewType. getItemViewType only returns these three.
        return holder;
    }

    @Override
    public void onBindViewHolder(LeaveAdapter.Holder holder, int position) {
        if (holder instanceof Holder) {
            if(position==0) {
                holder.msg_des.setText(title);
            }
            else {
                // Shifted by one for the header, so position 1 shows element 0 of arrls.
                LeaveData l = arrls.get(position - 1);
                if(l.isLeaveReply()){
                    holder.msg_des.setText(l.getReply());
                    // Replies credit the teacher: "by : ", then the name, two spaces, and the
                    // date.
                    holder.msg_date.setText("by : "+l.getTeacherName()+"  "+l.getDateon());
                }
                else{
                    holder.msg_des.setText(l.getReason());
                    holder.msg_date.setText(l.getDateon());
                }
            }
        } else {
            Log.e("Adapter Error", "no instance of viewholder found");
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the title row.
        return arrls.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with two items, the second being a reply, positions 0, 1 and 2 give header,
        // leave and reply.
        return (position == 0) ? HEADER_TYPE : (arrls.get(position-1).isLeaveReply()) ? REPLY_TYPE : LEAVE_TYPE;
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView msg_des;
        TextView msg_date;
        ImageView imageview;

        public Holder(View itemView,int viewType) {
            super(itemView);
            // The header layout has no date view, so msg_date stays null here. That is why binding
            // position 0 sets only msg_des.
            if(viewType==HEADER_TYPE){
                this.msg_des = itemView.findViewById(R.id.lblSkooltitle);
            }else if(viewType==LEAVE_TYPE) {
                msg_des = itemView.findViewById(R.id.msg_des);
                msg_date = itemView.findViewById(R.id.msg_date);
            }else if(viewType==REPLY_TYPE){
                msg_des = itemView.findViewById(R.id.reply);
                msg_date = itemView.findViewById(R.id.rpl_date);
            }

        }
    }
}
