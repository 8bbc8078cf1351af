// A plain stand-in for the channel SDK (sign-in and billing): keeps the notifiers set on it; it has no exit screen.
package com.pgamehuawei;

import com.pgamehuawei.notifier.ExitNotifier;
import com.pgamehuawei.notifier.InitNotifier;
import com.pgamehuawei.notifier.LoginNotifier;
import com.pgamehuawei.notifier.LogoutNotifier;
import com.pgamehuawei.notifier.PayNotifier;
import com.pgamehuawei.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform instance = new Platform();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;
    boolean isLandScape;

    public static Platform getInstance() {
        return instance;
    }

    public void setInitNotifier(InitNotifier notifier) { initNotifier = notifier; }
    public void setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; }
    public void setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; }
    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; }
    public void setPayNotifier(PayNotifier notifier) { payNotifier = notifier; }
    public void setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; }

    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    public boolean isShowExitDialog() {
        return false;
    }
}
