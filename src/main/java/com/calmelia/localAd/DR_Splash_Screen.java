/*
 * A splash activity that shows its layout, waits, checks connectivity and then posts the package
 * name to a settings endpoint. The first object in the returned data array is copied into static
 * fields of DR_Ziontech_Const. Its check_ad value then picks either a Google Mobile Ads or a
 * Facebook interstitial, which is loaded and shown behind a short overlay. The settings fields
 * must be stored before either ad method runs, because both read their unit ids from
 * DR_Ziontech_Const. No network, a success value other than 1, a parse or HTTP failure, an ad load
 * error, or the ad being closed each start DR_OtherScreen and finish this activity.
 */
package com.calmelia.localAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calmelia.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DR_Splash_Screen extends AppCompatActivity {
    /**
     * Used only by getdata_Snaptube for the settings request.
     */
    AsyncHttpClient client_snaptube = new AsyncHttpClient();
    /**
     * How long the splash layout shows before the ad flow starts, in milliseconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    /**
     * Passed by requestPermission and matched in onRequestPermissionsResult, so results for any
     * other request code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * mContext and activity both hold this activity; mContext serves the package name and
     * permission checks, activity the permission request.
     */
    private Context mContext;
    private Activity activity;
    /**
     * Holds the last parsed success value from the settings response; only 1 leads on to the ad
     * flow.
     */
    int success = 0;
    boolean isTimerStarted;
    /**
     * Facebook interstitial created in Fb_splashinter and set back to null once it is dismissed.
     */
    private InterstitialAd interstitialAd;
    /**
     * Google Mobile Ads interstitial created in Admob_callSplashAd and shown from a delayed
     * runnable after it loads.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private Timer tm;
    /**
     * Overlay made visible when an ad has loaded and hidden again just before the interstitial is
     * shown.
     */
    LinearLayout showingAd;
    boolean check_localad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the framework throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splace__screen);

        // Looked up after setContentView, since before the layout is set findViewById finds
        // nothing.
        showingAd = findViewById(R.id.showingAd);

        mContext = DR_Splash_Screen.this;
        activity = DR_Splash_Screen.this;
        // A no-argument Handler binds to the current (main) looper, so the runnable runs on the UI
        // thread where Start may open another activity.
        Handler handler = new Handler();
        // The first step waits SPLASH_DISPLAY_LENGTH so the splash layout is visible before
        // connectivity is checked and the ad request starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Above Lollipop (21) the permission check comes first; Lollipop starts directly
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        if (checkPermission()) {
                            Start();
                        } else {
                            Start();
                        }
                    } else {
                        Start();
                    }
                } catch (Exception e) {

                }

            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    /**
     * With a network the settings request decides what follows; without one the ad flow is skipped
     * and DR_OtherScreen opens at once.
     */
    public void Start() {
        if (isConnected()) {
            try {
                getdata_Snaptube();
            } catch (Exception e) {

            }
        } else {
            Intent intent = new Intent(DR_Splash_Screen.this, DR_OtherScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // finish removes the splash from the back stack, so Back from the next screen does not
            // return here.
            finish();
        }
    }

    public boolean isConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // All three checks must pass; getActiveNetworkInfo returns null when there is no
            // default network, which gives false.
            return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        // Reached only when the lookup threw, so an error reads as not connected.
        return false;
    }

    private void getdata_Snaptube() {
        RequestParams params = new RequestParams();
        params.put("packagename", mContext.getPackageName());
        // The body is a form field packagename; the expected reply looks like
        // {"success":1,"data":[{"check_ad":...,"admob_interid":...,"inter1":...}]}.
        client_snaptube.post(DR_Ziontech_Const.AD_SETTINGS_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status_code, Header[] headers, JSONObject response) {
                Log.e("Response check118: ", response.toString());
                try {
                    // Only a success value of exactly 1 reads the data array; any other value, or
                    // a missing key, opens the next screen.
                    success = response.getInt("success");
                    if (success == 1) {
                        JSONArray array = response.getJSONArray("data");
                        // Each element overwrites the same static fields and starts an ad load, so
                        // with two elements the second one's values win and two loads begin.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Log.i("ARRAY : ", object + "");

                            // getString throws JSONException for a missing key, which goes to the
                            // catch below; values copied before the missing key stay in
                            // DR_Ziontech_Const.
                            DR_Ziontech_Const.CHECK_AD = object.getString("check_ad").trim();

                            // The AdMob ids are trimmed, while the inter, banner and native values
                            // below are stored exactly as returned.
                            DR_Ziontech_Const.ADMOB_APP_ID = object.getString("admob_appid").trim();
                            DR_Ziontech_Const.ADMOB_BANNER_AD = object.getString("admob_bannerid").trim();
                            DR_Ziontech_Const.ADMOB_INTER_AD = object.getString("admob_interid").trim();
                            DR_Ziontech_Const.ADMOB_NATIVE_AD = object.getString("admob_nativeid").trim();

                            // In this file only inter1 is read (by Fb_splashinter); the other
                            // inter, banner and native values are only stored.
                            DR_Ziontech_Const.inter1 = object.getString("inter1");
                            DR_Ziontech_Const.inter2 = object.getString("inter2");
                            DR_Ziontech_Const.inter3 = object.getString("inter3");
                            DR_Ziontech_Const.inter4 = object.getString("inter4");

                            DR_Ziontech_Const.banner1 = object.getString("banner1");
                            DR_Ziontech_Const.banner2 = object.getString("banner2");

                            DR_Ziontech_Const.native1 = object.getString("native1");
                            DR_Ziontech_Const.native2 = object.getString("native2");

                            // Example: check_ad " AdMob " is trimmed to "AdMob" and matches
                            // ignoring case, so the AdMob path runs; any other value, such as
                            // "fb", takes the Facebook path.
                            if (DR_Ziontech_Const.CHECK_AD.equalsIgnoreCase("admob")) {
                                Admob_callSplashAd();
                            } else {
                                Fb_splashinter();
                            }
                        }
                    } else {
                        Intent intent = new Intent(DR_Splash_Screen.this, DR_OtherScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Response : ", e.getMessage());
                    Intent intent = new Intent(DR_Splash_Screen.this, DR_OtherScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int status_code, Header[] headers, String res, Throwable error) {
                // An HTTP or network failure ends on the same next-screen path as a bad response.
                Log.e("Response: ", res);
                Log.e("Response onFailure: ", "Response is " + error.getMessage() + "   And Rsponse is (" + res + ")");
                Intent intent = new Intent(DR_Splash_Screen.this, DR_OtherScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }

            // loopj calls this form when no text body came back (no connection, or a JSON error body).
            @Override
            public void onFailure(int status_code, Header[] headers, Throwable error, JSONObject res) {
                // String.valueOf turns a null res into the text "null", so both failure forms
                // share the handler above.
                onFailure(status_code, headers, String.valueOf(res), error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void Admob_callSplashAd() {
        try {
            Log.e("ADMOB_APP_ID" , DR_Ziontech_Const.ADMOB_APP_ID);
            Log.e("ADMOB_INTER_AD" , DR_Ziontech_Const.ADMOB_INTER_AD);
            // The unit id comes from ADMOB_INTER_AD, which onSuccess sets before calling this
            // method.
            mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId(DR_Ziontech_Const.ADMOB_INTER_AD);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("onAdLoaded","Add Loader");
                    // The overlay stays up for 2000 ms before the ad shows. The splash therefore
                    // lasts at least 1000 ms of delay, plus the request and load times, plus these
                    // 2000 ms.
                    showingAd.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showingAd.setVisibility(View.GONE);
                            mInterstitialAd.show();
                        }
                    }, 2000);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("onAdFailedToLoad","onAdFailedToLoad  "+errorCode);
                    // Code to be executed when an ad request fails.
                    Intent intent = new Intent(DR_Splash_Screen.this, DR_OtherScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.

                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the interstitial ad is closed.
                    Intent intent = new Intent(DR_Splash_Screen.this, DR_OtherScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {

        }
    }

    /*******fb splash add inter*********/
    public void Fb_splashinter() {
        // Uses inter1 from the settings response as the placement id and the application context
        // rather than the activity.
        interstitialAd = new InterstitialAd(getApplicationContext(), DR_Ziontech_Const.inter1);
        // Load a new interstitial ad
        interstitialAd.loadAd();

        try {

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Ad displayed callback

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Ad dismissed callback

                    Intent intent = new Intent(DR_Splash_Screen.this, DR_OtherScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    // Cleared only after the next screen has been started and this activity
                    // finished.
                    interstitialAd = null;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("Response", "on Error");
                    // A load or show error leaves on the same path as a dismissal.
                    Intent intent = new Intent(DR_Splash_Screen.this, DR_OtherScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    showingAd.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The Facebook path uses the same 2000 ms overlay delay before showing
                            // as the AdMob path.
                            showingAd.setVisibility(View.GONE);
                            interstitialAd.show();
                        }
                    }, 2000);

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
        } catch (Exception e) {
            // Setup errors are only logged; the activity stays on the splash.
            Log.d("Chack290", "Error Aave Che");
        }
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(mContext, CAMERA);

        // True when either permission is granted (an OR); in onCreate both outcomes call Start.
        return result == PackageManager.PERMISSION_GRANTED || result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Both permissions are asked for in one request, so grantResults arrives in this array
        // order: storage at index 0, camera at index 1.
        ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, starts nothing.
            if (grantResults.length > 0) {
                boolean writeStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean camera = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // Start runs again here only when both permissions were granted.
                if (writeStorage && camera) {
                    Start();
                }
            }
        }

    }

}
