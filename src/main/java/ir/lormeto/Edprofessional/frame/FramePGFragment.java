/*
 * Lists the frame asset names each time the view is created and shows them in a horizontal
 * RecyclerView. Each bind decodes a thumbnail, and each tap decodes the same asset again at full
 * size for the host activity. The host is cast to StickerClickListener in onAttach, so the
 * activity must implement it. The layout and the RecyclerView id are shared with the emoji sheet.
 */
package ir.lormeto.Edprofessional.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.lormeto.Edprofessional.R;
import ir.lormeto.Edprofessional.stickers.StickerClickListener;
import ir.lormeto.Edprofessional.utils.Common;

import java.io.IOException;
import java.io.InputStream;

/**
 * A row of the frames in assets/frames. A tap hands the full-size frame to the activity's
 * StickerClickListener.onFrameClick.
 */
public class FramePGFragment extends Fragment {
  private static final String FRAMES_FOLDER = "frames";
  private StickerClickListener stickerClickListener;
  private String[] frames;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException when the host activity does not implement StickerClickListener.
    stickerClickListener = (StickerClickListener) context;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false);
    RecyclerView rvFrames = v.findViewById(R.id.rvEmoji);
    rvFrames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    try {
      // An unreadable folder gives an empty array, so the list shows no rows instead of failing.
      frames = getContext().getAssets().list(FRAMES_FOLDER);
    } catch (IOException e) {
      frames = new String[0];
    }
    rvFrames.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false);
        // Copies the height from row_sticker into the width, which makes every row square.
        view.getLayoutParams().width = view.getLayoutParams().height;
        return new RecyclerView.ViewHolder(view) {
        };
      }

      // The thumbnail is decoded again on every bind; nothing is cached between binds.
      @Override
      public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {
        ((ImageView) holder.itemView).setImageBitmap(loadFrame(frames[i], true));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // getAdapterPosition is read at tap time rather than using the captured i, so the
            // index follows the row's current place in the list.
            stickerClickListener.onFrameClick(loadFrame(frames[holder.getAdapterPosition()], false));
          }
        });
      }

      @Override
      public int getItemCount() {
        return frames.length;
      }
    });
    return v;
  }

  /**
   * Returns null when the frame cannot be opened; the error is only printed.
   */
  private Bitmap loadFrame(String name, boolean thumbnail) {
    // try-with-resources closes the asset stream on both the success path and the error path.
    try (InputStream istr = getContext().getAssets().open(FRAMES_FOLDER + "/" + name)) {
      // Thumbnails go through Common.decodeSampledBitmap; a tap decodes the asset unsampled with
      // BitmapFactory.
      return thumbnail ? Common.decodeSampledBitmap(istr) : BitmapFactory.decodeStream(istr);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
