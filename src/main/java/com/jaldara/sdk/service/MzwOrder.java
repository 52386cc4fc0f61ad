/*
 * Carries an order's id, amount and product name through a Parcel so it can cross an Intent or
 * Binder call.
 */
package com.jaldara.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 支付结果中的订单，经由IMzwPayCallBack传给游戏
 * @ClassName: MzwOrder
 */
public class MzwOrder implements Parcelable {

    private String orderId;
    private double amount;
    private String productName;

    public MzwOrder(String orderId, double amount, String productName) {
        this.orderId = orderId;
        this.amount = amount;
        this.productName = productName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one side without the other
     * mixes up the values.
     */
    private MzwOrder(Parcel in) {
        orderId = in.readString();
        amount = in.readDouble();
        productName = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeDouble(amount);
        dest.writeString(productName);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the object, so it must stay public
     * static final and keep that name.
     */
    public static final Creator<MzwOrder> CREATOR = new Creator<MzwOrder>() {

        public MzwOrder createFromParcel(Parcel in) {
            return new MzwOrder(in);
        }

        public MzwOrder[] newArray(int size) {
            return new MzwOrder[size];
        }
    };
}
