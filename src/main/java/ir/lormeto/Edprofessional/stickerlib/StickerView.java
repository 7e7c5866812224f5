/*
 * Keeps an ordered list of stickers that dispatchDraw paints after the child views, with later
 * stickers on top. At most one sticker is current, and only the current one gets a border and
 * corner icons. onInterceptTouchEvent claims a gesture at ACTION_DOWN only when it lands on an
 * icon or a sticker. onTouchEvent then picks a mode on the down, applies each move against the
 * matrix saved at the down, and on the up either ends the icon's event or, for a tap on a
 * TextSticker, calls the text listener. downX, downY and downMatrix are also read by
 * zoomAndRotateCurrentSticker, so that method works from the state of the latest down. The locked
 * flag switches all of this off.
 */
package ir.lormeto.Edprofessional.stickerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import ir.lormeto.Edprofessional.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the photo views as children and draws the stickers over them. A touch on a sticker
 * selects and drags it, a touch on a corner icon of the selected sticker runs that icon's event,
 * and every other touch goes on to the children.
 */
public class StickerView extends FrameLayout {
    /**
     * MODE_NONE means the down hit nothing, so moves and the up only redraw.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Empty until configDefaultIcons replaces it, so no icons are drawn or hit before that call.
     */
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    /**
     * How far, in pixels, a drag must travel before it counts as moved; below that distance an up
     * is treated as a tap.
     */
    private final int touchSlop;
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    private OnTextClickListener mOnTextClickListener;
    /**
     * All false by default, so the border and the icons stay hidden until showBorder or showIcons
     * turns them on.
     */
    private boolean locked, constrained, showBorder, showIcons, moved;
    private int mode = MODE_NONE;
    private float downX, downY;

