/*
 * Carries the four text parts of a scanned payment code from ImmuPayHandler to PayActivity; it is
 * Serializable so it can travel as an intent extra, and its values are fixed at construction.
 */
package com.talnetec.ixvaren.ui.my.wallet.model;

import java.io.Serializable;

/**
 * 扫码支付信息：收款方、订单号、金额、说明
 */
public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String payee;
    private String orderNo;
    /**
     * Kept as the scanned text, not parsed as a number.
     */
    private String amount;
    private String description;

    public PayInfo(String payee, String orderNo, String amount, String description) {
        this.payee = payee;
        this.orderNo = orderNo;
        this.amount = amount;
        this.description = description;
    }

    public String getPayee() {
        return payee;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
