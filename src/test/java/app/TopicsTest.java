/*
 * Robolectric tests of MainActivity's topic browsing, example pages, search and last-page
 * reopening, plus direct calls to the TopicDatabase queries behind them. Screen tests start the
 * launcher, click rows or menu items and take the started child with next. Query tests take the
 * shared TopicDatabase from DataRepository and set its parentTopicId, its topicId or
 * App.currentLanguageId before calling it. Some tests insert rows with execSQL to build their
 * case.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import app.billing.App;
import app.billing.AppPrefs;
import app.model.TopicResult;
import app.topics.DataRepository;
import app.topics.TopicDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import ru.code_samples.obraztsov_develop.codesamples.MainActivity;
import ru.code_samples.obraztsov_develop.codesamples.R;

/**
 * Browse, example, search and the last page, and the queries they rest on.
 */
public class TopicsTest extends AppTest {

    @Test
    public void topicWithChildrenOpensTheirListTitledWithItsPath() {
        MainActivity root = startMain();
        click(list(root), "Basics");
        // A topic with children opens another MainActivity in list mode, titled with the topic
        // path.
        MainActivity child = next(root);
        assertFalse(child.example);
        assertEquals("Basics", child.getTitle());
        assertEquals(Arrays.asList("Variables", "Loops"), rows(list(child)));

        // Back: the parent screen puts its own topic back.
        child.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(root);
        // Resuming root after the child finishes restores parentTopicId to root's own topic, 0.
        assertEquals(0, DataRepository.getTopicDatabase().parentTopicId);

        // The list loads again once its parent topic has changed since its last load.
        DataRepository.getTopicDatabase().parentTopicId = 2;
        // refresh(false) reloads here because parentTopicId changed, and idle lets the load
        // finish, so the list becomes topic 2's children.
        root.listHost.refresh(false);
        idle();
        assertEquals(Arrays.asList("Concatenation", "Formatting"), rows(list(root)));
    }

    @Test
    public void favouritesListTheBestListTopics() {
        // bestList2 holds topic id 21 as a string, and the favourites menu item lists just that
        // topic.
        AppPrefs.getPrefs().edit().putStringSet("bestList2", new HashSet<>(Collections.singleton("21"))).apply();
        MainActivity root = startMain();
        root.onOptionsItemSelected(new RoboMenu(root).add(Menu.NONE, MainActivity.MENU_FAVOURITES, Menu.NONE, ""));
        MainActivity favourites = next(root);
        assertEquals(root.getString(R.string.favourites_title), favourites.getTitle());
        assertEquals(Collections.singletonList("Concatenation"), rows(list(favourites)));
    }

    @Test
    public void topicWithExampleOpensItsPageInEachLanguageTab() {
        MainActivity example = openExample("Basics", "Variables");
        assertTrue(example.example);
        assertEquals("Basics -> Variables", example.getTitle());
        assertEquals(2, example.tabLayout.getTabCount());
        String java = page(example);
        assertTrue(java.contains("A variable holds a value under a name."));
        assertTrue(java.contains("<span>System</span>.<span>out</span>.<span>println</span>"));
        // The Java page holds the description, the code with each token wrapped in a span, and the
        // text Ann10.
        assertTrue(java.contains("Ann10"));

        example.viewPager.setCurrentItem(1, false);
        idle();
        // Moving the pager to tab 1 makes 6 the current language and stores it as lastIdLang.
        assertEquals(6, App.currentLanguageId);
        assertTrue(page(example).contains("<span>print</span>(<span>name</span>, <span>count</span>)"));
        assertEquals(6, AppPrefs.getPrefs().getInt("lastIdLang", 0));
    }

