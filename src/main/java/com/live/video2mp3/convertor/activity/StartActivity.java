/*
 * Runs the app's home screen, asking for storage, camera and settings permissions on Android M and
 * later before wiring up its menu tiles. It starts loading the FFmpeg binary and two Google ads.
 * The banner container stays hidden until a message with what 121 reaches the handler built in
 * loadBannerAd. The interstitial sits in front of the start and creation tiles: when it is ready,
 * the tile only records its destination in pendingTarget, and the close callback carries out that
 * navigation. Back opens an exit dialog that fills itself with a Facebook native ad once that ad
 * loads.
 */
package com.live.video2mp3.convertor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.live.video2mp3.convertor.R;
import com.live.video2mp3.convertor.utils.BannerAdListener;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity {

    LinearLayout startLayout, creationLayout, speedLayout, settingsLayout, rateLayout, aboutLayout;
    ImageView mainImage;
    AdView bannerAd;
    FrameLayout adContainer;
    Handler handler;
    /**
     * Static, so one interstitial instance is shared by every StartActivity instance; it is
     * created on the application context.
     */
    private static InterstitialAd interstitialAd;
    private final int REQUEST_CODE = 124;
    /**
     * Destination to open after the interstitial closes: 0 opens VideoListActivity, and any other
     * value opens MyCreationActivity.
     */
    int pendingTarget = 0;
    private NativeAd nativeAd;
    AlertDialog exitDialog;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdView;
    LayoutInflater inflater;
    View exitView;


    /**
     * Must run after showExitDialog, since it writes into the nativeAdLayout and exitView fields
     * set there. Unregistering first detaches any views this ad was registered with before new
     * ones are registered.
     */
    private void populateNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout.setVisibility(View.VISIBLE);
        nativeAdView = (LinearLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.lout_native_banner_ad, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = exitView.findViewById(R.id.ad_choices_container);
        // The options view goes into the ad choices container of the current exit dialog's view,
        // after any earlier child has been removed.
        com.facebook.ads.AdOptionsView adOptionsView = new com.facebook.ads.AdOptionsView(StartActivity.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    /**
     * Returns false only when the permission is not granted and the system advises no rationale.
     * Both a granted permission and a denied one with rationale return true. Every permission that
     * is not granted is added to the list, whatever the return value.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean collectDeniedPermission(List<String> permissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether or not any permission lacks a rationale, both branches make the same single request:
     * every permission that is not granted, under REQUEST_CODE 124. The denyPermissions labels
     * only decide which branch runs. For example, if only camera is missing, the request carries
     * just that one permission.
     */
    private void requestMissingPermissions() {

        List<String> denyPermissions = new ArrayList<String>();
        List<String> permissions = new ArrayList<String>();

        if (!collectDeniedPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {//外部存储读权限
            denyPermissions.add("Read Storage");
        }
        if (!collectDeniedPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//外部存储写权限
            denyPermissions.add("Write Storage");
        }
        if (!collectDeniedPermission(permissions, Manifest.permission.CAMERA)) {//相机权限
            denyPermissions.add("Camera");
        }
        if (!collectDeniedPermission(permissions, Manifest.permission.WRITE_SETTINGS)) {//写入设置
            denyPermissions.add("Write Settings");
        }
        if (permissions.size() > 0) {
            if (denyPermissions.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE);
                }
            }
        }
    }

    public void loadBannerAd(FrameLayout frameLayout) {
        // The container is hidden in onCreate and becomes visible only when a message with what
        // 121 arrives. BannerAdListener receives this handler. Returning false leaves the message
        // unconsumed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 121) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.google_banner));
        // SMART_BANNER lets the ad size follow the screen width, and the wrap-content params
        // centre it horizontally in the container.
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdListener(new BannerAdListener(StartActivity.this, handler));
        FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        frameLayout.addView(bannerAd, frameLayoutParam);

        Bundle extras = new Bundle();
        // Passed to the AdMob adapter as network extras, this caps the content rating of served
        // ads at PG.
        extras.putString("max_ad_content_rating", "PG");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        bannerAd.loadAd(adRequest);
    }

    public void initViews() {
        startLayout = (LinearLayout) findViewById(R.id.lout_Start);
        creationLayout = (LinearLayout) findViewById(R.id.lout_Mycreation);
        speedLayout = (LinearLayout) findViewById(R.id.lout_internetspeedmiter);
        settingsLayout = (LinearLayout) findViewById(R.id.lout_Setiing);
        rateLayout = (LinearLayout) findViewById(R.id.lout_Rate);
        aboutLayout = (LinearLayout) findViewById(R.id.lout_aboutus);
        mainImage = (ImageView) findViewById(R.id.iv_mainimages);
    }

    public void setClickListeners() {
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the ad replaces the navigation here. The listener's onAdClosed opens the
                // list screen once the ad is dismissed, using pendingTarget 0.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    pendingTarget = 0;
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(StartActivity.this, VideoListActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        creationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    pendingTarget = 1;
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(StartActivity.this, MyCreationActivity.class);
                    // True tells MyCreationActivity to skip its rate dialog.
                    intent.putExtra("ratedilog", true);
                    startActivity(intent);
                }
            }
        });

        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store page for the package named in the ad_app_packagename resource,
                // not for this app.
                String appPackageName = getResources().getString(R.string.ad_app_packagename);

                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(rateIntent);
            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName(); // package name of the app

                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(rateIntent);
            }
        });


    }

    /**
     * Starts loading the FFmpeg binary through libffmpeg's singleton. The start, success, failure
     * and finish callbacks do nothing, and FFmpegNotSupportedException is caught and dropped, so
     * this method never reports the outcome.
     */
    public void initFfmpeg() {
        com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException e) {
        }
    }

    /**
     * Each call replaces the static interstitial with a new one and starts its load.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.google_intersial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new com.live.video2mp3.convertor.utils.InterstitialAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A fresh ad is requested before navigating, so the next tile tap can show a new
                // one.
                loadInterstitialAd();
                if (pendingTarget == 0) {
                    Intent intent = new Intent(StartActivity.this, VideoListActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(StartActivity.this, MyCreationActivity.class);
                    intent.putExtra("ratedilog", true);
                    startActivity(intent);
                }
            }
        });
    }

    public void showExitDialog() {
        // Every call inflates a new view and reassigns exitView and nativeAdLayout, so the native
        // ad that loads afterwards fills the dialog built most recently.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        exitView = inflater.inflate(R.layout.lout_exit_dialogue, null);
        builder.setView(exitView);
        builder.setCancelable(true);
        nativeAdLayout = exitView.findViewById(R.id.native_ad_container);

        LinearLayout loutEixt = (LinearLayout) exitView.findViewById(R.id.lout_exit);
        LinearLayout loutCacel = (LinearLayout) exitView.findViewById(R.id.lout_cancel);
        LinearLayout loutRate = (LinearLayout) exitView.findViewById(R.id.lout_Rate);

        // The load is asynchronous. The dialog shows right away and gains the ad only when
        // onAdLoaded calls populateNativeAd.
        loadNativeAd();
        exitDialog = builder.create();
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        exitDialog.show();
        loutCacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.cancel();
            }
        });
        loutEixt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exiting marks the result as RESULT_OK before finishing the activity.
                setResult(RESULT_OK);
                exitDialog.dismiss();
                finish();
            }
        });

        loutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName(); // package name of the app

                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(rateIntent);
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(exitDialog.getWindow().getAttributes());

        // The dialog is widened to 95% of the screen width after it is shown, for example 1080 px
        // gives 1026 px.
        lp.width = (int) (width * 0.95f);
        exitDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; only the dialog's exit button finishes the activity.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start);
        // From Android O the orientation is left unspecified; before it, the screen is locked to
        // portrait.
        setRequestedOrientation(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permissions are requested before the views and ads are set up.
            requestMissingPermissions();
        }
        initViews();
        setClickListeners();
        initFfmpeg();
        // The container must be assigned before loadBannerAd, because the handler built there sets
        // this field visible when message 121 arrives.
        adContainer = (FrameLayout) findViewById(R.id.addLayout);
        adContainer.setVisibility(View.GONE);
        loadBannerAd(adContainer);
        loadInterstitialAd();

    }

    public void loadNativeAd() {
        // Each call replaces the field with a new ad object for the current exit dialog.
        nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The identity check discards a load that finishes for an ad object already
                // replaced by a later call.
                if (nativeAd != null && nativeAd == ad) {
                    populateNativeAd(nativeAd);
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
            }
        });

        nativeAd.loadAd();
    }
}
