/*
 * Lets the user choose a photo from the gallery, the camera or the bundled asset, then opens
 * MainActivity with one of three extras: a content Uri under "SystemGImage", a file path under
 * "CameraImage", or the asset name under "CustomGImage". Gallery and camera go through
 * startActivityForResult and come back in onActivityResult, which forwards only on RESULT_OK. The
 * interstitial is created and loaded in onCreate and kept in a static field, so other screens can
 * reach it through getmInterstitialAd. The camera writes to the file from getCameraFile and the
 * path is read back from it, so both calls name the same file.
 */
package ir.lormeto.Edprofessional;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Launcher screen. Picks the photo source and hands it to MainActivity in the extra that its
 * takeIntent reads. It also loads the interstitial that MainActivity shows.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The two request codes tell onActivityResult which picker answered.
     */
    private static final int GALLERY_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;
    private static final String BUNDLED_PHOTO = "photo.jpg";
    /**
     * Static, so it outlives this activity instance; each onCreate replaces it with a new, freshly
     * loaded ad.
     */
    private static InterstitialAd mInterstitialAd;

    public static InterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(((MyApplication) getApplication()).getAdRequest());

        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnCamera).setOnClickListener(this);
        findViewById(R.id.btnBundledPhoto).setOnClickListener(this);
    }

    /**
     * The camera writes here, in the cache folder that the FileProvider serves.
     */
    private File getCameraFile() {
        // mkdirs creates the folder on first use and does nothing when it already exists.
        File dir = new File(getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, "camera.jpg");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGallery:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST);
                break;
            case R.id.btnCamera:
                // getUriForFile needs this authority to match a provider declared for the app, and
                // it throws IllegalArgumentException for a file outside that provider's paths.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getCameraFile());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The camera app writes through the content Uri, so it needs this write grant.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_REQUEST);
                break;
            case R.id.btnBundledPhoto:
                startActivity(new Intent(this, MainActivity.class).putExtra("CustomGImage", BUNDLED_PHOTO));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick starts nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // The picked image's Uri arrives in data, so a result without one is dropped.
        if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {
            startActivity(intent.putExtra("SystemGImage", data.getData()));
        } else if (requestCode == CAMERA_REQUEST) {
            // With EXTRA_OUTPUT set, the photo is in the file given at launch, so its path is sent
            // rather than anything from data.
            startActivity(intent.putExtra("CameraImage", getCameraFile().getPath()));
        }
    }
}
