// Stand-in for the Android support library's android.support.v4.content.WakefulBroadcastReceiver:
// only extended (onReceive overridden), so it is a plain BroadcastReceiver.
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
