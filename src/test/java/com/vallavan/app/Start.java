/*
 * Runs the app in one Robolectric test as a scripted session. run prepares the backend, the
 * device, an optional signed-in user, the permissions and the pictures, then opens the first
 * screen and alternates take for each step with settle. The stack of activity controllers acts as
 * the back stack, and its top is the screen that find, back and print act on. open, comeBack and
 * settle move screens through pause, stop, restart and resume in the order a phone uses, and hand
 * results to the screens recorded in owesResult. print records in shownDialog the dialog that find
 * and back try first.
 */
package com.vallavan.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vallavan.app.base.BaseActivity;
import com.vallavan.app.login.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

import device.Pictures;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in Robolectric against the backend stand-in,
 * prints every screen, toast and dialog, writes target/screens/NN-Screen.png and takes the
 * steps of -Dstart.steps ("type:id=text;click:id;row:id=N;back;wait:ms"; also "sms:id", "tap:id",
 * "push:json", "notification", "long:id=N", "drag:id=N>M", "pull:id=down|up", "wheel:id=N", "swipe:id", "network:off|on").
 * -Dstart.activity=class and -Dstart.extras=key=value,... start a named screen instead of the
 * launcher; -Dstart.fragment=class shows that fragment in a plain screen instead;
 * -Dstart.user=phone signs that resident in first; -Dstart.pictures=N puts N pictures on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Start.ShadowPostingWebView.class)
public class Start {

    /** Robolectric's WebView keeps no address given by postUrl (the bill payment page); this keeps it as loaded. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // The post body is dropped. Only the address is recorded, which dump later reads
            // through getLastLoadedUrl and may fetch with a plain GET.
            loadUrl(url);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its top is the visible screen. open pushes onto it and settle pops finished screens, but
     * only while more than one remains.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
    /**
     * When a finished screen is popped, settle removes it from this set, and whether it was
     * present decides if comeBack delivers its result.
     */
    private final Set<Activity> owesResult = new HashSet<Activity>(); // screens started for a result
    /**
     * fetched.add returns false for an address already seen, so printing the same WebView again
     * makes no second request.
     */
    private final Set<String> fetched = new HashSet<String>(); // the backend's web pages, fetched once each
    /**
     * Counts the pictures written, so the file names are numbered 01, 02 and so on across the
     * whole session.
     */
    private int screens;
    /**
     * Counts the toasts already printed; print prints only what ShadowToast has counted since.
     */
    private int toasts;
    /**
     * Each print sets this to the newest showing dialog owned by the top screen, or to null.
     */
    private Dialog shownDialog;

