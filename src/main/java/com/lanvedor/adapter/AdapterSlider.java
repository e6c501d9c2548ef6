/*
 * Pager adapter that shows one full page per ModelChecked file. When the title is "IMAGE" the file
 * is decoded as a bitmap; for any other title it is loaded through Glide. The adapter remembers
 * the file of the most recently built page, and getFile() returns it.
 */
package com.lanvedor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvedor.R;
import com.lanvedor.utils.ModelChecked;

import java.io.File;
import java.util.List;

public class AdapterSlider extends PagerAdapter {
    private Context context;
    private List<ModelChecked> list;
    /**
     * Overwritten each time a page with a non-null file is built. The pager also builds
     * neighbouring pages, so this holds the last page created, which is not necessarily the page
     * on screen.
     */
    private File file;
    private String title;

    public AdapterSlider(Context context, List<ModelChecked> list, String title) {
        this.context = context;
        this.list = list;
        this.title = title;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.custom_layout_slider, null);
        ImageView img = (ImageView) frameLayout.findViewById(R.id.img_view);

        // An entry with a null file produces an empty page and leaves the remembered file
        // unchanged.
        if (list.get(position).getFile() != null) {
            getFile(list.get(position).getFile(), img);
            file = list.get(position).getFile();

        }


        container.addView(frameLayout, 0);
        return frameLayout;
    }

    public void getFile(File file, ImageView img_view) {

        // The comparison is an exact match against "IMAGE", the title AdapterImage passes on. A
        // null title would throw here.
        if (title.equals("IMAGE")) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.toString());

            img_view.setImageBitmap(bitmap);
        } else {
            Glide.with(context).load(Uri.fromFile(new File(file.getAbsolutePath()))).into(img_view);
        }


    }

    public File getFile() {
        return file;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((FrameLayout) object);
    }
}
