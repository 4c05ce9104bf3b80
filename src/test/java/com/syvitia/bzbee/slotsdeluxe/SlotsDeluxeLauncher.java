/*
 * Runs the game under Robolectric and turns each effect it has into one line of output. step
 * carries out one script line: a number sends a message to the engine's data layer, call invokes a
 * public HandlerMisc method, and the other verbs act as the host, the user, a push or the clock.
 * After each line, settle idles the main looper until report has found nothing new for four
 * rounds. report copies new engine and server records by read cursors and prints the changes it
 * sees in activities, dialogs, the web view, loading bar, wake lock, process end and
 * notifications. start must run before run, and stop after.
 */
package com.syvitia.bzbee.slotsdeluxe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.AssetsMgr;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ZipFileInfo;

import standin.ShadowDataLayer;
import standin.StandInServer;

/**
 * Starts the game as its host and its engine would: the stand-in servers, then SlotsDeluxe under
 * Robolectric, then the script given by -Dscript (see README). After each line it lets the main
 * looper and background work settle and prints what came of it. Not named *Test: plain `mvn test`
 * skips it; tests drive it through {@link #run(Reader)}.
 */
@RunWith(RobolectricTestRunner.class)
public class SlotsDeluxeLauncher {

	/**
	 * The activity under test, built by start and null until then.
	 */
	public SlotsDeluxe game;
	/** Every fact printed, one a line. */
	public final List<String> out = new ArrayList<String>();
	/**
	 * Read cursors into ShadowDataLayer.seen and StandInServer.seen; entries below them have
	 * already been copied to out.
	 */
	private int engineSeen, serverSeen;
	/**
	 * The last dialog reported, so a dialog prints once however many rounds it stays shown.
	 */
	private Dialog lastDialog;
	/**
	 * The last reported loading, process-end and wake-lock states; report prints only when the
	 * current state differs.
	 */
	private boolean loading, ended, wakeLock;
	/** The CrashActivity a `crash` line started, until it finishes. */
	private Activity crash;
	/**
	 * URLs already reported for the game window's web view. The set is emptied when the view
	 * closes, so a URL shown again later prints again.
	 */
	private final Set<String> webShown = new HashSet<String>();
	/**
	 * Notifications already printed, so each one is printed once.
	 */
	private final Set<Notification> notified = new HashSet<Notification>();

