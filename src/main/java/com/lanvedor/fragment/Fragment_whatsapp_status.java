package com.lanvedor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvedor.R;

/**
 * The HOME page of ActivityBase: the status images and videos on tabs of their own. Its pager and
 * tabs have their own ids, since the adapters look up the activity's pager and tablayout.
 */
public class Fragment_whatsapp_status extends Fragment {

    Fragment[] fragments = {new FragmentImage(), new FragmentVideo()};
    String[] titles = {"IMAGES", "VIDEOS"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp_status, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.status_pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.status_tablayout);
        pager.setAdapter(new FragmentDashboard(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(pager);
        return view;
    }

    /** Lists the status images and videos again. */
    public void setHandler() {
        ((FragmentImage) fragments[0]).setHandler();
        ((FragmentVideo) fragments[1]).setHandler();
    }
}
