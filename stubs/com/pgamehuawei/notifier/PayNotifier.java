// A plain stand-in for the channel SDK (sign-in and billing): the callback Quick_SDK sets on Platform.
package com.pgamehuawei.notifier;

public interface PayNotifier {
    void onSuccess(String message, String orderId, String productCode);

    void onCancel(String message);

    void onFailed(String message, String orderId, String productCode);
}