	@Before
	public void start() throws Exception {
		StandInServer.start();
		// These statics would otherwise carry engine records and the terminated flag from an
		// earlier launcher into this one, whose cursors start at 0.
		ShadowDataLayer.seen.clear();
		Cocos2dxHelper.processTerminated = false;
		// The host device: its Android id and its Settings app, as every device has.
		Application app = RuntimeEnvironment.getApplication();
		// Each start gets a random id of 16 hex digits; tests that need a known id overwrite it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, String.format("%016x", new Random().nextLong()));
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		install("com.android.settings", main);
		// setup() takes the activity through create, start and resume and makes it visible. settle
		// then reports what startup produced.
		game = Robolectric.buildActivity(SlotsDeluxe.class).setup().get();
		settle();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	/** Installs an app on the host device with one activity (PKG.Main) answering the filter. */
	public static void install(String pkg, IntentFilter filter) {
		// The package is registered and given one activity, PKG.Main, that answers the filter, so
		// intent resolution and launch-intent queries find it.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void launch() throws Exception {
		// For a launcher run by hand, the script's path comes from the script system property.
		run(new FileReader(System.getProperty("script")));
	}

	public void run(String script) throws Exception {
		run(new StringReader(script));
	}

	public void run(Reader script) throws Exception {
		BufferedReader in = new BufferedReader(script);
		for (String line; (line = in.readLine()) != null; ) {
			// Lines are trimmed, and blank lines and lines starting with # are skipped. Every
			// other line is echoed with "> " before it runs.
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			step(line);
			// Settling after each line puts that line's effects in out before the next line runs.
			settle();
		}
	}

	private void step(String line) throws Exception {
		List<String> words = split(line);
		String verb = words.get(0);
		// A number is a message id for the engine, and its remaining words become the message's
		// fields.
		if (verb.matches("\\d+")) {
			ShadowDataLayer.send(Integer.parseInt(verb), fields(words.subList(1, words.size())));
		} else if (verb.equals("call")) {
			// the engine calls a public HandlerMisc method, its arguments written as a message's fields
			Object[] args = fields(words.subList(2, words.size()));
			// The method is picked by name and argument count only, and the first match wins. The
			// arguments must be the Integer, Boolean or String values that fields made, or invoke
			// throws.
			for (Method m : HandlerMisc.class.getMethods()) {
				if (m.getName().equals(words.get(1)) && m.getParameterCount() == args.length) {
					m.invoke(HandlerMisc.getInstance(), args);
					return;
				}
			}
			throw new IllegalArgumentException("no HandlerMisc method: " + line);
		} else if (verb.equals("gameid")) {
			HandlerMisc.sendGameIdToJava(words.get(1));
		} else if (verb.equals("asset")) {
			ZipFileInfo info = AssetsMgr.getInstance().getZipFileInfo(words.get(1));
			// Prints the zip, offset and size that the asset manager holds for that entry, or
			// none.
			print("asset " + words.get(1) + (info == null ? " none" : " " + info.zipFile + " " + info.offset + " " + info.size));
		} else if (verb.equals("crash")) {
			// onNativeCrashed asks for an activity start. The intent is only peeked below, so
			// report still prints that start as well.
			CrashReporter.onNativeCrashed();
			// The host starts the activity the crash asked for (CrashActivity, which sends the report).
			crash = Robolectric.buildActivity(CrashActivity.class, shadowOf(game.getApplication()).peekNextStartedActivity()).setup().get();
		} else if (verb.equals("permissions")) {
			// Answers the most recent permission request, which must exist. On grant, the results
			// stay all 0 (PERMISSION_GRANTED) and the app is granted the permissions too; any
			// other word denies them all.
			ShadowActivity.PermissionsRequest request = shadowOf((Activity) game).getLastRequestedPermission();
			int[] results = new int[request.requestedPermissions.length];
			if (words.get(1).equals("grant")) {
				shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
			} else {
				java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
			}
			game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		} else if (verb.equals("web")) {
			// Acts on the WebView in the latest dialog, and the client's page callbacks are called
			// by hand. A URL the client does not take over is loaded first, then both callbacks
			// get the last loaded URL.
			WebView view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
			WebViewClient client = shadowOf(view).getWebViewClient();
			if (!client.shouldOverrideUrlLoading(view, words.get(1))) {
				view.loadUrl(words.get(1));
			}
			client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
			client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		} else if (verb.equals("back")) {
			// Presses back on the latest dialog, which the login and bind dialogs answer as a
			// cancel.
			ShadowDialog.getLatestDialog().onBackPressed();
		} else if (verb.equals("gcm")) {
			// Builds a push as it is delivered. Each key=value word, split at its first =, becomes
			// a string extra, and the broadcast is aimed at GcmBroadcastReceiver. A word without =
			// makes substring throw.
			Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
			intent.setComponent(new ComponentName(game, GcmBroadcastReceiver.class));
			for (String w : words.subList(1, words.size())) {
				intent.putExtra(w.substring(0, w.indexOf('=')), w.substring(w.indexOf('=') + 1));
			}
			game.sendOrderedBroadcast(intent, null);
		} else if (verb.equals("wait")) {
			// Sleeps so that background work can run; settle then reports what it produced.
			Thread.sleep(Long.parseLong(words.get(1)));
		} else {
			// Any other verb stops the script.
			throw new IllegalArgumentException("unknown script line: " + line);
		}
	}

	private static Object[] fields(List<String> words) {
		List<Object> fields = new ArrayList<Object>();
		for (String w : words) {
			// Each word's two-character prefix is dropped. i: makes an Integer, b: a Boolean and
			// anything else a String, so "s:" gives "" and "s:42" gives "42". A word shorter than
			// two characters throws.
			String v = w.substring(2);
			fields.add(w.startsWith("i:") ? (Object) Integer.valueOf(v) : w.startsWith("b:") ? (Object) Boolean.valueOf(v) : v);
		}
		return fields.toArray();
	}

	/** Runs the main looper until it and the background work have been quiet for a while. */
	public void settle() throws Exception {
		// quiet counts rounds in a row with nothing new, and four are needed. So settle lasts at
		// least 200 ms, and it keeps going for as long as facts keep coming.
		int quiet = 0;
		while (quiet < 4) {
			// Runs the tasks that are due on the main looper; the sleep gives background threads
			// time to add more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			quiet = report() ? 0 : quiet + 1;
		}
	}

	private boolean report() {
		boolean any = false;
		// Locked because background threads append to these lists. Engine and server records go to
		// out without being echoed to the console.
		synchronized (ShadowDataLayer.seen) {
			for (; engineSeen < ShadowDataLayer.seen.size(); engineSeen++) {
				out.add(ShadowDataLayer.seen.get(engineSeen));
				any = true;
			}
		}
		synchronized (StandInServer.seen) {
			for (; serverSeen < StandInServer.seen.size(); serverSeen++) {
				out.add(StandInServer.seen.get(serverSeen));
				any = true;
			}
		}
		Application app = game.getApplication();
		// Drains every started activity. A permission request arrives as an intent with the names
		// extra and prints as permissions asked. Any other prints its action, then its data URI or
		// else its short class name, then its sorted extras.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			String[] asked = i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
			print(asked != null ? "permissions asked " + String.join(" ", asked) : "activity " + i.getAction() + " " + (i.getData() != null ? i.getData() : i.getComponent() != null ? i.getComponent().getShortClassName() : "")
					+ (i.getExtras() != null ? " " + extras(i.getExtras()) : ""));
			any = true;
		}
		// Printed once, when the crash activity is finishing, and then forgotten.
		if (crash != null && crash.isFinishing()) {
			print("finished " + crash.getClass().getSimpleName());
			crash = null;
			any = true;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that was not seen before and is showing gets printed, with the URL its
		// WebView last loaded.
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			WebView view = find(dialog.getWindow().getDecorView(), WebView.class);
			print("dialog " + dialog.getClass().getSimpleName() + " " + (view != null ? shadowOf(view).getLastLoadedUrl() : ""));
			any = true;
		}
		WebView web = find(game.getWindow().getDecorView(), WebView.class);
		// Each distinct URL shown in the game window's web view prints once, because add returns
		// false for repeats. When the view is gone or hidden, web closed prints once and the set
		// empties.
		if (web != null && web.isShown() && shadowOf(web).getLastLoadedUrl() != null && webShown.add(shadowOf(web).getLastLoadedUrl())) {
			print("web " + shadowOf(web).getLastLoadedUrl());
			any = true;
		} else if ((web == null || !web.isShown()) && !webShown.isEmpty()) {
			webShown.clear();
			print("web closed");
			any = true;
		}
		ProgressBar bar = find(game.getWindow().getDecorView(), ProgressBar.class);
		// Prints on each change in whether a progress bar in the game window is shown; the first
		// bar found decides.
		if (loading != (bar != null && bar.isShown())) {
			loading = !loading;
			print("loading " + (loading ? "shown" : "hidden"));
			any = true;
		}
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// Follows only the most recently created wake lock.
		if (lock != null && lock.isHeld() != wakeLock) {
			wakeLock = !wakeLock;
			print("wake lock " + (wakeLock ? "held" : "released"));
			any = true;
		}
		// ended is never reset, so a launcher reports the process end at most once.
		if (Cocos2dxHelper.processTerminated && !ended) {
			ended = true;
			print("process ended");
			any = true;
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// add is false for a notification already printed.
			if (notified.add(n)) {
				print("notification " + texts(n));
				any = true;
			}
		}
		return any;
	}

