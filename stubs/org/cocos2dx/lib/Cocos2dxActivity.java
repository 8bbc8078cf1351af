// A plain stand-in for the Cocos2d-x engine's activity: no engine, renderer or Lua.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

    // one thread of its own stands in for the GL thread
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor();

    /**
     * Here the task goes to a plain executor thread; Cocos2d-x queues it on the GLSurfaceView's
     * render thread instead.
     */
    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
