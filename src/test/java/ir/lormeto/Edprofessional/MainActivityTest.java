/*
 * Robolectric tests of the editing screen, each starting from the sample photo that
 * openSamplePhoto opens. Flips and rotations are checked by where the orange sun's pixel lands.
 * Other tests cover the mask tool's frame, panning and pinching, and the brightness and saturation
 * sliders, read from a drawn centre pixel. They also cover cancel and back, saving to Pictures
 * with the permission request, sharing through FileProvider, the rating dialog and the ads.
 * Helpers read the photo view's image matrix, render the view to sample its centre, and open the
 * frame list. The save tests expect the Pictures/Edprofessional folder to start empty.
 */
package ir.lormeto.Edprofessional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {
    /**
     * The folder FileUtil.getNewFile writes into when it is given the name Edprofessional.
     */
    private static File saveFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Edprofessional");
    }

    /** The sample photo's orange sun, centred at (80, 72) once fitted, on blue sky. */
    private static void assertSun(Bitmap bitmap, int x, int y) {
        // Red above 0xE0 together with blue below 0x80 tells the sun apart from the blue sky.
        // Callers pass the point where the sun's centre should land after each transform.
        assertTrue(Color.red(bitmap.getPixel(x, y)) > 0xE0 && Color.blue(bitmap.getPixel(x, y)) < 0x80);
    }

    private static int shownPixel(MainActivity main) {
        View photo = main.findViewById(R.id.backPhotoView);
        // Draws the view itself, so its colour filter and image matrix apply; shownBitmap, by
        // contrast, returns the raw bitmap without them.
        Bitmap bitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(bitmap));
        return bitmap.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    }

    private static float[] photoMatrix(MainActivity main) {
        // getValues fills the nine values row by row; callers index them with constants such as
        // Matrix.MTRANS_X.
        float[] values = new float[9];
        ((ImageView) main.findViewById(R.id.backPhotoView)).getImageMatrix().getValues(values);
        return values;
    }

    private static void pickFrame(MainActivity main) {
        // The frame list reuses the rvEmoji id, so the search starts under frameLayout. The test
        // expects the first child to be a frame.
        click(main, R.id.imgTlMask);
        RecyclerView frames = main.findViewById(R.id.frameLayout).findViewById(R.id.rvEmoji);
        click(frames.getChildAt(0));
    }

    @Test
    public void flipsAndRotationsStack() {
        MainActivity main = openSamplePhoto();
        int w = shownBitmap(main).getWidth(), h = shownBitmap(main).getHeight();
        assertSun(shownBitmap(main), 80, 72);
        click(main, R.id.imgTlTransform);
        click(main, R.id.imgTVFlipHorizontal);
        // A horizontal flip sends x to w-1-x; with the 320 px wide fitted photo, the sun moves
        // from x 80 to x 239.
        assertSun(shownBitmap(main), w - 1 - 80, 72);
        click(main, R.id.imgTVFlipVertical);
        // The vertical flip also mirrors y: with h 240, y 72 becomes 167.
        assertSun(shownBitmap(main), w - 1 - 80, h - 1 - 72);
        // half a turn less a quarter: a quarter turn clockwise from the photo
        click(main, R.id.imgTVRotateLeft);
        // A clockwise quarter turn of a w×h photo sends (x, y) to (h-1-y, x) and swaps the sides.
        // From the original sun at (80, 72) that gives (167, 80), and the width becomes 240.
        assertEquals(h, shownBitmap(main).getWidth());
        assertSun(shownBitmap(main), h - 1 - 72, 80);
        // Rotating right undoes the left turn, which puts the sun back where the two flips left
        // it.
        click(main, R.id.imgTVRotateRight);
        assertSun(shownBitmap(main), w - 1 - 80, h - 1 - 72);
    }

    @Test
    public void maskPutsTappedFrameOverPhotoThatThenPans() {
        MainActivity main = openSamplePhoto();
        pickFrame(main);
        // The tapped frame is expected to be shown in fotoMask as a bitmap 480 px wide.
        Bitmap frame = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.fotoMask)).getDrawable()).getBitmap();
        assertEquals(480, frame.getWidth());
        // Picking a frame is expected to close the frame list and bring up the brightness and
        // saturation controls.
        assertEquals(View.GONE, main.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameBrightnessControl).getVisibility());

        float[] before = photoMatrix(main);
        // With a frame in place, a drag of (+30, +10) over the sticker view is expected to move
        // the photo's image matrix by the same amount.
        drag(main.findViewById(R.id.sticker_view), 100, 100, 130, 110);
        float[] after = photoMatrix(main);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 10, after[Matrix.MTRANS_Y], 0.5f);

        // the pinch starts once the fingers are 250 apart, then spreads to 300
        pinch(main.findViewById(R.id.sticker_view), 200, 200, 250, 300);
        // The fingers spread from 250 to 300, a ratio of 1.2, so the photo's scale is expected to
        // grow by that factor.
        assertEquals(1.2f * after[Matrix.MSCALE_X], photoMatrix(main)[Matrix.MSCALE_X], 0.01f);
    }

    /** Two fingers about (160, 160): down, spread as given while they move, up. */
    private static void pinch(View view, float... spreads) {
        // Pointer ids 0 and 1 stay the same across all the events, so the pinch sees the same two
        // fingers throughout.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        // The second finger's down carries its pointer index 1 in the action's index bits; the
        // moves carry no index.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // spreads needs one value per action, four in all. In the first event only finger 0 is
            // down, at 160 minus half of the first spread.
            float half = spreads[i] / 2;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 160 - half;
            at[1].x = 160 + half;
            at[0].y = at[1].y = 160;
            // Only finger 0 is counted in the first event, and the events are 20 ms apart. The
            // other arguments give no meta or button state, unit precision, device 0, no edge
            // flags, a touchscreen source and no flags.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], i == 0 ? 1 : 2, ids, at,
                    0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
    }

    @Test
    public void slidersFilterBrightnessAndSaturation() {
        MainActivity main = openSamplePhoto();
        // Opening the mask tool is expected to show the sliders even before a frame is picked.
        click(main, R.id.imgTlMask);
        ((SeekBar) main.findViewById(R.id.sbBright_value)).setProgress(0);
        // The lowest brightness is expected to draw the photo's centre pure black.
        assertEquals(Color.BLACK, shownPixel(main));
        ((SeekBar) main.findViewById(R.id.sbSaturation_value)).setProgress(0);
        // The next asserts expect a light grey after saturation 0, even though brightness is still
        // at its lowest. So the saturation filter is expected to replace the brightness filter
        // rather than stack on it.
        int grey = shownPixel(main);
        // Channels within 1 of each other make the pixel grey, and blue above 0x80 shows it is not
        // the black left by the brightness slider.
        assertEquals(Color.red(grey), Color.blue(grey), 1);
        assertEquals(Color.green(grey), Color.blue(grey), 1);
        assertTrue(Color.blue(grey) > 0x80);
    }

    @Test
    public void cancelDropsUnconfirmedWork() {
        MainActivity main = openSamplePhoto();
        // Kept for a pixel-by-pixel comparison with sameAs after cancel.
        Bitmap photo = shownBitmap(main);
        click(main, R.id.imgTlTransform);
        click(main, R.id.imgTVFlipHorizontal);
        // Cancel is expected to drop the unconfirmed flip and return to the toolbar that shows
        // Save.
        click(main, R.id.tbCancel);
        assertTrue(shownBitmap(main).sameAs(photo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tbSave).getVisibility());

        pickFrame(main);
        ((SeekBar) main.findViewById(R.id.sbBright_value)).setProgress(0);
        // Back with a frame in place and the brightness lowered is expected to clear the filter,
        // empty the frame bitmap and hide OK. It should also stop a later drag from panning the
        // photo.
        main.onBackPressed();
        assertNull(((ImageView) main.findViewById(R.id.backPhotoView)).getColorFilter());
        assertNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.fotoMask)).getDrawable()).getBitmap());
        assertEquals(View.GONE, main.findViewById(R.id.tbOk).getVisibility());
        float[] before = photoMatrix(main);
        drag(main.findViewById(R.id.sticker_view), 100, 100, 130, 110);
        // The zero delta requires that the photo not move at all.
        assertEquals(before[Matrix.MTRANS_X], photoMatrix(main)[Matrix.MTRANS_X], 0f);
    }

    @Test
    public void backAsksToSaveOnlyAfterOk() {
        MainActivity main = openSamplePhoto();
        // With no confirmed work, back is expected to finish the activity without a dialog.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        main = openSamplePhoto();
        click(main, R.id.imgTlTransform);
        // OK counts as confirmed work even when nothing changed, so the next back is expected to
        // ask first.
        click(main, R.id.tbOk);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is expected to finish the activity.
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(main.isFinishing());
    }

    @Test
    public void saveWritesJpegInPicturesAndScansIt() {
        MainActivity main = openSamplePhoto();
        // With the permission granted in advance, checkPermissionWRITE_EXTERNAL_STORAGE returns
        // true and the save runs straight away.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.tbSave);
        File[] files = saveFolder().listFiles();
        // Exactly one file is expected, which only holds if the folder was empty before the save.
        assertEquals(1, files.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The saved image is expected at the fitted photo's width of 320 px; decodeFile also fills
        // outMimeType.
        assertEquals(320, BitmapFactory.decodeFile(files[0].getPath(), options).getWidth());
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(shows(main, R.string.save_image_snackbar));
        // The first broadcast is expected to be a media scan request for the saved file's Uri.
        Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    @Test
    public void saveRefusedOrWithoutFileTellsWhy() throws Exception {
        MainActivity main = openSamplePhoto();
        // Without the permission, a request is made under REQUEST_WRITE_EXTERNAL_STORAGE (456) and
        // the save does not go ahead.
        click(main, R.id.tbSave);
        assertEquals(456, shadowOf(main).getLastRequestedPermission().requestCode);
        // The denial is delivered by hand, as the user's choice would be.
        main.onRequestPermissionsResult(456, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shows(main, R.string.permission_message));

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file with the folder's name makes createTempFile fail, so getNewFile returns
        // null and the error snackbar is expected.
        saveFolder().getParentFile().mkdirs();
        assertTrue(saveFolder().createNewFile());
        click(main, R.id.tbSave);
        assertTrue(shows(main, R.string.save_image_error));
    }

    @Test
    public void shareSendsPngThroughFileProvider() throws Exception {
        MainActivity main = openSamplePhoto();
        // Share is expected to start a chooser wrapping an ACTION_SEND intent.
        click(main, R.id.tbShare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=ir.lormeto.Edprofessional"));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ir.lormeto.Edprofessional.fileprovider", uri.getAuthority());
        // Reading the Uri through the content resolver goes through FileProvider; the PNG it
        // returns is expected to be 320 px wide.
        assertEquals(320, BitmapFactory.decodeStream(main.getContentResolver().openInputStream(uri)).getWidth());
    }

    @Test
    public void rateDialogShowsAfterThreeDaysAndThreeLaunches() {
        openSamplePhoto();
        // Moves the install date kept in AppRate's preferences back four days, past the three-day
        // wait. After that, the second launch shows no dialog and the third one does.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        openSamplePhoto();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        openSamplePhoto();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void bannerLoadsAndLoadedInterstitialShows() {
        MainActivity main = openSamplePhoto();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // The first message under the interstitial tag is expected to confirm that the loaded
        // interstitial was shown.
        assertEquals("interstitial show", ShadowLog.getLogsForTag("interstitial").get(0).msg);
    }
}
