package cn.priterex.mylaucher;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

/**
 * The launcher's start. One ViewPager2 holds the pages of LauncherPagerAdapter: the home page
 * first, then the third-party app list.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager2 viewPager = findViewById(R.id.view_pager);
        // LauncherPagerAdapter decides the page order. The tests move to index 1 and expect the
        // app grid there.
        viewPager.setAdapter(new LauncherPagerAdapter(this));
    }
}
