// A plain stand-in for the channel SDK (sign-in and billing): the callback Quick_SDK sets on Platform.
package com.pgamehuawei.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
