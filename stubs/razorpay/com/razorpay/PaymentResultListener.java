/*
 * Stand-in for the payment SDK's result callback (see Checkout). Written from the app's own
 * callers; the served SDK needs AndroidX and cannot sit beside the support library.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String response);
}
