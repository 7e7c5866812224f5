/*
 * Runs a photo editing screen. takeIntent loads one photo into the static mainBitmap and shows it
 * in backPhotoView, and transformBitmap serves as the working copy for flips and rotations. Each
 * tool button opens its panels through the show* methods, which also set the mIs*Visible flags,
 * and switches the top bar to cancel/ok mode. onBackPressed reads those flags to close panels and
 * restore the preview to mainBitmap; on the main screen it offers to save if edits were confirmed.
 * tbOk takes stickerView.createBitmap() as the new mainBitmap; saving writes it as JPEG after a
 * permission check, and sharing writes a PNG to the cache and sends it through FileProvider.
 */
package ir.lormeto.Edprofessional;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import hotchemi.android.rate.AppRate;

import ir.lormeto.Edprofessional.frame.FramePGFragment;
import ir.lormeto.Edprofessional.stickerlib.DrawableSticker;
import ir.lormeto.Edprofessional.stickerlib.OnTextClickListener;
import ir.lormeto.Edprofessional.stickerlib.StickerView;
import ir.lormeto.Edprofessional.stickerlib.TextEditorDialogFragment;
import ir.lormeto.Edprofessional.stickerlib.TextSticker;
import ir.lormeto.Edprofessional.stickers.CategoriesModel;
import ir.lormeto.Edprofessional.stickers.StickerCategoriesType;
import ir.lormeto.Edprofessional.stickers.StickerClickListener;
import ir.lormeto.Edprofessional.stickers.StickerPGAdapter;
import ir.lormeto.Edprofessional.touchimage.TouchImageView;
import ir.lormeto.Edprofessional.utils.ColorFilterGenerator;
import ir.lormeto.Edprofessional.utils.Common;
import ir.lormeto.Edprofessional.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Serves as the click handler for every tool and top bar button, and receives sticker picks, frame
 * picks and text sticker taps through the overridden onStickerClick, onFrameClick and
 * onEditTextChangeListener.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,StickerClickListener, OnTextClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FramePGFragment framePGFragment;
    private StickerPGAdapter stickerPGAdapter;
    private FrameLayout frameLayout;
    private RelativeLayout mRvTransform,mRvFrameBrightnessControl,rvConstraintTools,rvTextView;
    private ImageView tlStickers,tlTransform,tlMask,tlText,imgTlTextRVTextView;
    private ImageView imgTVFlipHorizontal,imgTVFlipVertical,imgTVRotateRight,imgTVRotateLeft;
    private TouchImageView backPhotoView;
    private ImageView fotoMask;
    /**
     * Track which panels are open, because the show* methods do not report it themselves;
     * onBackPressed chooses between hiding the pager, resetting the editor and leaving from these
     * flags alone.
     */
    private boolean mIsStickersRVVisible,mIsHairsStickersRVVisible,mIsFramesRVVisible ,mIsTransformVisible,
            mIsframeBrightnessControlVisible,mIsrvConstraintToolsVisible,mIsStickersCategoriesVisible,mIsTextStickersVisible;
    /**
     * Holds one entry per sticker category, in the same order as the five tabs built by
     * initStickersTabs, and is handed to StickerPGAdapter together with them.
     */
    private static final int[] CATEGORIES_STICKER_ARRAY = {130, 99, 92, 64, 115};
    private StickerView stickerView;
    private TextSticker tSticker;//Instead of TextView.
    private TextEditorDialogFragment textEditorDialogFragment;
    private AdView mAdView;
    /**
     * Passed to AppRate as the days since install and the launch count, both of which must be
     * reached before the rate dialog appears.
     */
    private static final int RATE_ME_DAYS = 3;
    private static final int RATE_ME_LAUNCHES = 3;
    private TextView tbTitle;
    private ImageView tbHome;
    private ImageView tbShare;
    private ImageView tbCancel;
    private ImageView tbOk;
    /**
     * Counts edits confirmed with tbOk since the last successful save. isCacheEmpty reads zero as
     * nothing to save, so back then exits without the save dialog; saveImage sets it back to zero.
     */
    private int actionCount;
    /**
     * Index of the sticker tab last reported by the tab listener; showStickersRV(false) uses it to
     * restyle that tab as unselected.
     */
    private int tabPosition=0;
    private ImageView tbSave;
    /**
     * Static, so both bitmaps belong to the class and not to one activity instance. mainBitmap is
     * the confirmed image that save and share use; transformBitmap only feeds the preview while
     * transforming.
     */
    private static Bitmap mainBitmap;
    private static Bitmap transformBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before takeIntent, which writes into backPhotoView, and before
        // initFramePager, which adds the fragment created in initViews.
        setContentView(R.layout.activity_main);

        //Keyboard listener
        initKeyboardListener();

        // A newly opened photo starts with no confirmed edits, so leaving right away asks nothing.
        actionCount = 0;
        initViews();

        takeIntent();
        initTopBar();
        initFramePager();
        initStickers();
        initSeekBar();
        initAds();
        initRateMe();
        showRateMe();

        showInterstitial();
    }

    /**
     * Text editing hides the ad banner, and closing the keyboard brings it back. This reads
     * mAdView, which initAds assigns whether or not ads are shown.
     */
    private void initKeyboardListener() {
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Only the closing event is handled here; hiding the banner is done by the text
                // paths before they open the editor.
                if (!isOpen) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Chooses the source by the first extra present: a "SystemGImage" Uri from the gallery, then a
     * "CameraImage" file path, else a "CustomGImage" asset name. Only the gallery bitmap is passed
     * through Common.scalingBitmap here, and a read failure there becomes a null bitmap.
     */
    private void takeIntent() {
        Intent intent = getIntent();
        Uri systemG = intent.getParcelableExtra("SystemGImage");
        String cam = intent.getStringExtra("CameraImage");
        String custom = intent.getStringExtra("CustomGImage");
        //get Bitmap from intent
        if (systemG!=null){
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), systemG);
                mainBitmap = Common.scalingBitmap(bitmap,this);
            } catch (IOException e) {
                e.printStackTrace();
                mainBitmap = null;
            }
        }else if (cam!=null){
            mainBitmap = Common.loadBitmapImageFromFile(this, cam);
        }else {
            mainBitmap = Common.loadBitmapImageFromAsset(this, custom);
        }
        if (mainBitmap == null) {
            // The photo could not be read, so the user is told and taken back to the start screen.
            Toast.makeText(this, R.string.open_image_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        backPhotoView.setImageBitmap(mainBitmap);
        // Both fields point at the same bitmap, so the first flip or rotation starts from the
        // loaded photo.
        transformBitmap = mainBitmap;//Set bitmap to transform the same image
        Log.i("bitmap","width = "+mainBitmap.getWidth()+", height = "+mainBitmap.getHeight());
    }



    /**
     * Sets up the sticker canvas before any sticker is added: default icons, white background,
     * unlocked, constrained, with borders and icons shown.
     */
    private void initStickers() {
        stickerView.configDefaultIcons();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.showBorder(true);
        stickerView.showIcons(true);
    }

    private void initSeekBar() {
        final SeekBar sbBright = findViewById(R.id.sbBright_value);
        final SeekBar sbSaturation = findViewById(R.id.sbSaturation_value);

        // Brightness progress runs 0..200 with 100 as neutral, and saturation runs 0..512 with 256
        // as neutral. Both defaults are set before the listeners are attached, so no filter is
        // applied at startup.
        sbBright.setMax(200);
        sbBright.setProgress(100);

        sbSaturation.setMax(512);
        sbSaturation.setProgress(256);

        sbBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
                //lightColor
                int brightness;
                if (value <= 100) {
                    // Both branches give value minus 100, so the offset runs -100..100. For
                    // example, progress 30 gives -70, 150 gives 50, and 100 gives 0.
                    brightness = -1 * ((100 - value));
                } else {
                    brightness = value - 100;
                }
                // setColorFilter replaces the view's single filter, so moving this bar drops any
                // saturation filter and the other bar drops this one. The listener also fires for
                // changes made from code, because the fromUser flag is ignored.
                backPhotoView.setColorFilter(ColorFilterGenerator.adjustBrightness(brightness));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
                //saturation
                float saturation;
                // Maps progress onto 0.0..2.0. For example, 256 gives 1.0 (unchanged), 128 gives
                // 0.5, and 512 gives 2.0.
                saturation = value / 256f;

                backPhotoView.setColorFilter(ColorFilterGenerator.adjustSaturation(saturation));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //INIT AD BANNER
    private void initAds() {
        // mAdView is assigned here even when ads are disabled, as the keyboard listener and the
        // text editor paths read it. Only the loading depends on the setting.
        mAdView = MainActivity.this.findViewById(R.id.adView);
        // The ad view is always bound, but a request is loaded only when the application allows
        // ads.
        if (((MyApplication) getApplication()).getShowAds()) {
            mAdView.loadAd(((MyApplication) getApplication()).getAdRequest());
        }
    }

    /**
     * monitor() records this launch toward the AppRate conditions, so it has to run before
     * showRateMe checks them.
     */
    private void initRateMe() {
        // Monitor launch times and interval from installation
        AppRate.with(MainActivity.this)
                .setInstallDays(RATE_ME_DAYS)
                .setLaunchTimes(RATE_ME_LAUNCHES)
                .monitor();
    }

    private void showRateMe() {
        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(MainActivity.this);
    }

    /**
     * Uses the interstitial held statically by StartActivity and shows it only if it has already
     * loaded; nothing waits for a load here.
     */
    private void showInterstitial() {
        if (((MyApplication) getApplication()).getShowAds()) {
            if (StartActivity.getmInterstitialAd().isLoaded()) {
                StartActivity.getmInterstitialAd().show();
                Log.i("interstitial", "interstitial show");
            } else {
                Log.i("interstitial", "interstitial not show");
            }
        }
    }

    private void initFramePager() {

        //frameLayout init
        frameLayout = findViewById(R.id.frameLayout);//use frameLayout visibility

        // framePGFragment is added once into the frameLayout container; after that, showFrameRV
        // only toggles the container's visibility.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frameLayout, framePGFragment);
        fragmentTransaction.commit();
    }

    /**
     * Rebuilds the pager and tabs each time the stickers tool is tapped. It first detaches the old
     * adapter, listeners and tabs, then attaches the new adapter, gives each tab a custom view and
     * adds one selection listener.
     */
    private void initStickerPager(int[] STICKER_ARRAY, List<CategoriesModel> tabTitles, String dirName) {
        tabPosition = 0;//have to save selectedItem

        stickerPGAdapter = new StickerPGAdapter(getSupportFragmentManager(), this, STICKER_ARRAY, tabTitles, dirName);
        viewPager.removeAllViews();
        viewPager.setAdapter(null);
        // Without clearing, every tap on the stickers tool would stack another listener, and each
        // tab change would run the callbacks once per stack entry.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(null);

        viewPager.setAdapter(stickerPGAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // getTabAt is non-null for indexes below getTabCount, which setupWithViewPager fills from
        // the adapter.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(stickerPGAdapter.getTabView(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A sticker pick hides the pager but leaves the tabs shown, so tapping a tab is
                // how the pager comes back.
                if (viewPager.getVisibility() == View.GONE) {
                    showStickersRV(true);
                }
                tabPosition = tab.getPosition();
                stickerPGAdapter.setOnSelectView(tabLayout, tabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout reports the unselect before the select, so on a switch tabPosition
                // ends on the newly selected tab.
                tabPosition = tab.getPosition();
                stickerPGAdapter.setUnSelectView(tabLayout, tabPosition);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting only matters when the pager is hidden; it then reopens it and
                // restyles the current tab as selected.
                if (viewPager.getVisibility() == View.GONE) {
                    showStickersRV(true);
                    stickerPGAdapter.setOnSelectView(tabLayout, tabPosition);
                }
            }
        });

        // The listener was added after setupWithViewPager had already selected the first tab, so
        // tab 0 is styled here by hand.
        stickerPGAdapter.setOnSelectView(tabLayout, 0);//first Select tab
    }

    /**
     * Builds the five categories in the same order as CATEGORIES_STICKER_ARRAY, which
     * initStickerPager pairs with them.
     */
    private List<CategoriesModel> initStickersTabs() {
        List<CategoriesModel> list = new ArrayList<>();
        list.add(new CategoriesModel(getString(R.string.sc_1), R.drawable.c_1, StickerCategoriesType.ONE));
        list.add(new CategoriesModel(getString(R.string.sc_2), R.drawable.c_2, StickerCategoriesType.TWO));
        list.add(new CategoriesModel(getString(R.string.sc_3), R.drawable.c_3, StickerCategoriesType.THREE));
        list.add(new CategoriesModel(getString(R.string.sc_4), R.drawable.c_4, StickerCategoriesType.FOUR));
        list.add(new CategoriesModel(getString(R.string.sc_5), R.drawable.c_5, StickerCategoriesType.FIVE));
        return list;
    }

    private void initViews() {
        // The frame fragment is only created here; initFramePager attaches it later.
        framePGFragment = new FramePGFragment();
        tabLayout = findViewById(R.id.sliding_tabs);
        viewPager = findViewById(R.id.viewpager);
        mRvTransform = findViewById(R.id.rvTransformView);
        mRvFrameBrightnessControl = findViewById(R.id.frameBrightnessControl);
        rvConstraintTools = findViewById(R.id.rvConstraintTools);
        rvTextView = findViewById(R.id.rvTextView);

        backPhotoView = findViewById(R.id.backPhotoView);
        stickerView = findViewById(R.id.sticker_view);
        fotoMask = findViewById(R.id.fotoMask);

        tlStickers = findViewById(R.id.imgTlStickers);
        tlStickers.setOnClickListener(this);
        tlTransform = findViewById(R.id.imgTlTransform);
        tlTransform.setOnClickListener(this);
        tlText = findViewById(R.id.imgTlText);
        tlText.setOnClickListener(this);
        imgTlTextRVTextView = findViewById(R.id.imgTlTextRVTextView);
        imgTlTextRVTextView.setOnClickListener(this);
        tlMask = findViewById(R.id.imgTlMask);
        tlMask.setOnClickListener(this);
        imgTVFlipHorizontal = findViewById(R.id.imgTVFlipHorizontal);
        imgTVFlipHorizontal.setOnClickListener(this);
        imgTVFlipVertical = findViewById(R.id.imgTVFlipVertical);
        imgTVFlipVertical.setOnClickListener(this);
        imgTVRotateLeft = findViewById(R.id.imgTVRotateLeft);
        imgTVRotateLeft.setOnClickListener(this);
        imgTVRotateRight = findViewById(R.id.imgTVRotateRight);
        imgTVRotateRight.setOnClickListener(this);

    }

    /**
     * Binds the top bar buttons to onClick and sets the title to the app name.
     */
    private void initTopBar() {

        tbTitle = findViewById(R.id.tbTitle);
        tbHome = findViewById(R.id.tbHome);
        tbShare = findViewById(R.id.tbShare);
        tbSave = findViewById(R.id.tbSave);
        tbCancel = findViewById(R.id.tbCancel);
        tbOk = findViewById(R.id.tbOk);

        tbHome.setOnClickListener(this);
        tbShare.setOnClickListener(this);
        tbSave.setOnClickListener(this);
        tbCancel.setOnClickListener(this);
        tbOk.setOnClickListener(this);

        tbTitle.setText(R.string.app_name);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.imgTlStickers:
                // Because the pager is rebuilt here, each opening starts on tab 0.
                // showTextStickers(false) also removes every sticker from stickerView, and the
                // transform and mask tools do the same.
                initStickerPager(CATEGORIES_STICKER_ARRAY, initStickersTabs(), "stickers");
                showStickersCategories(true);
                showHairsStickersRV(true);
                showTextStickers(false);
                hideMainTopBar();

                break;
            case R.id.imgTlTransform:


                // showTransform(true) hides the constraint toolbar, since the two use the same
                // spot.
                showTransform(true);
                showHairsStickersRV(false);
                showTextStickers(false);
                hideMainTopBar();
                break;
            case R.id.imgTlMask:

                // The mask tool opens both the brightness and saturation bars and the frame list;
                // picking a frame in onFrameClick closes only the list.
                showFrameBrightnessControl(true);
                showFrameRV(true);
                showHairsStickersRV(false);
                showTextStickers(false);
                hideMainTopBar();
                break;
            case R.id.imgTlText:
            case R.id.imgTlTextRVTextView:


                // The banner stays hidden while the editor is open; the keyboard listener shows it
                // again when the keyboard closes.
                mAdView.setVisibility(View.INVISIBLE);
                // The sticker is added to stickerView only in onDone, so closing the dialog leaves
                // the canvas unchanged.
                tSticker = new TextSticker(this);
                textEditorDialogFragment = TextEditorDialogFragment.show(this);
                textEditorDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                    @Override
                    public void onDone(String inputText, int colorCode, Typeface typeface, String fontName) {
                        tSticker.setText(inputText);
                        tSticker.setTextColor(colorCode);
                        tSticker.setTypeface(typeface);
                        tSticker.setFontName(fontName);
                        tSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        tSticker.resizeText();
                        stickerView.addSticker(tSticker);
                        // From the main text tool, a finished text also opens the text panel. From
                        // the panel's own text button the panel is already open, so only the top
                        // bar changes.
                        if (view.getId() == R.id.imgTlText) {
                            showTextStickers(true);
                            hideMainTopBar();
                        } else {
                            hideMainTopBar();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (view.getId() == R.id.imgTlText) {
                            mAdView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Registering here makes a tap on any text sticker call onEditTextChangeListener.
                stickerView.setmOnTextClickListener(this);
                break;


            case R.id.imgTVFlipHorizontal:
                // Each transform replaces transformBitmap with the result, so taps add up; for
                // example, two right rotations turn the photo by 180 degrees. mainBitmap is not
                // touched here.
                transformBitmap = Common.flipHorizontal(transformBitmap);
                backPhotoView.setImageBitmap(transformBitmap);
                break;
            case R.id.imgTVFlipVertical:
                transformBitmap = Common.flipVertical(transformBitmap);
                backPhotoView.setImageBitmap(transformBitmap);
                break;
            case R.id.imgTVRotateLeft:
                transformBitmap = Common.rotateBitmap(transformBitmap, -90f);
                backPhotoView.setImageBitmap(transformBitmap);
                break;
            case R.id.imgTVRotateRight:
                transformBitmap = Common.rotateBitmap(transformBitmap, 90f);
                backPhotoView.setImageBitmap(transformBitmap);
                break;

            case R.id.tbHome:
                onBackPressed();
                break;
            case R.id.tbShare:
                // Shares the last confirmed image, not the preview currently on screen.
                share(mainBitmap);
                break;
            case R.id.tbSave:
                initRequestPermission();
                break;
            case R.id.tbCancel:
                onBackPressed();
                break;
            case R.id.tbOk:
                // Confirms the edit (see saveBitmap); it does not write to storage.
                saveBitmap();
                break;
        }
    }

    @Override
    public void onEditTextChangeListener(final TextSticker tSticker) {

            mAdView.setVisibility(View.INVISIBLE);

            // The field is pointed at the tapped sticker because onDone reads it through
            // MainActivity.this.
            this.tSticker=tSticker;
            textEditorDialogFragment = TextEditorDialogFragment.show(this, tSticker.getText(),tSticker.getColor(),tSticker.getFontName());
            textEditorDialogFragment.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
                @Override
                public void onDone(String inputText, int colorCode, Typeface typeface,String fontName) {
                    MainActivity.this.tSticker.setText(inputText);
                    MainActivity.this.tSticker.setTextColor(colorCode);
                    MainActivity.this.tSticker.setTypeface(typeface);
                    MainActivity.this.tSticker.setFontName(fontName);
                    MainActivity.this.tSticker.resizeText();
                    stickerView.replace(MainActivity.this.tSticker);
                    stickerView.invalidate();
                }
                @Override
                public void onClose() {
                }
            });

    }



    private void share(Bitmap bitmap) {
        // The body is the share text, a space, then the store URL prefix with the package name
        // appended.
        String shareBody = getString(R.string.share_body) + " " + getString(R.string.market_url_details_prefix) + getPackageName();
        shareBitmap(bitmap, getString(R.string.app_name), shareBody); // share image
    }

    /**
     * Writes a PNG to cache/images/<fileName>.png, replacing the previous shared file of the same
     * name. It then sends the file through a FileProvider whose authority is the package name plus
     * ".fileprovider". An IOException is only logged, and the user sees nothing.
     */
    private void shareBitmap(Bitmap bitmap, String fileName, String desc) {
        try {
            File file = new File(this.getCacheDir(), "images");
            file.mkdirs();
            // This path names the same file as newFile below, which is the one handed to
            // FileProvider.
            FileOutputStream stream = new FileOutputStream(file + "/" + fileName + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            File newFile = new File(file, fileName + ".png");
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI without storage
                // permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * saveImage writes only when FileUtil.isPermissionWriteGranted() returns true. That is why a
     * passing check sets that flag to true here.
     */
    public void initRequestPermission() {
        if (FileUtil.checkPermissionWRITE_EXTERNAL_STORAGE(this)) {
            FileUtil.setPermissionWriteGranted(true);
            saveImage(mainBitmap);
        }
    }

    /**
     * Writes bmp into a new file from FileUtil.getNewFile and reports the outcome through a
     * snackbar. The permission flag, the file and the bitmap are each checked before writing.
     */
    private void saveImage(Bitmap bmp) {
        if (FileUtil.isPermissionWriteGranted()) {
            File file = FileUtil.getNewFile(getApplicationContext(), getString(R.string.saveFolderName));
            if (file != null) {
                if (bmp == null) {
                    // This IllegalArgumentException is not an IOException, so it is not caught
                    // below and reaches the caller.
                    throw new IllegalArgumentException("bmp should not be null");
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // Saved as JPEG at quality 100 into a new file from FileUtil.getNewFile. A
                    // null file or a failed write shows the error snackbar instead.
                    if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw new IOException("The image could not be written");
                    }
                    fos.flush();
                    fos.close();
                    // The media scanner broadcast lets gallery apps list the new file.
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    showSnackbar(getString(R.string.save_image_snackbar));
                    // The image on disk now matches mainBitmap, so back exits without asking to
                    // save.
                    actionCount = 0;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // A partly written file is removed.
                    file.delete();
                    showSnackbar(getString(R.string.save_image_error));
                }
            } else {
                showSnackbar(getString(R.string.save_image_error));
            }
        } else {
            showSnackbar(getString(R.string.permission_message));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // Results for this request code set the flag that saveImage reads, then call saveImage
            // either way. When the flag is false, saveImage shows the permission message.
            case FileUtil.REQUEST_WRITE_EXTERNAL_STORAGE:
                // The results are empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtil.setPermissionWriteGranted(true);
                    Log.i("FileUtil", "PermissionAllowed");
                    saveImage(mainBitmap);
                } else {
                    FileUtil.setPermissionWriteGranted(false);
                    Log.i("FileUtil", "PermissionDenied");
                    saveImage(mainBitmap);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void saveBitmap() {
        // mainBitmap must be replaced before onBackPressed runs, because the reset branch there
        // shows mainBitmap again and clears stickers, the color filter and the mask. With a panel
        // open, the edit therefore becomes the new base image.
        mainBitmap = stickerView.createBitmap();
        actionCount++;
        showSnackbar(getString(R.string.save_bitmap));
        onBackPressed();
    }

    protected void showSnackbar(@NonNull String message) {
        // Falls back to a toast when the content view cannot be found.
        View view = MainActivity.this.findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Main mode shows home, share and save, and hides cancel and ok; hideMainTopBar does the
     * reverse but leaves the title as it is.
     */
    private void showMainTopBar() {
        tbHome.setVisibility(View.VISIBLE);
        tbShare.setVisibility(View.VISIBLE);
        tbSave.setVisibility(View.VISIBLE);
        tbCancel.setVisibility(View.GONE);
        tbOk.setVisibility(View.GONE);
        tbTitle.setText(R.string.app_name);
    }

    private void hideMainTopBar() {
        tbHome.setVisibility(View.GONE);
        tbShare.setVisibility(View.GONE);
        tbSave.setVisibility(View.GONE);
        tbCancel.setVisibility(View.VISIBLE);
        tbOk.setVisibility(View.VISIBLE);
    }

    //------show View Methods-------------
    void showStickersRV(boolean value) {
        mIsStickersRVVisible = value;
        if (value) {
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
            stickerPGAdapter.setUnSelectView(tabLayout, tabPosition);
        }
    }

    void showHairsStickersRV(boolean value) {
        // The flag becomes true whatever the argument, which puts the next back press into the
        // reset branch; that branch is where it is set back to false.
        mIsHairsStickersRVVisible = true;
        if (value) {
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
        }
    }

    void showConstraintTools(boolean value) {
        mIsrvConstraintToolsVisible = value;
        if (value) {
            rvConstraintTools.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the toolbar's layout space, unlike the GONE used by the other
            // panels.
            rvConstraintTools.setVisibility(View.INVISIBLE);
        }
    }

    void showStickersCategories(boolean value) {
        mIsStickersCategoriesVisible = value;
        if (value) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    void showTransform(boolean value) {
        mIsTransformVisible = value;
        // The transform panel and the constraint toolbar are shown alternately, never together.
        if (value) {
            showConstraintTools(false);
            mRvTransform.setVisibility(View.VISIBLE);
        } else {
            showConstraintTools(true);
            mRvTransform.setVisibility(View.GONE);
        }
    }

    void showTextStickers(boolean value) {
        mIsTextStickersVisible = value;
        if (value) {
            rvTextView.setVisibility(View.VISIBLE);
        } else {
            // Closing the text panel removes every sticker on the canvas, drawable stickers
            // included, not just text stickers.
            stickerView.removeAllStickers();
            rvTextView.setVisibility(View.GONE);
        }
    }

    void showFrameRV(boolean value) {
        mIsFramesRVVisible = value;
        if (value) {
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    void showFrameBrightnessControl(boolean value) {
        mIsframeBrightnessControlVisible = value;
        if (value) {
            showConstraintTools(false);
            mRvFrameBrightnessControl.setVisibility(View.VISIBLE);
        } else {
            showConstraintTools(true);
            // Pairs with onFrameClick, which turns this on once a frame is chosen.
            backPhotoView.setBoolListener(false);
            mRvFrameBrightnessControl.setVisibility(View.GONE);
        }
    }



    //------callBack from sticker-------------
    @Override
    public void onStickerClick(Bitmap btm) {
        showStickersRV(false);
        showHairsStickersRV(false);
        tabLayout.clearFocus();
        Log.i("btm","btm width = "+btm.getWidth()+", btm height = "+btm.getHeight());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), btm);
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    //------callBack from frame-------------
    @Override
    public void onFrameClick(Bitmap btm) {
        showFrameRV(false);
        fotoMask.setImageBitmap(btm);
        backPhotoView.setBoolListener(true);
    }

    /**
     * Save goes through the permission path and does not close the screen; discard finishes it.
     * There is no negative button, so dismissing the dialog stays on the screen.
     */
    private void showSaveDialog() {
        AlertDialog.Builder buildAlertDialog = new AlertDialog.Builder(this);
        buildAlertDialog.setMessage(R.string.save_question);
        buildAlertDialog.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initRequestPermission();
            }
        });
        buildAlertDialog.setNeutralButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alertDialog = buildAlertDialog.create();
        alertDialog.show();
    }

    /**
     * True when no edit has been confirmed since the photo opened or was last saved.
     */
    private boolean isCacheEmpty(){
        return actionCount == 0;
    }

    /**
     * Back works in three levels. If the sticker pager is open with its tabs, only the pager
     * closes. If any panel flag is set, every panel closes, the main top bar returns and
     * unconfirmed preview edits are dropped. Otherwise it asks to save when confirmed edits are
     * unsaved, or leaves.
     */
    @Override
    public void onBackPressed() {
        if (mIsStickersRVVisible && mIsStickersCategoriesVisible) {
            showStickersRV(false);
        } else if (mIsStickersCategoriesVisible || mIsTransformVisible || mIsframeBrightnessControlVisible ||
                mIsHairsStickersRVVisible || mIsTextStickersVisible) {

            showStickersCategories(false);
            showTransform(false);
            showFrameBrightnessControl(false);
            showFrameRV(false);
            showHairsStickersRV(false);
            showTextStickers(false);
            showMainTopBar();

            // Puts back the confirmed image and drops the color filter, the frame mask and all
            // stickers. The seek bar positions are not reset here.
            backPhotoView.setImageBitmap(mainBitmap);
            backPhotoView.setColorFilter(null);
            fotoMask.setImageBitmap(null);
            stickerView.removeAllStickers();

            transformBitmap = mainBitmap;
            // Needed because showHairsStickersRV(false) above sets this flag to true again.
            mIsHairsStickersRVVisible = false;

        } else {
            if (!isCacheEmpty()) {
                showSaveDialog();
            }else {
                super.onBackPressed();
            }
        }
    }


}
