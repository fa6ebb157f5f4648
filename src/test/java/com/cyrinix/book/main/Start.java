/*
 * The host of the app here, doing what Android does on a device: it starts the launcher from the
 * manifest under Robolectric, sends touches and keys to the top window (a showing dialog, else the
 * current activity), starts the activities that the app starts, hands a result back to its caller
 * and resumes it, draws the screen after each step, and saves it as a PNG.
 *
 * Steps, given as arguments and applied in order: tap X Y, drag X1 Y1 X2 Y2, key LEFT|RIGHT,
 * menu TITLE, back, shot FILE. The screen at the end is saved as target/screen.png.
 * Tests use the same steps.
 */
package com.cyrinix.book.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.text.MatterCache;
import com.cyrinix.book.util.DrawState;
import com.cyrinix.book.util.Global;
import com.cyrinix.book.view.TextPageWidget;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final ArrayList<ShadowActivity.IntentForResult> starts = new ArrayList<>();
    private Bitmap screen;
    private float dialogX, dialogY;

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // The test runs in Robolectric's own class loader, so the steps go by a system property.
        System.setProperty("start.steps", String.join("\n", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        String[] steps = System.getProperty("start.steps", "").split("\n");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.isEmpty()) {
                continue;
            } else if (step.equals("tap")) {
                tap(Float.parseFloat(steps[++i]), Float.parseFloat(steps[++i]));
            } else if (step.equals("drag")) {
                gesture(Float.parseFloat(steps[++i]), Float.parseFloat(steps[++i]),
                        Float.parseFloat(steps[++i]), Float.parseFloat(steps[++i]));
            } else if (step.equals("key")) {
                key(steps[++i]);
            } else if (step.equals("menu")) {
                menu(steps[++i]);
            } else if (step.equals("back")) {
                back();
            } else if (step.equals("shot")) {
                shot(steps[++i]);
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println(step + " -> " + top().getClass().getSimpleName());
        }
        shot("target/screen.png");
    }

    /**
     * Starts the activity that the manifest names as the launcher.
     */
    public Start launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        starts.add(new ShadowActivity.IntentForResult(intent, -1));
        settle();
        return this;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public TextPageWidget pageWidget() {
        return (TextPageWidget) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0);
    }

    public void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /**
     * Puts the finger down at the first point and moves it through the others, ten moves to each,
     * then lifts it and waits for the page turn that follows to end.
     */
    public void gesture(float... points) throws Exception {
        touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int p = 2; p < points.length; p += 2) {
            for (int i = 1; i <= 10; i++) {
                touch(MotionEvent.ACTION_MOVE, points[p - 2] + (points[p] - points[p - 2]) * i / 10,
                        points[p - 1] + (points[p + 1] - points[p - 1]) * i / 10);
                frame();
            }
        }
        touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        settle();
    }

    public void key(String name) throws Exception {
        int code = name.equals("LEFT") ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        Window window = dialog() != null ? dialog().getWindow() : top().getWindow();
        window.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        window.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle();
    }

    /**
     * Picks the item of the top activity's options menu with this title, opening the menu first
     * as the menu key does.
     */
    public void menu(String title) throws Exception {
        Activity activity = top();
        if (shadowOf(activity).getOptionsMenu() == null) {
            activity.openOptionsMenu();
            idle();
        }
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equalsIgnoreCase(title)) {
                activity.closeOptionsMenu();
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    public void back() throws Exception {
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    public Bitmap shot(String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return screen;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        if (dialog() != null) {
            event.offsetLocation(-dialogX, -dialogY);
            dialog().dispatchTouchEvent(event);
        } else {
            top().dispatchTouchEvent(event);
        }
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs what is pending: the page turn and the chapter loading on other threads, activities
     * that were started or finished. Then draws the screen.
     */
    public void settle() throws Exception {
        while (true) {
            // Lets the time pass that a tap's click and the like are posted for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            waitPage();
            Activity activity = top();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                stack.get(stack.size() - 1).pause();
                stack.add(Robolectric.buildActivity(type, started.intent).setup());
                starts.add(started);
                stack.get(stack.size() - 2).stop();
            } else if (activity.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
                ShadowActivity.IntentForResult request = starts.remove(starts.size() - 1);
                finished.pause();
                if (request.requestCode >= 0) {
                    shadowOf(top()).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
                finished.stop().destroy();
            } else {
                break;
            }
        }
        frame();
    }

    /**
     * Waits while the reader turns a page or loads a neighbouring chapter.
     */
    private void waitPage() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (top() instanceof Reader && System.currentTimeMillis() < end && busy(pageWidget())) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    private static boolean busy(TextPageWidget widget) throws Exception {
        Field flipping = TextPageWidget.class.getDeclaredField("__isAutoFlipping");
        Field state = TextPageWidget.class.getDeclaredField("__drawState");
        flipping.setAccessible(true);
        state.setAccessible(true);
        if (flipping.getBoolean(widget) || state.get(widget) != DrawState.DRAW_STATIC) {
            return true;
        }
        MatterCache cache = widget.painter().getMatterCache();
        int chapter = Global.bookConfig.getPageIndex();
        return cache.currentMatter() == null
                || chapter > 0 && cache.previousMatter() == null
                || chapter < BookAnalyzer.Instance().titleCount() - 1 && cache.nextMatter() == null;
    }

    /**
     * Draws the top activity, and a showing dialog over it, as the screen shows them.
     */
    public Bitmap frame() {
        View decor = top().getWindow().getDecorView();
        screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            dialogX = (decor.getWidth() - view.getWidth()) / 2f;
            dialogY = (decor.getHeight() - view.getHeight()) / 2f;
            canvas.translate(dialogX, dialogY);
            view.draw(canvas);
        }
        idle();
        return screen;
    }
}
