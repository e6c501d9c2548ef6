/*
 * Shows the host activity's shared ModelChecked list as a swipeable pager opened at a given
 * position, with back, save and share actions for the page on screen, plus a banner ad and a
 * full-screen interstitial. onViewCreated runs init, which reads the "title" and "file" arguments
 * and binds AdapterSlider to activity.list, then loads the banner and requests an interstitial.
 * Save and share index activity.list by the pager's current item, so they rely on that list still
 * matching the one the adapter was built with.
 */
package com.lanvedor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvedor.R;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.adapter.AdapterSlider;
import com.lanvedor.utils.BaseName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FragmentImageSleder extends Fragment implements View.OnClickListener {


    private View view;
    private ViewPager pager;
    private ImageView img_back, img_download, img_share;
    private String title;
    private int position;
    private AdapterSlider adapterSlider;
    private ActivityBase activity;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private void loadBanner() {
        // Look up the AdView as a resource and load a request.
        mAdView = view.findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Creates the InterstitialAd once, shows it only if an earlier request has finished loading,
     * then always requests another ad; so the call from onViewCreated usually just starts loading,
     * and a later call from back() can display it.
     */
    public void showInterstitial() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ActivityBase) getActivity();
        view = inflater.inflate(R.layout.fragment_image_slede, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();

        loadBanner();
        showInterstitial();
    }


    public void init() {

        // Arguments must be set before this fragment is shown, since getArguments() is used
        // without a null check; missing keys default to an empty title and position 0.
        title = getArguments().getString("title", "");
        position = getArguments().getInt("file", 0);

        pager = (ViewPager) view.findViewById(R.id.img_slide_pager);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_download = (ImageView) view.findViewById(R.id.img_download);
        img_share = (ImageView) view.findViewById(R.id.img_share);

        img_back.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_download.setOnClickListener(this);

        // Uses the same list object the image fragment assigns in updateList, so page indexes line
        // up with the grid positions there.
        adapterSlider = new AdapterSlider(getActivity(), activity.list, title);
        pager.setAdapter(adapterSlider);
        pager.setCurrentItem(position);

    }

    public void shareImage(String url) {
        Uri uri = Uri.parse("file://" + url);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/png");
        startActivity(Intent.createChooser(share, "Share with"));
    }

    /**
     * Same copy as the list fragments' saveImage, but a toast with the destination path follows a
     * completed transferFrom; an IOException skips the toast and reaches onClick, which only logs
     * it.
     */
    public void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }


        FileChannel inChannel = null, outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();

            outChannel.transferFrom(inChannel, 0, inChannel.size());
            Toast.makeText(getActivity(), " Image Saved" + dst, Toast.LENGTH_SHORT).show();
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {

            case R.id.img_back:

                back();

                break;

            case R.id.img_download:
                try {
                    // The destination is the save folder plus the current page's file name, so
                    // saving the same page twice overwrites the earlier copy.
                    copyFile(activity.list.get(pager.getCurrentItem()).getFile(), new File(BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW + activity.list.get(pager.getCurrentItem()).getFile().getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.img_share:
                shareImage(activity.list.get(pager.getCurrentItem()).getFile().toString());
                break;
        }

    }

    /**
     * Closes this view by toggling the activity's own views, showing the pager and tab layout and
     * hiding frame_layout, then tries to show the interstitial requested earlier.
     */
    public void back() {
        activity.findViewById(R.id.pager).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.tablayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.frame_layout).setVisibility(View.GONE);

        showInterstitial();
    }

}