    public interface OnStickerOperationListener {
        void onStickerZoomFinished(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.DKGRAY);
        // 2 dp converted to pixels with the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Delete on the left-top corner, zoom and rotate on the right-bottom one.
     */
    public void configDefaultIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_close), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(
                ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_scale), BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        // findIcon returns the first hit, so where the two icons overlap the delete icon wins.
        icons = Arrays.asList(deleteIcon, zoomIcon);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Constrained keeps the centre of a dragged sticker inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void showBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void showIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    public void setmOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.mOnTextClickListener = onTextClickListener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Adds the sticker in the middle, shrunk to fit half of the view, and selects it.
     */
    public void addSticker(Sticker sticker) {
        // The scale is capped at 1, so a sticker is only ever shrunk. For example, an 800x400
        // sticker in a 1000x1000 view gets min(500/800, 500/400) = 0.625 and becomes 500x250.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        // First centres the unscaled box; scaling about the view centre next keeps it centred.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.getMatrix().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Puts the sticker in the place of the current one, with the current one's matrix.
     */
    public void replace(Sticker sticker) {
        if (currentSticker != null) {
            // Copying the matrix gives the new sticker the old one's place, scale and rotation.
            sticker.getMatrix().set(currentSticker.getMatrix());
            // set at the old index keeps the stacking order.
            stickers.set(stickers.indexOf(currentSticker), sticker);
            currentSticker = sticker;
            invalidate();
        }
    }

    public void removeCurrentSticker() {
        stickers.remove(currentSticker);
        // Removing clears the selection, so no border or icons are drawn until another sticker is
        // picked.
        currentSticker = null;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /**
     * The view with its children and stickers, without border and icons.
     */
    public Bitmap createBitmap() {
        Sticker selected = currentSticker;
        // Clearing the selection makes dispatchDraw return before the border and icons; the
        // selection is restored right after drawing.
        currentSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        currentSticker = selected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers sit over the photo.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker == null) {
            return;
        }
        if (showBorder) {
            float[] p = currentSticker.getMappedBoundPoints();
            // Draws four edges, left-top to right-top to right-bottom to left-bottom and back.
            // Index pairs 0-1, 2-3, 6-7 and 4-5 follow that path because the corners come ordered
            // left-top, right-top, left-bottom, right-bottom.
            canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                    p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
        }
        if (showIcons) {
            for (BitmapStickerIcon icon : icons) {
                // Icons are placed again on each draw so they follow the sticker as it moves.
                icon.placeOn(currentSticker);
                icon.draw(canvas);
            }
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker != null && showIcons) {
            for (BitmapStickerIcon icon : icons) {
                // Placed again before the hit test, since the sticker may have moved since the
                // last draw.
                icon.placeOn(currentSticker);
                if (icon.contains(x, y)) {
                    return icon;
                }
            }
        }
        return null;
    }

    /**
     * The topmost sticker under (x, y), or null.
     */
    private Sticker findSticker(float x, float y) {
        // Searches from the end because later stickers are drawn on top.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Takes the touches that start on an icon or a sticker; the children get the rest.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting happens only on ACTION_DOWN; once it returns true, the rest of the gesture
        // comes to onTouchEvent. Icons are tested before stickers.
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // While locked, touches get FrameLayout's default handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Icons are tested first, so an icon lying over another sticker takes the touch,
                // and the current sticker stays selected.
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    mode = MODE_ICON;
                    currentIcon.onActionDown(this, event);
                } else {
                    // A down on empty space leaves currentSticker null, which deselects.
                    currentSticker = findSticker(downX, downY);
                    mode = currentSticker == null ? MODE_NONE : MODE_DRAG;
                }
                if (currentSticker != null) {
                    // Saved in both modes, so every move is applied from the state at the down
                    // instead of piling up.
                    downMatrix.set(currentSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ICON) {
                    currentIcon.onActionMove(this, event);
                } else if (mode == MODE_DRAG) {
                    // Once true, moved stays true: with a slop of 8 px, a finger that goes 10 px
                    // away and comes back still counts as a drag.
                    moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
                    currentSticker.getMatrix().set(downMatrix);
                    // Resetting to downMatrix and then translating by the total offset avoids the
                    // drift that summing per-event deltas would bring.
                    currentSticker.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        constrainCurrentSticker();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_ICON) {
                    currentIcon.onActionUp(this, event);
                } else if (mode == MODE_DRAG && !moved && currentSticker instanceof TextSticker
                        && mOnTextClickListener != null) {
                    // Only an up that ends an unmoved drag on a TextSticker reaches the listener.
                    mOnTextClickListener.onEditTextChangeListener((TextSticker) currentSticker);
                }
                mode = MODE_NONE;
                break;
        }
        // Redraws after every event, and returning true keeps the rest of the gesture coming here.
        invalidate();
        return true;
    }

    private void constrainCurrentSticker() {
        PointF center = currentSticker.getMappedCenterPoint();
        // Pulls the centre back to the nearest edge. With a width of 1000, a centre at -30 gives
        // dx = 30, one at 1040 gives dx = -40, and one inside gives 0.
        float dx = Math.max(0, -center.x) - Math.max(0, center.x - getWidth());
        float dy = Math.max(0, -center.y) - Math.max(0, center.y - getHeight());
        currentSticker.getMatrix().postTranslate(dx, dy);
    }

    /**
     * Scales and rotates the current sticker around its centre, as the finger that pressed its
     * zoom icon moves from where it went down.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        Matrix matrix = currentSticker.getMatrix();
        // Starts again from the matrix at the down, so the scale and the angle below are totals,
        // not steps.
        matrix.set(downMatrix);
        PointF center = currentSticker.getMappedCenterPoint();
        // The ratio of the finger's current distance from the centre to its distance at the down;
        // for example 150 / 100 gives 1.5.
        float scale = (float) (Math.hypot(event.getX() - center.x, event.getY() - center.y)
                / Math.hypot(downX - center.x, downY - center.y));
        // The change in the finger's angle around the centre, turned into degrees; a move from due
        // right to straight below gives 90.
        float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - center.y, event.getX() - center.x)
                - Math.atan2(downY - center.y, downX - center.x));
        // Both steps use the same centre, so the sticker's centre stays fixed.
        matrix.postScale(scale, scale, center.x, center.y);
        matrix.postRotate(degrees, center.x, center.y);
    }
}
