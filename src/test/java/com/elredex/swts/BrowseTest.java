/*
 * Robolectric tests of browsing without an account. A new MainActivity is built for each test.
 * tab() pages its ViewPager, waits for the first rows and returns the tab's RecyclerView, whose
 * SmartRefreshLayout parent drives refresh and load-more. Rows are found by title with rows() and
 * tapped with row(), and the screens they start are followed with next(). Image taps go through
 * tapImage() and large(), which reads the URL Glide was asked to load. Tests that stop StubServer
 * to check failure handling start it again in a finally block.
 */
package com.elredex.swts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.elredex.swts.activity.MainActivity;
import com.elredex.swts.activity.WebActivity;
import com.elredex.swts.activity.complaint.ComplainDetail2Activity;
import com.elredex.swts.activity.complaint.ComplainDetailActivity;
import com.elredex.swts.activity.complaint.LargerImageActivity;
import com.elredex.swts.activity.complaint.MyComplaintActivity;
import com.elredex.swts.adapter.ComplainAdapter1;
import com.elredex.swts.adapter.ComplainAdapter4;
import com.elredex.swts.adapter.HomeAdapter;
import com.elredex.swts.bean.complaint.ComplainDetails;
import com.elredex.swts.bean.home.HomeData;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.stub.StubServer;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Browsing without an account: the home feed, a public complaint, its images, the report channels and their articles. */
public class BrowseTest extends Support {

