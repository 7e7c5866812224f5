/*
 * Builds the palette once in the constructor by probing the colour resources cp_1, cp_2 and so on
 * until the first missing name, then shows one swatch per colour. selectedPos is state shared by
 * three places: the constructor sets it from the starting colour, a tap moves it, and
 * onBindViewHolder draws the ring from it. A tap redraws every row and reports the new colour to
 * the listener, if one is set.
 */
package ir.lormeto.Edprofessional.stickerlib;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.lormeto.Edprofessional.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of swatches of the colours cp_1, cp_2, ... The selected one stands on a grey ring.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    private final List<Integer> colors = new ArrayList<>();
    private int selectedPos;
    private OnColorPickerClickListener onColorPickerClickListener;

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }

    public ColorPickerAdapter(Context context, int selectedColor) {
        int id;
        // getIdentifier returns 0 for a missing name, which ends the loop, so the numbering must
        // have no gaps: with cp_1 to cp_3 and cp_5 defined, only three colours load.
        for (int i = 1; (id = context.getResources().getIdentifier("cp_" + i, "color", context.getPackageName())) != 0; i++) {
            colors.add(ContextCompat.getColor(context, id));
        }
        // indexOf compares the boxed colour values by equals; a colour that is not in the palette
        // gives -1, so no swatch is ringed.
        selectedPos = colors.indexOf(selectedColor);
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_picker_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(colors.get(position));
        // The background is set on every bind, so a recycled row does not keep an old ring.
        holder.itemView.setBackgroundColor(position == selectedPos ? Color.GRAY : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_picker_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPos = getAdapterPosition();
                    // Rebinds every row, which clears the ring from the previously selected
                    // swatch.
                    notifyDataSetChanged();
                    // The listener is optional; without one a tap only moves the ring.
                    if (onColorPickerClickListener != null) {
                        onColorPickerClickListener.onColorPickerClickListener(colors.get(selectedPos));
                    }
                }
            });
        }
    }
}
