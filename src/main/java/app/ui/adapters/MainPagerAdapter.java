/*
 * Supplies the three main tabs in a fixed order (upcoming, all and quotes), with a new fragment
 * and a localized title for each position. instantiateItem keeps references to the first two
 * fragments as the pager attaches them. getItemPosition makes every page be rebuilt whenever the
 * data set changes.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvirio.birthdayreminder.R;

import app.ui.fragments.BirthdayListFragment;
import app.ui.fragments.QuotesFragment;
import app.ui.fragments.UpcomingFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public Context context;
    public UpcomingFragment upcomingFragment;
    public BirthdayListFragment allFragment;

    public MainPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        this.context = c;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * The base class calls this only when it has no saved fragment for the position. Any position
     * past 2 gives null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new UpcomingFragment();

            case 1:
                return new BirthdayListFragment();

            case 2:
                return new QuotesFragment();

            default:
                return null;
        }
    }


    @Override
    public int getItemPosition(Object object) {
        // refresh all fragments when data set changed
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.upcoming);

            case 1:
                return context.getString(R.string.all);

            case 2:
                return context.getString(R.string.quotes);

            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base call may return a fragment restored from saved state without calling getItem,
        // so the references are taken here rather than in getItem. The quotes fragment is not
        // kept.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        switch (position) {
            case 0:
                upcomingFragment = (UpcomingFragment) createdFragment;
                break;
            case 1:
                allFragment = (BirthdayListFragment) createdFragment;
                break;
        }
        return createdFragment;
    }

}