    @Test
    public void run() throws Exception {
        TestSupport.backend();
        device.Devices.setUp();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            TestSupport.signIn(user);
        }
        // Grants every permission the manifest requests, so the steps don't stop at a permission
        // prompt; requestedPermissions is null when the manifest requests none.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Pictures.mount();
        int[] colors = {0xFF3F51B5, 0xFFFF9800, 0xFF4CAF50, 0xFFE91E63};
        // Integer.getInteger gives 0 when start.pictures is unset. Picture i takes colors[i % 4],
        // so a fifth picture repeats the first colour.
        for (int i = 0; i < Integer.getInteger("start.pictures", 0); i++) {
            System.out.println("== phone picture " + Pictures.put("IMG_" + (i + 1) + ".png", colors[i % colors.length]));
        }
        String named = System.getProperty("start.activity", "");
        // A name that starts with '.' is relative to the package: ".Foo" becomes the package name
        // plus ".Foo".
        Intent intent = named.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, named.startsWith(".") ? app.getPackageName() + named : named);
        // Each entry is split at its first '=', so "k=a=b" gives the extra k with the value "a=b".
        // Entries without '=', including the empty default, are skipped.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        for (String pref : System.getProperty("start.prefs", "").split(",")) { // what a screen before it stored
            if (pref.contains("=")) {
                // commit writes synchronously, so the values are stored before the first screen
                // reads them.
                android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putString(pref.substring(0, pref.indexOf('=')), pref.substring(pref.indexOf('=') + 1)).commit();
            }
        }
        String fragment = System.getProperty("start.fragment", "");
        if (fragment.isEmpty()) {
            open(intent, false);
        } else { // a page fragment whose host screen is not in the build yet, in a plain screen
            ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
            // newInstance needs a public constructor that takes no arguments.
            Fragment page = (Fragment) Class.forName(fragment).newInstance();
            page.setArguments(intent.getExtras()); // start.extras are its arguments
            // commitNow attaches the fragment at once, so its views exist before settle prints
            // them.
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            // Pushed so that current, find and settle treat the host like any other screen.
            stack.push(host);
        }
        settle();
        // Steps are split at ';', so typed text can't contain one. Blank steps are skipped, and
        // each step is followed by settle so its effects print before the next step runs.
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("== step " + step.trim());
                take(step.trim());
                settle();
            }
        }
    }

    /** Opens a screen over the current one, which is paused before and stopped after, as on a phone. */
    private void open(Intent intent, boolean forResult) {
        Class<? extends Activity> cls;
        try {
            // A class that isn't on the classpath is reported and the intent is dropped, leaving
            // the stack unchanged.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== cannot start " + intent.getComponent().getClassName());
            return;
        }
        // left is null only when the stack is empty, as when the first screen opens.
        ActivityController<? extends Activity> left = stack.peek();
        if (left != null) {
            left.pause();
        }
        // setup takes the new screen through create, start, postCreate, resume and visible, so it
        // is in the foreground before the screen under it stops.
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (forResult) {
            // Recorded so that settle passes this screen's result back to the one below it when it
            // finishes.
            owesResult.add(current());
        }
        if (left != null) {
            left.stop();
        }
    }

    /** A stopped screen comes back to the top: restarted, given its result if it asked for one, resumed. */
    private void comeBack(ActivityController<? extends Activity> screen, boolean asked, Intent request, int code, Intent data) {
        screen.restart();
        if (asked) {
            // receiveResult matches the request intent to the earlier start for a result and calls
            // onActivityResult. That comes before resume, as on a phone.
            shadowOf(screen.get()).receiveResult(request, code, data);
        }
        screen.resume();
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void take(String step) {
        // The step is split at its first ':' and then at its first '='. For example,
        // "row:listView=2" gives verb "row", name "listView" and value "2", and "back" gives verb
        // "back" with empty arg, name and value.
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        if (verb.equals("back")) { // the BACK key, down and up, to the screen (or its dialog on top)
            // Dialog and Activity both implement Window.Callback, so the key goes to whichever is
            // on top.
            Window.Callback screen = shownDialog != null ? shownDialog : current();
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (verb.equals("wait")) {
            // For example, wait:250 idles in three slices of 100 ms.
            idle(Long.parseLong(arg));
        } else if (verb.equals("sms")) { // types the code of the newest SMS the backend sent
            // The last row of the codes table is read as the newest code.
            List<JsonObject> codes = TestSupport.backend().store().table("codes");
            ((TextView) find(name)).setText(codes.get(codes.size() - 1).get("code").getAsString());
        } else if (verb.equals("tap")) { // a finger's tap on the view's centre, for views that read touches
            View view = find(name);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The centre in window coordinates: left edge plus half the width, top edge plus half
            // the height.
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // Sent through the root view, so parent views intercept and route the touch as they
            // would for a real one. Both events fall on the same point, with the up event 50 ms
            // after the down event.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (verb.equals("push")) { // the push service hands a message (its JSON payload) to the app
            // setPackage limits delivery to the app's own receivers, and the step's JSON is sent
            // as bytes in the platform charset.
            app.sendBroadcast(new Intent("com.igexin.sdk.action.vallavan").setPackage(app.getPackageName())
                    .putExtra("action", 10001).putExtra("payload", arg.getBytes()));
        } else if (verb.equals("notification")) { // a tap on the newest notification that opens something
            Intent opens = null;
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                // Keeps the intent wrapped by the last notification in the list that has a
                // contentIntent.
                opens = n.contentIntent != null ? shadowOf(n.contentIntent).getSavedIntent() : opens;
            }
            System.out.println("== opened notification " + opens.getComponent().getClassName());
            // Opened as a fresh screen, not for a result.
            open(opens, false);
        } else if (verb.equals("type")) {
            ((TextView) find(name)).setText(value);
        } else if (verb.equals("click")) {
            find(name).performClick();
        } else if (verb.equals("long") && value.isEmpty()) { // a long press on the view itself
            find(name).performLongClick();
        } else if (verb.equals("row") || verb.equals("long")) { // a tap (long: a long press) on row N
            View view = find(name);
            // A pull-to-refresh wrapper is unwrapped, so N counts rows of the list inside it.
            view = view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view;
            int n = Integer.parseInt(value);
            boolean longPress = verb.equals("long");
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                // getView builds row N (0-based) from the adapter with no view to reuse, so the
                // listeners get a real row even if it isn't on screen.
                View row = list.getAdapter().getView(n, null, list);
                if (longPress) {
                    // The item long-click listener is called directly.
                    list.getOnItemLongClickListener().onItemLongClick(list, row, n, list.getAdapter().getItemId(n));
                } else {
                    // performItemClick calls the item click listener with that row, its position
                    // and its id.
                    list.performItemClick(row, n, list.getAdapter().getItemId(n));
                }
            } else if (longPress) {
                ((ViewGroup) view).getChildAt(n).performLongClick();
            } else {
                ((ViewGroup) view).getChildAt(n).performClick();
            }
        } else if (verb.equals("drag")) { // a finger carries item N of the grid onto item M and lets go
            // For example, drag:grid=2>5 carries item 2 onto item 5.
            TestSupport.drag((ViewGroup) find(name), Integer.parseInt(value.substring(0, value.indexOf('>'))),
                    Integer.parseInt(value.substring(value.indexOf('>') + 1)));
        } else if (verb.equals("pull")) { // a finger pulls the view down (reload) or up (next page)
            ViewGroup pull = (ViewGroup) find(name);
            float y = pull.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            // Fed straight to onInterceptTouchEvent at x=1, halfway down the view. The finger
            // moves 200 px up for "up" and 200 px down for any other value.
            pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
            pull.onInterceptTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, y + (value.equals("up") ? -200 : 200), 0));
        } else if (verb.equals("wheel")) { // a finger turns the wheel, item by item, to item N
            WheelView wheel = (WheelView) find(name);
            float y = wheel.getHeight() / 2f;
            // For example, a view 300 px high gives y = 150; with current item 2, target 5 and
            // item height 40, to = 150 − 3 × 40 = 30, so the finger moves up 120 px. Math.max
            // keeps the step at least 1 px when the first child has zero height.
            float to = y - (Integer.parseInt(value) - wheel.getCurrentItem()) * Math.max(1, wheel.getChildAt(0).getHeight());
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 1, to, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, to, 0));
        } else if (verb.equals("swipe")) { // a finger pages the pager to its next page
            ViewPager pager = (ViewPager) find(name);
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (verb.equals("network")) { // the phone loses or regains its network, and the system says so
            NetworkInfo info = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // "on" connects and any other value disconnects.
            shadowOf(info).setConnectionStatus(arg.equals("on") ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receivers are listed before sending, so the log shows which ones will hear the
            // change. They run when settle idles the looper.
            for (android.content.BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)) {
                System.out.println("== network " + arg + " to " + receiver.getClass().getName());
            }
            app.sendBroadcast(change);
        }
    }

    private View find(String name) {
        // The view is looked up first in the dialog shown on top, then in a showing popup window,
        // and then in the screen itself.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = shownDialog != null ? shownDialog.findViewById(id) : null;
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        view = view == null && popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : view;
        view = view != null ? view : current().findViewById(id);
        if (view == null) {
            // The message names the top screen, so a failing step shows where it was looked for.
            throw new IllegalStateException("no view " + name + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    private void idle(long millis) {
        // The time is rounded up to whole 100 ms slices, and 0 does nothing. Each slice sleeps in
        // real time, so background work such as calls to the backend can finish, and then advances
        // the main looper's clock so replies posted to it run.
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets the app's replies arrive, follows the screens it starts or closes, and prints. */
    private void settle() throws Exception {
        // Gives the app's first requests time to be answered before any starts are followed.
        idle(1500);
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity shadow = shadowOf(current());
            // Both calls consume what they return. A start for a result from the top screen takes
            // precedence over one recorded on the application.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            Intent fromApp = shadowOf(app).getNextStartedActivity();
            Intent next = started != null ? started.intent : fromApp;
            // An intent without a component names no class here, so it is another app's screen.
            if (next != null && next.getComponent() == null) {
                // Another app's screen: the camera takes a picture; nothing else answers here.
                boolean shot = started != null && Pictures.takePicture(next, 0xFF009688);
                System.out.println("== " + (shot ? "camera took a picture for " : "not followed: ") + next.getAction() + " " + next.getData());
                if (shot) { // the camera's screen covered this one, then went back to it
                    // The top screen is paused and stopped as if covered, then brought back with
                    // RESULT_OK and no data.
                    stack.peek().pause().stop();
                    comeBack(stack.peek(), true, next, Activity.RESULT_OK, null);
                }
                changed = true;
            } else if (next != null) {
                System.out.println("== started " + next.getComponent().getClassName());
                ActivityController<? extends Activity> left = stack.peek();
                // A screen that is already finishing isn't owed a result, because it is removed
                // just below.
                open(next, started != null && started.requestCode >= 0 && !left.get().isFinishing());
                // Handles a screen that starts another and then finishes: it is destroyed and
                // dropped instead of waiting in the stack. The current() check confirms that open
                // did push a screen.
                if (started != null && left.get().isFinishing() && current() != left.get()) {
                    stack.remove(left);
                    left.destroy();
                }
                changed = true;
            } else if (current().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                System.out.println("== finished " + done.get().getClass().getSimpleName());
                done.pause();
                // Order: the finished screen pauses, the one below restarts, gets the result if it
                // asked for one and resumes, and only then is the finished screen stopped and
                // destroyed.
                comeBack(stack.peek(), owesResult.remove(done.get()), done.get().getIntent(),
                        shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                done.stop().destroy();
                changed = true;
            }
            // After a change, 1000 ms lets the new top screen's requests come back. The loop ends
            // after a pass that finds nothing to follow.
            idle(changed ? 1000 : 0);
        }
        print();
    }

    private void print() throws Exception {
        Activity activity = current();
        String screen = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        // Reset first, so a dialog from an earlier screen is never used for this one.
        shownDialog = null; // the newest dialog of this screen still showing
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // Unwraps ContextWrappers, such as theme wrappers, down to the activity that owns the
            // dialog.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // The last match in the list of shown dialogs wins.
            shownDialog = dialog.isShowing() && owner == activity ? dialog : shownDialog;
        }
        if (shownDialog != null) {
            System.out.println("== dialog");
            dump(shownDialog.getWindow().getDecorView(), "  ");
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // A decor view that hasn't been laid out has zero size, so no picture is written and the
        // counter doesn't advance.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, the third picture of a screen Foo is written as 03-Foo.png.
            File png = new File(dir, String.format("%02d-%s.png", ++screens, screen));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture " + png.getPath());
        }
    }

    private void dump(View view, String indent) throws Exception {
        // Hidden or gone views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only ids in the app's own resource package, whose top byte is 0x7f, get an entry name;
        // framework ids stay unnamed.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            line.append(" #").append(app.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            line.append(" rows=").append(((AdapterView<?>) view).getAdapter().getCount());
        }
        String page = null;
        if (view instanceof WebView) { // the address it was last given, or the html it was given
            ShadowWebView web = shadowOf((WebView) view);
            page = web.getLastLoadedUrl();
            line.append(page != null ? " url=" + page : web.getLastLoadDataWithBaseURL() != null
                    ? " html=\"" + web.getLastLoadDataWithBaseURL().data + '"' : "");
        }
        // Views with no id that show no text or list aren't printed, but their children are still
        // visited.
        if (view.getId() > 0 || view instanceof TextView || view instanceof AdapterView) {
            System.out.println(line);
        }
        // Only backend pages are fetched, each once. The title regex has no DOTALL, so a title
        // that spans lines prints as empty.
        if (page != null && page.startsWith(Backend.url() + "/") && fetched.add(page)) { // as the phone's web engine would
            HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
            int status = connection.getResponseCode();
            // From status 400 up, the body is read from the error stream, because getInputStream
            // would throw.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            System.out.println("== web " + status + " " + (title.find() ? title.group(1) : "") + " " + page);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
