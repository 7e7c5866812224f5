/*
 * Tests of the start screen's three ways into the editor: the bundled sample photo, a gallery pick
 * and a camera capture. Each is checked through the MainActivity it starts and the size of the
 * bitmap that scalingBitmap fitted. Together the tests show a 320×470 px test screen. Opening a
 * camera result that holds no readable photo is expected to finish the editor with a toast.
 */
package ir.lormeto.Edprofessional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartActivityTest extends AppTest {

    private static Bitmap photo(int width, int height) {
        // A solid green bitmap of the given size, used as the camera's output.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        return bitmap;
    }

    private static MainActivity open(Intent intent) {
        // Takes MainActivity from the given intent to the resumed state.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void startLoadsInterstitialAndOpensSamplePhoto() {
        MainActivity main = openSamplePhoto();
        // Opening the start screen is expected to have loaded the shared interstitial.
        assertTrue(StartActivity.getmInterstitialAd().isLoaded());
        // the 400x300 sample photo, fitted to the 320 px wide screen
        assertEquals(320, shownBitmap(main).getWidth());
        // The 400×300 photo is scaled by min(320/400, 470/300) = 0.8, which gives 320×240.
        assertEquals(240, shownBitmap(main).getHeight());
    }

    @Test
    public void galleryPhotoIsFittedAndShown() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        click(start, R.id.btnGallery);
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Hands the pick result to the start screen, as the gallery would.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Intent next = shadowOf(start).getNextStartedActivity();
        // The picked Uri is expected to reach MainActivity under the extra SystemGImage.
        assertEquals(uri, next.getParcelableExtra("SystemGImage"));
        // Robolectric's MediaStore hands back a square bitmap for any Uri
        Bitmap shown = shownBitmap(open(next));
        assertEquals(320, shown.getWidth());
        // For a square photo, the width sets the scale, since 320/side is the smaller ratio, so
        // both sides come out at 320.
        assertEquals(320, shown.getHeight());
    }

    @Test
    public void cameraPhotoIsShown() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        click(start, R.id.btnCamera);
        Intent capture = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output is expected to be a FileProvider Uri. The test then writes a JPEG
        // there itself, as a camera app would.
        assertEquals("ir.lormeto.Edprofessional.fileprovider", output.getAuthority());
        try (OutputStream out = start.getContentResolver().openOutputStream(output)) {
            photo(160, 940).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(start).receiveResult(capture, Activity.RESULT_OK, null);

        Bitmap shown = shownBitmap(open(shadowOf(start).getNextStartedActivity()));
        // A 160×940 photo is scaled by min(320/160, 470/940) = 0.5, so the height limits it to
        // 80×470.
        assertEquals(80, shown.getWidth());
        assertEquals(470, shown.getHeight());
    }

    @Test
    public void unreadableCameraPhotoGoesBackWithMessage() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        click(start, R.id.btnCamera);
        // the camera app reports success but wrote no photo
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        MainActivity main = open(shadowOf(start).getNextStartedActivity());
        // With no photo to decode, MainActivity is expected to finish at once and show
        // open_image_error in a toast.
        assertTrue(main.isFinishing());
        assertEquals(main.getString(R.string.open_image_error), ShadowToast.getTextOfLatestToast());
    }
}
