package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.db.DbManager;
import app.history.SearchHistory;
import app.net.result.socket.WebSocketClient;
import app.util.prefs.DictionaryPrefs;
import app.util2.MessageDispatcher;
import app.util2.SharedPrefsHelper;

import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.ZjsyApplication;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part under Robolectric: starts activities the way the system would (the launcher
 * intent, then every intent the app starts, with its CLEAR_TOP / CLEAR_TASK flags), keeps the
 * system's task list in step with the screens, hands results back to the caller, runs the services
 * the app starts, gives the device's location fix (-Dlocation=LAT,LNG) and a calendar provider,
 * idles the main looper while background work finishes, and reads, clicks and types on the screen
 * on top.
 */
public class AppDriver {
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        ComponentName component;
        Screen parent;
        int requestCode;
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    /** Whether the person grants the runtime permissions the app asks for (else the request stays open). */
    public boolean grantPermissions;
    /** Whether the person turns the app's update offer down at once (the start command leaves it to its steps). */
    public boolean declineUpdate = true;
    /** Whether a wait also lets that much real time pass, for the app's java.util.Timer threads (the start command's waits). */
    public boolean realTime;
    private final Application app = RuntimeEnvironment.getApplication();
    public final List<String> log = new ArrayList<>();
    private final Map<ComponentName, android.app.Service> services = new HashMap<>();
    /** Where the device is: -Dlocation=LAT,LNG, by default beside the server's parking lots and old-care homes. */
    private double[] fix = java.util.Arrays.stream(System.getProperty("location", "30.262,120.168").split(","))
            .mapToDouble(Double::parseDouble).toArray();
    private long sinceFix;
    private int calendarSeen;

    /**
     * Each test is a new process: the app's singletons that keep the previous test's Context (and
     * so its saved consent, login and caches) are dropped.
     */
    public static void freshProcess() {
        DictionaryPrefs.instance = null;
        SharedPrefsHelper.instance = null;
        SearchHistory.instance = null;
        MessageDispatcher.instance = null;
        DbManager.instance = null;
        WebSocketClient.instance = null;
        ZjsyApplication.cityModules.clear();
        IpApplication.badgeCounts.clear();
        DeviceWebView.ran.clear();
    }

