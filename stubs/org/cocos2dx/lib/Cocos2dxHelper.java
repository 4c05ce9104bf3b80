// Stand-in for the cocos2d-x engine's Cocos2dxHelper: terminateProcess only. The engine's call
// kills the process; this stand-in does not kill the JVM that hosts it, it records the call in
// the static flag processTerminated (which the launcher and tests read and print) and finishes
// the engine's activity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    /** Set once terminateProcess has been called. */
    public static volatile boolean processTerminated = false;

    private static Activity sActivity = null;

    /**
     * Unlike the engine's init, this only keeps the activity.
     */
    static void init(Activity activity) {
        sActivity = activity;
    }

    public static void terminateProcess() {
        processTerminated = true;
        if (sActivity != null) {
            sActivity.finish();
        }
    }
}
