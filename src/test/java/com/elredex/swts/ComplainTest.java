package com.elredex.swts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.swts.activity.MainActivity;
import com.elredex.swts.activity.SearchActivity;
import com.elredex.swts.activity.complaint.ComplainActivity;
import com.elredex.swts.activity.complaint.MyComplaintActivity;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ComplainTest extends Support {

    /**
     * Bytes written as the picked image's file and compared with what the server later serves for
     * the uploaded image.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /**
     * The order of these ids matches the order of the empty-field toasts and of the arguments to
     * fill().
     */
    private static final int[] STEP1 = {R.id.et_complaint, R.id.et_problem, R.id.et_claim, R.id.et_price, R.id.et_policy};

    @Test
    @Config(shadows = ImageUri.class)
    public void complaintWithSearchedTargetAndImageShowsUnderUnprocessed() throws Exception {
        String token = login("13800000003");
        ComplainActivity a = open();
        a.findViewById(R.id.rl_complaint).performClick();
        // The 投诉对象 row starts SearchActivity for a result; its result code and intent are handed
        // back with receiveResult.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, pick).setup().get();
        type(search, R.id.et_search, "航空");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView found = search.findViewById(R.id.rv);
        waitFor("search rows", () -> found.getAdapter().getItemCount() > 0);
        // Searching 航空 must list 某某航空 first, and tapping that row makes it the target on step 1.
        assertEquals("某某航空", rows(found, R.id.tv_name).get(0));
        found.getChildAt(0).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("某某航空", text(a, R.id.et_complaint));
        // null leaves et_complaint untouched, so the target chosen by the search is what gets
        // submitted.
        fill(a, null, "延误不赔", "赔偿300元", "300", "MU5101");
        a.findViewById(R.id.bt_next).performClick();
        assertStep(a, "ErFragment", R.drawable.gray_icon1, R.drawable.red_icon2);
        // The nanoTime suffix makes the title unique among complaints already stored, so detail()
        // finds this submission.
        String title = "航班延误" + System.nanoTime();
        type(a, R.id.et_title, title);
        type(a, R.id.et_info, "延误六小时无人处理");
        a.findViewById(R.id.iv_add).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.fromFile(png());
        // The gallery must be opened with ACTION_PICK, and its result carries the picked file Uri
        // as data.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        RecyclerView grid = a.findViewById(R.id.rv);
        waitFor("the picked image in the grid", () -> grid.getChildCount() == 1);
        // The ImageUri shadow tagged the grid's image with the Uri, so this proves the picked Uri
        // reached the grid.
        assertEquals(picked, ((ImageView) grid.getChildAt(0).findViewById(R.id.flow_img)).getTag(R.id.flow_img));
        a.findViewById(R.id.bt_commit).performClick();
        waitFor("step 3", () -> "SanFragment".equals(shown(a)));
        assertStep(a, "SanFragment", R.drawable.gray_icon1, R.drawable.gray_icon2);

        JSONObject own = detail(token, title, "detail");
        assertEquals("某某航空", own.getString("target"));
        // Joins the stored fields with | so one assertion checks that each form field went to the
        // matching server field.
        assertEquals("延误不赔|赔偿300元|300|MU5101|延误六小时无人处理", own.getString("problem") + "|" + own.getString("ask")
                + "|" + own.getString("money") + "|" + own.getString("number") + "|" + own.getString("content"));
        assertEquals(1, own.getJSONArray("imgs").length());
        String img = own.getJSONArray("imgs").getString(0);
        // The uploaded image is stored as a URL under Constant.baseUrl2 ending in .png, and
        // downloading it returns exactly the PNG bytes.
        assertTrue(img, img.startsWith(Constant.baseUrl2) && img.endsWith(".png"));
        assertArrayEquals(PNG, new OkHttpClient().newCall(new Request.Builder().url(img).build()).execute().body().bytes());
        JSONObject shown = detail(token, title, "show");
        // The public view shows the same content and one image.
        assertEquals("延误六小时无人处理|1", shown.getString("content") + "|" + shown.getJSONArray("imgs").length());

        // Tag 1 opens MyComplaintActivity on its first tab, 未处理, where the new title must appear.
        MyComplaintActivity mine = Robolectric.buildActivity(MyComplaintActivity.class,
                new Intent().putExtra("tag", "1")).setup().get();
        Fragment unprocessed = ((FragmentPagerAdapter) ((ViewPager) mine.findViewById(R.id.vp)).getAdapter()).getItem(0);
        RecyclerView list = unprocessed.getView().findViewById(R.id.rv);
        waitFor("未处理 rows", () -> rows(list, R.id.tv_title).contains(title));
    }

    @Test
    public void nextNamesTheFirstEmptyFieldAndBackKeepsTheInput() {
        ComplainActivity a = open();
        String[] toasts = {"请输入或者搜索投诉对象", "请输入投诉问题", "请输入投诉要求", "请输入投诉金额", "请输入投诉单号"};
        String[] values = {"某某外卖平台", "送错餐", "退款", "45", "W123"};
        // Each round presses 下一步 with field i still empty. The toast names that field and step 1
        // stays shown; for example, round 0 has every field empty and must name the target first.
        for (int i = 0; i < STEP1.length; i++) {
            a.findViewById(R.id.bt_next).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertStep(a, "YiFragment", R.drawable.red_icon1, R.drawable.gray_icon2);
            type(a, STEP1[i], values[i]);
        }
        a.findViewById(R.id.bt_next).performClick();
        // With every field filled, the screen moves to ErFragment with the step 2 icon red. 返回
        // brings back step 1 with all five values kept.
        assertStep(a, "ErFragment", R.drawable.gray_icon1, R.drawable.red_icon2);
        type(a, R.id.et_title, "送错餐");
        a.findViewById(R.id.bt_back).performClick();
        assertStep(a, "YiFragment", R.drawable.red_icon1, R.drawable.gray_icon2);
        for (int i = 0; i < STEP1.length; i++) {
            assertEquals(values[i], text(a, STEP1[i]));
        }
        // A field cleared after a first 下一步 is checked again, not taken from the earlier pass.
        type(a, R.id.et_claim, "");
        a.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入投诉要求", ShadowToast.getTextOfLatestToast());
        assertStep(a, "YiFragment", R.drawable.red_icon1, R.drawable.gray_icon2);
        type(a, R.id.et_claim, "退款");
        a.findViewById(R.id.bt_next).performClick();
        // The title typed earlier on step 2 is still there after going back and forth.
        assertEquals("送错餐", text(a, R.id.et_title));
    }

    @Test
    public void typedTargetWithoutImagesAndAllChoicesIsHiddenInPublic() throws Exception {
        String token = login("13800000003");
        ComplainActivity a = open();
        fill(a, "某某外卖平台", "送错餐", "退款", "45", "W123");
        a.findViewById(R.id.bt_next).performClick();
        String title = "送错餐" + System.nanoTime();
        type(a, R.id.et_title, title);
        type(a, R.id.et_info, "送到了别的小区");
        // Ticks cb_content, cb_img and cb_anonymous, then submits without images.
        for (int id : new int[] {R.id.cb_content, R.id.cb_img, R.id.cb_anonymous}) {
            a.findViewById(id).performClick();
        }
        a.findViewById(R.id.bt_commit).performClick();
        waitFor("step 3", () -> "SanFragment".equals(shown(a)));
        JSONObject own = detail(token, title, "detail");
        // The owner's copy keeps the typed target and content, an imgs array holding one empty
        // string, and ishidden2 1.
        assertEquals("某某外卖平台|送到了别的小区|[\"\"]|1", own.getString("target") + "|" + own.getString("content") + "|"
                + own.getJSONArray("imgs") + "|" + own.getString("ishidden2"));
        JSONObject shown = detail(token, title, "show");
        // The public copy shows the name 匿名 and an empty content.
        assertEquals("匿名|", shown.getString("nickname") + "|" + shown.getString("content"));
    }

    @Test
    public void submitRefusedWithoutLoginStaysOnStepTwo() {
        ComplainActivity a = open();
        // Opening the screen without a login shows 请先登录 at once.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        fill(a, "某某外卖平台", "送错餐", "退款", "45", "W123");
        a.findViewById(R.id.bt_next).performClick();
        type(a, R.id.et_title, "送错餐");
        type(a, R.id.et_info, "送到了别的小区");
        a.findViewById(R.id.bt_commit).performClick();
        // The screen logs 提交之后返回的数据 under the tag tag when the server answers, which marks the
        // point where the refusal has been handled.
        waitFor("the server's answer", () -> ShadowLog.getLogsForTag("tag").stream()
                .anyMatch(l -> l.msg.startsWith("提交之后返回的数据")));
        assertStep(a, "ErFragment", R.drawable.gray_icon1, R.drawable.red_icon2);
        // A refused submit stays on step 2, leaves the step 3 icon gray and closes the popup.
        assertEquals(R.drawable.gray_icon3, icon(a, R.id.img3));
        assertFalse(latestPopup().isShowing());
        // With the server down, the submit fails with 提交失败, and the popup must close again.
        StubServer.stop();
        try {
            a.findViewById(R.id.bt_commit).performClick();
            waitFor("no network", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(latestPopup().isShowing());
        } finally {
            StubServer.start();
        }
    }

    @Test
    @Config(shadows = ImageUri.class)
    public void theComplaintWaitsForEveryImageAndARetrySendsEachOnce() throws Exception {
        String token = login("13800000003");
        ComplainActivity a = open();
        String title = stepTwo(a);
        // An empty file is picked first and a valid PNG second, so one upload fails while the
        // other succeeds.
        File empty = new File(Files.createTempDirectory("gallery").toFile(), "empty.png");
        Files.write(empty.toPath(), new byte[0]);
        pick(a, Uri.fromFile(empty));
        pick(a, Uri.fromFile(png()));
        a.findViewById(R.id.bt_commit).performClick();
        // The submit must wait until both uploads have answered, counted by their log lines, and
        // send nothing more after the failure.
        waitFor("both uploads answered", () -> ShadowLog.getLogsForTag("tag").stream()
                .filter(l -> l.msg.startsWith("上传返回的数据")).count() == 2);
        assertFalse(latestPopup().isShowing());
        // Filling the empty file with PNG bytes lets the retry upload it.
        Files.write(empty.toPath(), PNG);
        a.findViewById(R.id.bt_commit).performClick();
        waitFor("step 3", () -> "SanFragment".equals(shown(a)));
        JSONArray mine = post("complaint/list", "token", token, "size", "50").getJSONObject("data").getJSONArray("tousu");
        // Counts occurrences of the title by splitting with limit -1, since the count is the
        // number of parts minus one: a list with one match splits into 2 parts. Exactly one stored
        // complaint shows that the retry did not submit twice.
        assertEquals("sent once", 1, mine.toString().split(title, -1).length - 1);
        // Both images end up on the single stored complaint.
        assertEquals(2, detail(token, title, "detail").getJSONArray("imgs").length());
    }

    @Test
    @Config(shadows = ImageUri.class)
    public void anImageWithoutAFileStopsTheSubmitOnStepTwo() {
        Robolectric.setupContentProvider(Media.class, "media");
        ComplainActivity a = open();
        stepTwo(a);
        // Row 8 of Media has no file path, so the upload cannot start.
        pick(a, Uri.parse("content://media/external/images/media/8"));
        a.findViewById(R.id.bt_commit).performClick();
        // The toast is asserted right after the click, without a wait, so the missing file is
        // reported before any request.
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(latestPopup().isShowing());
        assertStep(a, "ErFragment", R.drawable.gray_icon1, R.drawable.red_icon2);
    }

    @Test
    public void leavingWhileTheComplaintIsSentIsSafe() throws Exception {
        login("13800000003");
        ActivityController<ComplainActivity> c = Robolectric.buildActivity(ComplainActivity.class).setup();
        stepTwo(c.get());
        List<Throwable> crashes = crashes();
        // Submits and destroys the screen at once, before the answer can arrive.
        c.get().findViewById(R.id.bt_commit).performClick();
        c.pause().stop().destroy();
        // settle() must leave the crashes() list empty, so an answer landing on the destroyed
        // screen must not throw.
        settle(crashes);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void galleryUriBecomesAFilePath() {
        Robolectric.setupContentProvider(Media.class, "media");
        // A content Uri resolves through Media: row 7 yields its path and row 8 yields null. A
        // file Uri returns its path, and an http Uri returns null.
        assertEquals("/sdcard/DCIM/a.png", ComplainActivity.getRealFilePath(null, Uri.parse("content://media/external/images/media/7")));
        assertNull(ComplainActivity.getRealFilePath(null, Uri.parse("content://media/external/images/media/8")));
        assertEquals("/tmp/b.png", ComplainActivity.getRealFilePath(null, Uri.parse("file:///tmp/b.png")));
        assertNull(ComplainActivity.getRealFilePath(null, Uri.parse("http://localhost/b.png")));
    }

    /** ImageView without decoding (Robolectric's legacy graphics cannot decode a file Uri): keeps the Uri as a tag. */
    @Implements(ImageView.class)
    public static class ImageUri extends org.robolectric.shadows.ShadowView {
        /**
         * Robolectric injects the shadowed ImageView here, so setImageURI can tag that view.
         */
        @org.robolectric.annotation.RealObject ImageView view;

        @Implementation
        protected void setImageURI(Uri uri) {
            // Uses R.id.flow_img as the tag key, the same key the first test reads back from the
            // grid's image.
            view.setTag(R.id.flow_img, uri);
        }
    }

    /** The gallery's MediaStore: row 7 has a file. */
    public static class Media extends ContentProvider {
        /**
         * Returning true lets the provider be registered.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The cursor has the columns the caller asked for, and the path goes into the first
            // one. It stays empty unless the last path segment is 7, so any other id finds no
            // file.
            MatrixCursor c = new MatrixCursor(p);
            if (uri.getLastPathSegment().equals("7")) {
                c.addRow(new Object[] {"/sdcard/DCIM/a.png"});
            }
            return c;
        }
        /**
         * The remaining operations are not supported: they return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static ComplainActivity open() {
        // Starts ComplainActivity through MainActivity's complain button, so the screen gets the
        // intent the app builds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_complain).performClick();
        return Robolectric.buildActivity(ComplainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Fills step 1, goes on and types a new title and the content; returns the title. */
    private static String stepTwo(ComplainActivity a) {
        fill(a, "某某外卖平台", "送错餐", "退款", "45", "W123");
        a.findViewById(R.id.bt_next).performClick();
        String title = "送错餐" + System.nanoTime();
        type(a, R.id.et_title, title);
        type(a, R.id.et_info, "送到了别的小区");
        return title;
    }

    /** Picks uri in the gallery that step 2 opens. */
    private static void pick(ComplainActivity a, Uri uri) {
        a.findViewById(R.id.iv_add).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void fill(Activity a, String... values) {
        // values[i] goes into STEP1[i], nulls are skipped, and fewer values fill only the first
        // fields.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                type(a, STEP1[i], values[i]);
            }
        }
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String shown(ComplainActivity a) {
        // Idles the looper first so that pending fragment transactions are applied.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String shown = "";
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Concatenates the simple names of all non-hidden fragments. A result of exactly
            // "YiFragment" means only that step is visible, and the result is empty if none is.
            shown += f.isHidden() ? "" : f.getClass().getSimpleName();
        }
        return shown;
    }

    private static void assertStep(ComplainActivity a, String fragment, int icon1, int icon2) {
        // Checks the visible step fragment and the resource ids of the two step icons.
        assertEquals(fragment, shown(a));
        assertEquals(icon1, icon(a, R.id.iv_img1));
        assertEquals(icon2, icon(a, R.id.iv_img2));
    }

    private static File png() throws Exception {
        // Each call uses a new temp directory, so two picks in one test never share a file.
        File f = new File(Files.createTempDirectory("gallery").toFile(), "shot.png");
        Files.write(f.toPath(), PNG);
        return f;
    }

    /** The stored complaint titled title, from complaint/detail (own) or complaint/show (public). */
    private static JSONObject detail(String token, String title, String endpoint) throws Exception {
        // Lists up to 50 of the token's complaints with type 2, then returns the first data item
        // of complaint/detail or complaint/show for the one whose title matches.
        JSONObject list = post("complaint/list", "token", token, "type", "2", "size", "50");
        // The loop has no bound, so a title that is not in the list ends with a JSONException once
        // i passes the end of the array.
        for (int i = 0; ; i++) {
            JSONObject c = list.getJSONObject("data").getJSONArray("tousu").getJSONObject(i);
            if (c.getString("title").equals(title)) {
                return post("complaint/" + endpoint, "token", token, "id", c.getString("id")).getJSONArray("data").getJSONObject(0);
            }
        }
    }

    private static JSONObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv holds key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // Posts the form to Constant.baseUrl plus path and parses the whole answer as JSON.
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(Constant.baseUrl + path)
                .post(form.build()).build()).execute().body().string());
    }
}
