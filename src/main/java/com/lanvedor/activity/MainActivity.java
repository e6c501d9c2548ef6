/*
 * Home screen: two panels open ActivityBase on the status tab (tab_id 0) or the downloads tab (1),
 * and icons open help, toggle a notification service, share, rate, or show more apps. onCreate
 * finds the views, sends the clickable ones to the single onClick switch, loads a banner ad and an
 * interstitial ad, and stores 0 as the notification id through PrefManager. A boolean
 * "notification" preference, true by default, sets both the toggle icon and whether
 * NotificationService runs. Back opens an exit dialog whose Yes button finishes the activity.
 */
package com.lanvedor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvedor.R;
import com.lanvedor.utils.AUtils;
import com.lanvedor.utils.NotificationService;
import com.lanvedor.utils.PrefManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout relative_whatsapp,relative_download;
    private ImageView img_help,img_notification,img_whapsaa_status,img_saved_status,img_share,img_rate,img_more;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        init();
        clicked();

        loadBanner();
        showInterstitial();
        PrefManager.saveNotoficationId(this, 0);




    }

    private void loadBanner() {
        mAdView = (AdView)findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Creates the ad once, with the unit id from resources. Each call loads a new request and sets
     * a listener that reloads after each close, so the later shows in onClick and onBackPressed
     * have an ad ready.
     */
    public void showInterstitial() {
        if (mInterstitialAd == null){
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void init(){
        relative_whatsapp = (RelativeLayout) findViewById(R.id.relative_whatsapp);
        relative_download = (RelativeLayout) findViewById(R.id.relative_download);
        img_help = (ImageView) findViewById(R.id.img_help);
        img_notification = (ImageView) findViewById(R.id.img_notification);
        img_whapsaa_status = (ImageView) findViewById(R.id.img_whapsaa_status);
        img_saved_status = (ImageView) findViewById(R.id.img_saved_status);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_rate = (ImageView) findViewById(R.id.img_rate);
        img_more = (ImageView) findViewById(R.id.img_more);

        // getPreferences(0) is this activity's own private preference file (0 is MODE_PRIVATE), so
        // the notification flag is kept per activity.
        mSharedPreferences = getPreferences(0);
        mEditor = mSharedPreferences.edit();

        // A missing key counts as on, so the first launch starts NotificationService; when the
        // flag is off, nothing is stopped here.
        if (mSharedPreferences.getBoolean("notification",true)){
            img_notification.setImageResource(R.drawable.on);
            handleNotificationService(true);
        }else{
            img_notification.setImageResource(R.drawable.off);
        }


    }

    /**
     * Only these seven views go to onClick; img_whapsaa_status and img_saved_status get no
     * listener.
     */
    public void clicked(){
        relative_whatsapp.setOnClickListener(this);
        relative_download.setOnClickListener(this);
        img_help.setOnClickListener(this);
        img_notification.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_rate.setOnClickListener(this);
        img_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relative_whatsapp:
                setIntent(0);
                break;
            case R.id.relative_download:
                setIntent(1);
                break;
            case R.id.img_help:
                Intent intent = new Intent(this, ActivityHelp.class);
                // container_id 1 tells ActivityHelp to come back here on back instead of going to
                // ActivityBase.
                intent.putExtra("container_id",1);
                startActivity(intent);
                mInterstitialAd.show();
                break;
            case R.id.img_notification:
                // Flips the stored flag. commit writes it synchronously before the service is
                // touched, and the icon follows the new value: going from on to off stops the
                // service, and going from off to on starts it.
                if (mSharedPreferences.getBoolean("notification",true)){
                    mEditor.putBoolean("notification",false);
                    mEditor.commit();
                    img_notification.setImageResource(R.drawable.off);
                    handleNotificationService(false);
                }else{
                    mEditor.putBoolean("notification",true);
                    mEditor.commit();
                    img_notification.setImageResource(R.drawable.on);
                    handleNotificationService(true);
                }
                break;
            case R.id.img_share:
                AUtils.share(this);
                break;
            case R.id.img_rate:
                AUtils.rate(this);
                break;
            case R.id.img_more:
                AUtils.moreapps(this, getResources().getString(R.string.more_apps));
                break;
        }
    }

    /**
     * Takes an int and only starts ActivityBase, with tab_id choosing the first pager page; it
     * does not replace this activity's intent.
     */
    public void setIntent(int tab_id){
        Intent intent = new Intent(this, ActivityBase.class);
        intent.putExtra("tab_id",tab_id);
        startActivity(intent);
    }

    /**
     * startService on a service that is already running just delivers another start, and
     * stopService on a stopped service does nothing.
     */
    public void handleNotificationService(boolean start){
        Intent intent = new Intent(this, NotificationService.class);
        if (start) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // On every back press the dialog opens and the interstitial is shown right after. Because
        // the dialog is not cancelable, the user must choose Yes or No.
        exitApp();
        mInterstitialAd.show();
    }

    public void exitApp(){
        new iOSDialogBuilder(this)
                .setTitle("Confirm Exit..!!!")
                .setSubtitle("Are you sure,You want to exit ?")
                .setBoldPositiveLabel(true)
                .setCancelable(false)
                .setPositiveListener("Yes", new iOSDialogClickListener() {
                    @Override
                    public void onClick(iOSDialog dialog) {

                        finish();

                    }
                })
                .setNegativeListener("No", new iOSDialogClickListener() {
                    @Override
                    public void onClick(iOSDialog dialog) {
                        // No only closes the dialog; the activity stays open.
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

}
