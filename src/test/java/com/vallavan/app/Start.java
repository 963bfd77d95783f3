package com.vallavan.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vallavan.app.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import device.Pictures;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in Robolectric against the backend stand-in,
 * prints every screen, toast and dialog, writes target/screens/NN-Screen.png and takes the
 * steps of -Dstart.steps ("type:id=text;click:id;row:id=N;back;wait:ms"; also "sms:id", "tap:id",
 * "push:json", "notification").
 * -Dstart.activity=class and -Dstart.extras=key=value,... start a named screen instead of the
 * launcher; -Dstart.fragment=class shows that fragment in a plain screen instead;
 * -Dstart.user=phone signs that resident in first; -Dstart.pictures=N puts N pictures on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
    private int screens;
    private int toasts;
    private Dialog shownDialog;

    @Test
    public void run() throws Exception {
        TestSupport.backend();
        device.Devices.setUp();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            TestSupport.signIn(user);
        }
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Pictures.mount();
        int[] colors = {0xFF3F51B5, 0xFFFF9800, 0xFF4CAF50, 0xFFE91E63};
        for (int i = 0; i < Integer.getInteger("start.pictures", 0); i++) {
            System.out.println("== phone picture " + Pictures.put("IMG_" + (i + 1) + ".png", colors[i % colors.length]));
        }
        String named = System.getProperty("start.activity", "");
        Intent intent = named.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, named.startsWith(".") ? app.getPackageName() + named : named);
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        for (String pref : System.getProperty("start.prefs", "").split(",")) { // what a screen before it stored
            if (pref.contains("=")) {
                android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putString(pref.substring(0, pref.indexOf('=')), pref.substring(pref.indexOf('=') + 1)).commit();
            }
        }
        String fragment = System.getProperty("start.fragment", "");
        if (fragment.isEmpty()) {
            open(intent);
        } else { // a page fragment whose host screen is not in the build yet, in a plain screen
            ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class).setup();
            host.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) Class.forName(fragment).newInstance()).commitNow();
            stack.push(host);
        }
        settle();
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("== step " + step.trim());
                take(step.trim());
                settle();
            }
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("== cannot start " + intent.getComponent().getClassName());
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void take(String step) {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        if (verb.equals("back")) {
            current().onBackPressed();
        } else if (verb.equals("wait")) {
            idle(Long.parseLong(arg));
        } else if (verb.equals("sms")) { // types the code of the newest SMS the backend sent
            List<JsonObject> codes = TestSupport.backend().store().table("codes");
            ((TextView) find(name)).setText(codes.get(codes.size() - 1).get("code").getAsString());
        } else if (verb.equals("tap")) { // a finger's tap on the view's centre, for views that read touches
            View view = find(name);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (verb.equals("push")) { // the push service hands a message (its JSON payload) to the app
            app.sendBroadcast(new Intent("com.igexin.sdk.action.vallavan").setPackage(app.getPackageName())
                    .putExtra("action", 10001).putExtra("payload", arg.getBytes()));
        } else if (verb.equals("notification")) { // a tap on the newest notification that opens something
            Intent opens = null;
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                opens = n.contentIntent != null ? shadowOf(n.contentIntent).getSavedIntent() : opens;
            }
            System.out.println("== opened notification " + opens.getComponent().getClassName());
            open(opens);
        } else if (verb.equals("type")) {
            ((TextView) find(name)).setText(value);
        } else if (verb.equals("click")) {
            find(name).performClick();
        } else if (verb.equals("row")) {
            View view = find(name);
            view = view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view;
            int n = Integer.parseInt(value);
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
            } else {
                ((ViewGroup) view).getChildAt(n).performClick();
            }
        }
    }

    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = shownDialog != null ? shownDialog.findViewById(id) : null;
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        view = view == null && popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : view;
        view = view != null ? view : current().findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view " + name + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    private void idle(long millis) {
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
        idle(1500);
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity shadow = shadowOf(current());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            Intent fromApp = shadowOf(app).getNextStartedActivity();
            Intent next = started != null ? started.intent : fromApp;
            if (next != null && next.getComponent() == null) {
                // Another app's screen: the camera takes a picture; nothing else answers here.
                boolean shot = started != null && Pictures.takePicture(next, 0xFF009688);
                System.out.println("== " + (shot ? "camera took a picture for " : "not followed: ") + next.getAction() + " " + next.getData());
                if (shot) {
                    shadow.receiveResult(next, Activity.RESULT_OK, null);
                }
                changed = true;
            } else if (next != null) {
                System.out.println("== started " + next.getComponent().getClassName());
                if (started != null && current().isFinishing()) {
                    stack.pop();
                }
                open(next);
                changed = true;
            } else if (current().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                System.out.println("== finished " + done.get().getClass().getSimpleName());
                shadowOf(current()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                done.pause().stop().destroy();
                stack.peek().resume();
                changed = true;
            }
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
        shownDialog = null; // the newest dialog still showing
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shownDialog = dialog.isShowing() ? dialog : shownDialog;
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
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, String.format("%02d-%s.png", ++screens, screen));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture " + png.getPath());
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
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
        if (view.getId() > 0 || view instanceof TextView || view instanceof AdapterView) {
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
