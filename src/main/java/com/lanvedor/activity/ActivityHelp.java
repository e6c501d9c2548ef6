/*
 * Shows a help pager backed by AdapterHelp, with a row of dot images that marks the current page.
 * The container_id extra decides where back leads: 1 opens MainActivity, and any other value opens
 * ActivityBase. The help screen finishes in both cases, while the back-arrow image only finishes
 * it.
 */
package com.lanvedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvedor.R;
import com.lanvedor.adapter.AdapterHelp;

public class ActivityHelp extends AppCompatActivity {
    LinearLayout dotLayout;
    private int containerId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        init();
    }

    public void init(){
        // Defaults to 0 when the extra is missing, which sends back to ActivityBase; MainActivity
        // passes 1.
        containerId = getIntent().getIntExtra("container_id",0);
        final ViewPager layout_view_pager = (ViewPager) findViewById(R.id.layout_view_pager);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);

        dotLayout = (LinearLayout) findViewById(R.id.dotlayout);
        layout_view_pager.setAdapter(new AdapterHelp(this));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        layout_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs while scrolling, with the position of the leftmost visible page, so the
                // dots change during a drag and not only when the page settles.
                changeDots(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void setIntent(int containerId){
        if (containerId == 1){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            startActivity(new Intent(this, ActivityBase.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setIntent(containerId);
    }

    /**
     * Assumes every child of dotLayout is an ImageView, one per page in order. The child at
     * position turns green and the others gray: for example, position 2 of four dots gives gray,
     * gray, green, gray.
     */
    private void changeDots(int position) {
        int dotsLength = dotLayout.getChildCount();
        for (int i =0;i<dotsLength;i++){
            ImageView image = (ImageView) dotLayout.getChildAt(i);

            if (i==position){
                image.setImageResource(R.drawable.green_circle);
            }else {
                image.setImageResource(R.drawable.gray_circle);
            }
        }
    }
}