    /**
     * JUnit creates a new test instance for each test method, so every test starts with its own
     * freshly set-up MainActivity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void hottestLoadsOnceThenRefreshesAndLoadsMore() {
        RecyclerView rv = tab(0);
        List<String> first = rows(rv, R.id.tv_title);
        assertEquals(10, first.size());
        more(rv);
        waitFor("page 2 appended", () -> rv.getAdapter().getItemCount() > 10);
        // The first ten rows after load-more equal the first page, so page 2 was appended and not
        // merged in front.
        assertEquals(first, rows(rv, R.id.tv_title).subList(0, 10));
        int all = rv.getAdapter().getItemCount();
        // two pages away (no smooth scroll, so the pager settles at once)
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(3, false);
        RecyclerView back = tab(0);
        // Passes only if the list kept every row it had, so the tab did not reload when shown
        // again.
        assertEquals("coming back does not load again", all, back.getAdapter().getItemCount());
        row(back, 0).performClick();
        assertNotNull("rows still open their complaint", shadowOf(main).getNextStartedActivity());
        // The refresh must shrink the list back to exactly the 10 rows of page 1.
        refresh(rv, 10);
        assertEquals(first, rows(rv, R.id.tv_title));
        more(rv);
        // Comparing with all shows that a load-more after a refresh asks for page 2 again, not for
        // page 3.
        waitFor("page 2 again after the refresh", () -> rv.getAdapter().getItemCount() == all);
    }

    @Test
    public void failedLoadsCloseThePopupAndAFailedPageIsAskedForAgain() {
        // Tabs 1 to 3 load their first rows while the server is still up, so the later refreshes
        // test a failed refresh rather than a failed first load.
        for (int i = 1; i < 4; i++) {
            tab(i);
        }
        RecyclerView hottest = tab(0);
        // With the server down, load-more must fail with the 数据请求失败 toast.
        StubServer.stop();
        try {
            more(hottest);
            waitFor("load-more fails", () -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
            StubServer.start();
            // Waits three seconds of looper time so the failed footer has closed before load-more
            // is tried again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            more(hottest);
            // The retry must still bring page 2, so the failed page is asked for again and not
            // skipped.
            waitFor("page 2 after all", () -> hottest.getAdapter().getItemCount() > 10);
            StubServer.stop();
            for (int i = 0; i < 4; i++) {
                RecyclerView rv = tab(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                ShadowToast.reset();
                // autoRefresh returns false when no refresh starts, and that would fail the test
                // here.
                assertTrue(layout(rv).autoRefresh());
                waitFor("tab " + i + " fails", () -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
                // Each failed refresh must also close the loading popup.
                assertFalse(latestPopup().isShowing());
            }
        } finally {
            // Restarts the server even if an assertion failed, so later tests have it.
            StubServer.start();
        }
    }

    @Test
    public void aRecycledRowShowsItsOwnContentAndStatus() {
        // Row template whose %s is bgstatus. The home adapter binds bgstatus 2 first and then 0
        // into the same holder, and the status icon must then be cleared to a null drawable.
        String row = "{isan:'2',ishidden1:'1',ishidden2:'1',bgstatus:'%s'}";
        RecyclerView.ViewHolder home = bindBoth(new HomeAdapter(main, beans(HomeData.DataBean.class,
                String.format(row, "2"), String.format(row, "0"))));
        assertNull(((ImageView) home.itemView.findViewById(R.id.iv_status)).getDrawable());
        // Card template whose %s is ishidden2: 1 first, then 2. Both complaint adapters must show
        // tv_info again after rebinding the same holder.
        String card = "{avatar:'',ishidden2:'%s',content:'内容',imgs:[],bgstatus:'2'}";
        ArrayList<ComplainDetails.DataBean> cards = beans(ComplainDetails.DataBean.class, String.format(card, "1"), String.format(card, "2"));
        for (RecyclerView.Adapter<?> a : Arrays.asList(new ComplainAdapter1(main, cards), new ComplainAdapter4(main, cards))) {
            assertEquals(View.VISIBLE, bindBoth(a).itemView.findViewById(R.id.tv_info).getVisibility());
        }
    }

    @Test
    public void homeTabsShowTheirChannelAndEachRowItsState() {
        RecyclerView latest = tab(1);
        List<String> titles = rows(latest, R.id.tv_title);
        // own and hidden are row indexes by title, and -1 would mean the row is missing. own <
        // hidden shows the newer complaint is listed first.
        int own = titles.indexOf("外卖少送餐品"), hidden = titles.indexOf("套餐被擅自变更");
        assertTrue("newest first", own >= 0 && own < hidden);
        // The row's status icon is check for one complaint and processing for the other, and the
        // complaint whose content is hidden has tv_content gone.
        assertEquals(R.drawable.check, icon(row(latest, own)));
        assertEquals(R.drawable.processing, icon(row(latest, hidden)));
        assertEquals(View.GONE, row(latest, hidden).findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, row(latest, own).findViewById(R.id.tv_content).getVisibility());

        RecyclerView replied = tab(2);
        // The replied and completed tabs list exactly three rows each, in this order, with their
        // own status icons.
        assertEquals(Arrays.asList("快递丢件拒不赔偿", "行李延误无人处理", "退货后商家拒绝退款"), rows(replied, R.id.tv_title));
        assertEquals(Arrays.asList("张先生", "李女士", "匿名"), rows(replied, R.id.tv_name));
        RecyclerView completed = tab(3);
        assertEquals(Arrays.asList("航班取消后退款不到账", "信用卡年费乱收取", "快递被冒领"), rows(completed, R.id.tv_title));
        for (int i = 0; i < 3; i++) {
            assertEquals(R.drawable.replied, icon(row(replied, i)));
            assertEquals(R.drawable.completed, icon(row(completed, i)));
        }
    }

    @Test
    public void homeRowOpensThePublicComplaintWithItsComments() {
        Activity detail = detail("购买的手机迟迟不发货");
        RecyclerView card = detail.findViewById(R.id.rv1);
        // The detail card repeats the home row's title, author, status text and order number.
        assertEquals(Arrays.asList("购买的手机迟迟不发货"), rows(card, R.id.tv_title));
        assertEquals(Arrays.asList("张先生"), rows(card, R.id.tv_name));
        assertEquals(Arrays.asList("处理中"), rows(card, R.id.tv_status));
        assertEquals(Arrays.asList("[涉诉单号] DD20240501001"), rows(card, R.id.tv_num));
        // The card holds its own RecyclerView of images, with two items for this complaint.
        RecyclerView imgs = card.getChildAt(0).findViewById(R.id.iv_img);
        assertEquals(2, imgs.getAdapter().getItemCount());
        // The second list, rv2, carries the comments in order.
        assertEquals(Arrays.asList("我也遇到过类似情况，坚持投诉。", "支持维权！"), rows(detail.findViewById(R.id.rv2), R.id.tv_info));
    }

    @Test
    public void detailImagesOpenLarge() throws Exception {
        // tag "1": a public complaint's image is a path under baseUrl2
        RecyclerView imgs = ((RecyclerView) detail("购买的手机迟迟不发货").findViewById(R.id.rv1)).getChildAt(0).findViewById(R.id.iv_img);
        // Tapping image index 1 must open the large view with the path joined to
        // Constant.baseUrl2.
        assertEquals(Constant.baseUrl2 + "img2.png", large(imgs, 1));

        // tag "2": the owner's own complaint (我的 > 未处理) has full URLs
        login("13800000001");
        MainActivity mine = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.vp)).setCurrentItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        mine.findViewById(R.id.tv_unprocessed).performClick();
        Activity list = next(mine, MyComplaintActivity.class);
        RecyclerView rv = tab(list, 0);
        // Opens the signed-in user's copy of the same complaint from the 未处理 tab.
        row(rv, rows(rv, R.id.tv_title).indexOf("购买的手机迟迟不发货")).performClick();
        RecyclerView card = next(list, ComplainDetail2Activity.class).findViewById(R.id.rv1);
        // The detail screen loads asynchronously, so the check waits until its single card is
        // there.
        waitFor("own complaint", () -> card.getAdapter().getItemCount() == 1);
        // rows() runs before getChildAt, as in row(); its result is not used.
        rows(card, R.id.tv_title);
        assertEquals(Constant.baseUrl2 + "img1.png", large(card.getChildAt(0).findViewById(R.id.iv_img), 0));

        // an empty entry (complaint 13 was sent without images) opens nothing
        Activity none = Robolectric.buildActivity(ComplainDetailActivity.class, new Intent().putExtra("id", 13)).setup().get();
        RecyclerView card13 = none.findViewById(R.id.rv1);
        waitFor("complaint 13", () -> card13.getAdapter().getItemCount() == 1);
        rows(card13, R.id.tv_title);
        // The card's first image entry is empty, so the tap must show 暂无图片 and start nothing.
        tapImage(card13.getChildAt(0).findViewById(R.id.iv_img), 0);
        assertEquals("暂无图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void mediaLoadsMoreAndRefreshesToTheFirstPage() {
        RecyclerView rv = tab(4);
        List<String> first = rows(rv, R.id.tv_title);
        assertEquals(10, first.size());
        assertEquals("媒体聚焦：网购退款难问题引关注", first.get(0));
        more(rv);
        waitFor("page 2 appended", () -> rv.getAdapter().getItemCount() == 12);
        assertEquals("媒体聚焦：共享充电宝计费问题引关注", rows(rv, R.id.tv_title).get(11));
        refresh(rv, 10);
        assertEquals(first, rows(rv, R.id.tv_title));
    }

    @Test
    public void eachReportChannelOpensItsOwnArticle() throws Exception {
        // firsts[c] and ids[c] are channel c's first title and article id. Channel c is tab 4 + c
        // and is numbered c + 1 in the URL, so c = 1 expects article?id=13&channel=2.
        String[] firsts = {"媒体聚焦：网购退款难问题引关注", "网购退款难投诉分析报告（第11期）", "消费者反映网购退款难，相关企业回应",
                "消费警示：警惕预付卡跑路"};
        int[] ids = {1, 13, 24, 36};
        for (int c = 0; c < 4; c++) {
            RecyclerView rv = tab(4 + c);
            assertEquals(firsts[c], rows(rv, R.id.tv_title).get(0));
            row(rv, 0).performClick();
            // The tapped row must start WebActivity, whose WebView loaded the article URL.
            WebView web = next(main, WebActivity.class).findViewById(R.id.web);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals(Constant.baseUrl + "article?id=" + ids[c] + "&channel=" + (c + 1), url);
            // Fetches the same URL directly and checks that the page carries the row's title as
            // its h1. try-with-resources closes the response.
            try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, page.code());
                assertTrue(page.body().string().contains("<h1>" + firsts[c] + "</h1>"));
            }
        }
        // The last channel, tab 7, holds three rows.
        assertEquals(3, tab(7).getAdapter().getItemCount());
    }

    private RecyclerView tab(int index) {
        return tab(main, index);
    }

    /** Binds row 0, then reuses its holder for row 1. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private RecyclerView.ViewHolder bindBoth(RecyclerView.Adapter adapter) {
        // Creates one holder with a FrameLayout as parent and view type 0, binds row 0 and then
        // rebinds the same holder with row 1, as RecyclerView does when it recycles a view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(main), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder;
    }

    /**
     * Parses each JSON string with a new Gson into type and keeps the order of the arguments, so
     * the first string becomes row 0.
     */
    private static <T> ArrayList<T> beans(Class<T> type, String... json) {
        ArrayList<T> beans = new ArrayList<>();
        for (String j : json) {
            beans.add(new Gson().fromJson(j, type));
        }
        return beans;
    }

