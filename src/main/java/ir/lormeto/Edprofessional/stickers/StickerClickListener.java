/*
 * Callback for picked stickers or frames; StickerPGFragment sends full-size sticker bitmaps
 * through onStickerClick.
 */
package ir.lormeto.Edprofessional.stickers;

import android.graphics.Bitmap;

public interface StickerClickListener {
    void onStickerClick(Bitmap bitmap);
    void onFrameClick(Bitmap bitmap);
}
