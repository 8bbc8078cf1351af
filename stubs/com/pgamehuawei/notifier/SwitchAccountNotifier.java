// A plain stand-in for the channel SDK (sign-in and billing): the callback Quick_SDK sets on Platform.
package com.pgamehuawei.notifier;

import com.pgamehuawei.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String message);

    void onCancel();
}
