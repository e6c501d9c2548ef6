/*
 * Shows one saved media file, passed in the fragment arguments as "file" (a path) and "title",
 * either as a still image or, for any other title, as a preview frame with a play button that
 * starts an inline VideoView. onCreateView inflates the layout and keeps the host activity, then
 * onViewCreated reads the arguments, binds the views and click handlers, sets the preview and
 * loads a banner ad. The buttons return to the pager and tab screen, copy the file into
 * BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW, share it through a chooser, or play it. Going back and
 * downloading also show an interstitial ad when one is loaded.
 */
package com.lanvedor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvedor.R;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.utils.BaseName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FragmentView extends Fragment implements View.OnClickListener{

    private View view;
    private ImageView img_back,img_download,img_share,img_play;
    private ImageView img_view;
    private TextView text_title;
    /**
     * Static, so it is shared by every instance of this class and refers to the VideoView bound by
     * whichever instance ran init last.
     */
    public static VideoView video_play;
    private String url;
    private String title;
    private ActivityBase activity;
    private MediaController mediaController;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private void loadBanner() {
        mAdView = view.findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The interstitial is created on the first call, and on that call nothing is loaded yet, so
     * nothing is shown. A new request is made on every call so that a later call can find an ad
     * ready.
     */
    public void showInterstitial() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        }

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be an ActivityBase or this cast throws; back and playVideo use this
        // reference.
        activity = (ActivityBase) getActivity();
        view = inflater.inflate(R.layout.fragment_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing keys give an empty string, and an empty title sends setVisiblety down the video
        // branch.
        url = getArguments().getString("file", "");
        title = getArguments().getString("title", "");

        init();
        onClick();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Must run after init, because it uses img_view and img_play.
        setVisiblety(url);

        loadBanner();
    }

    private void init(){
        text_title = view.findViewById(R.id.text_title);
        img_view = view.findViewById(R.id.img_view);
        img_back = view.findViewById(R.id.img_back);
        img_download = view.findViewById(R.id.img_download);
        img_share = view.findViewById(R.id.img_share);
        video_play = view.findViewById(R.id.video_play);
        img_play = view.findViewById(R.id.img_play);
        // decodeFile returns null for a missing or non-image file, which leaves the view empty;
        // for videos the Glide load in setVisiblety replaces this.
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        img_view.setImageBitmap(bitmap);
        text_title.setText(title);
    }

    public void setVisiblety(String url) {

        // Only the exact title "IMAGE" counts as a picture; any other title gets a Glide frame of
        // the file under the play overlay.
        if (title.equals("IMAGE")) {

            img_view.setVisibility(View.VISIBLE);

            Bitmap bitmap = BitmapFactory.decodeFile(url);
            img_view.setImageBitmap(bitmap);
        } else {
            img_play.setVisibility(View.VISIBLE);
            img_view.setVisibility(View.VISIBLE);
            File file = new File(url);

            Glide.with(getActivity())
                    .load(Uri.fromFile(new File(file.getAbsolutePath())))
                    .into(img_view);

        }

    }

    /**
     * Needs activity from onCreateView and video_play from init; the system controls are anchored
     * to the video view.
     */
    public void playVideo(){

        mediaController = new MediaController(activity);
        mediaController.setAnchorView(video_play);
        video_play.setVideoPath(url);
        mediaController.setAnchorView(video_play);

        video_play.setMediaController(mediaController);

        video_play.start();

    }
    private void onClick(){
        img_back.setOnClickListener(this);
        img_download.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_play.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                showInterstitial();
                back();
                break;

            // The copy keeps the source's file name and overwrites an earlier copy; an IOException
            // is only printed, so the user sees no toast.
            case R.id.img_download:

                showInterstitial();
                File src = new File(url);
                try {
                    copyFile(src,new File(BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW+src.getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.img_share:
                shareImage();
                break;

            case R.id.img_play:
                img_view.setVisibility(View.GONE);
                img_play.setVisibility(View.GONE);
                playVideo();
                video_play.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Shows the pager and tabs again and hides frame_layout, which hosts this fragment; the
     * fragment itself stays attached. For "VIDEO", playback is stopped only if the play button
     * made the video visible, because mediaController is only created in playVideo.
     */
    public void back() {
        activity.findViewById(R.id.pager).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.tablayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.frame_layout).setVisibility(View.GONE);

        if (title.equals("VIDEO")) {
            if (video_play.getVisibility() == View.VISIBLE) {
                mediaController.hide();
                video_play.stopPlayback();
            }

        }
    }

    public void shareImage() {

        Uri uri = Uri.parse("file://" + url);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.setType(title.equals("IMAGE") ? "image/png" : "video/mp4");
        startActivity(Intent.createChooser(i, "Share with"));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Creates missing parent directories and the target, then copies every byte from position 0
     * with transferFrom. FileOutputStream truncates the target first, so a longer earlier copy is
     * fully replaced. The finally block closes both channels even when the transfer throws. The
     * toast appends the destination path to " Image Saved" for videos too.
     */
    public void copyFile(File src, File dst) throws IOException {
        // If target file doesn't exist, then create it
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            Toast.makeText(activity,  " Image Saved"+dst, Toast.LENGTH_SHORT).show();
        }
        finally {
            if (inChannel != null)
                inChannel.close();

            if (outChannel != null)
                outChannel.close();
        }
    }

}
