/*
 * Supplies the pages of a ViewPager2 for two hosts, chosen by kind. Kind 0 is the about screen
 * with four fixed pages; any other value is MainActivity, with the page count taken from its page
 * list. refreshTabs rebuilds MainActivity's pages and tabs and tells the pager which positions
 * changed. It then calls updateTabMode, which switches the tab strip between fixed and scrollable.
 */
package app.samples;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.activity.CurrentActivity;
import app.billing.App;

import com.google.android.material.tabs.TabLayout;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;
import ru.code_samples.obraztsov_develop.codesamples.MainActivity;

public final class TabPagerAdapter extends FragmentStateAdapter {

    public final CurrentActivity host;

    public TabPagerAdapter(CurrentActivity host, FragmentActivity fm, int kind) {
        super(fm);
        this.kind = kind;
        this.host = host;
    }

    public final int kind;

    @Override
    public final int getItemCount() {
        switch (kind) {
            default:
                return ((MainActivity) host).getPages().size();

            case 0:
                return 4;
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        switch (kind) {
            default:
                // Every main page has the same type, a MainActivityHolder in example mode or an
                // ExampleListFragment otherwise, and position is not used.
                return ((MainActivity) host).example ? new MainActivityHolder() : new ExampleListFragment();

            case 0:
                // Positions 2 and 3 are the about and language pages, while 0 and 1 get an empty
                // BaseFragment.
                return position == 2 ? new AboutFragment() : position == 3 ? new LanguageFragment() : new BaseFragment();
        }
    }

    public final void refreshTabs() {
        switch (kind) {
            default:
                MainActivity mainActivity = (MainActivity) host;
                mainActivity.updatePages();
                int newTabCount = mainActivity.getPages().size();

                // There is nothing to do without the tab layout
                if (mainActivity.tabLayout != null) {
                    mainActivity.updateTabs(newTabCount);

                    // Remove the pages beyond the new count
                    int numTabs = mainActivity.tabLayout.getTabCount();
                    // Pages beyond the new count are reported as removed; with numTabs 7 and
                    // newTabCount 5, positions 5 and 6 are removed.
                    if (numTabs > newTabCount) {
                        notifyItemRangeRemoved(newTabCount, numTabs - newTabCount);
                    }

                    notifyItemChanged(newTabCount);
                    updateTabMode();
                }
                break;

            case 0:
                // On the about screen only the last tab's page is refreshed.
                notifyItemChanged(((AboutActivity) host).tabLayout.getTabCount() - 1);
                break;
        }
    }

    public final void updateTabMode() {
        switch (kind) {
            default:
            {
                MainActivity mainActivity = (MainActivity) host;
                TabLayout t = mainActivity.tabLayout;
                int count = mainActivity.getPages().size();
                // The strip scrolls only with more than five pages and more than one page per 80dp
                // of width. On a 360dp screen 360/80 is 4, so 6 pages scroll and 5 stay fixed.
                if (count > 5 && count > App.context.getResources().getConfiguration().screenWidthDp / 80) {
                    t.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    t.setTabMode(TabLayout.MODE_FIXED);
                }
            }
            break;

            case 0:
            {
                ((AboutActivity) host).tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }
    }
}
