/*
 * Builds the main screen: one ViewPager2 tab per enabled language, where each page is either a
 * topic list or, when the intent's ACTIVITY_INFO is true, an example with a list fragment in a
 * side panel. The screen shares topicId and parentTopicId with every other screen through the
 * TopicDatabase. It copies them into its own fields in onCreate and writes them back in onResume,
 * so each screen in the back stack gets its own position back. Changing page makes that page's
 * language current and saves it, and listHost points at the list that search and favourites act
 * on.
 */
package ru.code_samples.obraztsov_develop.codesamples;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.activity.CurrentActivity;
import app.billing.App;
import app.billing.AppPrefs;
import app.model.Language;
import app.samples.DialogClickListener;
import app.samples.ExampleListFragment;
import app.samples.ExampleListHost;
import app.samples.MainActivityHolder;
import app.samples.SampleHost;
import app.samples.TabPagerAdapter;
import app.topics.DataRepository;
import app.topics.TopicDatabase;

import java.util.ArrayList;

/**
 * A tab per enabled language over either the topic list (the launcher and opened topics) or, with
 * ACTIVITY_INFO, the example of a topic with the list in a side panel.
 */
public class MainActivity extends CurrentActivity implements SampleHost, TabLayoutMediator.TabConfigurationStrategy,
        SearchView.OnQueryTextListener {

    /**
     * Menu ids start after Menu.FIRST because the search item itself uses Menu.FIRST.
     */
    public static final int MENU_FAVOURITES = Menu.FIRST + 1;
    public static final int MENU_FONTS = Menu.FIRST + 2;
    public static final int MENU_LOCALES = Menu.FIRST + 3;
    public static final int MENU_ABOUT = Menu.FIRST + 4;

    public ExampleListHost listHost;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Holds Language objects in tab order. onConfigureTab and selectPage index into it, so
     * updatePages has to fill it before any tab is configured.
     */
    public ArrayList pages = new ArrayList();
    public boolean example;
    public int topicId;
    public int parentTopicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog goes on the screen that opened the topic, since this one closes at once.
        boolean locked = getIntent().getBooleanExtra("NEED_PAY", false) && !App.isFullVersion()
                && !App.purchases.unlockTopics.isPurchased();
        if (locked) App.showDialog(getString(R.string.ask_premium), new DialogClickListener(0));
        super.onCreate(savedInstanceState);
        // Calling finish inside onCreate makes the system skip onStart and onResume. That matters
        // here because pagerAdapter and the views are still unset on this path.
        if (locked) {
            finish();
            return;
        }
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        example = getIntent().getBooleanExtra("ACTIVITY_INFO", false);
        // Only a launcher intent lacks the extra entirely. An explicit false still counts as an
        // opened topic list, so the shared ids are kept.
        if (!getIntent().hasExtra("ACTIVITY_INFO")) {
            // The launcher: the root list, and the last page queued when it is to reopen.
            tdao.topicId = 0;
            tdao.parentTopicId = 0;
            App.currentLocale = AppPrefs.resolveLocale();
            App.currentLanguageId = AppPrefs.getLastLangId();
            int lastTopic = AppPrefs.getPrefs().getInt("lastIdTopic", 0);
            // The id is queued only when the preference is on and a topic was saved; the default
            // of 0 means nothing was saved.
            if (AppPrefs.getPrefs().getBoolean("showLastPageKey", false) && lastTopic > 0)
                DataRepository.pendingTopicIds.add(lastTopic);
        }
        // Takes a snapshot of the shared ids, because screens opened later overwrite them on the
        // same database object.
        topicId = tdao.topicId;
        parentTopicId = tdao.parentTopicId;

        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        // pages is filled before the adapter and mediator attach, because onConfigureTab reads it
        // by position.
        updatePages();
        pagerAdapter = new TabPagerAdapter(this, this, 1);
        viewPager.setAdapter(pagerAdapter);
        new TabLayoutMediator(tabLayout, viewPager, this).attach();
        pagerAdapter.updateTabMode();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        // Pages made by the adapter carry the tag "f" plus their position. A list fragment becomes
        // listHost only on a list screen and only when it is the current page, but every list
        // reloads its rows. The false argument limits the callback to this activity's own
        // fragments, not nested ones.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof ExampleListFragment) {
                    if (!example && f.getTag() != null && f.getTag().equals("f" + viewPager.getCurrentItem()))
                        listHost = (ExampleListFragment) f;
                    ((ExampleListFragment) f).refresh(true);
                } else if (f instanceof MainActivityHolder) {
                    ((MainActivityHolder) f).reloadContent();
                }
            }
        }, false);
        // On an example screen the side-panel list is the listHost, and the callback above never
        // replaces it there because of its !example check.
        if (example) {
            ExampleListFragment panel = new ExampleListFragment();
            listHost = panel;
            getSupportFragmentManager().beginTransaction().add(R.id.list_panel, panel).commit();
        }
        // The title is the path of the opened topic on an example screen, or of the parent whose
        // children are listed otherwise. An empty path keeps the default title.
        String path = tdao.buildTopicPath(example ? topicId : parentTopicId, tdao.currentLangId(),
                TopicDatabase.currentLanguage());
        if (!path.isEmpty()) setTitle(path);
    }

    /**
     * Puts this screen's topic back, lets the tabs follow changed languages and shows the current
     * language's page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        // Another screen may have changed the shared ids, so this screen writes its own back
        // before its lists and holders read them again.
        tdao.topicId = topicId;
        tdao.parentTopicId = parentTopicId;
        tdao.lastTopicId = example ? topicId : parentTopicId;
        pagerAdapter.refreshTabs();
        // Falls back to the first tab when the current language has no page, and the last match
        // wins if ids repeat. For example, pages with ids 2 and 6 and currentLanguageId 6 give
        // index 1.
        int index = 0;
        for (int i = 0; i < pages.size(); i++)
            if (((Language) pages.get(i)).id == App.currentLanguageId) index = i;
        if (!pages.isEmpty()) {
            viewPager.setCurrentItem(index, false);
            // selectPage is called directly because setCurrentItem to the page already shown fires
            // no page-selected callback.
            selectPage(index);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppPrefs.saveLastPage();
    }

    /**
     * Makes the page's language current and refreshes what shows it.
     */
    public void selectPage(int position) {
        // Ignores positions past the end of pages.
        if (position >= pages.size()) return;
        App.currentLanguageId = ((Language) pages.get(position)).id;
        SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
        editor.putInt("lastIdLang", App.currentLanguageId);
        editor.apply();
        // A page that does not exist yet returns null and leaves listHost as it was, so the
        // refresh below goes to the last known list.
        Fragment page = getSupportFragmentManager().findFragmentByTag("f" + position);
        if (page instanceof ExampleListFragment) {
            listHost = (ExampleListFragment) page;
        } else if (page instanceof MainActivityHolder) {
            ((MainActivityHolder) page).reloadContent();
        }
        if (listHost != null) listHost.refresh(false);
    }

    public ArrayList getPages() {
        return pages;
    }

    /**
     * The enabled languages, in the saved order.
     */
    public void updatePages() {
        // Tab order comes from getLanguageOrder and membership from getLanguageList, matched by
        // Language.id. A language that is enabled but missing from the order list never gets a
        // tab.
        ArrayList enabled = AppPrefs.getLanguageList();
        pages = new ArrayList();
        for (Object language : AppPrefs.getLanguageOrder())
            if (enabled.contains(((Language) language).id)) pages.add(language);
    }

    public void updateTabs(int count) {
        // Relabels at most count tabs, and never more than the tabs that exist.
        for (int i = 0; i < Math.min(count, tabLayout.getTabCount()); i++)
            onConfigureTab(tabLayout.getTabAt(i), i);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText(((Language) pages.get(position)).shortName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem search = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.search);
        SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(this);
        search.setActionView(searchView);
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(Menu.NONE, MENU_FAVOURITES, Menu.NONE, R.string.favourites_title);
        menu.add(Menu.NONE, MENU_FONTS, Menu.NONE, R.string.fonts);
        menu.add(Menu.NONE, MENU_LOCALES, Menu.NONE, R.string.locales);
        menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_FAVOURITES:
                // Without a list there is nothing to open favourites from, so the item is consumed
                // and nothing happens.
                if (listHost == null) return true;
                // The next screen reads parentTopicId from the shared database in onCreate, so the
                // value has to be set before openMainActivity runs. The cast assumes listHost is
                // an ExampleListFragment.
                DataRepository.getTopicDatabase().parentTopicId = 1000;
                ((ExampleListFragment) listHost).openMainActivity(false, false);
                return true;
            case MENU_FONTS:
                startActivity(new Intent(this, FontsActivity.class));
                return true;
            case MENU_LOCALES:
                startActivity(new Intent(this, LocalsActivity.class));
                return true;
            case MENU_ABOUT:
                // Opens page 2 of the about screen.
                startActivity(AboutActivity.createIntent(this, 2));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Each change of the text filters the current list. With no list the text is ignored but
        // still consumed.
        if (listHost != null) listHost.setQuery(text);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Submitting applies the same filter as typing.
        return onQueryTextChange(text);
    }
}
