package ir.lormeto.Edprofessional.stickers;

import android.graphics.Bitmap;

/**
 * The host activity implements this. StickerPGFragment casts its activity to it on attach.
 */
public interface StickerClickListener {
    void onStickerClickTest(Bitmap bitmap);
    void onFrameClickTest(Bitmap bitmap);
}
