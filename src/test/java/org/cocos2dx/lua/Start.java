/*
 * A single Robolectric test that launches AppActivity and prints its package name and the
 * permission request made at start (request code and names, or none); it asserts nothing, so it
 * serves as a run to watch.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The start: Android (Robolectric here) launches the game's activity; run it as the README says. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println(activity.getPackageName() + " started; permission request "
                + (request == null ? "none" : request.requestCode + " " + Arrays.toString(request.requestedPermissions)));
    }
}
