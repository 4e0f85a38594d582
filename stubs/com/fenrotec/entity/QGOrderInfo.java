// Stand-in for the host game SDK's order: the amount as text.
package com.fenrotec.entity;

public class QGOrderInfo {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
