/*
 * Launches the main activity against the stub server that Support starts, then checks the home
 * pager and the rows its first tab loads from that server.
 */
package com.elredex.swts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elredex.swts.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends Support {

    @Test
    public void launcherShowsTheFirstHomeTabFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager vp = activity.findViewById(R.id.vp);
        assertEquals(9, vp.getAdapter().getCount());
        assertEquals("最热", vp.getAdapter().getPageTitle(0));
        // Start.first picks the first tab's fragment out of the fragment manager, since the pager
        // itself gives no handle on that fragment's view.
        RecyclerView rv = Start.first(activity).getView().findViewById(R.id.rv);
        // Rows arrive asynchronously on the main looper, so waitFor keeps idling it until all ten
        // are bound.
        waitFor("the first tab's rows", () -> rv.getAdapter().getItemCount() == 10);
        // 最热 puts the complaint with the most user comments first.
        assertEquals("航班取消后退款不到账", rows(rv, R.id.tv_title).get(0));
        assertTrue(rows(rv, R.id.tv_name1).contains("[投诉对象]某某电商平台"));
    }
}
