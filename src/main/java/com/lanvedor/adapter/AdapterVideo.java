/*
 * Shows video tiles, each with a Glide thumbnail and a checkbox. Tapping the play icon hides the
 * activity's pager and tab bar, shows frame_layout and opens FragmentView with the file path and
 * the title "VIDEO". Tapping a checkbox reads its new state, replaces that entry in fileList,
 * moves counter and filecheckeList by one, calls the listener and refreshes the grid. fileList is
 * the caller's list, changed in place, and setItemsClickListener has to be called before any
 * checkbox tap.
 */
package com.lanvedor.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvedor.R;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.fragment.FragmentView;
import com.lanvedor.utils.ModelChecked;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterVideo extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ModelChecked> fileList;
    private View itemView;
    private ActivityBase activity;
    private OnItemClickListener onItemClickListener;
    /**
     * Goes up or down by one on each checkbox tap; setUnChecked leaves it alone.
     */
    public int counter = 0;
    /**
     * Holds the selected files in tap order, separate from the displayed fileList.
     */
    public List<File> filecheckeList = new ArrayList<>();

    public AdapterVideo(Context context, List<ModelChecked> fileList, ActivityBase activity) {
        this.context = context;
        this.fileList = fileList;
        this.activity = activity;
    }

    public interface OnItemClickListener {
        void clicked(File file);
    }
    /**
     * Clears every checked flag, then triggers a single refresh.
     */
    public void setUnChecked(){
        for (int i=0;i<fileList.size();i++){
            fileList.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void setItemsClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated fresh on every call with convertView ignored, so the checkbox state below is
        // what shows the selection.
        itemView = LayoutInflater.from(context).inflate(R.layout.custom_layout_video, parent, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.videoMedia);
        ImageView img_play = (ImageView) itemView.findViewById(R.id.img_play);
        final CheckBox img_checked = (CheckBox) itemView.findViewById(R.id.img_checked);
        String path = fileList.get(position).getFile().toString();
        final File file = fileList.get(position).getFile();
        // Restores the selection from the model, since each bind starts from a new view.
        img_checked.setChecked(fileList.get(position).isChecked());
        img_play.setOnClickListener(new ClickedView(path, file, img_checked, position));
        img_checked.setOnClickListener(new ClickedView(path, file, img_checked, position));
        // Glide is given a file Uri and takes a frame from the local video to use as the
        // thumbnail.
        Glide.with(context).load(Uri.fromFile(new File(file.getAbsolutePath()))).into(imageView);
        return itemView;


    }

    @Override
    public void onClick(View v) {

    }

    class ClickedView implements View.OnClickListener {
        public String url;
        File file;
        CheckBox checkBox;
        int position;

        public ClickedView(String url, File file, CheckBox checkBox, int position) {
            this.url = url;
            this.file = file;
            this.checkBox = checkBox;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_play:
                    activity.findViewById(R.id.frame_layout).setVisibility(View.VISIBLE);
                    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
                    TabLayout layout = (TabLayout) activity.findViewById(R.id.tablayout);
                    pager.setVisibility(View.INVISIBLE);
                    layout.setVisibility(View.INVISIBLE);
                    Bundle bundle = new Bundle();
                    // Unlike AdapterImage, which passes a position index, this passes the full
                    // path string.
                    bundle.putString("file", url);
                    bundle.putString("title", "VIDEO");
                    FragmentView fragment = new FragmentView();
                    fragment.setArguments(bundle);
                    activity.setFragment(fragment, "videos");
                    break;
                case R.id.img_checked:
                    ModelChecked model = new ModelChecked();

                    // The CheckBox has already toggled itself before this runs, so true means the
                    // user just selected the video.
                    if (checkBox.isChecked()) {
                        counter++;
                        model.setFile(file);
                        model.setChecked(true);
                        fileList.set(position, model);
                        filecheckeList.add(file);
                        onItemClickListener.clicked(file);

                    } else {
                        counter--;
                        model.setFile(file);
                        model.setChecked(false);
                        fileList.set(position, model);
                        // Removes the first entry equal to this File, that is, the one with the
                        // same path.
                        filecheckeList.remove(file);
                        onItemClickListener.clicked(file);

                    }
                    // Rebinding redraws every tile from the updated models and gives each one
                    // fresh click handlers.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
