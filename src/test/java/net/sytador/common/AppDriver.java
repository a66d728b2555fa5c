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

    public static AppDriver launch(Intent intent) throws IOException {
        ShopStubServer.start();
        AppDriver driver = new AppDriver();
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
                        found.get().setIntent(intent);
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
            if (!top.get().isFinishing()) {
                top.pause().stop();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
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
        runUntil(() -> false, millis);
    }

    /** Runs until the condition holds or the simulated time is up; returns the condition. */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t <= maxMillis; t += 100) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        step();
        return condition.getAsBoolean();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent next = started.intent;
            Activity caller = top();
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(next);
                if (started.requestCode >= 0 && top() != caller) {
                    resultTargets.put(top(), new Object[] {caller, started.requestCode});
                }
            } else {
                otherIntents.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                c.pause().stop().destroy();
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
                Object load = sw.getLastLoadDataWithBaseURL() != null ? sw.getLastLoadDataWithBaseURL() : sw.getLastLoadedUrl();
                if (load != null && handledLoads.get(v) != load) {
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
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private View root() {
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
        View v = find(idOrText);
        if (v == null) {
            throw new IllegalArgumentException("No shown view '" + idOrText + "' on " + top().getClass().getSimpleName());
        }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : v).performClick();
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
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
