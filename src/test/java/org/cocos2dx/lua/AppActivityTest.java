/*
 * These Robolectric tests launch AppActivity over the stub SDK and engine classes and check what
 * each call leaves in the log. The stubs log under the tags Sdk, User, Payment and
 * Cocos2dxLuaJavaBridge, and the tests read those tags back through ShadowLog. start builds the
 * activity with or without the two runtime permissions. lua first drains the stub GL thread,
 * because the Lua calls are expected to run there. signedOut clears the login notifier before each
 * test, because the stub Platform is a process-wide singleton.
 */
package org.cocos2dx.lua;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.pgamehuawei.Platform;
import com.star.frameworks.Quick_SDK;
import com.star.frameworks.Talkingdata_SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;
import payserver.PayServer;

/** Each job of the game's Java side, through AppActivity as Android starts it and the game's Lua side calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * The two permissions, in this order, that AppActivity is expected to request together with
     * request code 1; answer returns a result for both.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};

    @Before
    public void signedOut() {
        // the SDK is one per process: no notifier is left from an earlier start
        Platform.getInstance().setLoginNotifier(null);
    }

    /**
     * The permissions are granted on the application before the activity is built, so any check
     * made during setup (create, start, resume) already sees them; with false, nothing is granted.
     */
    private static AppActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What the game's Lua side was told, once the GL thread has run all that was queued on it. */
    private static List<String> lua(AppActivity activity) throws InterruptedException {
        // The latch Runnable queues behind whatever is already on the single GL thread, so when it
        // runs, everything before it has run. A queued call that queues another call puts that
        // call behind the first latch, which is why there is a second round. Each wait gives up
        // after 30 seconds, and the assert then fails the test.
        for (int i = 0; i < 2; i++) { // a queued call may queue one more
            final CountDownLatch done = new CountDownLatch(1);
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            assertTrue(done.await(30, TimeUnit.SECONDS));
        }
        // Returns every bridge message logged so far in the test, not only the ones added by this
        // drain.
        return logs("Cocos2dxLuaJavaBridge");
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startWithoutPermissionsInitsTheSdkAndAsksForBoth() throws Exception {
        AppActivity activity = start(false);

        // The first Sdk entry is the init from onCreate, so Quick_SDK reached Sdk.init before
        // anything else was logged under that tag.
        assertEquals("init YOUR_PRODUCT_CODE", logs("Sdk").get(0));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // With no permission yet, no login notifier is expected, so a login must produce no Lua
        // call even after the GL thread is drained.
        Quick_SDK.login("");
        assertEquals(new ArrayList<String>(), lua(activity));
    }

    @Test
    public void loginWithPermissionsReportsTheRoleAndTellsLua() throws Exception {
        AppActivity activity = start(true);
        // With both permissions already granted, no request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Quick_SDK.login("");

        assertEquals(Arrays.asList("PlatformJavaCallLuaFuncLogin sucess"), lua(activity));
        // The User stub logs the role that Quick_SDK reports, and the entry must end with create
        // true, so the login reported the role as newly created.
        assertTrue(logs("User").get(0).endsWith("create true"));
    }

    /** The user's answer to the permission request, handed back as Android does. */
    private static void answer(AppActivity activity, Intent request, int grant) {
        // Both permissions get the same result code, so grant accepts or refuses them both in one
        // answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant, grant}));
    }

    @Test
    public void thePermissionAnswerSetsTheNotifiersOrAsksAgainWhileItMay() throws Exception {
        AppActivity activity = start(false);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        // A rationale of true for READ_PHONE_STATE means the user may still be asked, so a denial
        // is expected to bring a fresh request (a new PermissionsRequest object) for both
        // permissions.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        answer(activity, request, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(again.requestedPermissions));
        Quick_SDK.login("");
        assertEquals(new ArrayList<String>(), lua(activity));

        // refused for good, or the request cancelled (an empty answer): it asks no more
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        // With the rationale now false, neither this denial nor the cancelled result with null
        // data may ask again; assertSame shows the last request is still the earlier one.
        answer(activity, request, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertSame(again, shadowOf(activity).getLastRequestedPermission());

        // A later grant still initialises the SDK, so the Sdk log holds init twice: once from
        // onCreate and once from this answer. After that, login reaches Lua.
        answer(activity, request, PackageManager.PERMISSION_GRANTED);
        assertEquals(2, Collections.frequency(logs("Sdk"), "init YOUR_PRODUCT_CODE"));
        Quick_SDK.login("");
        assertEquals(Arrays.asList("PlatformJavaCallLuaFuncLogin sucess"), lua(activity));
    }

    @Test
    public void theLifecycleReachesTheSdk() {
        // setup runs create, start and resume. The chain then pauses, stops, restarts, resumes and
        // delivers a new intent, and onActivityResult is called directly. The expected Sdk log
        // follows that order exactly, with init first and onRestart just before its onStart.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        controller.get().onActivityResult(7, 0, null);
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("init YOUR_PRODUCT_CODE", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onNewIntent Intent { act=again }", "onActivityResult 7 0", "onPause", "onStop", "onDestroy"), logs("Sdk"));
    }

    @Test
    public void theBackKeyAsksAndMovesTheTaskToTheBack() {
        AppActivity activity = start(false);

        // The stub Platform reports no exit dialog of its own, so the back key is expected to open
        // the game's own confirm dialog with this title and message.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());

        // Idling the main looper lets the click's handler run. After that the task must be moved
        // to the back rather than the activity finished.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void payPlacesAnOrderWithTheSdkAndTellsLua() throws Exception {
        // ANDROID_ID is set before start so that the Extend stub returns device-1, which must
        // appear as device_id in each order's extras.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AppActivity activity = start(true);

        // The second call lacks money and count. The check below expects count 1 - i and amount 6
        // - 6*i: at i = 0 these are 1 and 6, and at i = 1 they are 0 and 0, so the missing fields
        // are expected to come through as 0.
        Quick_SDK.onPay("{\"productId\":\"gem6\",\"title\":\"60 gems\",\"money\":6,\"count\":1}");
        // a field missing: the order still goes out, with what the catch leaves
        Quick_SDK.onPay("{\"productId\":\"gem6\",\"title\":\"60 gems\"}");

        List<String> told = lua(activity);
        List<String> paid = logs("Payment");
        assertEquals(2, told.size());
        String[] cpOrderIds = new String[2];
        for (int i = 0; i < 2; i++) {
            // The group captures the order id between onOrder_add_ and _gem6. The same id must
            // begin the matching Payment entry, which ties each Lua notice to the order that was
            // sent.
            Matcher order = Pattern.compile("PlatformJavaCallLuaFunc onOrder_add_(\\w+)_gem6").matcher(told.get(i));
            assertTrue(told.get(i), order.matches());
            cpOrderIds[i] = order.group(1);
            assertEquals("pay " + cpOrderIds[i] + " gem6 60 gems count " + (1 - i) + " amount " + (6 - 6 * i)
                    + " {\"goods_key\":\"gem6\",\"device_id\":\"device-1\"}", paid.get(i));
        }
        // The two ids differ, so every pay call makes a new order id, even for the same product.
        assertNotEquals(cpOrderIds[0], cpOrderIds[1]);
        // The Payment stub answers every order unpaid, so each of the two orders is expected to
        // add exactly one entry under setPayNotifier.
        assertEquals(Arrays.asList("支付失败", "支付失败"), logs("setPayNotifier"));
    }

    @Test
    public void logoutReachesTheSdk() {
        start(true);

        Quick_SDK.ins().logout();

        // The logout entry is the only User log expected, since no login happened in this test.
        assertEquals(Arrays.asList("logout"), logs("User"));
    }

    @Test
    public void repairPurchaseTellsLuaTheOrdersStateFromThePayServer() throws Exception {
        Map<String, String> states = new HashMap<String, String>();
        // Each order from order0 to order4, plus order9, maps to its own state.
        for (String state : new String[]{"0", "1", "2", "3", "4", "9"}) {
            states.put("order" + state, state);
        }
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // pay.url value.
        HttpServer server = PayServer.start(0, states);
        System.setProperty("pay.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/pay/");
        try {
            AppActivity activity = start(true);
            // order unknown is not in the map, so the server answers 404. The expected list has no
            // entry for it: an order the server does not know must produce no Lua call.
            for (String state : new String[]{"0", "1", "2", "3", "4", "9", "unknown"}) {
                Quick_SDK.repairPurchase("gem6", "order" + state);
            }

            // The expected mapping from state to Lua event is 0 failErr, 1 wait, 2 failNO, 3
            // success and 4 failOK; any other state, here 9, gives default.
            assertEquals(Arrays.asList(
                    "PlatformJavaCallLuaFunc onPay_failErr_order0_gem6",
                    "PlatformJavaCallLuaFunc onPay_wait_order1_gem6",
                    "PlatformJavaCallLuaFunc onPay_failNO_order2_gem6",
                    "PlatformJavaCallLuaFunc onPay_success_order3_gem6",
                    "PlatformJavaCallLuaFunc onPay_failOK_order4_gem6",
                    "PlatformJavaCallLuaFunc onPay_default_order9_gem6"), lua(activity));
        } finally {
            // Stopping the server and clearing the property in finally keeps later tests from
            // reaching a closed port.
            server.stop(0);
            System.clearProperty("pay.url");
        }
    }

    @Test
    public void analyticsAcceptsEachCall() {
        start(false);

        // The test only needs none of these calls to throw, including the charge request that
        // carries nothing but orderId.
        Talkingdata_SDK.onChargeRequest("{\"orderId\":\"o1\",\"productId\":\"gem6\",\"iapId\":\"gem6\",\"currencyAmount\":6,"
                + "\"currencyType\":\"CNY\",\"virtualCurrencyAmount\":60,\"paymentType\":\"sdk\"}");
        Talkingdata_SDK.onChargeRequest("{\"orderId\":\"o1\"}");
        Talkingdata_SDK.onChargeSuccess("o1");
        Talkingdata_SDK.onEvent("start");
    }
}
