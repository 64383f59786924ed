/*
 * A FragmentListPagerAdapter whose pages carry titles, taken index by index from the titles list,
 * so a TabLayout set up with the pager labels its tabs with them.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentListPagerAdapter {
    private List<String> titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
