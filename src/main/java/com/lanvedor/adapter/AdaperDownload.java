/*
 * Shows downloaded media files as selectable tiles. Each ModelChecked entry becomes one tile:
 * names ending in ".mp4" get a Glide video thumbnail, and any other file is decoded as a bitmap
 * with the play icon hidden. Tapping a tile's frame toggles its selection. The handler swaps the
 * list entry for a new ModelChecked, moves counter and filecheckeList by one, calls the registered
 * OnItemClickListener and shows or hides the tick. fileList is the caller's own list, changed in
 * place. setItemsClickListener has to be called before the first tap, because the handler calls
 * the listener without a null check.
 */
package com.lanvedor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvedor.R;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.utils.ModelChecked;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdaperDownload extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private View itemView;
    private List<ModelChecked> fileList;
    private OnItemClickListener onItemClickListener;
    private ActivityBase activity;
    /**
     * Goes up by one on each select tap and down by one on each deselect tap; setUnChecked leaves
     * it alone.
     */
    public int counter = 0;
    /**
     * Holds the selected files in tap order. Deselecting removes the first entry whose File equals
     * the tapped one.
     */
    public List<File> filecheckeList = new ArrayList<>();

    public AdaperDownload(Context context, List<ModelChecked> fileList, ActivityBase activity) {
        this.context = context;
        this.fileList = fileList;
        this.activity = activity;


    }

    /**
     * Clears the checked flag on every entry of the shared list so the tiles redraw without ticks.
     * counter and filecheckeList are left as they were.
     */
    public void setUnChecked() {
        for (int i = 0; i < fileList.size(); i++) {
            fileList.get(i).setChecked(false);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void clicked(File file);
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
        // Returns the position boxed as an Integer, not the ModelChecked at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each tile starts from
        // the layout's default visibility for the tick and play images.
        itemView = LayoutInflater.from(context).inflate(R.layout.custom_layout_download, parent, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.videoMedia);
        ImageView img_media = (ImageView) itemView.findViewById(R.id.video);
        ImageView play = (ImageView) itemView.findViewById(R.id.img_play);


        ImageView img_checked = (ImageView) itemView.findViewById(R.id.img_checked);
        FrameLayout frame_layout = (FrameLayout) itemView.findViewById(R.id.frame_layout);
        final String path = fileList.get(position).getFile().toString();

        final File file = fileList.get(position).getFile();
        // The listener captures the checked flag at bind time. It stays current because each
        // toggle calls notifyDataSetChanged, which rebinds the tile with a fresh listener.
        frame_layout.setOnClickListener(new ClickedView(path, file, img_checked, position, fileList.get(position).isChecked()));


        // The match is case-sensitive, so "clip.mp4" is treated as video and "clip.MP4" goes to
        // the bitmap branch.
        if (file.getName().endsWith(".mp4")) {
            Log.d("TAG", "Fole......" + file);
            Glide.with(context).load(Uri.fromFile(new File(file.getAbsolutePath()))).into(img_media);

        } else {
            play.setVisibility(View.GONE);
            // decodeFile returns null for a file it cannot decode, which leaves the tile blank.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageView.setImageBitmap(bitmap);

        }
        // The tick is only ever made visible here; an unchecked tile keeps whatever visibility the
        // layout gives it.
        if (fileList.get(position).isChecked())
            img_checked.setVisibility(View.VISIBLE);
        return itemView;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Click handler for one tile, holding that tile's file, position, tick view and the checked
     * state it had when bound.
     */
    class ClickedView implements View.OnClickListener {
        public String url;
        File file;
        ImageView checkBox;
        int position;
        boolean check;

        public ClickedView(String url, File file, ImageView checkBox, int position, boolean check) {
            this.url = url;
            this.file = file;
            this.checkBox = checkBox;
            this.position = position;
            this.check = check;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.frame_layout:

                    ModelChecked model = new ModelChecked();
                    if (!check) {
                        counter++;
                        model.setFile(file);
                        model.setChecked(true);
                        // The entry is replaced rather than edited, so the new model carries only
                        // the file and the checked flag.
                        fileList.set(position, model);
                        filecheckeList.add(file);
                        onItemClickListener.clicked(file);
                        checkBox.setVisibility(View.VISIBLE);

                    } else {
                        counter--;
                        model.setFile(file);
                        model.setChecked(false);
                        fileList.set(position, model);
                        filecheckeList.remove(file);
                        onItemClickListener.clicked(file);
                        checkBox.setVisibility(View.INVISIBLE);

                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


}
