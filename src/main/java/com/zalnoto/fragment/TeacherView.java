/*
 * Shows a student's teacher items as views stacked in the root LinearLayout, each one made by
 * HomeListAdapter.getView rather than by a list view. setTeacherData sorts the given items in
 * reverse of HomeData's natural order and reloads the copy stored in shared preferences under the
 * registration number plus "_Teacher". It then passes the given items to the adapter and rebuilds
 * all child views. The root view must be a LinearLayout, because clear and the rebuild both cast
 * it.
 */
package com.zalnoto.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.adapter.HomeListAdapter;
import com.android.data.HomeData;
import com.android.data.PrefrencesShared;
import com.android.data.StudentData;
import com.selvaro.interfaces.OnFragmentInteractionListener;
import com.selvaro.interfaces.OnListFragmentInteractionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnoto.skoolxprs.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class TeacherView implements View.OnClickListener {
    private StudentData sdata;
    private Context dthis;
    private View rootview;
    private OnListFragmentInteractionListener mListener;
    private OnFragmentInteractionListener web;
    private HomeListAdapter adapter;
    private PrefrencesShared shared;
    private ArrayList<HomeData> arrHome;
    private RecyclerView recycle;
    public TeacherView(Context context, StudentData sdata, View rootview)
    {
        this.sdata=sdata;
        this.dthis=context;
        this.rootview=rootview;
        shared =new PrefrencesShared(dthis);
        web = (OnFragmentInteractionListener) dthis;
        arrHome=new ArrayList<>();
        recycle = rootview.findViewById(R.id.list);
        adapter=new HomeListAdapter(arrHome,R.layout.item_home,dthis,true);
        adapter.setStudendtData(sdata);

    }
    public void setTeacherData(ArrayList<HomeData> arrData)
    {

        try {
            adapter.notifyDataSetChanged();
            if (arrData!=null)
            Collections.sort(arrData, Collections.<HomeData>reverseOrder());
            getSetDataToArraylist(arrData);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    public void clear() {
        arrHome.clear();
        ((LinearLayout)rootview).removeAllViews();
    }

    private void getSetDataToArraylist(ArrayList<HomeData> dataArrayList) {
        getStoredData();
        adapter.updateArray(dataArrayList);
        LinearLayout linearLayout=(LinearLayout) rootview;
        linearLayout.removeAllViews();
        // No view is passed in for reuse, so each item gets a fresh view and all items are
        // inflated at once.
        for (int i=0;i<dataArrayList.size();i++)
        {
            linearLayout.addView(adapter.getView(i,null,linearLayout));
        }
    }
    private void getStoredData() {
        String strTeacherData=shared.getPrefrenceString(sdata.getReg_no()+"_"+"Teacher");
        // A missing, empty or "null" stored string gives an empty list; otherwise Gson rebuilds
        // the list from the stored JSON.
        if (strTeacherData==null || strTeacherData.equals("") || strTeacherData.equals("null"))
            arrHome=new ArrayList<>();
        else
        {
            Gson gson=new Gson();
            Type type=new TypeToken<ArrayList<HomeData>>(){}.getType();
            arrHome = gson.fromJson(strTeacherData, type);
        }
        Collections.sort(arrHome, Collections.<HomeData>reverseOrder());
    }

    @Override
    public void onClick(View v) {

    }
}
