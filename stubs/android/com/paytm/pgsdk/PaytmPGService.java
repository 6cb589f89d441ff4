// Stand-in for the payment gateway. There is no gateway to pay through, so it always answers
// unpaid: every transaction is reported through onTransactionFailure with STATUS TXN_FAILURE and
// a response bundle made from the order it was given. Nothing makes it report a payment as made.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PaytmPGService {
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParamsToPG, PaytmPaymentTransactionCallback callback) {
        Map<String, String> params = order == null ? new HashMap<String, String>()
                : order.getRequestParamMap();
        String message = "Payment gateway unavailable; no payment was made";
        Bundle response = new Bundle();
        response.putString("MID", params.get("MID"));
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CURRENCY", "INR");
        response.putString("PAYMENTMODE", params.get("PAYMENT_TYPE_ID"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "0");
        response.putString("RESPMSG", message);
        response.putString("TXNDATE",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        callback.onTransactionFailure(message, response);
    }
}
