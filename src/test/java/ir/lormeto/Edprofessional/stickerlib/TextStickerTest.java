/*
 * Tests of the text tool and its dialog fragment. Done is expected to add a text sticker at the
 * view's centre in the picked colour and font, and tapping a text sticker reopens the dialog
 * filled from it. Done then edits that same sticker in place, while an empty Done or Close adds
 * nothing. The banner is expected to be hidden while the dialog is open and shown again after
 * Close. One test runs the text tools under an application that turns ads off.
 */
package ir.lormeto.Edprofessional.stickerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import ir.lormeto.Edprofessional.AppTest;
import ir.lormeto.Edprofessional.MainActivity;
import ir.lormeto.Edprofessional.MyApplication;
import ir.lormeto.Edprofessional.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class TextStickerTest extends AppTest {
    public static class AdFreeApplication extends MyApplication {
        @Override
        public boolean getShowAds() {
            return false;
        }
    }

    private MainActivity main;
    private StickerView stickerView;

    @Before
    public void setUp() {
        main = openSamplePhoto();
        stickerView = main.findViewById(R.id.sticker_view);
    }

    private View dialog() {
        // The dialog is found by its tag; if it is not showing, the fragment is null and the next
        // line throws.
        TextEditorDialogFragment fragment = (TextEditorDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(TextEditorDialogFragment.TAG);
        // The root of the dialog window's content, searched for the editor's views.
        return fragment.getDialog().findViewById(android.R.id.content);
    }

    private EditText dialogText() {
        return dialog().findViewById(R.id.add_text_edit_text);
    }

    private void pick(int pickerId, int position) {
        RecyclerView picker = dialog().findViewById(pickerId);
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so only visible positions can be picked.
        click(picker.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void doneAddsCentredTextInPickedColourAndFont() {
        click(main, R.id.imgTlText);
        // The banner is expected to be invisible while the text dialog is open.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.adView).getVisibility());
        dialogText().setText("Hello");
        pick(R.id.add_text_color_picker_recycler_view, 2);
        // Positions count from 0. Colour position 2 is expected to give cp_3, and font position 1
        // the font name "2".
        pick(R.id.add_text_font_picker_recycler_view, 1);
        // The size is read before Done, since the new sticker is expected at its centre.
        int width = stickerView.getWidth(), height = stickerView.getHeight();
        click(dialog().findViewById(R.id.add_done_tv));

        TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
        assertEquals("Hello", sticker.getText());
        assertEquals(ContextCompat.getColor(main, R.color.cp_3), sticker.getColor());
        assertEquals("2", sticker.getFontName());
        assertEquals(new PointF(width / 2f, height / 2f), sticker.getMappedCenterPoint());
        // The text toolbar is expected to appear once a text sticker has been added.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rvTextView).getVisibility());
    }

    @Test
    public void tappedTextStickerOpensDialogAsItWasAndDoneChangesIt() {
        click(main, R.id.imgTlText);
        dialogText().setText("Hi");
        pick(R.id.add_text_color_picker_recycler_view, 1);
        click(dialog().findViewById(R.id.add_done_tv));
        TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
        PointF c = sticker.getMappedCenterPoint();
        drag(stickerView, c.x, c.y, c.x - 40, c.y);
        // Dragging a text sticker is expected not to open the dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.TAG));
        c = sticker.getMappedCenterPoint();

        touch(stickerView, MotionEvent.ACTION_DOWN, c.x, c.y);
        // A tap without movement on the sticker is expected to reopen the dialog, filled with the
        // sticker's text and colour.
        touch(stickerView, MotionEvent.ACTION_UP, c.x, c.y);
        assertEquals("Hi", dialogText().getText().toString());
        assertEquals(sticker.getColor(), dialogText().getCurrentTextColor());
        dialogText().setText("Hello there");
        click(dialog().findViewById(R.id.add_done_tv));

        assertSame(sticker, stickerView.getCurrentSticker());
        assertEquals("Hello there", sticker.getText());
        // The colour is expected to stay cp_2 from the first pick, at position 1, and the centre
        // is expected to stay where the drag left it.
        assertEquals(ContextCompat.getColor(main, R.color.cp_2), sticker.getColor());
        assertEquals(c, sticker.getMappedCenterPoint());
    }

    @Test
    public void emptyDoneAddsNothingAndCloseShowsBannerAgain() {
        click(main, R.id.imgTlText);
        // With empty text, Done is expected to add no sticker and leave the text toolbar hidden.
        click(dialog().findViewById(R.id.add_done_tv));
        assertNull(stickerView.getCurrentSticker());
        assertEquals(View.GONE, main.findViewById(R.id.rvTextView).getVisibility());

        click(main, R.id.imgTlText);
        dialogText().setText("Hi");
        // Close is expected to discard the typed text.
        click(dialog().findViewById(R.id.add_close_tv));
        assertNull(stickerView.getCurrentSticker());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    @Config(application = AdFreeApplication.class)
    public void textToolsWorkWithAdsOff() {
        click(main, R.id.imgTlText);
        dialogText().setText("Hi");
        click(dialog().findViewById(R.id.add_done_tv));
        // The text toolbar's button is expected to reopen the dialog; Close then leaves the
        // sticker's text unchanged.
        click(main, R.id.imgTlTextRVTextView);
        click(dialog().findViewById(R.id.add_close_tv));
        assertEquals("Hi", ((TextSticker) stickerView.getCurrentSticker()).getText());
    }
}
