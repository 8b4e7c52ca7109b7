/*
 * Shows a tabbed about screen through a ViewPager2 fed by a TabPagerAdapter in mode 0, with tab
 * labels from TAB_TITLES set through TabLayoutMediator. createIntent puts the page to open into
 * the "page" extra, and onCreate reads it only after the pager is set up.
 */
package ru.code_samples.obraztsov_develop.codesamples;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.activity.CurrentActivity;
import app.samples.AboutFragment;
import app.samples.TabPagerAdapter;

/**
 * Four pages: two about the app, the products (page 2) and the languages (page 3).
 */
public class AboutActivity extends CurrentActivity implements TabLayoutMediator.TabConfigurationStrategy {

    /**
     * onConfigureTab indexes this array by tab position, so it needs an entry for every page the
     * adapter shows.
     */
    public static final int[] TAB_TITLES = {R.string.about_tab_info, R.string.about_tab_help,
            R.string.about_tab_purchases, R.string.about_tab_languages};

    public AboutFragment fragment;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    /**
     * App.context may start it, so it opens in a new task.
     */
    public static Intent createIntent(Context context, int page) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("page", page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        TabPagerAdapter adapter = new TabPagerAdapter(this, this, 0);
        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabLayout, viewPager, this).attach();
        adapter.updateTabMode();
        // Jumps without animation to the requested page, or to page 0 when the extra is missing.
        // This has to come after setAdapter, because before that the pager has no items to select.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0), false);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText(TAB_TITLES[position]);
    }
}
