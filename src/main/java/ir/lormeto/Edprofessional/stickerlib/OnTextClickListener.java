package ir.lormeto.Edprofessional.stickerlib;

/**
 * StickerView calls this when a text sticker is tapped without a drag.
 */
public interface OnTextClickListener {
    void onEditTextChangeListener(TextSticker tSticker);
}
