/*
 * Prints the main screen as text: the tab titles with the current one in brackets, every row of
 * the first tab, and the complaint button's label.
 */
package com.elredex.swts;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elredex.swts.activity.MainActivity;
import com.elredex.swts.fragment.home.HottestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the server stand-in, runs the launcher under Robolectric and
 * prints what its first screen shows. Not a test (surefire runs it only when named).
 */
public class Start extends Support {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager vp = activity.findViewById(R.id.vp);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            // With the pager on item 0, the line begins "[最热]  ", and the other titles follow
            // separated by two spaces.
            tabs.append(i == vp.getCurrentItem() ? "[" + vp.getAdapter().getPageTitle(i) + "]" : vp.getAdapter().getPageTitle(i)).append("  ");
        }
        System.out.println("\n" + tabs);
        RecyclerView rv = first(activity).getView().findViewById(R.id.rv);
        // Waits only for at least one row, since the printout does not depend on the row count.
        waitFor("the first tab's rows", () -> rv.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A fresh holder of view type 0 is created and bound for each position, so every item
            // prints even though this RecyclerView is never measured and laid out. Each row's
            // name, time, title, name1 and claim fields print across three lines.
            RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(holder, i);
            System.out.println(text(holder, R.id.tv_name) + "  " + text(holder, R.id.tv_time) + "\n  " + text(holder, R.id.tv_title)
                    + "\n  " + text(holder, R.id.tv_name1) + "  " + text(holder, R.id.tv_claim));
        }
        System.out.println(((android.widget.Button) activity.findViewById(R.id.bt_complain)).getText());
    }

    /**
     * Also used by LauncherTest to find the first tab. It returns the first HottestFragment the
     * fragment manager holds and fails the test with an AssertionError if none is attached.
     */
    static Fragment first(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HottestFragment) {
                return f;
            }
        }
        throw new AssertionError("no first tab");
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        // Each id passed here must name a TextView in the row layout.
        return ((android.widget.TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
