/*
 * Stand-in for the payment SDK's Checkout, a billing service this build cannot reach (the served
 * SDK needs AndroidX and cannot sit beside the support library). It takes no payment: open()
 * answers the activity unpaid, through PaymentResultListener.onPaymentError. Only a test's own call
 * to answerNextPaid() makes the next open() answer paid.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Checkout {
    public static final int NOT_PAID = 0;
    private static String nextPaymentId;

    /**
     * Empty here, unlike the real SDK, which preloads its checkout resources.
     */
    public static void preload(Context context) {
    }

    /** For tests only: the next open() reports this payment id as paid. */
    public static void answerNextPaid(String paymentId) {
        nextPaymentId = paymentId;
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        PaymentResultListener listener = (PaymentResultListener) activity;
        String paymentId = nextPaymentId;
        nextPaymentId = null;
        if (paymentId != null) {
            listener.onPaymentSuccess(paymentId);
        } else {
            listener.onPaymentError(NOT_PAID, "No payment was taken for " + options.optInt("amount") + " paise");
        }
    }
}
