/*
 * Relays a native crash into Java by launching CrashActivity with the current user id. initialize
 * must run before onNativeCrashed, because the stored SlotsDeluxe instance is the Intent context.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class CrashReporter
{
    private static SlotsDeluxe m_Activity;
    
    public static void initialize(SlotsDeluxe act)
    {
        m_Activity = act;
    }
    
    public static void onNativeCrashed()
    {
        Log.e("CrashReporter", "onNativeCrashed");
        
        // Prints a Java stack trace at the moment of the callback without throwing.
        new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();
        
        
        final Bundle bundle = new Bundle();
        bundle.putString("user_id", HandlerMisc.getInstance().getCurrentIggId());
        
        final Intent intent = new Intent(m_Activity, CrashActivity.class);
        intent.putExtras(bundle);
        
        m_Activity.startActivity(intent);
    }
    
    public static native void crashMeHandler();
}
