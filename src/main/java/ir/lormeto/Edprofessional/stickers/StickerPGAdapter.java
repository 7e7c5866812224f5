/*
 * Pager adapter that turns a list of sticker categories into pages, one StickerPGFragment each,
 * and builds custom tab views with a title, an icon and a selection indicator. The page count
 * comes from the category model list, while categoriesArray supplies each page's sticker count at
 * the same index, so the array must be at least as long as the list. The indicator methods expect
 * each tab to hold the view built by getTabView.
 */
package ir.lormeto.Edprofessional.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lormeto.Edprofessional.R;

import java.util.ArrayList;
import java.util.List;

public class StickerPGAdapter extends FragmentStatePagerAdapter {
  private List<CategoriesModel> mToolList = new ArrayList<>();
  private int categoriesArray[];
  private Context context;
  private String stickersFolder;

  public StickerPGAdapter(FragmentManager fm, Context context, int categoriesArray[], List<CategoriesModel> categoriesModels, String stickersFolder) {
    super(fm);
    this.mToolList = categoriesModels;
    this.categoriesArray = categoriesArray;
    this.context = context;
    this.stickersFolder = stickersFolder;
  }

  @Override
  public Fragment getItem(int position) {
    // Category numbers are one-based: position 0 loads from the c_1 folder with categoriesArray[0]
    // stickers.
    return StickerPGFragment.newInstance(position + 1, categoriesArray[position],stickersFolder);
  }

  @Override
  public int getCount() {
    return mToolList.size();
  }

  public View getTabView(int position) {
    // Inflated without a parent because the view is returned to the caller to be installed as a
    // tab's custom view.
    @SuppressLint("InflateParams") View v = LayoutInflater.from(context).inflate(R.layout.sticker_tabs_item_view, null);
    TextView toolPageTitle =  v.findViewById(R.id.tabItemViewText);
    toolPageTitle.setText(mToolList.get(position).getmToolName());
    ImageView toolPageIcon =  v.findViewById(R.id.tabItemViewImage);
    toolPageIcon.setImageResource(mToolList.get(position).getmToolIcon());
    return v;
  }

  /**
   * Expects the tab's custom view to come from getTabView. setUnSelectView hides the indicator
   * again.
   */
  public void setOnSelectView(TabLayout tabLayout, int position) {
    View selectedTabRoot = tabLayout.getTabAt(position).getCustomView();
    ImageView tabView =  selectedTabRoot.findViewById(R.id.tabItemViewIndicator);
    tabView.setVisibility(View.VISIBLE);
  }

  public void setUnSelectView(TabLayout tabLayout, int position){
    View unselectedTabRoot = tabLayout.getTabAt(position).getCustomView();
    ImageView tabView =  unselectedTabRoot.findViewById(R.id.tabItemViewIndicator);
    // INVISIBLE rather than GONE keeps the indicator's space, so the tab's size doesn't change as
    // the selection moves.
    tabView.setVisibility(View.INVISIBLE);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mToolList.get(position).getmToolName();
  }

}
