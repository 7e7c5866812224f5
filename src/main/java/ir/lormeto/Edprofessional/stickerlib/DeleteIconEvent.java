/*
 * Ignores press and drag; on release it asks the StickerView to remove its current sticker, which
 * is the one whose icon was pressed.
 */
package ir.lormeto.Edprofessional.stickerlib;

import android.view.MotionEvent;

/**
 * Releasing the delete icon removes the current sticker.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
