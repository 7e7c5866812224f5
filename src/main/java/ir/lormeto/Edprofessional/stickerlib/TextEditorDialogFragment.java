/*
 * Full-screen dialog for typing a text sticker's text, with horizontal color and font pickers that
 * restyle the input as the user picks. The static show method packs the starting text, color and
 * font name into the arguments. onViewCreated reads them back, loads the typeface from assets and
 * wires both pickers. The done and close buttons dismiss the dialog and then notify the registered
 * TextEditor. The chosen color, font name and typeface live in fields that the picker callbacks
 * overwrite and onDone reports, while onStart caches the dialog whose background the color picker
 * later changes.
 */
package ir.lormeto.Edprofessional.stickerlib;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import ir.lormeto.Edprofessional.R;

/**
 * Example of a call to the Add text dialog:
 * <p>
 * <pre class="prettyprint">
 * TextEditorDialogFragment addTextDialog = TextEditorDialogFragment.show(AddTextActivity.this);
 * addTextDialog.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
 *      public void onDone(String inputText, int colorCode, Typeface typeface, String fontName) {
 *       mAddTextView.setText(inputText);
 *       mAddTextView.setTextColor(colorCode);
 *      }
 * });
 * </pre>
 * <p>
 * The caller registers a {@link ir.lormeto.Edprofessional.stickerlib.TextEditorDialogFragment.TextEditor}
 * through {@link #setOnTextEditorListener(TextEditor)} in order to receive event callbacks.
 */
public class TextEditorDialogFragment extends DialogFragment {
  /**
   * Tag for the fragment transaction; the three EXTRA keys name the argument entries written by
   * show and read back in onViewCreated.
   */
  public static final String TAG = "TextEditorDialogFragment";
  public static final String EXTRA_INPUT_TEXT = "extra_input_text";
  public static final String EXTRA_COLOR_CODE = "extra_color_code";
  public static final String EXTRA_FONT_NAME = "extra_input_typeface";

  private EditText mAddTextEditText;
  private ImageView mAddTextDoneImageView;
  private ImageView mAddTextCloseImageView;

  /**
   * Current selection, seeded from the arguments and overwritten by the picker callbacks; these
   * values are what onDone reports.
   */
  private int mColorCode;
  private String mFontName;
  private Typeface mTypeFace;

  private TextEditor mTextEditor;

  /**
   * Set in onStart and used by the color callback, so a color tap relies on the dialog having
   * already started.
   */
  private Dialog dialog;

  /**
   * Callback interface that the text editor dialog uses to communicate with its
   * caller.
   */
  public interface TextEditor {

    /**
     * On text editor done button clicked.
     */
    void onDone(String inputText, int colorCode, Typeface typeface, String fontName);

    /**
     * Called when the close button is pressed, after the dialog has been dismissed.
     */
    void onClose();

  }

  /**
   * Show the  dialog and returns the newly created dialog.
   */
  public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity,
                                              @NonNull String inputText, @ColorInt int
                                                      colorCode, String fontName) {
    Bundle args = new Bundle();
    args.putString(EXTRA_INPUT_TEXT, inputText);
    args.putInt(EXTRA_COLOR_CODE, colorCode);
    args.putString(EXTRA_FONT_NAME, fontName);
    TextEditorDialogFragment fragment = new TextEditorDialogFragment();
    fragment.setArguments(args);
    // The listener can still be attached to the returned fragment after this call, because the
    // callbacks fire only on button clicks.
    fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
    return fragment;
  }

  /**
   * Show the  dialog and returns the newly created dialog.
   */
  public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity) {
    // Defaults are empty text, the cp_1 color resource and the font name "1".
    return show(appCompatActivity, "", ContextCompat.getColor(appCompatActivity, R.color.cp_1),"1");
  }

  @Override
  public void onStart() {
    super.onStart();
     dialog = getDialog();
    if (dialog != null) {
      // A full-size, transparent window lets the layout cover the activity as an overlay, and the
      // soft-input mode keeps the keyboard open when the window gains focus.
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.MATCH_PARENT);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.add_text_dialog, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
    mAddTextDoneImageView = view.findViewById(R.id.add_done_tv);
    mAddTextCloseImageView = view.findViewById(R.id.add_close_tv);

     RecyclerView rvColors = view.findViewById(R.id.add_text_color_picker_recycler_view);
        rvColors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvColors.setHasFixedSize(true);
     RecyclerView rvFonts = view.findViewById(R.id.add_text_font_picker_recycler_view);
    rvFonts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    rvFonts.setHasFixedSize(true);

    // Requires the arguments bundle that show sets; a fragment created any other way has none and
    // fails here.
    mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
    mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
    mFontName = getArguments().getString(EXTRA_FONT_NAME);
    // The font name becomes an asset path, e.g. the default name "1" reads font/1.ttf.
    mTypeFace = Typeface.createFromAsset(getActivity().getAssets(),"font/"+ mFontName +".ttf");


    ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity(),mColorCode);
    FontPickerAdapter fontPickerAdapter = new FontPickerAdapter(getActivity(), mFontName);

    // Scrolls each picker so the entry its adapter reports as selected is in view when the dialog
    // opens.
    rvColors.getLayoutManager().scrollToPosition(colorPickerAdapter.getSelectedPos());
    rvFonts.getLayoutManager().scrollToPosition(fontPickerAdapter.getSelectedPos());

    colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
      @Override
      public void onColorPickerClickListener(int colorCode) {
        mColorCode = colorCode;
        mAddTextEditText.setTextColor(colorCode);
         // black text gets a translucent white background so it stays readable
         if (mColorCode == Color.BLACK)
         {
           dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xb0ffffff));
         }else {
           dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         }
      }
    });

    fontPickerAdapter.setOnFontPickerClickListener(new FontPickerAdapter.OnFontPickerClickListener() {
      @Override
      public void onFontPickerClickListener(Typeface typeface, String fontName) {
        // Typeface and name are stored together so that onDone reports a matching pair.
        mTypeFace = typeface;
        mFontName = fontName;
        mAddTextEditText.setTypeface(typeface);
      }
    });

    rvColors.setAdapter(colorPickerAdapter);
    rvFonts.setAdapter(fontPickerAdapter);

    mAddTextEditText.setTextColor(mColorCode);
    mAddTextEditText.setTypeface(mTypeFace);

    // Make a callback on activity when user is done with text editing
    mAddTextDoneImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The dialog closes on done in every case, but onDone is skipped when the text is empty or
        // the listener, typeface or font name is missing, so an empty entry behaves like a cancel.
        dismiss();
        String inputText = mAddTextEditText.getText().toString();
        if (!TextUtils.isEmpty(inputText) && mTextEditor != null && mTypeFace !=null && mFontName != null) {
          mTextEditor.onDone(inputText, mColorCode, mTypeFace, mFontName);
        }
      }
    });

    mAddTextCloseImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing dismisses the dialog and tells the listener, if one is set.
        dismiss();
        if (mTextEditor != null) {
          mTextEditor.onClose();
        }
      }
    });
    //focusing to the end of the string in editText
    mAddTextEditText.setSelection(mAddTextEditText.getText().length());

  }

  /**
   * Replaces any earlier listener; null is accepted because both buttons check for it.
   */
  public void setOnTextEditorListener(TextEditor textEditor) {
    this.mTextEditor = textEditor;
  }
}
