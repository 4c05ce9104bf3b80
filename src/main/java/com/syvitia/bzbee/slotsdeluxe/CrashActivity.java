/*
 * Shows a blocking progress dialog while a background task dumps the device's logcat buffer. The
 * task adds device, build, app-version and user details and posts them to the crash-report address
 * from Config. CrashReporter launches this screen and supplies the user id in the intent extras.
 * When the task ends, with or without an error, the dialog is dismissed and the activity finishes.
 */
package com.syvitia.bzbee.slotsdeluxe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.syvitia.bzbee.slotsdeluxe.utils.DeviceUtil;
import com.syvitia.bzbee.slotsdeluxe.utils.NetTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CrashActivity extends Activity
{
    public static final String TAG = "CrashActivity";
    
    /**
     * Reads the stream line by line and adds "\n" after every line. Input "a\nb" becomes "a\nb\n",
     * and an empty stream gives "". Closing the reader also closes the passed stream.
     */
    public static String readAllOf(InputStream s) throws IOException
    {
        final BufferedReader reader = new BufferedReader(
                new InputStreamReader(s), 8096);
        final StringBuilder data = new StringBuilder();
        while(true)
        {
            final String line = reader.readLine();
            if (line == null)
            {
                break;
            }
            data.append(line);
            data.append("\n");
        }
        reader.close();
        return data.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setTitle(R.string.crashtitle);

        setContentView(R.layout.layout_crash_activity);
        
        // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.getting_log));
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        // These values are read on the UI thread and captured as finals by the anonymous task.
        final String deviceId = DeviceUtil.getDeviceId(this);
        final String apkVersion = DeviceUtil.getApkVersionName(this);
        // Requires the launching intent to carry extras; CrashReporter adds "user_id".
        final String userId = getIntent().getExtras().getString("user_id");

        // Dumps the logcat buffer and uploads it together with device details.
        final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
            Process process;
            @Override
            protected Void doInBackground(Void... params)
            {
                try
                {
                    // With -d, logcat prints the current buffer and exits, so the read below
                    // reaches end of stream. Threadtime adds date, time, process and thread ids to
                    // each line.
                    process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "threadtime" });
                    final String log = readAllOf(process.getInputStream());
                    // The process is destroyed only after its output has been fully read.
                    process.destroy();
                    
                    final Map<String, String> content = new HashMap<String, String>();
                    content.put("device_id", deviceId);
                    content.put("model", android.os.Build.MODEL);
                    // Formats the SDK level as a plain decimal string, for example 21 becomes
                    // "21".
                    content.put("api_version", String.format("%d", android.os.Build.VERSION.SDK_INT));
                    content.put("system_version", android.os.Build.VERSION.RELEASE);
                    content.put("crash_log", "Crash Log:\n apk version: " + apkVersion + "\n\n" + log);
                    content.put("user_id", userId);
                    // Hands the assembled map and the report URL to NetTool.httpPost.
                    NetTool.httpPost(Config.CRUSH_REPORT_URL, content);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    final String message = e.toString();
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(CrashActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Returning normally after an error still runs onPostExecute, so the screen closes
                // either way.
                return null;
            }
            @Override
            protected void onCancelled()
            {
                process.destroy();
            }
            
            @Override
            protected void onPostExecute(Void v)
            {
                // Closes the dialog and the activity whether or not the upload succeeded.
                progress.dismiss();
                finish();
            }           
        };
        
        task.execute();
    }

}
