package ir.lormeto.Edprofessional;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;

/**
 * Tells the activities whether to show ads and builds the request they load them with.
 */
public class MyApplication extends Application {

    public boolean getShowAds() {
        return true;
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
