/*
 * Lists the .mp4 files in the statuses folder in a grid, lets the user check several, and then
 * deletes, saves or shares the checked set; a button opens the help screen. onViewCreated builds
 * the ModelChecked list, wires the icons and the swipe refresh, and posts updateList 100 ms later,
 * which rescans and binds a new AdapterVideo. The adapter holds the checked files in
 * filecheckeList and a count in counter: clicked shows the action strip while anything is checked,
 * and clearCheckedList resets the selection when an action's count equals counter.
 */
package com.lanvedor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvedor.R;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.activity.ActivityHelp;
import com.lanvedor.adapter.AdapterVideo;
import com.lanvedor.utils.BaseName;
import com.lanvedor.utils.ModelChecked;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FragmentVideo extends Fragment implements AdapterVideo.OnItemClickListener, View.OnClickListener {


    private View view;
    private GridView list_videos;
    private AdapterVideo adapterVideo;
    private ActivityBase activity;
    private RelativeLayout layout_strip;
    private ImageView img_delete, img_download, img_share;
    /**
     * Cleared and refilled in place by updateList; unlike the image list, it is not assigned to
     * activity.list anywhere in this class.
     */
    private List<ModelChecked> list;
    private Button btn_app;
    private SwipeRefreshLayout refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here so updateList can pass the activity to each new AdapterVideo; a host that
        // is not an ActivityBase makes this cast throw.
        activity = (ActivityBase) getActivity();
        view = inflater.inflate(R.layout.fragment_video, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filled before the views are looked up; the grid gets its adapter only in the delayed
        // updateList.
        list = new ArrayList<>();
        addFile();
        list_videos = (GridView) view.findViewById(R.id.gridview_video);
        img_delete = (ImageView) view.findViewById(R.id.img_delete);
        img_download = (ImageView) view.findViewById(R.id.img_download);
        img_share = (ImageView) view.findViewById(R.id.img_share);
        layout_strip = (RelativeLayout) view.findViewById(R.id.layout_strip);
        btn_app = (Button) view.findViewById(R.id.btn_app);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateList();

                //refresh only content...

                refreshContent();

            }
        });

        //set onclick listener
        img_delete.setOnClickListener(this);
        img_download.setOnClickListener(this);
        img_share.setOnClickListener(this);
        btn_app.setOnClickListener(this);

        // No .mp4 files, or a missing folder that makes listFiles return null, gives size 0 and
        // shows the help button.
        if (getListStatus(new File(BaseName.WHATSAPP_STATUSES_LOCATION)).size() == 0) {
            btn_app.setVisibility(View.VISIBLE);
        }

        //handler for update list
        setHandler();
    }

    //get list of video statuses from sdcard
    public ArrayList<File> getListStatus(File parentDir) {

        // Keeps only names ending exactly in .mp4, case-sensitively, in the order listFiles
        // returns them.
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    if (!inFiles.contains(file)) {
                        inFiles.add(file);
                    }
                }
            }
        }
        return inFiles;
    }

    /**
     * Appends without clearing and marks each entry unchecked explicitly; the folder is listed
     * again on every loop test and every get, e.g. 2 files cost 5 listings.
     */
    public void addFile() {

        for (int i = 0; i < getListStatus(new File(BaseName.WHATSAPP_STATUSES_LOCATION)).size(); i++) {

            ModelChecked modelChecked = new ModelChecked();
            modelChecked.setFile(getListStatus(new File(BaseName.WHATSAPP_STATUSES_LOCATION)).get(i));
            modelChecked.setChecked(false);
            list.add(modelChecked);
        }
    }

    @Override
    public void onClick(View view) {


        int id = view.getId();

        switch (id) {

            case R.id.img_delete:

                int dlt_counter = 0;

                layout_strip.setVisibility(View.GONE);

                // Every checked file is counted whether or not the delete succeeds, so dlt_counter
                // ends equal to filecheckeList.size().
                for (int j = 0; j < adapterVideo.filecheckeList.size(); j++) {

                    deleteFile(adapterVideo.filecheckeList.get(j));
                    dlt_counter++;

                }

                //clear checked list
                clearCheckedList(dlt_counter, "Deleted");


                break;


            case R.id.img_download:

                // The strip is hidden before copying, and clearCheckedList runs once after the
                // loop, so the selection resets only if every copy succeeded: with 3 checked and
                // one failing, down_counter is 2, the checks stay and the strip remains hidden.
                layout_strip.setVisibility(View.GONE);
                int down_counter = 0;

                for (int j = 0; j < adapterVideo.filecheckeList.size(); j++) {
                    try {

                        // The file name is appended to DIRECTORY_TO_SAVE_MEDIA_NOW with no
                        // separator added here; an existing copy of the same name is truncated and
                        // rewritten.
                        saveImage(adapterVideo.filecheckeList.get(j), new File(BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW + adapterVideo.filecheckeList.get(j).getName()));
                        down_counter++;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                //clear checked list
                clearCheckedList(down_counter, "Saved");

                break;

            case R.id.img_share:

                layout_strip.setVisibility(View.GONE);
                // This local list shadows the field of the same name and holds only path strings
                // for shareImage.
                List<String> list = new ArrayList<>();
                int share_counter = 0;

                // shareImage leaves filecheckeList intact, so it is clearCheckedList that empties
                // it here once share_counter matches counter.
                for (int j = 0; j < adapterVideo.filecheckeList.size(); j++) {

                    list.add(adapterVideo.filecheckeList.get(j).toString());

                    share_counter++;
                }

                //send list with videoes..
                shareImage(list);

                //clear checked list
                clearCheckedList(share_counter, "Shared");


                break;

            case R.id.btn_app:

                //open the help screen
                Intent intent = new Intent(getActivity(), ActivityHelp.class);

                startActivity(intent);

                break;
        }
    }

    /**
     * Only when counter equals the adapter's counter are the checked files cleared, the checks
     * removed, the strip hidden, the count zeroed and the grid rebuilt. The toast reads "Video "
     * plus the status word, e.g. "Video Deleted", and "Shared" shows none.
     */
    public void clearCheckedList(int counter, String status) {

        if (adapterVideo.counter == counter) {
            adapterVideo.filecheckeList.clear();
            adapterVideo.setUnChecked();
            layout_strip.setVisibility(View.GONE);
            adapterVideo.counter = 0;
            if (!status.equals("Shared")) {
                Toast.makeText(getActivity(), "Video " + status, Toast.LENGTH_SHORT).show();
            }
            updateList();

        }
    }

    /**
     * The boolean result of delete is ignored, and a missing file is skipped; the caller counts it
     * either way.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }


    public void shareImage(List<String> videoPaths) {


        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Here are some files.");

        sharingIntent.setType("video/mp4");

        ArrayList<Uri> files = new ArrayList<Uri>();

        for (String path : videoPaths) {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            files.add(uri);
        }

        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        startActivity(sharingIntent);

    }

    //save files on the sdcard
    public void saveImage(File src, File dst) throws IOException {

        //if folder does not exist, create that folder first
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }


        // Open and copy failures reach the caller as an IOException, so it does not count the
        // file as saved. An existing dst is truncated.
        FileChannel inChannel = null, outChannel = null;

        try {

            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();

            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }

    }


    /**
     * Rebuilds from a fresh scan and a new adapter, which drops any checked state; the help button
     * is hidden when videos exist but not shown again here when the list becomes empty.
     */
    public void updateList() {
        list.clear();
        addFile();
        adapterVideo = new AdapterVideo(getActivity(), list, activity);
        list_videos.setAdapter(adapterVideo);
        adapterVideo.setItemsClickListener(this);
        adapterVideo.notifyDataSetChanged();

        if (list.size() > 0) {
            btn_app.setVisibility(View.INVISIBLE);
        }
        layout_strip.setVisibility(View.GONE);
    }


    @Override
    public void clicked(File file) {
        // The adapter calls this on item taps; the action strip is visible exactly while
        // filecheckeList is non-empty.
        if (adapterVideo.filecheckeList.size() > 0) {
            layout_strip.setVisibility(View.VISIBLE);
        } else {
            layout_strip.setVisibility(View.GONE);
        }
    }


    /**
     * Stops the swipe spinner 1000 ms after a pull; updateList has already run synchronously in
     * onRefresh.
     */
    private void refreshContent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(false);
            }
        }, 1000);

    }

    /**
     * Unlike the image screen's version, this shows the help button when list is empty and leaves
     * it as it is otherwise.
     */
    public void setVisible() {

        if (list.size() == 0) {
            btn_app.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper; updateList needs list_videos, btn_app and
     * layout_strip, so it must run after they are looked up in onViewCreated.
     */
    public void setHandler() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateList();
            }
        }, 100); // after 100 millisecond
    }
}
