/*
 * Shared Robolectric base for the app's screen tests, run with native graphics so that bitmaps
 * hold real pixels the tests can read. Before each test it clears static state that AppRate and
 * FileProvider keep between tests. Its static helpers open the sample photo through StartActivity,
 * click, touch and drag views, read the bitmap in the photo view, and search the window's view
 * tree for shown text. Subclasses call openSamplePhoto first and then drive the screens with the
 * other helpers. click, touch and drag idle the main looper after each event, so work posted by
 * the app has run before the test checks anything.
 */
package ir.lormeto.Edprofessional;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its users do and drives its screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * AppRate and FileProvider keep the first test's app and folders in statics; each test's app
     * starts them afresh, as a new process would.
     */
    @Before
    public void resetLibraryStatics() throws Exception {
        // The fields are reached by name through reflection, so if either library renames them,
        // getDeclaredField throws NoSuchFieldException and every test fails at setup.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The receiver is ignored for a static field, so null clears the class-wide instance; the
        // next test's app then does not reuse the one made for an earlier app.
        singleton.set(null, null);
        // Clearing the map drops the entries made while an earlier test's app was running.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** StartActivity, then MainActivity with the sample photo, as its button opens it. */
    protected static MainActivity openSamplePhoto() {
        // setupActivity takes StartActivity through create, start and resume.
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnBundledPhoto).performClick();
        // The click only records the intent it started, and nothing is launched. MainActivity is
        // therefore built from that same intent and taken to resumed by setup().
        return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    protected static void click(View view) {
        view.performClick();
        // Runs the tasks the click posted, so handlers queued by it have finished before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event in the view's own coordinates, with the same down time and event
        // time and no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // A single move goes straight to the target, so the view sees the whole displacement in
        // one event.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    protected static Bitmap shownBitmap(Activity activity) {
        // The casts expect the photo view to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.backPhotoView)).getDrawable()).getBitmap();
    }

    /** True when a shown view of the tree holds the text, as a snackbar does. */
    protected static boolean shows(View view, String text) {
        // The text must match exactly. isShown also needs every ancestor to be visible, so a
        // hidden copy of the text does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        // Searches the children depth first and stops at the first shown match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, int stringId) {
        // Idles first, so a snackbar posted by the last action is attached before the search
        // starts at the decor view.
        ShadowLooper.idleMainLooper();
        return shows(activity.getWindow().getDecorView(), activity.getString(stringId));
    }
}
