// Stand-in for the cocos2d-x game engine's crash handler (not rebuilt): a Robolectric shadow of
// CrashReporter's native crashMeHandler, which plays the engine's crash by calling back
// CrashReporter.onNativeCrashed as the engine does after a native crash.
package standin;

import com.syvitia.bzbee.slotsdeluxe.CrashReporter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CrashReporter.class)
public class ShadowCrashReporter {

    @Implementation
    public static void crashMeHandler() {
        CrashReporter.onNativeCrashed();
    }
}
