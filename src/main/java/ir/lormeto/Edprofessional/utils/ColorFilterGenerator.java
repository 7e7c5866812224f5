package ir.lormeto.Edprofessional.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour matrix filters for the photo's brightness and saturation sliders.
 */
public class ColorFilterGenerator {

    /**
     * -100 turns the photo black, 0 leaves it as it is and 100 turns it white: each step shifts
     * red, green and blue by one hundredth of the full range.
     */
    public static ColorFilter adjustBrightness(int value) {
        float offset = value * 255f / 100f;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * 0 gives grey, 1 leaves the photo as it is and 2 doubles the saturation.
     */
    public static ColorFilter adjustSaturation(float value) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(value);
        return new ColorMatrixColorFilter(colorMatrix);
    }
}