	private void print(String fact) {
		out.add(fact);
		System.out.println(fact);
	}

	private String texts(Notification n) {
		// A notification with a title prints as title | text. Otherwise its custom layout is
		// inflated, and the texts of its TextViews are joined in view order.
		CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
		if (title != null) {
			return title + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
		}
		List<String> texts = new ArrayList<String>();
		collect(n.contentView.apply(game, new FrameLayout(game)), texts);
		return String.join(" | ", texts);
	}

	private static void collect(View v, List<String> texts) {
		// Collects TextView texts depth first, in child order.
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Returns the first match in depth-first order, with the root itself included, or null.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T w = find(((ViewGroup) v).getChildAt(i), type);
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	private static String extras(Bundle b) {
		StringBuilder s = new StringBuilder();
		// Keys are sorted so that the printed line is the same on every run: k=v pairs joined by
		// spaces.
		for (String k : new java.util.TreeSet<String>(b.keySet())) {
			s.append(s.length() > 0 ? " " : "").append(k).append('=').append(b.get(k));
		}
		return s.toString();
	}

	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		// A word with quotes joins the text before the opening quote to the quoted text and drops
		// the quotes, so s:"my text" becomes the one word s:my text. Other words split at
		// whitespace.
		Matcher m = Pattern.compile("(\\S*?)\"([^\"]*)\"|\\S+").matcher(line);
		while (m.find()) {
			words.add(m.group(2) != null ? m.group(1) + m.group(2) : m.group());
		}
		return words;
	}
}
