// A plain stand-in for the channel SDK (sign-in and billing): signs a local user in at once.
package com.pgamehuawei;

import android.app.Activity;
import android.util.Log;

import com.pgamehuawei.entity.GameRoleInfo;
import com.pgamehuawei.entity.UserInfo;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (Platform.getInstance().loginNotifier != null) {
            Platform.getInstance().loginNotifier.onSuccess(new UserInfo());
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i("User", "role server " + roleInfo.getServerID() + " " + roleInfo.getServerName()
                + ", role " + roleInfo.getGameRoleID() + " " + roleInfo.getGameRoleName() + ", create " + isCreateRole);
    }

    public void logout(Activity activity) {
        Log.i("User", "logout");
        if (Platform.getInstance().logoutNotifier != null) {
            Platform.getInstance().logoutNotifier.onSuccess();
        }
    }
}
