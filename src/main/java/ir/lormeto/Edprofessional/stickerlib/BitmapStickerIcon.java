package ir.lormeto.Edprofessional.stickerlib;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A corner icon of the selected sticker: drawn centred on that corner, and handing its touches to
 * its StickerIconEvent.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {
    /**
     * Corner indexes into Sticker.getMappedBoundPoints.
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_BOTTOM = 3;

    private final int position;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int position) {
        super(drawable);
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Centres the icon on its corner of the sticker.
     */
    void placeOn(Sticker sticker) {
        float[] corners = sticker.getMappedBoundPoints();
        getMatrix().setTranslate(corners[2 * position] - getWidth() / 2f, corners[2 * position + 1] - getHeight() / 2f);
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        iconEvent.onActionDown(stickerView, event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        iconEvent.onActionMove(stickerView, event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        iconEvent.onActionUp(stickerView, event);
    }
}
