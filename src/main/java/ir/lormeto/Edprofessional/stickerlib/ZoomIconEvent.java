/*
 * Handles the zoom icon by scaling and rotating the current sticker on every pointer move, then
 * reporting the finished zoom to the operation listener, if one is set.
 */
package ir.lormeto.Edprofessional.stickerlib;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {

        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }

    }

    /**
     * A press needs no setup, because the move events drive the zoom.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }
}
