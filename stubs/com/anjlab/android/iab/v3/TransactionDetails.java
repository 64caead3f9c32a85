// Stand-in for the anjlab Android in-app billing library, written for this project.
// Details of a completed purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "TransactionDetails{productId=" + productId + "}";
    }
}
