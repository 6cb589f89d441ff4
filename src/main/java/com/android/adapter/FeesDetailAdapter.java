/*
 * Lists fee payment records, one payment_row per FeeDetail, filling text views with the student
 * name, amount, order id, status, payment mode, fee period and date. The adapter keeps the
 * caller's list by reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.data.FeeDetail;
import com.zalnoto.skoolxprs.R;

import java.util.ArrayList;

public class FeesDetailAdapter extends RecyclerView.Adapter<FeesDetailAdapter.Holder> {
    private ArrayList<FeeDetail> arrayList;
    private Context context;

    public FeesDetailAdapter(Context context, ArrayList<FeeDetail> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView lblName, lblPaymentMode, lblFeePaymentName, lblTransactionId, lblTransectionStatus, lblAmount;
        Button btnDate;

        /**
         * Each view is looked up once when a row is inflated, so binding only sets text.
         */
        public Holder(View view) {
            super(view);
            lblName = view.findViewById(R.id.lblName);
            lblAmount = view.findViewById(R.id.lblAmount);
            lblTransactionId = view.findViewById(R.id.lbltransId);
            lblTransectionStatus = view.findViewById(R.id.lbltransStatus);
            lblPaymentMode = view.findViewById(R.id.lblPaymentMode);
            lblFeePaymentName = view.findViewById(R.id.lblFeePaymentName);
            btnDate = view.findViewById(R.id.btnDate);

        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.payment_row, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, the list size.
        FeeDetail feeDetail = arrayList.get(position);
        holder.lblName.setText(feeDetail.getStudentName());
        holder.lblAmount.setText(feeDetail.getTotalamount());
        holder.lblTransactionId.setText(feeDetail.getOrderid());
        holder.lblTransectionStatus.setText(feeDetail.getPaymentstatus());
        holder.lblPaymentMode.setText(feeDetail.getPaymentmode());
        // The period name follows a " : " prefix; string concatenation turns a null name into the
        // text "null".
        holder.lblFeePaymentName.setText(" : " + feeDetail.getFeeperiodName());
        holder.btnDate.setText(feeDetail.getDateon());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
