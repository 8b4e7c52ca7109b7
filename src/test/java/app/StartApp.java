/*
 * Starts the launcher and prints its title, then its tabs with the selected one in brackets (for
 * instance Tabs: [Java] Python), then each root topic row indented. It asserts nothing and only
 * shows the screen.
 */
package app;

import org.junit.Test;

import ru.code_samples.obraztsov_develop.codesamples.MainActivity;

/**
 * Starts the launcher activity with the shipped data and prints what its screen shows (README).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity activity = startMain();
        System.out.println("Title: " + activity.getTitle());
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++)
            tabs.append(i == activity.tabLayout.getSelectedTabPosition() ? " [" : " ")
                    .append(activity.tabLayout.getTabAt(i).getText())
                    .append(i == activity.tabLayout.getSelectedTabPosition() ? "]" : "");
        System.out.println(tabs);
        for (String row : rows(list(activity)))
            System.out.println("  " + row);
    }
}