    @Test
    public void needPayTopicAsksForThePurchaseInstead() {
        MainActivity root = startMain();
        click(list(root), "Strings");
        MainActivity strings = next(root);
        click(list(strings), "Formatting");
        // Formatting needs payment, so the click starts MainActivity with NEED_PAY set. That
        // activity finishes during create and leaves a dialog showing.
        Intent intent = shadowOf(strings).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("NEED_PAY", false));
        MainActivity locked = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        assertTrue(locked.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchFieldListsRankedMatchesAndEmptyFieldListsTopics() {
        MainActivity root = startMain();
        RoboMenu menu = new RoboMenu(root);
        root.onCreateOptionsMenu(menu);
        // The search field is the action view of the menu item whose id is Menu.FIRST.
        SearchView search = (SearchView) menu.findItem(Menu.FIRST).getActionView();
        search.setQuery("for", false);
        idle();
        // "Formatting" has it in its title (rank 1), "Loops" only in its code (rank 2).
        assertEquals(Arrays.asList("Formatting", "Loops"), rows(list(root)));
        search.setQuery("", false);
        idle();
        // An empty query brings back the root topics.
        assertEquals(Arrays.asList("Basics", "Strings"), rows(list(root)));
    }

    @Test
    public void lastPageReopensAtTheNextStart() {
        AppPrefs.getPrefs().edit().putBoolean("showLastPageKey", true).apply();
        MainActivity example = openExample("Basics", "Variables");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(example);
        // Pausing the example page with showLastPageKey on stores its topic id, 11.
        assertEquals(11, AppPrefs.getPrefs().getInt("lastIdTopic", 0));

        // Clearing the shared database makes the restart open it afresh and read the stored topic.
        DataRepository.topicDatabase = null;
        MainActivity restarted = startMain();
        Intent reopened = shadowOf(restarted).getNextStartedActivity();
        assertTrue(reopened.getBooleanExtra("ACTIVITY_INFO", false));
        assertEquals(11, DataRepository.getTopicDatabase().topicId);
        // The restart starts the example with ACTIVITY_INFO set, points topicId at 11 and leaves
        // no pending topic ids.
        assertTrue(DataRepository.pendingTopicIds.isEmpty());
    }

    @Test
    public void searchRanksTitleThenTextThenWordsAlsoFromTheCache() {
        startMain();
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        // A first-only search reads one row: the later searches still see every topic.
        tdao.searchTopics("for", true);
        // Both passes must give the same ranks: 1 for a title match, 2 for a match only in the
        // text, and 3 for Hello world, found in Concatenation.
        for (int pass = 0; pass < 2; pass++) {
            List<TopicResult> found = tdao.searchTopics("for", false);
            assertEquals(Arrays.asList(1, 2), Arrays.asList(found.get(0).rank, found.get(1).rank));
            List<TopicResult> words = tdao.searchTopics("Hello world", false);
            assertEquals("Concatenation", words.get(0).title);
            assertEquals(3, words.get(0).rank);
        }
        App.currentLanguageId = 6;
        // In language 6 the second match is titled Loops with for and ranks 1, since the word is
        // in its title there.
        List<TopicResult> python = tdao.searchTopics("for", false);
        assertEquals("Loops with for", python.get(1).title);
        assertEquals(1, python.get(1).rank);
    }

    @Test
    public void deepTopicIsListedAndFoundWithItsNineAncestors() {
        startMain();
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        SQLiteDatabase db = tdao.getDatabase();
        // Ten topics, 101 to 110, each hang under the one before, with 101 under the root 0. Only
        // 110 gets an example, in language 2.
        for (int id = 101; id <= 110; id++)
            db.execSQL("insert into topic (id_topic, id_topic_parent, id_sort, topic_en) values (?, ?, 1, ?)",
                    new Object[]{id, id == 101 ? 0 : id - 1, "Level " + id});
        db.execSQL("insert into example (id_topic, id_lang, example) values (110, 2, ?)", new Object[]{"int deep = 10;"});
        tdao.parentTopicId = 109;
        TopicResult listed = (TopicResult) tdao.loadTopics(false).get(0);
        // Listing 109's children gives 110 with nine ancestors, 109 down to 101, nearest first, so
        // index 8 is Level 101. The search result carries the same list.
        assertEquals(9, listed.extra.size());
        assertEquals("Level 101", listed.extra.get(8));
        assertEquals(listed.extra, ((TopicResult) tdao.searchTopics("deep", false).get(0)).extra);
    }

    @Test
    public void missingExampleGivesTheEmptyPage() {
        startMain();
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        tdao.topicId = 12;
        // Topic 12 has no example in language 1, so the page has an empty code block and no for in
        // it.
        App.currentLanguageId = 1;
        String page = tdao.loadExampleDetail();
        assertFalse(page.contains("for"));
        assertTrue(page.contains("<pre class=\"code\"></pre>"));
    }

    @Test
    public void topicPathDropsOuterParentsToFitAndLocaleNamesTopics() {
        startMain();
        TopicDatabase tdao = DataRepository.getTopicDatabase();
        // Basics -> Variables is 19 characters and fits in 20. Strings -> Concatenation would be
        // 24, so only the topic's own name is kept.
        assertEquals("Basics -> Variables", tdao.buildTopicPath(11, 2, "en"));
        // A portrait phone has 25 characters, less 5 for the back button: no room for the parent.
        assertEquals("Concatenation", tdao.buildTopicPath(21, 2, "en"));
        assertEquals("Основы -> Переменные", tdao.buildTopicPath(11, 2, "ru"));
        App.currentLocale = "ru";
        // With App.currentLocale set to ru, a listed topic takes its Russian name as title and its
        // English name as subtitle.
        TopicResult strings = (TopicResult) tdao.loadTopics(false).get(1);
        assertEquals("Строки", strings.title);
        assertEquals("Strings", strings.subtitle);
    }

    @Test
    public void manyLanguageTabsScroll() {
        MainActivity root = startMain();
        ArrayList many = new ArrayList(Collections.nCopies(12, root.getPages().get(0)));
        // With twelve pages, updateTabMode puts the tab layout in scrollable mode.
        root.pages = many;
        root.pagerAdapter.updateTabMode();
        assertEquals(com.google.android.material.tabs.TabLayout.MODE_SCROLLABLE, root.tabLayout.getTabMode());
    }
}
