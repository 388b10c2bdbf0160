package com.welromex.content.ui.menu.desktop;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welromex.content.object.GraphicalStuff;

import java.util.List;

/**
 * The desktop menu pages: one DesktopMenuFragment per group of menu items. The groups list is the
 * host's own, kept by reference. Setting flagRefresh before notifyDataSetChanged makes every
 * page be built again from the groups (the items of a page may have changed, not only their
 * number).
 */
public class DesktopMenuPagerAdapter extends FragmentStatePagerAdapter {

    private final List<List<GraphicalStuff>> mGroups;

    /**
     * When true, the pager drops its pages and asks for them again.
     */
    public boolean flagRefresh;

    public DesktopMenuPagerAdapter(FragmentManager fm, List<List<GraphicalStuff>> groups) {
        super(fm);
        mGroups = groups;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return DesktopMenuFragment.newInstance(mGroups.get(position));
    }

    @Override
    public int getCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (flagRefresh) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void finishUpdate(@NonNull android.view.ViewGroup container) {
        super.finishUpdate(container);
        // The refresh is done once the pager has rebuilt its pages.
        flagRefresh = false;
    }
}
