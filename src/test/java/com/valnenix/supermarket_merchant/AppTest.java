package com.valnenix.supermarket_merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.activitys.LogInActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import merchantserver.MerchantServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the server stand-in of stubs/, started once in this JVM
 * and re-seeded before each test. The address setting points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String SHOP1 = "13800000001"; // shop type "1"
    public static final String SHOP2 = "13800000002"; // another shop type
    public static final String PASSWORD = "123456";
    public static final String PAY_PASSWORD = "654321";

    protected static final MerchantServer server = MerchantServer.start(0);

    static {
        System.setProperty("bigstore.url", "http://127.0.0.1:" + server.port());
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Idles the main looper until the condition holds; worker threads run meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets started worker threads finish what they post (for checks that nothing changes). */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the launcher activity the way the launcher does. */
    public static LogInActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LogInActivity.class, intent).setup().get();
    }

    /** Logs in from the launcher and returns the main frame it opens. */
    public static MainFrameActivity login(String account) {
        LogInActivity login = launch();
        type(login, R.id.account, account);
        type(login, R.id.pw, PASSWORD);
        click(login, R.id.logIn);
        return open(login, MainFrameActivity.class);
    }

    /** Logs in, taps the user tab, then its entry row, and brings up the screen that opens. */
    public static <T extends Activity> T fromUserTab(String account, int entry, Class<T> screen) {
        MainFrameActivity main = login(account);
        click(main, R.id.layoutMain_user);
        click(main, entry);
        return open(main, screen);
    }

    /** Waits for the activity that `from` starts (permission requests aside) and brings it up. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(String message) {
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first list (an XListView) under root. */
    public static ListView list(View root) {
        return (ListView) root.findViewById(R.id.xListView);
    }

    /** How many rows a list shows (its load-more footer aside). */
    public static int rowCount(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Row `position` of a list as its adapter builds it, with its click listeners. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Drags a wheel (5 visible items) by `items` rows the way a finger does; up moves forward. */
    public static void dragWheel(View wheel, int items) {
        shadowOf(Looper.getMainLooper()).idle();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float dy = items * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
