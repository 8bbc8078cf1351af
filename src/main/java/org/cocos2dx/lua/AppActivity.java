/*
 * Starts the game's Android activity on top of the Cocos2d-x engine activity and passes Android's
 * calls on to the Quick_SDK singleton. Each lifecycle callback, new intent, activity result and
 * permission answer goes there, and pause and resume also go to Talkingdata_SDK. onCreate
 * initialises both SDKs after super.onCreate, so they are set up before onStart and every later
 * callback reaches them. Each override calls super before forwarding. The back key is taken over
 * and handed to Quick_SDK.exit.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.star.frameworks.Quick_SDK;
import com.star.frameworks.Talkingdata_SDK;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Read only once, when onCreate passes it to Talkingdata_SDK.init together with the channel id
     * below.
     */
    private final String TalkingData_AppId = "YOUR_TALKINGDATA_APP_ID";
    private final String TalkingData_ChannelId = "YOUR_CHANNEL_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is fully created when Quick_SDK receives it.
        Quick_SDK.ins().init(this);
        Talkingdata_SDK.init(this, TalkingData_AppId, TalkingData_ChannelId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Quick_SDK.ins().onInitStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Quick_SDK.ins().onInitRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Quick_SDK.ins().onInitPause();
        Talkingdata_SDK.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Quick_SDK.ins().onInitResume();
        Talkingdata_SDK.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Quick_SDK.ins().onInitStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Quick_SDK.ins().onInitDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Quick_SDK.ins().onInitNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded with all three values unchanged, so Quick_SDK sees the same request code that
        // was used to start the activity.
        Quick_SDK.ins().onInitActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Quick_SDK.ins().onInitRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the press and skips super, so Android's default back handling,
        // which finishes the activity, never runs; Quick_SDK.exit decides what happens. Every
        // other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Quick_SDK.ins().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
