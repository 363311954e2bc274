/*
 * Creates three DeviceListFragments up front, one for each value in STATES, all given the same
 * search text. It then serves them to a ViewPager by position, titled from the device_state_tabs
 * string array.
 */
package com.pelralia.coldchain.hiron.ui.adapter.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.fragment.device.DeviceListFragment;

import java.util.ArrayList;
import java.util.List;

/** One device list per state tab: in use (1), in stock (2), all (0). */
public class DeviceTypeAdapter extends FragmentPagerAdapter {
    /**
     * Sets the tab order: position 0 is state 1, position 1 is state 2 and position 2 is state 0,
     * so titles[i] must describe STATES[i].
     */
    private static final int[] STATES = {1, 2, 0};
    public List<DeviceListFragment> fragments = new ArrayList<>();
    private final String[] titles;

    public DeviceTypeAdapter(Context context, FragmentManager fm, String searchText) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.device_state_tabs);
        for (int state : STATES) {
            fragments.add(DeviceListFragment.newInstance(state, searchText));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // device_state_tabs needs at least as many entries as there are fragments, or this index
        // fails.
        return titles[position];
    }
}
