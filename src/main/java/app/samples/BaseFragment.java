/*
 * Empty fragment that the tab adapter uses for pages with no content of their own.
 */
package app.samples;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public static final int DEFAULT_FLAG = 0;

}
