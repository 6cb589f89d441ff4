/*
 * Fills a list of students through an ArrayAdapter, inflating the layout resource passed to the
 * constructor for each row. getView reuses recycled rows: it looks up the name, class and photo
 * views once, keeps them in a Holder stored as the row's tag, and rebinds them for each position.
 * The photo is loaded with Picasso from a URL made of a string resource prefix plus the student's
 * photo path. The layout must contain the ids skool_logo, txtClass and txtName.
 */
package com.android.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.data.StudentData;
import com.zalnoto.skoolxprs.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentListAdapter extends ArrayAdapter<StudentData>{

    private Context con;
    private ArrayList<StudentData> arrls;
    private LayoutInflater inflater;
    private int res;

    public StudentListAdapter(@NonNull Context con, @LayoutRes int res, @NonNull ArrayList<StudentData> arrls) {
        super(con, res, arrls);
        this.con=con;
        this.res=res;
        this.arrls=arrls;
        inflater= LayoutInflater.from(con);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        Holder holder;
        // Only a freshly inflated row needs findViewById; storing the Holder as the tag lets
        // recycled rows skip the lookups.
        if(convertView==null){
            convertView = inflater.inflate(res, parent, false);
            holder=new Holder();
            holder.skool_logo=convertView.findViewById(R.id.skool_logo);
            holder.txtClass=convertView.findViewById(R.id.txtClass);
            holder.txtName=convertView.findViewById(R.id.txtName);
            convertView.setTag(holder);
        }else{
            // Recycled rows were created by the branch above, so their tag is always a Holder.
            holder=(Holder)convertView.getTag();
        }

        StudentData details = arrls.get(position);
        holder.txtName.setText(details.getName());
        holder.txtClass.setText(details.getStudentclass());

        // The prefix and the photo path are joined with no separator added, and a null path
        // appends "null".
        String url = con.getString(R.string.URL_PART);
        url += details.getProfilephotourl();

        // The launcher icon shows until the load finishes; loading into the same ImageView
        // replaces an earlier request for it, so a recycled row does not keep the previous
        // student's photo.
        Picasso.with(con)
                .load(url)
                .placeholder(R.mipmap.ic_launcher_round)
                .into(holder.skool_logo);

        return convertView;
    }

    private class Holder{
        TextView txtName,txtClass;
        ImageView skool_logo;
    }
}
