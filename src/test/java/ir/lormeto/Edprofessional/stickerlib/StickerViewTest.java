/*
 * Tests of StickerView inside MainActivity. The sticker pager adds the tapped sticker and hides
 * itself; a drag moves the sticker; the zoom icon scales and turns it; and the delete icon removes
 * it. OK is expected to merge the stickers into the photo without border or icons. The tests also
 * check a touch outside any sticker, a drag that would leave the view, and a locked view. Each
 * test opens the sample photo first, and addSticker adds one through the pager.
 */
package ir.lormeto.Edprofessional.stickerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import ir.lormeto.Edprofessional.AppTest;
import ir.lormeto.Edprofessional.MainActivity;
import ir.lormeto.Edprofessional.R;

import org.junit.Before;
import org.junit.Test;

public class StickerViewTest extends AppTest {
    private MainActivity main;
    private StickerView stickerView;

    @Before
    public void setUp() {
        main = openSamplePhoto();
        stickerView = main.findViewById(R.id.sticker_view);
    }

    /** Stickers, then a tap on the first cell of the first page. */
    private Sticker addSticker() {
        click(main, R.id.imgTlStickers);
        // Searching under viewpager finds the grid on the page that is shown.
        RecyclerView grid = main.findViewById(R.id.viewpager).findViewById(R.id.rvEmoji);
        click(grid.getChildAt(0));
        // The tapped sticker is expected to become the current one.
        return stickerView.getCurrentSticker();
    }

    private static float size(Sticker sticker) {
        // The mapped bound points are four corner pairs in view coordinates: p[0..1] left-top,
        // p[2..3] right-top and p[6..7] right-bottom. The top edge's length therefore scales with
        // zoom and is unchanged by rotation.
        float[] p = sticker.getMappedBoundPoints();
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    @Test
    public void stickerPagerAddsTappedStickerAndHides() {
        click(main, R.id.imgTlStickers);
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        // Five category tabs are expected, with the first tab marked as selected and its page
        // holding 130 stickers.
        assertEquals(5, tabs.getTabCount());
        assertEquals(View.VISIBLE, tabs.getTabAt(0).getCustomView().findViewById(R.id.tabItemViewIndicator).getVisibility());
        RecyclerView grid = main.findViewById(R.id.viewpager).findViewById(R.id.rvEmoji);
        assertEquals(130, grid.getAdapter().getItemCount());

        click(grid.getChildAt(0));
        Sticker sticker = stickerView.getCurrentSticker();
        assertTrue(sticker instanceof DrawableSticker);
        assertEquals(View.GONE, main.findViewById(R.id.viewpager).getVisibility());

        // Selecting the first tab again is expected to bring the pager back.
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewpager).getVisibility());
    }

    @Test
    public void dragZoomRotateAndDeleteSticker() {
        Sticker sticker = addSticker();
        PointF start = sticker.getMappedCenterPoint();
        // A drag that starts on the sticker's centre is expected to move it by exactly the
        // finger's offset.
        drag(stickerView, start.x, start.y, start.x + 30, start.y + 20);
        PointF c = sticker.getMappedCenterPoint();
        assertEquals(start.x + 30, c.x, 0.5f);
        assertEquals(start.y + 20, c.y, 0.5f);

        // the zoom icon sits on the right-bottom corner; the corner follows the finger, here
        // twice as far from the centre and a quarter turn on
        float size = size(sticker);
        float[] p = sticker.getMappedBoundPoints();
        // The corner's offset from the centre (dx, dy) is turned a quarter turn and doubled to
        // give (-2dy, 2dx). A corner 50 right and 50 below therefore goes to 100 left and 100
        // below.
        float toX = c.x - 2 * (p[7] - c.y), toY = c.y + 2 * (p[6] - c.x);
        drag(stickerView, p[6], p[7], toX, toY);
        p = sticker.getMappedBoundPoints();
        assertEquals(toX, p[6], 0.5f);
        assertEquals(toY, p[7], 0.5f);
        assertEquals(2 * size, size(sticker), 0.5f);

        // the delete icon sits on the left-top corner
        touch(stickerView, MotionEvent.ACTION_DOWN, p[0], p[1]);
        // A tap on the left-top corner hits the delete icon, so no sticker is expected to remain
        // current.
        touch(stickerView, MotionEvent.ACTION_UP, p[0], p[1]);
        assertNull(stickerView.getCurrentSticker());
        touch(stickerView, MotionEvent.ACTION_DOWN, c.x, c.y);
        // Tapping where the sticker was then selects nothing.
        assertNull(stickerView.getCurrentSticker());
    }

    @Test
    public void okDrawsStickersWithoutBorderOrIcons() {
        Sticker sticker = addSticker();
        PointF c = sticker.getMappedCenterPoint();
        // Renders the view without border or icons and then turns both back on, so OK must hide
        // them itself.
        stickerView.showBorder(false);
        stickerView.showIcons(false);
        Bitmap plain = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(plain));
        stickerView.showBorder(true);
        stickerView.showIcons(true);

        click(main, R.id.tbOk);
        Bitmap photo = shownBitmap(main);
        // The photo after OK is expected to match that render pixel for pixel, which also means
        // its size equals the view's size.
        assertTrue(photo.sameAs(plain));
        // the first category's red, 0xE53935
        int centre = photo.getPixel((int) c.x, (int) c.y);
        // The tolerance of 8 allows for small colour differences after drawing.
        assertEquals(0xE5, Color.red(centre), 8);
        assertEquals(0x39, Color.green(centre), 8);
    }

    @Test
    public void touchOutsideSelectsNoneConstrainedKeepsCentreInsideLockedIgnores() {
        Sticker sticker = addSticker();
        // A tap at (2, 2), away from the sticker, is expected to deselect it.
        touch(stickerView, MotionEvent.ACTION_DOWN, 2, 2);
        touch(stickerView, MotionEvent.ACTION_UP, 2, 2);
        assertNull(stickerView.getCurrentSticker());

        PointF c = sticker.getMappedCenterPoint();
        // A drag of (+5000, -5000) is expected to keep the sticker selected but stop its centre at
        // the view's right edge and top edge.
        drag(stickerView, c.x, c.y, c.x + 5000, c.y - 5000);
        assertSame(sticker, stickerView.getCurrentSticker());
        c = sticker.getMappedCenterPoint();
        assertEquals(stickerView.getWidth(), c.x, 0.5f);
        assertEquals(0, c.y, 0.5f);

        stickerView.setLocked(true);
        // While the view is locked, a drag that starts near the clamped centre is expected to
        // leave the sticker where it is; PointF equality compares x and y exactly.
        drag(stickerView, c.x - 2, c.y + 2, 100, 100);
        assertEquals(c, sticker.getMappedCenterPoint());
    }
}
