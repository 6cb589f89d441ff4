/*
 * Holds one fee payment record: order and transaction ids, amounts, status and response fields,
 * dates, bank and gateway names, the student's name and a mobile number. All members are plain
 * getters and setters except getPaymentmode, which turns the stored payment mode code into a
 * readable label. Several fields differ only in letter case, or in case and type, so each accessor
 * pair reads and writes its own separate field. Amounts are held as strings, and nothing here
 * parses or adds them.
 */
package com.android.data;

public class FeeDetail {
    /**
     * The int Reg_SerVer and the String Reg_Server are separate fields with separate accessors,
     * told apart only by the case of one letter.
     */
    private int Reg_SerVer;
    private String Mid;
    /**
     * orderid here and OrderId further down are separate fields; getOrderid and getOrderId return
     * different values.
     */
    private String orderid,paymentstatus;
    /**
     * Amount fields are strings, so no rounding, formatting or arithmetic happens in this class.
     */
    private String totalamount;
    private String dateon;
    private String Chk_sum_HS;
    private String BankId;
    /**
     * Status and paymentstatus are two separate fields, each with its own accessors.
     */
    private String Status;
    private String CURRENCY;
    private String OrderId;
    private String TxnAmount;
    private int id;
    private String feeperiodName;
    /**
     * bnkName and BankId are stored apart; setting one does not fill the other.
     */
    private String TxnId,bnkName,paymentmode;
    private String Resp_code;
    private String Resp_msg;
    private String Reg_Server;
    private String Gateway_name;
    private String txn_Date,studentName;
    private String feesamount;
    private String convenienceamount;
    private String servicetaxamount;
    private String Quater;
    private String mobileno;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getReg_SerVer() {
        return Reg_SerVer;
    }
    public void setReg_SerVer(int reg_SerVer) {
        Reg_SerVer = reg_SerVer;
    }
    public String getMid() {
        return Mid;
    }
    public void setMid(String mid) {
        Mid = mid;
    }

    public String getOrderid() {
        return orderid;
    }
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTotalamount() {
        return totalamount;
    }
    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getDateon() {
        return dateon;
    }
    public void setDateon(String dateon) {
        this.dateon = dateon;
    }

    public String getChk_sum_HS() {
        return Chk_sum_HS;
    }
    public void setChk_sum_HS(String chk_sum_HS) {
        Chk_sum_HS = chk_sum_HS;
    }

    public String getBankId() {
        return BankId;
    }
    public void setBankId(String bankId) {
        BankId = bankId;
    }

    public String getPaymentstatus() {
        return paymentstatus;
    }
    public void setPaymentstatus(String paymentstatus) {
        this.paymentstatus = paymentstatus;
    }

    public String getStatus() {
        return Status;
    }
    public void setStatus(String status) {
        Status = status;
    }

    public String getCURRENCY() {
        return CURRENCY;
    }
    public void setCURRENCY(String CURRENCY) {
        this.CURRENCY = CURRENCY;
    }

    public String getTxnAmount() {
        return TxnAmount;
    }
    public void setTxnAmount(String txnAmount) {
        TxnAmount = txnAmount;
    }

    public String getOrderId() {
        return OrderId;
    }
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getTxn_Date() {
        return txn_Date;
    }
    public void setTxn_Date(String txn_Date) {
        this.txn_Date = txn_Date;
    }

    public String getGateway_name() {
        return Gateway_name;
    }
    public void setGateway_name(String gateway_name) {
        Gateway_name = gateway_name;
    }

    public String getTxnId() {
        return TxnId;
    }
    public void setTxnId(String txnId) {
        TxnId = txnId;
    }

    public String getBnkName() {
        return bnkName;
    }
    public void setBnkName(String bnkName) {
        this.bnkName = bnkName;
    }

    /**
     * Returns the label for a known code, for example "NB" gives "Net Banking"; the match is
     * case-sensitive, so "nb" or any other code returns an empty string. If setPaymentmode was
     * never called, the field is null and equals throws NullPointerException.
     */
    public String getPaymentmode() {
        String strpaymentMode = "";
        if (paymentmode.equals("CC")) {
            strpaymentMode = "Credit Card";
        } else if (paymentmode.equals("DC")) {
            strpaymentMode = "Debit Card";
        } else if (paymentmode.equals("NB")) {
            strpaymentMode = "Net Banking";
        } else if (paymentmode.equals("PPI")) {
            strpaymentMode = "Paytm Wallet";
        }
        return strpaymentMode;
    }

    /**
     * Stores the code (CC, DC, NB or PPI) as the server sends it; getPaymentmode gives its label.
     */
    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getFeeperiodName() {
        return feeperiodName;
    }
    public void setFeeperiodName(String feeperiodName) {
        this.feeperiodName = feeperiodName;
    }

    public String getResp_msg() {
        return Resp_msg;
    }
    public void setResp_msg(String resp_msg) {
        Resp_msg = resp_msg;
    }

    public String getResp_code() {
        return Resp_code;
    }
    public void setResp_code(String resp_code) {
        Resp_code = resp_code;
    }

    public String getReg_Server() {
        return Reg_Server;
    }
    public void setReg_Server(String reg_Server) {
        Reg_Server = reg_Server;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getFeesamount() {
        return feesamount;
    }

    public void setFeesamount(String feesamount) {
        this.feesamount = feesamount;
    }

    public String getConvenienceamount() {
        return convenienceamount;
    }

    public void setConvenienceamount(String convenienceamount) {
        this.convenienceamount = convenienceamount;
    }

    public String getServicetaxamount() {
        return servicetaxamount;
    }

    public void setServicetaxamount(String servicetaxamount) {
        this.servicetaxamount = servicetaxamount;
    }

    public String getQuater() {
        return Quater;
    }

    public void setQuater(String quater) {
        Quater = quater;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }
}
