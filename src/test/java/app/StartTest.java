/*
 * Checks that a fresh start shows the two language tabs, Java and Python, and lists the root
 * topics Basics and Strings.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import ru.code_samples.obraztsov_develop.codesamples.MainActivity;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsLanguageTabsAndRootTopics() {
        MainActivity activity = startMain();
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Java", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Python", activity.tabLayout.getTabAt(1).getText());
        assertEquals(Arrays.asList("Basics", "Strings"), rows(list(activity)));
    }
}
