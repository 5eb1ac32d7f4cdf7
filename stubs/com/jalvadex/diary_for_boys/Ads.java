// Stand-in for the ad service, which is not rebuilt here: it shows no ad and only logs the
// request, so that the app's code runs as it would with the real service.
package com.jalvadex.diary_for_boys;

import android.app.Activity;
import android.util.Log;

public class Ads {
    public static void showBanner(Activity activity) {
        Log.i("Ads", "banner requested by " + activity.getClass().getSimpleName());
    }
}
