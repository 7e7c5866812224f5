package ir.lormeto.Edprofessional.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: loading a photo fitted to the screen, flips, rotations and sticker thumbnails.
 */
public class Common {
    /**
     * Thumbnails are decoded at a quarter of the pixels (half width, half height).
     */
    private static final int THUMBNAIL_SAMPLE_SIZE = 2;

    /**
     * Scales the bitmap, keeping its aspect ratio, so that it just fits the screen. A null bitmap,
     * from a photo that could not be decoded, gives null.
     */
    public static Bitmap scalingBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scale = Math.min((float) metrics.widthPixels / bitmap.getWidth(),
                (float) metrics.heightPixels / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap loadBitmapImageFromFile(Context context, String path) {
        return scalingBitmap(BitmapFactory.decodeFile(path), context);
    }

    /**
     * Returns null when the asset cannot be opened; the error is only printed.
     */
    public static Bitmap loadBitmapImageFromAsset(Context context, String name) {
        try (InputStream inputStream = context.getAssets().open(name)) {
            return scalingBitmap(BitmapFactory.decodeStream(inputStream), context);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return transform(bitmap, matrix);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        return transform(bitmap, matrix);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap decodeSampledBitmap(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = THUMBNAIL_SAMPLE_SIZE;
        return BitmapFactory.decodeStream(inputStream, null, options);
    }
}
