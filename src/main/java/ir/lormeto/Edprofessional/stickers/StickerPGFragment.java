/*
 * Shows one sticker category as a grid of thumbnails read from the app's assets and hands a
 * full-size bitmap of the tapped sticker to the host activity. newInstance stores the category
 * number, sticker count and folder in the arguments, onCreate reads them back, and onCreateView
 * decodes every thumbnail up front into the adapter's list. Asset paths follow
 * folder/c_category/n.png, with n running from 1 to the sticker count. The host activity must
 * implement StickerClickListener, which onAttach checks by casting.
 */
package ir.lormeto.Edprofessional.stickers;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.lormeto.Edprofessional.R;
import ir.lormeto.Edprofessional.utils.Common;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerPGFragment extends Fragment {
  public static final String STICKER_CATEGORIES = "STICKER_CATEGORIES";
  public static final String STICKER_COUNT = "STICKER_COUNT";
  public static final String STICKER_FOLDER = "STICKER_FOLDER";
  /**
   * Number of columns in the grid.
   */
  private int spanCount = 3;
  private StickerClickListener stickerClickListener;
  private GridLayoutManager gridLayoutManager;

  private int categories,stickersCount;
  private String stickersFolder;

  /**
   * The cast fails as soon as the fragment attaches, with a message naming the host, rather than
   * on the first tap.
   */
  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    try {
      stickerClickListener = (StickerClickListener) context;

    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement StickerClickListener");
    }
  }

  public static StickerPGFragment newInstance(int categories,int stickersCount,String stickersFolder) {
    Bundle args = new Bundle();
    args.putInt(STICKER_CATEGORIES, categories);
    args.putInt(STICKER_COUNT, stickersCount);
    args.putString(STICKER_FOLDER, stickersFolder);
    StickerPGFragment fragment = new StickerPGFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the count stays 0, so initStickerList loads nothing and the grid is empty.
    if (getArguments() != null) {
      categories = getArguments().getInt(STICKER_CATEGORIES);
      stickersCount = getArguments().getInt(STICKER_COUNT);
      stickersFolder = getArguments().getString(STICKER_FOLDER);
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false);
    RecyclerView rvEmoji = v.findViewById(R.id.rvEmoji);
    gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
    rvEmoji.setLayoutManager(gridLayoutManager);
    // Every thumbnail is decoded here, before the adapter is attached to the grid.
    StickerPGFragmentAdapter stickerAdapter = new StickerPGFragmentAdapter(initStickerList());
    rvEmoji.setAdapter(stickerAdapter);
    return v;
  }

  public  class StickerPGFragmentAdapter extends RecyclerView.Adapter<StickerPGFragmentAdapter.ViewHolder> {
    List<Bitmap> stickerList;

    public StickerPGFragmentAdapter(List<Bitmap> stickerList) {
      this.stickerList = stickerList;
    }

    @Override
    public StickerPGFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false);
      return new StickerPGFragmentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPGFragmentAdapter.ViewHolder holder, int i) {
      // An entry that failed to decode is null, which leaves that cell's image empty.
      holder.imgSticker.setImageBitmap(stickerList.get(i));
    }

    @Override
    public int getItemCount() {
      return stickerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      ImageView imgSticker;

      ViewHolder(View view) {
        super(view);
        imgSticker = view.findViewById(R.id.imgSticker);
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // getLayoutPosition is zero-based and file names start at 1, so with category 2 the
            // third cell (position 2) loads folder/c_2/3.png.
            if (stickerClickListener != null) {

              // load the full-size sticker rather than the scaled thumbnail
              stickerClickListener.onStickerClick(getBitmapFromAsset(getContext(),
                      stickersFolder+"/c_" +
                      categories + "/"+(getLayoutPosition()+1)+".png"));
            }

          }
        });
      }
    }
  }

  private List<Bitmap> initStickerList() {
    List<Bitmap> stickerList = new ArrayList<>();

    // Counts from 1 to stickersCount inclusive, so files 1.png to N.png fill grid positions 0 to
    // N-1, matching the +1 in the click handler.
    for (int i = 1; i <= stickersCount; i++) {
      stickerList.add(getBitmapFromAssetScale(getContext(),
              stickersFolder+"/c_" + categories + "/"+i+".png"));
    }
    return stickerList;
  }

  /**
   * Decodes a thumbnail through Common.decodeSampledBitmap; if the asset can't be opened, the
   * error is printed and null is returned, which shows as an empty cell.
   */
  private Bitmap getBitmapFromAssetScale(Context context, String strName) {
    AssetManager assetManager = context.getAssets();
    InputStream istr;
    Bitmap bitmap = null;
    try {
      istr = assetManager.open(strName);
      bitmap = Common.decodeSampledBitmap(istr);
      istr.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Decodes the asset at full resolution with BitmapFactory and returns null when the file can't
   * be opened or decoded; the result goes straight to the listener.
   */
  private Bitmap getBitmapFromAsset(Context context, String strName) {
    AssetManager assetManager = context.getAssets();
    InputStream istr;
    Bitmap bitmap = null;
    try {
      istr = assetManager.open(strName);
      bitmap = BitmapFactory.decodeStream(istr);
      istr.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }
}
