/*
 * Exercises the screens reached from the 我的 tab while signed in. Each test either follows the
 * intent a click starts (click, then follow) or builds an activity directly with the extras it
 * expects. The rv helper selects a tab and idles so that page's view exists before it is read. The
 * waits are needed because replies come back through Rx on the main looper.
 */
package com.elredex.swts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elredex.swts.activity.CommentActivity;
import com.elredex.swts.activity.MainActivity;
import com.elredex.swts.activity.complaint.AddComplainActivity;
import com.elredex.swts.activity.complaint.ComplainDetail2Activity;
import com.elredex.swts.activity.complaint.LargerImageActivity;
import com.elredex.swts.activity.complaint.MyComplaintActivity;
import com.elredex.swts.activity.my.AboutWeActivity;
import com.elredex.swts.activity.my.HelpActivity;
import com.elredex.swts.activity.my.MyMessageActivity;
import com.elredex.swts.fragment.main.MyFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MyComplaintTest extends Support {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so every screen requests with a fresh token in the suwa store; a
        // later login or putString replaces it.
        login("13800000001");
    }

    @Test
    public void myTabsListTheUsersComplaintsOfEachStatus() {
        // The 已回复 entry opens the activity already on tab 1, which is the first thing asserted.
        MyComplaintActivity a = follow(MyComplaintActivity.class, click(my(), R.id.tv_replied));
        ViewPager vp = a.findViewById(R.id.vp);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("已回复", vp.getAdapter().getPageTitle(1));
        assertEquals(Collections.singletonList("快递丢件拒不赔偿"), titles(vp, 1));
        assertEquals(Collections.singletonList("航班取消后退款不到账"), titles(vp, 2));
        assertEquals(Collections.singletonList("酒店预订被无故取消"), titles(vp, 3));
        List<String> open = titles(vp, 0);
        assertTrue(open.contains("购买的手机迟迟不发货"));
        assertFalse(open.contains("外卖少送餐品"));
    }

    @Test
    public void refreshAndLoadMoreKeepTheListWithoutRepeats() {
        // loads counts one log line per list reply, so the waits for 1, 2 and 3 separate the first
        // load, the load-more and the refresh. The unchanged single-row list after each step shows
        // that neither step appends duplicates.
        ViewPager vp = myComplaints("2").findViewById(R.id.vp);
        RecyclerView rv = rv(vp, 1);
        waitFor("replied list", () -> loads() == 1);
        SmartRefreshLayout sl = page(vp, 1).getView().findViewById(R.id.sl);
        // Triggers the second request on tab 1's refresh layout, the one counted as load 2.
        sl.autoLoadMore();
        waitFor("page 2", () -> loads() == 2);
        assertEquals(Collections.singletonList("快递丢件拒不赔偿"), rows(rv, R.id.tv_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // let the load-more footer settle
        // The refresh must rebuild the list from the reply rather than add to it; the next
        // assertion expects the same one row, not two.
        sl.autoRefresh();
        waitFor("refresh", () -> loads() == 3);
        assertEquals(Collections.singletonList("快递丢件拒不赔偿"), rows(rv, R.id.tv_title));
    }

    @Test
    public void emptyStatusTabSaysThereIsNoData() throws Exception {
        login("13800000004"); // has no replied complaint, and nothing makes one
        ViewPager vp = myComplaints("2").findViewById(R.id.vp);
        // An empty reply is reported only as this toast, so the test waits for it before checking
        // that the adapter stayed empty.
        waitFor("暂无数据", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rv(vp, 1).getAdapter().getItemCount());
    }

    @Test
    public void anExpiredSessionEndsEachLoadWithAMessage() {
        // Replaces the token that signIn stored, so every request the activity makes carries an
        // invalid token.
        suwa().edit().putString("token", "expired").commit();
        // Clears earlier toasts so the wait below can only match one raised by this activity.
        ShadowToast.reset();
        ViewPager vp = myComplaints("1").findViewById(R.id.vp);
        for (int n : new int[] {0, 2}) {
            rv(vp, n);
            // Selecting tab n makes that tab load; each load must end with the failure toast.
            waitFor("tab " + n + " fails", () -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure, the last popup the app showed must be closed rather than left on
            // screen.
            assertFalse(latestPopup().isShowing());
            // Reset between tabs so tab 2 has to produce its own toast instead of matching tab
            // 0's.
            ShadowToast.reset();
        }
    }

    @Test
    public void tappingMyComplaintOpensItsCardImagesAndFollowUps() {
        ViewPager vp = myComplaints("1").findViewById(R.id.vp);
        ComplainDetail2Activity d = follow(ComplainDetail2Activity.class, tap(vp, 0, "购买的手机迟迟不发货"));
        // A complaint opened from tab 0 passes ts_type "2" to the detail screen.
        assertEquals("2", d.getIntent().getStringExtra("ts_type"));
        RecyclerView card = d.findViewById(R.id.rv1);
        waitFor("card", () -> card.getAdapter().getItemCount() == 1);
        assertEquals("处理中", rows(card, R.id.tv_status).get(0));
        assertTrue(rows(d.findViewById(R.id.rv2), R.id.tv_info).contains("补充：已多次联系客服，均未解决。"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl).getVisibility());
        // The card's images sit in a nested RecyclerView inside the card's first row; clicking one
        // starts the enlarged-image screen with the image URL and tag "2".
        RecyclerView imgs = card.getChildAt(0).findViewById(R.id.iv_img);
        assertEquals(2, imgs.getChildCount());
        imgs.getChildAt(0).findViewById(R.id.flow_img).performClick();
        Intent big = shadowOf(d).getNextStartedActivity();
        assertEquals(LargerImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("http://localhost:8090/uploads/img1.png", big.getStringExtra("img"));
        assertEquals("2", big.getStringExtra("tag"));

        // The same pager's tab 2 complaint opens a detail screen whose rl is hidden, unlike the
        // tab 0 one above.
        ComplainDetail2Activity solved = follow(ComplainDetail2Activity.class, tap(vp, 2, "航班取消后退款不到账"));
        assertEquals(View.GONE, solved.findViewById(R.id.rl).getVisibility());
    }

    @Test
    public void supplementComesBackAsOneNewFollowUp() {
        // Built directly with the extras a tap would pass, keeping the controller so the activity
        // can be paused and resumed later.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComplainDetail2Activity.class).putExtra("ts_type", "2").putExtra("id", 1);
        ActivityController<ComplainDetail2Activity> c = Robolectric.buildActivity(ComplainDetail2Activity.class, i).setup();
        ComplainDetail2Activity d = c.get();
        RecyclerView card = d.findViewById(R.id.rv1), follows = d.findViewById(R.id.rv2);
        waitFor("detail", () -> card.getAdapter().getItemCount() == 1);
        // The follow-up count before submitting is the baseline for the +1 check.
        int before = follows.getAdapter().getItemCount();
        d.findViewById(R.id.tv_complain).performClick();
        Intent sent = shadowOf(d).getNextStartedActivity();
        // The supplement screen must receive the complaint's id, 1.
        assertEquals(1, sent.getIntExtra("id", 0));
        AddComplainActivity add = follow(AddComplainActivity.class, sent);
        // The nanoTime suffix makes the text unique, so the contains check cannot match a
        // supplement added earlier against the same server.
        String text = "补充说明 " + System.nanoTime();
        ((EditText) add.findViewById(R.id.et_content)).setText(text);
        add.findViewById(R.id.bt_commit).performClick();
        // The add screen finishes once the submission is done.
        waitFor("sent", add::isFinishing);
        // Pause then resume the detail screen; the test relies on this to fetch the follow-ups
        // again.
        c.pause().resume();
        waitFor("new follow-up", () -> rows(follows, R.id.tv_info).contains(text));
        // Exactly one follow-up is added, and the card itself stays a single row.
        assertEquals(before + 1, follows.getAdapter().getItemCount());
        assertEquals(1, card.getAdapter().getItemCount());
    }

    @Test
    public void tappingAnUnreadMessageMarksItRead() {
        MyMessageActivity a = follow(MyMessageActivity.class, click(my(), R.id.ll_my_news));
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor("messages", () -> rv.getAdapter().getItemCount() == 5);
        List<String> status = rows(rv, R.id.tv_status);
        // Uses the first unread row; the unread total is kept to check that it drops by exactly
        // one.
        int i = status.indexOf("未读");
        long unread = status.stream().filter("未读"::equals).count();
        rv.getChildAt(i).performClick();
        waitFor("已读 toast", () -> "已读".equals(ShadowToast.getTextOfLatestToast()));
        // The list is reloaded after the 已读 toast, so the wait needs both five rows and row i now
        // showing 已读.
        waitFor("reload", () -> rv.getAdapter().getItemCount() == 5 && rows(rv, R.id.tv_status).get(i).equals("已读"));
        assertEquals(unread - 1, rows(rv, R.id.tv_status).stream().filter("未读"::equals).count());
    }

    @Test
    public void myCommentsListTheUsersComments() {
        CommentActivity a = follow(CommentActivity.class, click(my(), R.id.ll_my_comment));
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor("comments", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("行李延误无人处理", "退货后商家拒绝退款", "信用卡年费乱收取"), rows(rv, R.id.tv_title));
        assertEquals("行李找到了吗？", rows(rv, R.id.tv_info).get(0));
    }

    @Test
    public void helpAndAboutShowTheirTitleAndGoBack() {
        // One MyFragment serves both clicks; each click returns the intent that click started.
        MyFragment my = my();
        Activity help = follow(HelpActivity.class, click(my, R.id.ll_my_help));
        Activity about = follow(AboutWeActivity.class, click(my, R.id.ll_my_about));
        assertEquals("帮助", ((TextView) help.findViewById(R.id.tv_tool)).getText().toString());
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_tool)).getText().toString());
        // Each screen's back icon must finish it.
        help.findViewById(R.id.iv_back4).performClick();
        about.findViewById(R.id.iv_back4).performClick();
        assertTrue(help.isFinishing() && about.isFinishing());
    }

    /**
     * Builds a fresh main activity and pages to item 8, the last of the nine tabs. Idling lets
     * that page's fragment attach before the fragment manager is searched; if no MyFragment is
     * found, the test fails.
     */
    private static MyFragment my() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    private static Intent click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Reads the next intent started from the fragment's activity, which is the one the click
        // just launched.
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    private static <T extends Activity> T follow(Class<T> cls, Intent i) {
        // Checking the target class first makes a wrong navigation fail as a class-name mismatch
        // before any activity is built.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** MyComplaintActivity as MyFragment starts it for a tab. */
    private static MyComplaintActivity myComplaints(String tag) {
        return Robolectric.buildActivity(MyComplaintActivity.class, new Intent().putExtra("tag", tag)).setup().get();
    }

    private static Fragment page(ViewPager vp, int n) {
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(n);
    }

    private static RecyclerView rv(ViewPager vp, int n) {
        // Idling after setCurrentItem lets the page's fragment create its view before findViewById
        // runs on it.
        vp.setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idle();
        return page(vp, n).getView().findViewById(R.id.rv);
    }

    /** Titles on tab n once its first page has loaded (every seeded list is non-empty). */
    private static List<String> titles(ViewPager vp, int n) {
        RecyclerView rv = rv(vp, n);
        waitFor("tab " + n, () -> rv.getAdapter().getItemCount() > 0);
        return rows(rv, R.id.tv_title);
    }

    /** Taps the row titled title on tab n and returns the intent it starts. */
    private static Intent tap(ViewPager vp, int n, String title) {
        RecyclerView rv = rv(vp, n);
        waitFor("tab " + n, () -> rv.getAdapter().getItemCount() > 0);
        // rows lays the children out in adapter order, so the title's index in rows is also its
        // child index.
        rv.getChildAt(rows(rv, R.id.tv_title).indexOf(title)).performClick();
        return shadowOf(page(vp, n).getActivity()).getNextStartedActivity();
    }

    /** How many list responses UnprocessedFragment has handled (it logs each one). */
    private static long loads() {
        // Only reply lines with this prefix under the log tag "tag" count; other logging does not.
        return ShadowLog.getLogsForTag("tag").stream().filter(l -> l.msg.startsWith("未处理的投诉集合长度")).count();
    }
}
