/*
 * Lists the .jpg, .gif and .mp4 files already saved in BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW in a
 * HeaderGridView, each wrapped in a ModelChecked that starts unchecked. The adapter holds the
 * user's selection in filecheckeList and a counter. The clicked callback shows an action strip
 * while the selection is non-empty, and the strip's delete and share buttons act on the selection
 * and then reset it through clearCheckedList, which rebuilds the list from disk. updateList fills
 * the grid 100 ms after the view is created, on each resume and on swipe-to-refresh. A button that
 * opens ActivityHelp appears while the folder holds no matching files.
 */
package com.lanvedor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.lanvedor.adapter.AdaperDownload;
import com.lanvedor.utils.BaseName;
import com.lanvedor.utils.HeaderGridView;
import com.lanvedor.utils.ModelChecked;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Fragment_download_status extends Fragment implements AdaperDownload.OnItemClickListener, View.OnClickListener {


    private View view;
    private HeaderGridView list_download;
    private AdaperDownload adapterDowload;
    private List<ModelChecked> list;
    private SwipeRefreshLayout refresh;
    private ActivityBase activity;
    private Button btn_app;

    RelativeLayout layout_strip;
    ImageView img_download;
    ImageView img_delete;
    ImageView img_share;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_download_status, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The list must exist before addFile appends to it.
        list = new ArrayList<>();

        addFile();

        list_download = view.findViewById(R.id.list_download);
        layout_strip = view.findViewById(R.id.layout_strip);
        img_delete = view.findViewById(R.id.img_delete);
        img_share = view.findViewById(R.id.img_share);
        btn_app = view.findViewById(R.id.btn_app);

        img_delete.setOnClickListener(this);
        img_share.setOnClickListener(this);
        btn_app.setOnClickListener(this);

        refresh = view.findViewById(R.id.refresh);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateList();
                refreshContent();
            }
        });


        // This check rescans the folder on its own; updateList later hides the button with
        // INVISIBLE once the list is non-empty.
        if (getListStatus(new File(BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW)).size() == 0) {
            btn_app.setVisibility(View.VISIBLE);
        }


        btn_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), ActivityHelp.class);
                startActivity(intent);
            }
        });
        setHandler();
    }

    /**
     * Only files directly inside parentDir are returned, and the extension match is
     * case-sensitive, so "a.JPG" is skipped. listFiles returns null for a missing or unreadable
     * folder, which gives an empty list. The contains check drops repeated entries.
     */
    public ArrayList<File> getListStatus(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".gif") || file.getName().endsWith(".mp4")) {
                    if (!inFiles.contains(file))
                        inFiles.add(file);
                }

            }
        }
        return inFiles;
    }


    /**
     * Appends one unchecked model per matching file, in listFiles order. It never clears the list,
     * so callers clear it first or start with an empty list.
     */
    public void addFile() {
        for (int i = 0; i < getListStatus(new File(BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW)).size(); i++) {
            ModelChecked model = new ModelChecked();
            model.setFile(getListStatus(new File(BaseName.DIRECTORY_TO_SAVE_MEDIA_NOW)).get(i));
            model.setChecked(false);
            list.add(model);
        }
    }

    public void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A new adapter is built each time, so any selection held by the old one is dropped, and the
     * strip is hidden to match. The listener must be registered again on the new adapter.
     */
    public void updateList() {
        layout_strip.setVisibility(View.GONE);
        list.clear();
        addFile();
        adapterDowload = new AdaperDownload(getContext(), list, activity);

        list_download.setAdapter(adapterDowload);

        adapterDowload.setItemsClickListener(this);

        if (list.size() > 0) {
            btn_app.setVisibility(View.INVISIBLE);
        }

    }

    public void shareImage(List<String> files) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        intent.setType("image/jpeg");

        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String file : files)
        {
            if (file.endsWith(".mp4"))
                intent.setType("*/*");
            File fileIn = new File(file);
            Uri u = Uri.fromFile(fileIn);
            uris.add(u);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(intent);

        adapterDowload.filecheckeList.clear();
    }
    /**
     * updateList has already run on the same thread, so this only keeps the spinner visible for
     * one more second before stopping it.
     */
    private void refreshContent() {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(false);
                    }
                }, 1000);
    }

    public void setVisible() {
        if (list.size() == 0) {
            btn_app.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The file argument is unused; only the size of the adapter's selection decides whether the
     * strip is shown.
     */
    @Override
    public void clicked(File file) {
        if (adapterDowload.filecheckeList.size() > 0) {
            layout_strip.setVisibility(View.VISIBLE);
        } else {
            layout_strip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delete:

                layout_strip.setVisibility(View.GONE);
                // After the loop the counter equals the selection size, which clearCheckedList
                // compares with the adapter's counter.
                int deleteCounter = 0;

                for (int i = 0; i < adapterDowload.filecheckeList.size(); i++) {
                    deleteFile(adapterDowload.filecheckeList.get(i));
                    deleteCounter++;
                }
                clearCheckedList(deleteCounter, "Deleted");
                setVisible();

                break;
            case R.id.img_share:

                layout_strip.setVisibility(View.GONE);
                int sharedCounter = 0;
                List<String> sharedList = new ArrayList<>();
                for (int i = 0; i < adapterDowload.filecheckeList.size(); i++) {
                    // A File's toString is its path, which shareImage turns back into a File.
                    sharedList.add(adapterDowload.filecheckeList.get(i).toString());
                    sharedCounter++;
                }
                shareImage(sharedList);
                clearCheckedList(sharedCounter, "Shared");

                break;
            case R.id.btn_app:

                Intent intent = new Intent(getActivity(), ActivityHelp.class);
                startActivity(intent);

        }
    }

    /**
     * Resets only when counter equals adapterDowload.counter. For example, with 3 files selected
     * and the adapter's counter at 3, it unchecks everything, hides the strip, shows the toast
     * "Image Deleted" (sharing shows none) and rebuilds the list so deleted files disappear. If
     * the two counts differ, nothing is reset and the grid is not rebuilt.
     */
    public void clearCheckedList(int counter, String title) {
        //if counter is equal to a current index counter, then clear the file list from checked file list
        if (adapterDowload.counter == counter) {
            adapterDowload.filecheckeList.clear();
            adapterDowload.setUnChecked();
            layout_strip.setVisibility(View.GONE);
            adapterDowload.counter = 0;
            if (!title.equals("Shared")) {
                Toast.makeText(getActivity(), "Image " + title, Toast.LENGTH_SHORT).show();
            }
           updateList();
        }
    }

    public void setHandler() {

        // A Handler made this way is bound to the calling thread's looper, here the main thread,
        // so updateList runs on the UI thread after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               updateList();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume picks up files saved while the fragment was away.
        setHandler();
    }
}
