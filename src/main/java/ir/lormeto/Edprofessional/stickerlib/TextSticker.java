/*
 * Keeps the text, paint and alignment, but lays them out only in resizeText. draw, getWidth and
 * getHeight all use the StaticLayout built there, so before the first resizeText the sticker is
 * empty and 0x0. The setters do not lay the text out again, so resizeText must follow them. The
 * box is the layout plus PADDING on each side.
 */
package ir.lormeto.Edprofessional.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker that draws text in its colour, typeface and alignment. After a change, resizeText()
 * fits the sticker to the text.
 */
public class TextSticker extends Sticker {
    private static final float TEXT_SIZE_SP = 32;
    /**
     * In pixels, on each side, and not scaled by density.
     */
    private static final int PADDING = 8;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private String fontName;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        // 32 sp converted to pixels with the current display metrics.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public int getColor() {
        return textPaint.getColor();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Lays the text out one line per paragraph and sizes the sticker to it, keeping its centre
     * where it was.
     */
    public void resizeText() {
        // The centre before the layout changes, used to put the sticker back after its box is
        // resized.
        PointF before = getMappedCenterPoint();
        // The width of the widest line, rounded up. Because the layout is exactly this wide, no
        // line wraps; only newlines break lines.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        staticLayout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
        PointF after = getMappedCenterPoint();
        // Shifts by how far the centre moved. For example, with an identity matrix, a box growing
        // from 100 to 140 wide moves the centre from 50 to 70, so the sticker moves by -20.
        getMatrix().postTranslate(before.x - after.x, before.y - after.y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (staticLayout == null) {
            return;
        }
        canvas.save();
        canvas.concat(getMatrix());
        // Insets the text by the padding inside its box.
        canvas.translate(PADDING, PADDING);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return staticLayout == null ? 0 : staticLayout.getWidth() + 2 * PADDING;
    }

    @Override
    public int getHeight() {
        return staticLayout == null ? 0 : staticLayout.getHeight() + 2 * PADDING;
    }
}
