package ir.lormeto.Edprofessional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Test
    public void startShowsSourcesAndLoadsInterstitial() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        assertTrue(StartActivity.getmInterstitialAd().isLoaded());
        activity.findViewById(R.id.btnBundledPhoto).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("photo.jpg", next.getStringExtra("CustomGImage"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
