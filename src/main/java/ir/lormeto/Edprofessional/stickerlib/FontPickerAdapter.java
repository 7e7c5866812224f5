/*
 * Scans the font asset folder once in the constructor and fills two lists in the same order, names
 * and typefaces, so one index pairs them. It then shows one row per font. selectedPos is shared by
 * the constructor, taps and onBindViewHolder. A tap moves the selection, rebinds all rows and
 * reports the typeface and name to the listener, if one is set.
 */
package ir.lormeto.Edprofessional.stickerlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.lormeto.Edprofessional.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the fonts in assets font/, each name shown in its own typeface. A font's name is its
 * file name without ".ttf". The selected one stands on a grey background.
 */
public class FontPickerAdapter extends RecyclerView.Adapter<FontPickerAdapter.ViewHolder> {
    private static final String FONT_FOLDER = "font";
    private static final String FONT_EXTENSION = ".ttf";
    /**
     * Parallel lists: an entry at index i in one matches index i in the other, so they must always
     * grow together.
     */
    private final List<String> fontNames = new ArrayList<>();
    private final List<Typeface> typefaces = new ArrayList<>();
    private int selectedPos;
    private OnFontPickerClickListener onFontPickerClickListener;

    public interface OnFontPickerClickListener {
        void onFontPickerClickListener(Typeface typeface, String fontName);
    }

    public FontPickerAdapter(Context context, String selectedFontName) {
        try {
            for (String file : context.getAssets().list(FONT_FOLDER)) {
                // Files without the ".ttf" ending are skipped; for example "Title.ttf" is kept and
                // gets the name "Title".
                if (file.endsWith(FONT_EXTENSION)) {
                    fontNames.add(file.substring(0, file.length() - FONT_EXTENSION.length()));
                    typefaces.add(Typeface.createFromAsset(context.getAssets(), FONT_FOLDER + "/" + file));
                }
            }
        } catch (IOException e) {
            // The listing is what throws, so a failure leaves both lists empty and the adapter
            // shows no rows.
            e.printStackTrace();
        }
        // Matches the name without its extension; an unknown name gives -1, so no row is grey.
        selectedPos = fontNames.indexOf(selectedFontName);
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setOnFontPickerClickListener(OnFontPickerClickListener onFontPickerClickListener) {
        this.onFontPickerClickListener = onFontPickerClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.font_picker_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.fontText.setText(fontNames.get(position));
        holder.fontText.setTypeface(typefaces.get(position));
        // The background is set on every bind, so a recycled row does not stay grey.
        holder.fontText.setBackgroundColor(position == selectedPos ? Color.GRAY : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;

        ViewHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.font_picker_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPos = getAdapterPosition();
                    // Rebinds every row, which clears the grey from the previously selected font.
                    notifyDataSetChanged();
                    if (onFontPickerClickListener != null) {
                        // Both lists are read at the same index, so the typeface and the name
                        // always match.
                        onFontPickerClickListener.onFontPickerClickListener(typefaces.get(selectedPos), fontNames.get(selectedPos));
                    }
                }
            });
        }
    }
}
