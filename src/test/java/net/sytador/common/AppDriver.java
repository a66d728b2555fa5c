package net.sytador.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.sytador.stub.ShopStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric the way a phone does: the stub server is up, each activity that
 * the app starts is launched on top, finished ones are taken off, the main looper runs while
 * background threads (Volley, contents) do their work, and each page a WebView loads "finishes"
 * as a device's web engine would report it.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<WebView, Object> handledLoads = new IdentityHashMap<>();
    private final List<Intent> otherIntents = new ArrayList<>();
    /** For activities started for a result: the activity that asked, and its request code. */
    private final Map<Activity, Object[]> resultTargets = new IdentityHashMap<>();

    /** The driver of the test that ran last; its screens are closed when the next one starts. */
    private static AppDriver sLast;

    public static AppDriver launch(Intent intent) throws IOException {
        ShopStubServer.start();
        if (sLast != null) {
            sLast.closeAll();
        }
        // Android keeps a ViewConfiguration per density, whose largest drawing cache follows the
        // screen it was made on; the screen of this test makes it anew
        try {
            java.lang.reflect.Field configurations = android.view.ViewConfiguration.class.getDeclaredField("sConfigurations");
            configurations.setAccessible(true);
            ((android.util.SparseArray<?>) configurations.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppDriver driver = new AppDriver();
        sLast = driver;
        driver.open(intent);
        return driver;
    }

    public static Intent intentFor(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity " + intent.getComponent(), e);
        }
        int flags = intent.getFlags();
        // Only CLEAR_TOP and SINGLE_TOP are followed. The search goes from the top down, and
        // SINGLE_TOP alone matches the top screen only. Example: on [A, B, C], starting B with
        // CLEAR_TOP gives [A, new B]; with CLEAR_TOP and SINGLE_TOP it gives [A, B], and B gets
        // the intent.
        if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls
                        && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || i == stack.size() - 1)) {
                    boolean wasTop = i == stack.size() - 1;
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    ActivityController<? extends Activity> found = stack.get(i);
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        found.newIntent(intent);
                        // After onNewIntent, Android leaves getIntent() on the first intent.
                        // Setting it here makes getIntent() return the new one, which AppStarter
                        // reads.
                        found.get().setIntent(intent);
                        // A screen that was not on top was stopped when one opened over it, so it
                        // is restarted before it resumes.
                        if (!wasTop) {
                            found.restart().resume();
                        }
                        return;
                    }
                    stack.remove(i).pause().stop().destroy();
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // A finishing top is left for step(), which pauses, stops and destroys it. Pausing it
            // here as well would run those callbacks twice.
            if (!top.get().isFinishing()) {
                top.pause().stop();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // Pushed before setup(), so top() and activities() already include the new screen while it
        // is created.
        stack.add(controller);
        controller.setup();
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    /** Closes every screen still open, top first, as leaving the app would. */
    private void closeAll() {
        boolean top = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            try {
                if (top) {
                    c.pause().stop();
                }
                c.destroy();
            } catch (RuntimeException e) {
                // a screen of an earlier test that can't close cleanly must not fail the next one
            }
            top = false;
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public List<Activity> activities() {
        List<Activity> out = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            out.add(c.get());
        }
        return out;
    }

    /** Intents the app sent that name no activity of this app (browser, share, ...). */
    public List<Intent> otherIntents() {
        return otherIntents;
    }

    /** Lets the app run for the given simulated time, in steps of 100 ms. */
    public void run(long millis) {
        runUntil(() -> false, millis, 0);
    }

    /** Runs until the condition holds; fails, naming the shown texts, when the time is up. */
    public void await(BooleanSupplier condition, long maxMillis) {
        if (!runUntil(condition, maxMillis)) {
            throw new AssertionError("Not reached on " + top().getClass().getSimpleName() + ", which shows " + visibleTexts());
        }
    }

    /**
     * Runs until the condition holds, however much simulated time that takes, for at most the given
     * real time; fails, naming the shown texts, when it is up. For what waits on the local server
     * in real time (a contents pack can wait behind downloads an earlier test left unanswered).
     */
    public void awaitReal(BooleanSupplier condition, long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (!runUntil(condition, 1000)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Not reached on " + top().getClass().getSimpleName() + ", which shows " + visibleTexts());
            }
        }
    }

    /**
     * Runs the app at the pace of a wall clock (100 ms of app time each 100 ms) until the
     * condition holds, at most the given seconds; fails, naming the shown texts, when the time is
     * up. For work that takes real time behind other work, such as a contents download queued
     * behind one that an earlier test left waiting (the contents manager lives on between tests).
     */
    public void awaitInRealTime(BooleanSupplier condition, long maxSeconds) throws InterruptedException {
        long end = System.currentTimeMillis() + maxSeconds * 1000;
        while (!runUntil(condition, 100)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Not reached on " + top().getClass().getSimpleName() + ", which shows " + visibleTexts());
            }
            Thread.sleep(100);
        }
    }

    /**
     * Runs until the condition holds or the simulated time is up, and not before as much real time
     * has passed (the local server answers slower on a busy machine); returns the condition.
     */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        return runUntil(condition, maxMillis, maxMillis);
    }

    private boolean runUntil(BooleanSupplier condition, long maxMillis, long minRealMillis) {
        long realEnd = System.currentTimeMillis() + minRealMillis;
        // The loop goes on while simulated time is left or the minimum real time has not passed.
        // Example: runUntil(c, 500) runs at least six rounds (t = 0 to 500), each advancing the
        // main looper 100 ms, and takes at least 500 ms of real time.
        for (long t = 0; t <= maxMillis || System.currentTimeMillis() < realEnd; t += 100) {
            step();
            // Checked after step() and before the looper advances, so a true condition ends the
            // run without moving time on.
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Background threads run on real time, so each round also sleeps to let them answer.
            try {
                // past the simulated time, the app's clock keeps pace with the real one
                Thread.sleep(t < maxMillis ? 20 : 100);
            } catch (InterruptedException e) {
                // With the flag set again, later sleeps return at once, and the run then ends on
                // its bounds alone.
                Thread.currentThread().interrupt();
            }
        }
        // A last step and check, so what the final looper advance brought still counts.
        step();
        return condition.getAsBoolean();
    }

    private void step() {
        // Idles first, so that starts and finish() calls the app has posted take effect before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        // Starts are read from the top screen. After open() the new screen is top, so the loop
        // goes on with the starts it made during setup.
        while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent next = started.intent;
            Activity caller = top();
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
                // A plain startActivity records a negative request code. top() equals the caller
                // when SINGLE_TOP gave the intent to the caller itself, and then no result link is
                // kept.
                if (started.requestCode >= 0 && top() != caller) {
                    resultTargets.put(top(), new Object[] {caller, started.requestCode});
                }
            } else {
                otherIntents.add(next);
            }
        }
        // Goes top down, so removing index i leaves the lower indexes in place. Example: on [A, B,
        // C] with B and C finishing, C goes and B resumes, then B goes and A resumes.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                c.pause().stop().destroy();
                // Here the result reaches the caller after the finished screen is destroyed;
                // clickReturningResult keeps the phone's order instead.
                Object[] target = resultTargets.remove(c.get());
                if (target != null && stack.contains(controllerOf((Activity) target[0]))) {
                    shadowOf((Activity) target[0]).callOnActivityResult((Integer) target[1],
                            shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        finishPageLoads();
    }

    private void finishPageLoads() {
        Activity top = top();
        if (top == null) {
            return;
        }
        List<View> views = new ArrayList<>();
        collect(top.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof WebView) {
                ShadowWebView sw = shadowOf((WebView) v);
                // A loadDataWithBaseURL record takes precedence over a loadUrl one, and its base
                // URL is what the client is told.
                Object load = sw.getLastLoadDataWithBaseURL() != null ? sw.getLastLoadDataWithBaseURL() : sw.getLastLoadedUrl();
                // a "javascript:" address runs a script in the page shown; it loads no page
                boolean script = load instanceof String && ((String) load).startsWith("javascript:");
                if (load != null && !script && handledLoads.get(v) != load) {
                    // Marked as handled even when there is no WebViewClient, so a client set later
                    // is not told of this load.
                    handledLoads.put((WebView) v, load);
                    if (sw.getWebViewClient() != null) {
                        String url = sw.getLastLoadDataWithBaseURL() != null ? sw.getLastLoadDataWithBaseURL().baseUrl : sw.getLastLoadedUrl();
                        sw.getWebViewClient().onPageStarted((WebView) v, url, null);
                        sw.getWebViewClient().onPageFinished((WebView) v, url);
                    }
                }
            }
        }
    }

    private static void collect(View v, List<View> out) {
        // Pre-order, parent before its children, so find() returns the first match in that order.
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private View root() {
        // Only the latest dialog is looked at. While it shows, it is the root in place of the
        // screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** The texts of the shown views of the top activity (or of a dialog over it). */
    public List<String> visibleTexts() {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        List<String> out = new ArrayList<>();
        for (View v : views) {
            if (v instanceof TextView && v.isShown()) {
                CharSequence text = ((TextView) v).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    out.add(text.toString().trim());
                }
            }
        }
        return out;
    }

    /** Finds a shown view by its id name (as in R.id) or by its text or content description. */
    public View find(String idOrText) {
        // An id name unknown in the app's package yields 0, and the same name is then tried in the
        // package named next.
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName());
        if (id == 0) {
            id = top().getResources().getIdentifier(idOrText, "id", "net.sytador.shopping.cn.nonepush");
        }
        List<View> views = new ArrayList<>();
        collect(root(), views);
        for (View v : views) {
            if (!v.isShown()) {
                continue;
            }
            // Each view is tried by id first, then by exact text, then by content description.
            // contentEquals compares characters, so styled text matches too.
            if (id != 0 && v.getId() == id) {
                return v;
            }
            if (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v.getContentDescription() != null && idOrText.contentEquals(v.getContentDescription())) {
                return v;
            }
        }
        return null;
    }

    /** Clicks the shown view named by id or text, as a tap would: the nearest clickable ancestor. */
    public void click(String idOrText) {
        tapShown(idOrText);
        step();
    }

    private void tapShown(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new IllegalArgumentException("No shown view '" + idOrText + "' on " + top().getClass().getSimpleName());
        }
        View target = v;
        // Climbs to the nearest clickable ancestor, as a tap reaches the view that handles it. If
        // there is none, the found view itself is clicked.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : v).performClick();
    }

    /**
     * Clicks the shown view named by id or text on a screen that finishes with a result on that
     * click, and hands the result on in the order of a phone: the finished screen pauses, the
     * screen that asked gets onActivityResult and comes back, and only then is the finished one
     * stopped and destroyed (which may delete what the result names).
     */
    public void clickReturningResult(String idOrText) {
        tapShown(idOrText);
        Activity finished = top();
        ActivityController<? extends Activity> c = controllerOf(finished);
        // A click that did not finish the screen leaves everything to step().
        if (finished.isFinishing() && c != null) {
            stack.remove(c);
            // The screen is only paused before the result, so the caller's onActivityResult runs
            // while the finished screen still exists.
            c.pause();
            Object[] caller = resultTargets.remove(finished);
            if (caller != null && stack.contains(controllerOf((Activity) caller[0]))) {
                shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            c.stop().destroy();
        }
        step();
    }

    /**
     * Clicks, as a tap would, the shown text inside the view of the given id (a drawer, a list)
     * where the screen shows the same word elsewhere too.
     */
    public void clickIn(int rootId, String text) {
        List<View> views = new ArrayList<>();
        // An id that is not found puts only null in the list, which ends in the
        // IllegalArgumentException below.
        collect(top().findViewById(rootId), views);
        for (View v : views) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                step();
                return;
            }
        }
        throw new IllegalArgumentException("No shown '" + text + "' in the view " + rootId);
    }

    /**
     * Draws the window of the top activity (or its dialog) once, as the screen does on each frame:
     * what moves when drawn (a drawer sliding open or shut) takes its place for the current time,
     * then the app runs on for a few frames.
     */
    public void drawFrame() {
        View root = root();
        // createBitmap rejects a zero width or height, as a view has before its first layout, so
        // at least 1×1 is drawn.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // run(100) advances the main looper twice by 100 ms (at t = 0 and t = 100).
        run(100);
    }

    /**
     * Draws a frame as {@link #drawFrame()} does, with the window's drawing clock set to the current
     * time first, as the screen sets it for each frame: what a view animation moves (a pull to
     * refresh spinner going into place) takes its place for that time and ends when its time is up.
     */
    public void drawTimedFrame() {
        try {
            // Both fields are hidden and read by reflection. If either name is absent, the call
            // fails with IllegalStateException.
            java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(root());
            java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            // A view animation takes its time from this drawing time when the view is drawn.
            time.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        drawFrame();
    }

    /**
     * Touches the shown view named by id or text as a finger does (down and up at its centre), so
     * that a field which takes focus on a touch gets it.
     */
    public void touch(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new IllegalArgumentException("No shown view '" + idOrText + "' on " + top().getClass().getSimpleName());
        }
        long now = android.os.SystemClock.uptimeMillis();
        // dispatchTouchEvent on the view takes coordinates relative to the view, so its centre is
        // half its size.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        // Up comes 50 ms after down, well under the long-press timeout, so the touch counts as a
        // tap.
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        // Both events go back to the MotionEvent pool once dispatched.
        down.recycle();
        up.recycle();
        step();
    }

    /** Draws the window of the top activity (or its dialog) into a PNG file. */
    public File writePng(File file) throws IOException {
        View root = root();
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Finishes each new page load of this run's WebViews that load off screen, as a device's web
     * engine would report it.
     */
    public void finishOffscreenPageLoads() {
        for (WebView v : TrackedWebViewShadow.webViews()) {
            TrackedWebViewShadow sw = (TrackedWebViewShadow) (Object) shadowOf(v);
            String url = sw.getPageUrl();
            // Attached WebViews are left to finishPageLoads(). One whose application is not this
            // run's belongs to an earlier test. A load already reported, on or off screen, is
            // skipped.
            if (!v.isAttachedToWindow() && v.getContext().getApplicationContext() == RuntimeEnvironment.getApplication() && url != null && handledLoads.get(v) != url && sw.getWebViewClient() != null) {
                handledLoads.put(v, url);
                sw.getWebViewClient().onPageStarted(v, url, null);
                sw.getWebViewClient().onPageFinished(v, url);
            }
        }
        // Lets what the callbacks posted run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls a method of the object that a page's script reaches under bridgeName, as the script
     * does: the page of the latest WebView (shown or off screen) whose page address contains
     * urlPart.
     */
    public void callPageBridge(String urlPart, String bridgeName, String method, Object... args) throws Exception {
        List<WebView> views = TrackedWebViewShadow.webViews();
        // Walks from the end, so the WebView last in TrackedWebViewShadow's list wins.
        for (int i = views.size() - 1; i >= 0; i--) {
            TrackedWebViewShadow sw = (TrackedWebViewShadow) (Object) shadowOf(views.get(i));
            Object bridge = sw.getJavascriptInterface(bridgeName);
            if (bridge != null && sw.getPageUrl() != null && sw.getPageUrl().contains(urlPart)) {
                for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                    // Methods are matched by name and argument count only. getMethods() has no set
                    // order, so among overloads with the same count any one may be called.
                    if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                        // Without this, a public method of a class that is not public can't be
                        // invoked.
                        m.setAccessible(true);
                        m.invoke(bridge, args);
                        step();
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("No page " + urlPart + " with " + bridgeName + "." + method);
    }

    /** The last page (not a "javascript:" script) that the WebView loaded, or null. */
    public static String pageUrl(WebView view) {
        return ((TrackedWebViewShadow) (Object) shadowOf(view)).getPageUrl();
    }

    /** Taps the row of a shown list (ListView, GridView) that shows the given text or id. */
    public void clickListItem(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new IllegalArgumentException("No shown view '" + idOrText + "' on " + top().getClass().getSimpleName());
        }
        // Climbs to the AdapterView's direct child, the row, whose position and item id the click
        // reports.
        while (!(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        step();
    }

    /** Services that runStartedServices started (by class), running as the system runs them. */
    private final Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    /**
     * Runs the services of this app that it asked to start since the last call, as the system
     * does: a service not running yet is created, then each start request reaches its
     * onStartCommand.
     */
    @SuppressWarnings("unchecked")
    public void runStartedServices() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                continue; // another app's service (a device SDK's), which this phone lacks
            }
            Class<? extends android.app.Service> cls;
            try {
                cls = (Class<? extends android.app.Service>) Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("No service " + next.getComponent(), e);
            }
            // One instance per service class, as on the system, so later starts reach the same
            // instance.
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(cls);
            if (c == null) {
                c = Robolectric.buildService(cls, next).create();
                services.put(cls, c);
            }
            // Every request is sent with flags 0 and start id 1.
            c.withIntent(next).startCommand(0, 1);
        }
    }

    /** Runs as runUntil does, starting on the way each service that the app asks for. */
    public boolean runUntilWithServices(BooleanSupplier condition, long maxMillis) {
        return runUntil(() -> {
            // Runs after each step() of runUntil, before the condition is read.
            runStartedServices();
            return condition.getAsBoolean();
        }, maxMillis);
    }

    /** Destroys the services that runStartedServices started, as the system does when it kills them. */
    public void stopServices() {
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> c : services.values()) {
            c.destroy();
        }
        // The next start of a service creates a fresh instance.
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * From now on, ActivityManager.getRunningTasks shows this driver's screens as the phone's
     * system does: while a screen is open, one task of the app, based on the bottom screen and
     * topped by the top one; none when all are closed.
     */
    public void reportTasks() {
        // Each call registers one more listener, and nothing removes them.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            private void update() {
                List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
                List<Activity> open = new ArrayList<>();
                for (Activity a : activities()) {
                    // A screen that is finishing or destroyed is no longer part of the task.
                    if (!a.isFinishing() && !a.isDestroyed()) {
                        open.add(a);
                    }
                }
                if (!open.isEmpty()) {
                    android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
                    task.baseActivity = open.get(0).getComponentName();
                    task.topActivity = open.get(open.size() - 1).getComponentName();
                    task.numActivities = open.size();
                    tasks.add(task);
                }
                android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
                shadowOf(am).setTasks(tasks);
            }

            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { update(); }
            @Override public void onActivityStarted(Activity a) { update(); }
            @Override public void onActivityResumed(Activity a) { update(); }
            @Override public void onActivityPaused(Activity a) { update(); }
            @Override public void onActivityStopped(Activity a) { update(); }
            // Saving state changes no screen, so the tasks are left as they are.
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { update(); }
        });
    }

    /** Closes every screen, as leaving the app does (its services run on). */
    public void leaveApp() {
        // The services map is left as it is, so services keep running.
        closeAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a pending intent as the system does when the user taps what holds it (a
     * notification), and opens the screens it starts, also when no screen of the app is open.
     */
    public void tap(android.app.PendingIntent pendingIntent) throws android.app.PendingIntent.CanceledException {
        pendingIntent.send();
        ShadowActivity.IntentForResult next;
        // step() reads starts only through a top screen, which may be absent here, so the starts
        // the send made are taken from the application and opened first.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            open(next.intent);
        }
        step();
    }
}
