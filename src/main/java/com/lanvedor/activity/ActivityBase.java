/*
 * Hosts a two-page tab pager (status page and downloads page), keeps a list of image files from
 * the status folder, and can show a viewer fragment in a frame over the pager. onCreate asks for
 * storage write permission, then init builds the file list, the pager and the tab listeners, then
 * sets the tab icons for the current page and loads an interstitial ad. The tab icons come from
 * two parallel drawable arrays indexed by tab position, in the same order as the fragments handed
 * to the pager adapter. On back, the interstitial is shown, and then either the viewer frame
 * opened through setFragment is hidden or the activity finishes.
 */
package com.lanvedor.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lanvedor.R;
import com.lanvedor.fragment.FragmentDashboard;
import com.lanvedor.fragment.FragmentImageSleder;
import com.lanvedor.fragment.FragmentView;
import com.lanvedor.fragment.Fragment_download_status;
import com.lanvedor.fragment.Fragment_whatsapp_status;
import com.lanvedor.utils.BaseName;
import com.lanvedor.utils.ModelChecked;
import com.lanvedor.utils.NonSwipeableViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityBase extends AppCompatActivity {
    private TabLayout tabLayout;
    private NonSwipeableViewPager pager;
    private int tab_id;
    private Fragment currentFragment;
    private InterstitialAd mInterstitialAd;

    /**
     * fragments and titles are parallel arrays: index 0 is the status page and index 1 the
     * downloads page, and onPageSelected and requestPermission cast by these positions.
     */
    Fragment[] fragments = {new Fragment_whatsapp_status(),new Fragment_download_status()};
    String[] titles = {"HOME", "DOWNLOADS"};

    /**
     * Filled by addFile during init with one ModelChecked per matching file in the status folder.
     */
    public List<ModelChecked> list;

    /**
     * Indexed by tab position, in the same order as fragments; the tab-selected listener loops
     * over exactly two entries.
     */
    private final int tabsUnselected[] = { R.drawable.downloader_normal,
            R.drawable.saved_normal, };


    private final int tabSelected[] = { R.drawable.downloader_press,R.drawable.saved_press};

    /**
     * The ad object is created once and reused. Each call requests a fresh ad and replaces the
     * listener, which loads another ad after every close so the next show has content.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Runs before init, so the permission callback checks pager != null to skip a grant that
        // is reported before init has assigned the pager.
        requestPermission();
        this.init();
        // The tab listener is registered only after setCurrentItem, so the icons for the starting
        // page are set here directly.
        setupTabIcons(pager.getCurrentItem());
        showInterstitial();
    }

    public void init(){
        list = new ArrayList<>();
        addFile();

        // Defaults to 0 (the home page) when the launching intent has no extra; MainActivity
        // passes 0 or 1.
        tab_id = getIntent().getIntExtra("tab_id",0);
        pager = (NonSwipeableViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);


        final FragmentDashboard fragmentDashboard = new FragmentDashboard(getSupportFragmentManager(), fragments, titles);

        pager.setAdapter(fragmentDashboard);

        tabLayout.setupWithViewPager(pager);
        // Called after setupWithViewPager so the tab strip follows to the requested page.
        pager.setCurrentItem(tab_id);

        /*************** selected page call *******************/


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Whichever position was selected, asks the adapter for the page at position 1 and
                // calls setHandler on it.
                Fragment_download_status fragment = (Fragment_download_status) fragmentDashboard.instantiateItem(pager, 1);
                if (fragment != null) {
                    pager.invalidate();
                    fragment.setHandler();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });




        /*************** tab selected *******************/

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // highlight the icon of the selected tab

                for (int i=0;i<2;i++){
                    // Only the tab at the selected position gets its pressed drawable; the other
                    // tab goes back to its normal one.
                    if ( i == tab.getPosition() ){
                        tabLayout.getTabAt(i).setIcon(tabSelected[i]);
                    }else {
                        tabLayout.getTabAt(i).setIcon(tabsUnselected[i]);
                    }
                }



                // Moving to the downloads tab (position 1) shows the interstitial that
                // showInterstitial loaded.
                if (tab.getPosition()==1){
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void requestPermission() {
        // Asks for external storage write only; on a full grant, the status fragment at index 0
        // gets setHandler.
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // A grant given once init has run makes the status pages list their folder again.
                if (report.areAllPermissionsGranted() && pager != null) {
                    ((Fragment_whatsapp_status) fragments[0]).setHandler();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the request lets the system dialog appear again without an
                // explanation screen first.
                token.continuePermissionRequest();
            }
        }).check();

    }

    /**
     * Puts the fragment into frame_layout and remembers it, so onBackPressed knows which viewer is
     * open; a null fragment is ignored. commitAllowingStateLoss lets the swap go ahead even after
     * the activity's state has been saved.
     */
    public void setFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            currentFragment = fragment;

            getSupportFragmentManager()
                    .beginTransaction()

                    .replace(R.id.frame_layout, fragment, tag)

                    .commitAllowingStateLoss();

        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown on every back press, before the current viewer is checked.
        mInterstitialAd.show();
        if (currentFragment instanceof FragmentView) {
            pager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.frame_layout).setVisibility(View.GONE);
            // video_play is a static field on FragmentView; the frame is only hidden, not removed,
            // so playback is stopped here.
            FragmentView.video_play.stopPlayback();
            currentFragment = null;

        } else if (currentFragment instanceof FragmentImageSleder) {
            pager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.frame_layout).setVisibility(View.GONE);

            currentFragment = null;
        } else {
            // With no viewer open, back closes the activity.
            finish();
        }

    }


    /**
     * A position other than 0 or 1 leaves the icons unchanged.
     */
    private void setupTabIcons(int position) {

        if (position == 1){
            tabLayout.getTabAt(1).setIcon(R.drawable.saved_press);
            tabLayout.getTabAt(0).setIcon(R.drawable.downloader_normal);
        }else if (position ==0){
            tabLayout.getTabAt(1).setIcon(R.drawable.saved_normal);
            tabLayout.getTabAt(0).setIcon(R.drawable.downloader_press);
        }

    }


    /**
     * Looks only at direct children of parentDir whose names end in ".jpg" or ".gif". The check is
     * case-sensitive, so "a.JPG" is skipped. For example, a folder holding a.jpg, b.mp4 and c.gif
     * gives [a.jpg, c.gif]. listFiles returns null for a missing or unreadable directory, which
     * yields an empty list.
     */
    public ArrayList<File> getListStatus(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".jpg") ||  file.getName().endsWith(".gif")) {

                    if (!inFiles.contains(file))
                        inFiles.add(file);
                }
            }
        }
        return inFiles;
    }


    /**
     * The folder is listed again for the size check and for each get on every pass, so the result
     * assumes the folder does not change during the loop.
     */
    public void addFile(){
        for (int i = 0; i < getListStatus(new File(BaseName.WHATSAPP_STATUSES_LOCATION)).size(); i++) {
            ModelChecked model = new ModelChecked();
            model.setFile(getListStatus(new File(BaseName.WHATSAPP_STATUSES_LOCATION)).get(i));
            list.add(model);
        }
    }


}
