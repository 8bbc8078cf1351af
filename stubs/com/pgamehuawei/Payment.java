// A plain stand-in for the channel SDK's billing: no order is ever paid, each answers unpaid.
package com.pgamehuawei;

import android.app.Activity;
import android.util.Log;

import com.pgamehuawei.entity.GameRoleInfo;
import com.pgamehuawei.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        Log.i("Payment", "pay " + order.getCpOrderID() + " " + order.getGoodsID() + " " + order.getGoodsName()
                + " count " + order.getCount() + " amount " + order.getAmount() + " " + order.getExtrasParams());
        if (Platform.getInstance().payNotifier != null) {
            Platform.getInstance().payNotifier.onFailed("unpaid", order.getCpOrderID(), order.getGoodsID());
        }
    }
}