    public AppDriver() {
        freshProcess();
        // A device always has an Android id; Robolectric's is unset.
        if (android.provider.Settings.Secure.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) == null) {
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5a1d2c3b4e6f7081");
        }
        // The device's clock shows the date, as the app's own code sees it (Robolectric's starts at 1970).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Its external storage is mounted (Robolectric's reads as removed).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A bind creates the service and hands its binder to the caller, as the system does.
        System.setProperty("robolectric.bindRealServices", "true");
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        locate(fix[0], fix[1]);
        // The app's crash handler ends the process; print what reached it first.
        final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("uncaught on " + thread.getName());
            e.printStackTrace();
            if (appHandler != null) {
                appHandler.uncaughtException(thread, e);
            }
        });
    }

    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, null, -1);
        return top();
    }

    /** From the launcher: accepts the privacy dialog and waits for the main screen. */
    public Activity openMainScreen() {
        launch();
        waitFor(1000);
        click("同意");
        waitFor(6000);
        return top();
    }

    /** On the login screen: types the phone and password, taps 登录 and waits for the reply. */
    public void logIn(String phone, String password) {
        type("#login_phone_edit", phone);
        type("#login_password_edit", password);
        click("#login_submit_button");
        waitFor(3000);
        dismissPermissionNote();
    }

    /** Closes the home tab's location notice ("权限使用说明"), as the person would. */
    public void dismissPermissionNote() {
        if (texts().contains("权限使用说明")) {
            back();
        }
    }

    public Activity start(Intent intent) {
        start(intent, stack.peek(), -1);
        return top();
    }

    public Activity top() {
        Screen s = stack.peek();
        return s == null ? null : s.controller.get();
    }

    private void start(Intent intent, Screen parent, int requestCode) {
        if (grantPermissions && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && parent != null) {
            answerPermissions(intent, parent.controller.get(), requestCode);
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                log.add("outside the app: " + intent + (intent.getData() == null ? "" : " " + intent.getData()));
                if (parent != null && requestCode >= 0) { // a picker or the camera: `pick` answers it
                    waiting = new Screen();
                    waiting.parent = parent;
                    waiting.requestCode = requestCode;
                    waitingIntent = intent;
                }
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            log.add("no such activity: " + component.getClassName());
            return;
        }
        // CLEAR_TASK ends every screen of the task; CLEAR_TOP ends an earlier instance and those above it.
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        if (!clear && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Screen old : stack) {
                clear |= component.equals(old.component);
            }
        }
        for (java.util.Iterator<Screen> i = stack.iterator(); clear && i.hasNext(); ) {
            Screen old = i.next();
            old.controller.get().finish();
            clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || !component.equals(old.component);
        }
        for (Screen old : new ArrayList<>(stack)) { // the stopped ones go at once; the one on top after the new one shows
            if (old != stack.peek() && old.controller.get().isFinishing()) {
                finish(old);
            }
        }
        Screen below = stack.peek();
        if (below != null) {
            below.controller.pause();
        }
        Screen s = new Screen();
        s.parent = parent;
        s.requestCode = requestCode;
        s.component = component;
        stack.push(s);
        syncTasks();
        log.add("start " + cls.getName());
        s.controller = Robolectric.buildActivity(cls, new Intent(intent).setComponent(component)).setup();
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.stop();
        }
    }

    /** The system's task list: one task, the screens not finishing, as ActivityManager reports it. */
    private void syncTasks() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        for (Screen s : stack) {
            if (s.controller == null || !s.controller.get().isFinishing()) {
                task.topActivity = task.topActivity == null ? s.component : task.topActivity;
                task.baseActivity = s.component;
                task.numActivities++;
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
                task.topActivity == null ? new ArrayList<>() : java.util.Collections.singletonList(task));
    }

    /** The device's GPS reports a fix here, now and each second after. */
    public void locate(double lat, double lng) {
        fix = new double[]{lat, lng};
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        sinceFix = 0;
    }

    /** Runs the services the app has started (or bound) since the last call: each is created once, as the system would. */
    private void runServices() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName c = i.getComponent();
            android.app.Service service = services.get(c);
            try {
                if (service == null) {
                    service = bound(c);
                    service = service != null ? service
                            : Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(android.app.Service.class), i).create().get();
                    services.put(c, service);
                    log.add("service " + c.getClassName() + (i.getExtras() == null ? "" : " " + i.getExtras()));
                }
                service.onStartCommand(i, 0, services.size());
            } catch (ReflectiveOperationException e) {
                log.add("no such service: " + i);
            }
        }
    }

    /** The instance that a bind already created (Robolectric's real bound services): a start reaches the same one, as on a device. */
    private static android.app.Service bound(ComponentName c) throws ReflectiveOperationException {
        Object o = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Field f = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
        f.setAccessible(true);
        o = f.get(o);
        f = o.getClass().getDeclaredField("records");
        f.setAccessible(true);
        Object record = ((Map<?, ?>) f.get(o)).get(c);
        if (record == null) {
            return null;
        }
        f = record.getClass().getDeclaredField("service");
        f.setAccessible(true);
        return (android.app.Service) f.get(record);
    }

    /** The person grants what the app asks for, as the system's permission dialog would report it. */
    private void answerPermissions(Intent intent, Activity asker, int requestCode) {
        String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (names == null) {
            names = new String[0];
        }
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        log.add("permissions granted: " + String.join(",", names));
        asker.onRequestPermissionsResult(requestCode, names, results);
        for (android.app.Fragment f : asker.getFragmentManager().getFragments()) {
            f.onRequestPermissionsResult(requestCode, names, results);
        }
    }

    /** Lets the given time pass, on the app's clock and for its background threads. */
    public void waitFor(long millis) {
        for (long t = 0; t <= millis; t += 100) {
            try {
                Thread.sleep(realTime ? 100 : 20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            pump();
            if ((sinceFix += 100) >= 1000) {
                locate(fix[0], fix[1]);
            }
        }
    }

    private void pump() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (declineUpdate && d instanceof app.dialog3.ContentDialog && d.isShowing()) {
                d.findViewById(com.ixlavik.intelligenceportal.R.id.dialog_cancel).performClick();
            }
        }
        for (String script; (script = DeviceWebView.ran.poll()) != null; ) {
            log.add("page ran: " + Uri.decode(script)); // the engine runs a javascript: URL percent-decoded
        }
        if (DeviceCalendar.events.size() > calendarSeen) {
            log.add("calendar event: " + DeviceCalendar.events.get(calendarSeen++).getAsString(CalendarContract.Events.TITLE));
        }
        for (boolean changed = true; changed; ) {
            changed = false;
            Screen s = stack.peek();
            // Robolectric hands back the latest start first: the starts made at once run in the order made,
            // each followed by what it starts itself.
            Deque<ShadowActivity.IntentForResult> made = new ArrayDeque<>();
            for (ShadowActivity.IntentForResult next; (next = nextStarted()) != null; ) {
                // Robolectric records each start twice: for results and in the plain list.
                shadowOf(app).getNextStartedActivity();
                made.push(next);
            }
            for (ShadowActivity.IntentForResult next : made) {
                start(next.intent, s, next.requestCode);
                pump();
                changed = true;
            }
            if (changed) {
                continue;
            }
            for (Screen f : new ArrayList<>(stack)) {
                if (f.controller.get().isFinishing()) {
                    finish(f);
                    changed = true;
                }
            }
        }
    }

    /** The system's list of started activities, whether or not a screen is open. */
    private static ShadowActivity.IntentForResult nextStarted() {
        try {
            Method m = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            m.setAccessible(true);
            return (ShadowActivity.IntentForResult) m.invoke(Shadow.extract(InstrumentationRegistry.getInstrumentation()));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void finish(Screen s) {
        boolean wasTop = stack.peek() == s;
        stack.remove(s);
        syncTasks();
        Activity a = s.controller.get();
        log.add("finish " + a.getClass().getName());
        s.controller.pause().stop().destroy();
        result(s, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        Screen top = stack.peek();
        if (wasTop && top != null && !top.controller.get().isFinishing()) {
            top.controller.restart().resume();
        }
    }

    /** Hands a closed screen's result to its caller, while the caller is open and not finishing. */
    private void result(Screen s, int resultCode, Intent data) {
        if (s.parent != null && s.requestCode >= 0 && stack.contains(s.parent) && !s.parent.controller.get().isFinishing()) {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(s.parent.controller.get(), s.requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The activity outside the app that the app last started for a result, and its caller. */
    private Screen waiting;
    private Intent waitingIntent;

    /**
     * The person picks this file in it: the camera writes it to the EXTRA_OUTPUT Uri it was given,
     * a picker answers with the file's Uri.
     */
    public void pick(String file) throws java.io.IOException {
        if (waiting == null) {
            log.add("nothing outside the app waits for a file");
            return;
        }
        Uri output = waitingIntent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        int code = Activity.RESULT_OK;
        if (output != null) {
            try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(java.nio.file.Paths.get(file), out);
            } catch (java.io.FileNotFoundException e) { // a camera that can't save gives up
                log.add("the camera could not write " + output + ": " + e.getMessage());
                code = Activity.RESULT_CANCELED;
            }
        } else {
            data = new Intent().setData(Uri.fromFile(new java.io.File(file)));
        }
        Screen s = waiting;
        waiting = null;
        result(s, code, data);
        waitFor(300);
    }

    /** The window on top that takes the finger: the latest shown popup window or dialog over the screen on top, else the screen. */
    private View root() {
        Dialog d = showingDialog();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = windows.getRootView(names[i]);
            if (d != null && v == d.getWindow().getDecorView()) {
                return v;
            }
            int type = ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type;
            if (type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && v.isShown() && activityOf(v.getContext()) == top()) { // a popup window (PopupWindow's own, a sub-window of its anchor's)
                return v;
            }
        }
        if (d != null) {
            return d.getWindow().getDecorView();
        }
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    private static android.content.Context activityOf(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** The texts of the screen on top (an open dialog first), and the latest toast. */
    public List<String> texts() {
        return texts(false);
    }

    /** As texts(), but only what lies on the screen (not pages or rows scrolled out of it). */
    public List<String> texts(boolean onScreenOnly) {
        List<String> out = new ArrayList<>();
        collect(root(), out, onScreenOnly);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.add("toast: " + toast);
        }
        return out;
    }

    private static void collect(View v, List<String> out, boolean onScreenOnly) {
        if (v == null || v.getVisibility() != View.VISIBLE
                || onScreenOnly && !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out, onScreenOnly);
            }
        }
    }

    /**
     * Finds a view by "#idName", "#number" or by its text (or a field's hint), only where a finger can touch it:
     * the view and its parents shown, and part of it inside the visible area of the window on top.
     */
    public View find(String what) {
        if (what.startsWith("#")) {
            String name = what.substring(1);
            int id = name.matches("\\d+") ? Integer.parseInt(name)
                    : app.getResources().getIdentifier(name, "id", app.getPackageName());
            return id == 0 ? null : onScreen(root(), v -> v.getId() == id);
        }
        return onScreen(root(), v -> v instanceof TextView && (what.equals(String.valueOf(((TextView) v).getText()).trim())
                || what.equals(String.valueOf(((TextView) v).getHint()).trim())));
    }

    private static View onScreen(View v, java.util.function.Predicate<View> match) {
        if (v == null || v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = onScreen(g.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean click(String what) {
        View v = find(what);
        while (v != null && !v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v == null) {
            return false;
        }
        if (!v.isEnabled()) { // a finger on a disabled view does nothing
            log.add("not pressed, disabled: " + what);
            return false;
        }
        if (v.getParent() instanceof AdapterView && !v.isClickable()) { // a list or grid row: the tap is the row's
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        waitFor(300);
        return true;
    }

    /** The URL the top screen's web view loaded, or null. */
    public String webUrl() {
        Activity a = top();
        android.webkit.WebView w = a == null ? null : first(a.getWindow().getDecorView(), android.webkit.WebView.class);
        return w == null ? null : w.getUrl();
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public boolean type(String what, String text) {
        View v = find(what);
        if (!(v instanceof TextView)) {
            return false;
        }
        ((TextView) v).setText(text);
        return true;
    }

    /** The latest dialog still showing over the screen on top (not one of a screen below it). */
    private Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            android.content.Context c = activityOf(d.getContext());
            if (d.isShowing() && d.getWindow() != null && (!(c instanceof Activity) || c == top())) {
                return d;
            }
        }
        return null;
    }

    public void back() {
        Dialog d = showingDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        waitFor(300);
    }

    public void screenshot(String file) throws Exception {
        View v = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // The host's steps for what a person or the system does besides taps and typing (the start command's
    // drag, key home, finger, walk, push, open and page steps).

    /** A finger on the view: presses at the first point (view pixels), holds 0.8 s, moves through the others and lifts. */
    public void drag(View v, float... xy) {
        long down = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        waitFor(800);
        for (int i = 2; i < xy.length; i += 2) {
            for (int k = 0; k < 3; k++) { // a finger resting on a point still reports moves
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
                waitFor(50);
            }
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        waitFor(1500);
    }

    /** A swipe: the finger presses at the first point and at once moves on through the others, 16 ms a step, and lifts. */
    public void swipe(View v, float... xy) {
        long down = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            for (int k = 1; k <= 10; k++) { // a moving finger reports each frame, not one jump
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE,
                        xy[i - 2] + (xy[i] - xy[i - 2]) * k / 10, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / 10, 0));
            }
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        waitFor(1500);
    }

    /** As a person looks for a row below the screen's edge: swipes the content up until the view is on the screen (at most five swipes). */
    public boolean scrollTo(String what) {
        View content = find("#" + android.R.id.content);
        for (int i = 0; i < 5 && find(what) == null && content != null; i++) {
            swipe(content, 360, 1200, 360, 400);
        }
        return find(what) != null;
    }

    /** The home key: the system closes its dialogs with the reason "homekey". */
    public void homeKey() {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitFor(1000);
    }

    /** The device's hardware: an enrolled fingerprint and a step counter (before the app starts). */
    public static void fingerAndStepCounter() {
        Application a = RuntimeEnvironment.getApplication();
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                a.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        shadowOf(a.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        android.hardware.SensorManager sm = a.getSystemService(android.hardware.SensorManager.class);
        if (sm.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER) == null) {
            shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_COUNTER));
        }
    }

    /** The biometric prompt's answer: the finger is recognised, or not. */
    public void finger(boolean ok) {
        if (ok) {
            org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            org.robolectric.shadows.ShadowBiometricPrompt.failCurrentSessionOnce();
        }
        waitFor(1500);
    }

    /** The step counter's reading since boot; its first report is the baseline. */
    private int stepsSinceBoot = -1;

    /** The person walks: the step counter reports the new reading to its listeners (StepService). */
    public void walk(int steps) {
        android.hardware.SensorManager sm = app.getSystemService(android.hardware.SensorManager.class);
        android.hardware.Sensor counter = sm.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_COUNTER);
        if (stepsSinceBoot < 0) {
            stepCount(sm, counter, stepsSinceBoot = 5000);
        }
        stepCount(sm, counter, stepsSinceBoot += steps);
        waitFor(300);
        log.add("steps stored today: " + new step.storage.StepDao(app).getTodaySteps());
    }

    private static void stepCount(android.hardware.SensorManager sm, android.hardware.Sensor counter, int reading) {
        shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[]{reading}).setTimestamp(System.nanoTime()).build());
    }

    private int pushes;

    /** A push (message id, or null; extras JSON as the server sends them) arrives through the JPush stand-in and the person taps it. */
    public void push(String msgId, String extrasJson) {
        String id = msgId != null ? msgId : "m" + (pushes + 1);
        pushes++;
        cn.jpush.android.api.LocalPush.deliverNotification(app, pushes, id, "推送", "推送内容", extrasJson);
        waitFor(300);
        cn.jpush.android.api.LocalPush.openNotification(app, pushes, id, extrasJson);
        waitFor(1500);
    }

    /** Another app or the system opens a link: an ACTION_VIEW intent with that data. */
    public Activity open(String uri) {
        start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)));
        waitFor(1000);
        return top();
    }

    /** The page on the screen on top: its WebView (X5's system WebView), the one shown last. */
    public android.webkit.WebView page() {
        List<android.webkit.WebView> found = new ArrayList<>();
        pages(root(), found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void pages(View v, List<android.webkit.WebView> out) {
        if (v instanceof android.webkit.WebView && v.getVisibility() == View.VISIBLE) {
            out.add((android.webkit.WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pages(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The engine finishes loading the page, with its title. */
    public void pageLoaded(String title) {
        android.webkit.WebView v = page();
        ((DeviceWebView) Shadow.extract(v)).title = title; // read from the page before the engine reports the load
        shadowOf(v).pushEntryToHistory(v.getUrl());
        shadowOf(v).getWebViewClient().onPageFinished(v, v.getUrl());
        shadowOf(v).getWebChromeClient().onReceivedTitle(v, title);
        waitFor(300);
    }

    /** The engine fails to load the page (the server does not answer). */
    public void pageFailed() {
        android.webkit.WebView v = page();
        shadowOf(v).getWebViewClient().onReceivedError(v, android.webkit.WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", v.getUrl());
        waitFor(300);
    }

    /** The page's script calls a bridge method ("JsBridge.pay") with these arguments; returns what the app then ran on the page (null: no such method). */
    public String pageCall(String bridgeMethod, String... args) throws Exception {
        android.webkit.WebView v = page();
        String[] bm = bridgeMethod.split("\\.", 2);
        Object bridge = shadowOf(v).getJavascriptInterface(bm[0]);
        String before = shadowOf(v).getLastLoadedUrl();
        for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (m.getName().equals(bm[1]) && m.getParameterCount() == args.length && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    String a = "\"\"".equals(args[i]) ? "" : args[i]; // "" stands for an empty text
                    values[i] = t == int.class ? (Object) Integer.valueOf(a) : t == boolean.class ? (Object) Boolean.valueOf(a) : a;
                }
                m.invoke(bridge, values);
                waitFor(1000);
                String after = shadowOf(page() == null ? v : page()).getLastLoadedUrl();
                return after == null || after.equals(before) ? "" : after;
            }
        }
        return null;
    }

    /** The page's <input type=file> (no capture): the engine asks the app for files; what the page gets goes to the log. */
    public void pageFile() {
        android.webkit.WebView v = page();
        shadowOf(v).getWebChromeClient().onShowFileChooser(v, uris -> log.add("page got files: " + java.util.Arrays.toString(uris)), new FileInput());
        waitFor(300);
    }

    /** The page asks for the location: the engine's prompt; the answer the page gets goes to the log. */
    public void pageLocation() {
        android.webkit.WebView v = page();
        android.net.Uri u = android.net.Uri.parse(v.getUrl());
        shadowOf(v).getWebChromeClient().onGeolocationPermissionsShowPrompt(u.getScheme() + "://" + u.getAuthority() + "/",
                (origin, allow, retain) -> log.add("page location for " + origin + ": " + (allow ? "allowed" : "refused") + (retain ? ", remembered" : "")));
        waitFor(300);
    }

    /** The WebView's parameters of a plain file input (no capture). */
    public static class FileInput extends android.webkit.WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    }

    /** The system's calendar provider: one calendar; events and reminders are kept in memory. */
    public static class DeviceCalendar extends ContentProvider {
        public static final List<ContentValues> events = new ArrayList<>();
        public static final List<ContentValues> reminders = new ArrayList<>();

        @Override public boolean onCreate() { events.clear(); reminders.clear(); return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            c.addRow(new Object[]{1L});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> table = uri.getPath().startsWith("/reminders") ? reminders : events;
            table.add(values);
            return ContentUris.withAppendedId(uri, table.size());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
