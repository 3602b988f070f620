/*
 * Supplies the two launcher pages to a ViewPager2: the home page at position 0 and the third-party
 * apps page at every other position.
 */
package cn.priterex.mylaucher;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class LauncherPagerAdapter extends FragmentStateAdapter {
    /**
     * Page count reported to the pager. It keeps positions to 0 and 1, which createFragment
     * handles.
     */
    private static final int NUM_PAGES = 2;

    public LauncherPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return new HomeFragment();
        } else {
            return new ThirdPartyAppsFragment();
        }
    }

    @Override
    public int getItemCount() {
        return NUM_PAGES;
    }
}