    /** Shows tab index of the screen's ViewPager and waits for its first rows. */
    private static RecyclerView tab(Activity screen, int index) {
        ViewPager vp = screen.findViewById(R.id.vp);
        vp.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the RecyclerView with id rv from the fragment the pager adapter returns for index.
        // The wait needs at least one row, so an empty tab fails here.
        RecyclerView rv = ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(index).getView().findViewById(R.id.rv);
        waitFor("tab " + index, () -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static SmartRefreshLayout layout(RecyclerView rv) {
        // The RecyclerView's direct parent must be the SmartRefreshLayout; any other parent throws
        // a ClassCastException.
        return (SmartRefreshLayout) rv.getParent();
    }

    private static void more(RecyclerView rv) {
        layout(rv).autoLoadMore();
    }

    /** Pulls to refresh and waits until the list holds rows rows. */
    private static void refresh(RecyclerView rv, int rows) {
        // lets the load-more footer finish closing first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // autoRefresh returns false if the pull could not start.
        assertTrue("pull started", layout(rv).autoRefresh());
        waitFor("refreshed to " + rows + " rows", () -> rv.getAdapter().getItemCount() == rows);
    }

    private static View row(RecyclerView rv, int i) {
        rows(rv, R.id.tv_title);
        // getChildAt counts only attached children, so i must be a row that is laid out on screen.
        return rv.getChildAt(i);
    }

    private static int icon(View row) {
        // Robolectric records the resource id a drawable was created from, which lets the test
        // compare it with an R.drawable id.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a home row by title and opens the started ComplainDetailActivity, loaded. */
    private Activity detail(String title) {
        RecyclerView rv = tab(0);
        // indexOf returns -1 if the title is missing, and row() then finds no child.
        row(rv, rows(rv, R.id.tv_title).indexOf(title)).performClick();
        Activity detail = next(main, ComplainDetailActivity.class);
        RecyclerView card = detail.findViewById(R.id.rv1);
        // The wait for a single card makes the detail's first load part of this helper.
        waitFor("detail", () -> card.getAdapter().getItemCount() == 1);
        rows(card, R.id.tv_title);
        return detail;
    }

    /** Taps image i of a detail grid and returns the URL the large image screen loads. */
    private static String large(RecyclerView imgs, int i) {
        tapImage(imgs, i);
        Activity from = (Activity) imgs.getContext();
        // The large image screen must start and have a Glide request on its ImageView.
        ImageView iv = next(from, LargerImageActivity.class).findViewById(R.id.iv_img);
        assertNotNull(new DrawableImageViewTarget(iv).getRequest());
        String req = new DrawableImageViewTarget(iv).getRequest().toString();
        // Keeps only the text between "[model=" and ", transcodeClass" in the request's
        // description, so "...[model=M, transcodeClass=..." gives M.
        return req.replaceAll(".*\\[model=(.*?), transcodeClass.*", "$1");
    }

    private static void tapImage(RecyclerView imgs, int i) {
        // Measures the grid 1080 wide and at most 2000 high and lays it out, so that it creates
        // the child view for item i before it is clicked.
        imgs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        imgs.layout(0, 0, 1080, imgs.getMeasuredHeight());
        // The click goes to the flow_img view inside item i, not to the item itself.
        imgs.getChildAt(i).findViewById(R.id.flow_img).performClick();
    }

    /** Follows the activity the from screen started last. */
    private static Activity next(Activity from, Class<? extends Activity> cls) {
        // Fails with "nothing started" when no intent is waiting. Otherwise the intent must name
        // cls, and the activity is built from it so that its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
