/*
 * Shows image tiles, each with its own checkbox. Only paths ending in ".jpg" get a decoded bitmap.
 * Tapping an image hides the activity's pager and tab bar, shows frame_layout and opens
 * FragmentImageSleder with the tapped position and the title "IMAGE". Tapping a checkbox reads its
 * new state, replaces that entry in lisChecked, moves counter_select and fileList by one, calls
 * the listener and refreshes the grid. lisChecked is the caller's list, changed in place, and the
 * listener has to be set before any checkbox tap.
 */
package com.lanvedor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lanvedor.R;
import com.lanvedor.activity.ActivityBase;
import com.lanvedor.fragment.FragmentImageSleder;
import com.lanvedor.utils.ModelChecked;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterImage extends BaseAdapter implements View.OnClickListener {
    private Context context;
    public List<ModelChecked> lisChecked;
    private ActivityBase activity;
    OnItemClickListener onItemClickListener;
    /**
     * Goes up or down by one on each checkbox tap; setUnChecked leaves it alone.
     */
    public int counter_select = 0;
    /**
     * Holds only the currently selected files, not the files being displayed.
     */
    public List<File> fileList = new ArrayList<>();

    public AdapterImage(Context context, List<ModelChecked> lisChecked, ActivityBase activity) {
        this.context = context;
        this.lisChecked = lisChecked;
        this.activity = activity;
    }

    /**
     * Clears every checked flag, then asks for a single refresh; counter_select and fileList are
     * left as they were.
     */
    public void setUnChecked() {
        for (int i = 0; i < lisChecked.size(); i++) {
            lisChecked.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void clicked(File file);
    }

    public void setItemsClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return lisChecked.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for each call and convertView is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_layout_image, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.img_status);

        final CheckBox img_check = (CheckBox) view.findViewById(R.id.img_checked);

        // The checkbox state is restored from the model on every bind; since views are never
        // reused, this is the only place a tile gets its selection state.
        img_check.setChecked(lisChecked.get(position).isChecked());
        File file = lisChecked.get(position).getFile();


        String path = file.toString();

        // Both views get their own handler instance. The handler switches on the tapped view's id
        // to choose between opening the slider and toggling the selection.
        img.setOnClickListener(new ClickedView(path, file, img_check, position));
        img_check.setOnClickListener(new ClickedView(path, file, img_check, position));


        // The suffix match is exact, so a ".jpeg" or ".png" file leaves the tile empty.
        if (file.getAbsolutePath().endsWith(".jpg")) {

            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            img.setImageBitmap(bitmap);

        }

        return view;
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
                case R.id.img_status:
                    activity.findViewById(R.id.frame_layout).setVisibility(View.VISIBLE);
                    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
                    TabLayout layout = (TabLayout) activity.findViewById(R.id.tablayout);
                    pager.setVisibility(View.INVISIBLE);
                    layout.setVisibility(View.INVISIBLE);
                    Bundle bundle = new Bundle();
                    // The slider receives the tapped position, not the path, so the index only has
                    // meaning against the same file ordering.
                    bundle.putInt("file", position);
                    bundle.putString("title", "IMAGE");
                    FragmentImageSleder fragment = new FragmentImageSleder();
                    fragment.setArguments(bundle);
                    activity.setFragment(fragment, "videos");

                    break;
                case R.id.img_checked:
                    ModelChecked checked = new ModelChecked();
                    // By the time onClick runs, the CheckBox has already toggled itself, so true
                    // means the user just selected the file.
                    if (checkBox.isChecked()) {
                        counter_select++;
                        checked.setFile(file);
                        checked.setChecked(true);
                        lisChecked.set(position, checked);
                        fileList.add(file);
                        onItemClickListener.clicked(file);

                    } else {
                        counter_select--;

                        checked.setFile(file);
                        checked.setChecked(false);
                        lisChecked.set(position, checked);
                        // remove(Object) relies on File.equals, so only the first entry with the
                        // same path is taken out.
                        fileList.remove(file);
                        onItemClickListener.clicked(file);
                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
