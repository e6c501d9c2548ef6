/*
 * Pager adapter for a fixed help slideshow with one page per drawable in slideIamge. Each page is
 * inflated and added to the container in instantiateItem, then removed in destroyItem.
 */
package com.lanvedor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvedor.R;

public class AdapterHelp extends PagerAdapter {
    Context context;
    View view;
    private int[] slideIamge = {
            R.drawable.h1,
            R.drawable.h2,
    };

    public AdapterHelp(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return slideIamge.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the page gets its layout params from the container when
        // addView attaches it.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.custom_layout_help, null);


        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.img_slider);


        imageView.setImageResource(slideIamge[position]);


        container.addView(relativeLayout, 0);
        return relativeLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough to match them.
        return view == object;
    }
}
