/*
 * Lists the .jpg and .gif files in the statuses folder in a header grid, lets the user check
 * several of them, and then deletes, saves or shares the checked set; a button opens the help
 * screen. onViewCreated builds the ModelChecked list, wires the action icons and the swipe
 * refresh, and posts updateList 100 ms later. updateList rescans the folder, hands the list to the
 * host ActivityBase and binds a fresh AdapterImage. That adapter holds the checked files in
 * fileList and a count in counter_select: clicked shows the action strip while fileList is
 * non-empty, and clearCheckedList resets the selection when an action's count equals
 * counter_select.
 */
package com.lanvedor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvedor.R;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.activity.ActivityHelp;
import com.lanvedor.adapter.AdapterImage;
import com.lanvedor.utils.BaseName;
import com.lanvedor.utils.HeaderGridView;
import com.lanvedor.utils.ModelChecked;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FragmentImage extends Fragment implements AdapterImage.OnItemClickListener, View.OnClickListener {

    HeaderGridView list_status;
    ImageView img_delete, img_download, img_share;
    View view;
    ActivityBase activity;
    RelativeLayout layout_strip;
    /**
     * Replaced by a new instance on every updateList, so any checked state held in the adapter is
     * dropped on each rescan.
     */
    AdapterImage adapterImage;
    /**
     * Cleared and refilled in place by updateList; the same object is assigned to activity.list,
     * which the slider fragment reads.
     */
    private List<ModelChecked> list;
    private SwipeRefreshLayout refresh;
    private Button btn_app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be an ActivityBase or this cast throws; the reference is used to share the
        // status list with the activity.
        activity = (ActivityBase) getActivity();
        view = inflater.inflate(R.layout.fragment_image, container, false);
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The list must exist before addFile appends to it; the grid itself is bound only by the
        // delayed updateList, which clears and refills this list.
        list = new ArrayList<>();
        addFile();
        list_status = (HeaderGridView) view.findViewById(R.id.list_status);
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

        // A missing folder also gives size 0, because getListStatus returns an empty list when
        // listFiles returns null, so the help button appears then too.
        if (getListStatus(new File(BaseName.WHATSAPP_STATUSES_LOCATION)).size() == 0) {
            btn_app.setVisibility(View.VISIBLE);
        }
        //handler for update list
        setHandler();
    }


    //get all image listing with full path from sdcard
    public ArrayList<File> getListStatus(File parentDir) {
        // Only names ending exactly in .jpg or .gif are kept, case-sensitively, so photo.JPG or
        // .png files are left out; the order is whatever listFiles returns.
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if ((file.getName().endsWith(".jpg") || file.getName().endsWith(".gif"))) {
                    if (!inFiles.contains(file)) {
                        inFiles.add(file);
                    }
                }
            }
        }
        return inFiles;
    }

    /**
     * Appends without clearing, so callers clear list first; the folder is listed again on every
     * loop test and every get, e.g. 3 files cost 7 listings (4 tests, 3 gets).
     */
    public void addFile() {

        for (int i = 0; i < getListStatus(new File(BaseName.WHATSAPP_STATUSES_LOCATION)).size(); i++) {

            ModelChecked modelChecked = new ModelChecked();
            modelChecked.setFile(getListStatus(new File(BaseName.WHATSAPP_STATUSES_LOCATION)).get(i));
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

                // Every checked file is counted, even one that was already gone or failed to
                // delete, so dlt_counter ends equal to fileList.size().
                for (int j = 0; j < adapterImage.fileList.size(); j++) {

                    deleteFile(adapterImage.fileList.get(j));
                    dlt_counter++;

                }

                //clear checked list
                clearCheckedList(dlt_counter, "Delete");

                break;

            case R.id.img_download:

                int down_counter = 0;

                // clearCheckedList runs after each file inside this loop, so it resets as soon as
                // the running count reaches counter_select: with 2 checked and counter_select 2,
                // nothing happens after the first copy and the reset and toast follow the second.
                // If a copy throws, the count falls short and the selection stays.
                for (int j = 0; j < adapterImage.fileList.size(); j++) {


                    // download files section
                    try {
                        // The file name is appended to DIRECTORY_TO_SAVE_MEDIA_NOW with no
                        // separator added here, so saving the same file twice writes to the same
                        // copy.
                        saveImage(adapterImage.fileList.get(j), new File(BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW + adapterImage.fileList.get(j).getName()));
                        down_counter++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //clear checked list
                    clearCheckedList(down_counter, "Saved");

                }
                break;

            case R.id.img_share:

                // This local list shadows the field of the same name and holds only path strings
                // for shareImage.
                List<String> list = new ArrayList<>();
                int share_counter = 0;

                // share_counter equals the number of checked files; shareImage empties fileList
                // before clearCheckedList compares this count, and no toast is shown for "Shared".
                for (int j = 0; j < adapterImage.fileList.size(); j++) {

                    list.add(adapterImage.fileList.get(j).toString());

                    share_counter++;
                }

                //send list with images..
                shareImage(list);

                //clear checked list
                clearCheckedList(share_counter,"Shared");

                break;

            case R.id.btn_app:

                //open the help screen
                Intent intent = new Intent(getActivity(), ActivityHelp.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Resets only when counter equals the adapter's counter_select; otherwise fileList, the checks
     * and the strip stay as they are. The toast text is "Image " plus the status word, e.g. "Image
     * Delete", and "Shared" shows none. The reset ends with a full rescan through updateList.
     */
    public void clearCheckedList(int counter, String status) {

        if (adapterImage.counter_select == counter) {
            adapterImage.fileList.clear();
            adapterImage.setUnChecked();
            layout_strip.setVisibility(View.GONE);
            adapterImage.counter_select = 0;
            if (!status.equals("Shared")) {
                Toast.makeText(activity, "Image " + status, Toast.LENGTH_SHORT).show();
            }
            updateList();
        }
    }

    //delete files section
    public void deleteFile(File file) {
        // The boolean result of delete is ignored, and a missing file is skipped silently; the
        // caller counts it either way.
        if (file.exists()) {
            file.delete();
        }
    }


    //share images from selected list
    public void shareImage(List<String> imagePaths) {


        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Here are some files.");

        sharingIntent.setType("image/jpeg");

        ArrayList<Uri> files = new ArrayList<Uri>();

        for (String path : imagePaths) {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            files.add(uri);
        }

        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

        startActivity(sharingIntent);

        // Empties the checked files right after launching, before the caller's clearCheckedList
        // runs.
        adapterImage.fileList.clear();
    }

    //save files on the sdcard with class  "FileChannel"
    public void saveImage(File src, File dst) throws IOException {

        //if folder does not exist, create that folder first
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        // An existing file of the same name is kept here and then truncated by FileOutputStream,
        // so a second save overwrites the first copy.
        if (!dst.exists()) {
            dst.createNewFile();
        }


        FileChannel inChannel = null, outChannel = null;

        // Failures while opening or copying reach the caller as an IOException, so it does not
        // count the file as saved. Closing a channel also closes its stream.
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
     * The adapter calls this on item taps; the action strip is visible exactly while fileList
     * holds at least one file.
     */
    @Override
    public void clicked(File file) {

        if (adapterImage.fileList.size() > 0) {
            layout_strip.setVisibility(View.VISIBLE);
        } else {
            layout_strip.setVisibility(View.GONE);
        }

    }

    /**
     * Order matters: the scan refills list, list is published to activity.list for the slider, and
     * only then is the new adapter bound with this fragment as its click listener. The help button
     * is hidden once files exist but is not shown again here when the list empties.
     */
    public void updateList() {
        list.clear();

        addFile();
        activity.list = list;
        adapterImage = new AdapterImage(getActivity(), activity.list, activity);
        list_status.setAdapter(adapterImage);
        adapterImage.setItemsClickListener(this);
        adapterImage.notifyDataSetChanged();

        if (activity.list.size() > 0) {
            btn_app.setVisibility(View.INVISIBLE);
        }
        layout_strip.setVisibility(View.GONE);

    }

    private void refreshContent() {
        // Stops the spinner 1000 ms after a swipe; updateList has already run synchronously in
        // onRefresh by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(false);
            }
        }, 1000);

    }

    /**
     * Hides the help button either way: INVISIBLE keeps its space when list is empty, GONE removes
     * it otherwise.
     */
    public void setVisible() {

        if (list.size() == 0) {
            btn_app.setVisibility(View.INVISIBLE);
        } else {
            btn_app.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper; updateList uses list_status, layout_strip
     * and btn_app, so this must run after those views are looked up.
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
