/*
 * Robolectric tests of signing in and of the account screens. Each test builds activities, clicks
 * their views and checks the outcome in three places: the latest toast, the "suwa"
 * SharedPreferences the app writes, and direct OkHttp calls such as me() that ask the server about
 * the user behind a token. Screens that a click starts are followed with open() or next(), which
 * take the intent from the shadow activity. Phone codes come from StubServer.lastSms. The device's
 * QQ and Weibo accounts are set with device() before a third-party login or binding.
 */
package com.elredex.swts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elredex.swts.activity.CommentActivity;
import com.elredex.swts.activity.MainActivity;
import com.elredex.swts.activity.complaint.MyComplaintActivity;
import com.elredex.swts.activity.login.LoginActivity;
import com.elredex.swts.activity.my.*;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.fragment.main.MyFragment;
import com.elredex.swts.stub.StubServer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Support {

    /**
     * Walks the whole phone sign-in from the 我的 tab: form token first, then the code request with
     * its countdown, then the login with the code the server really sent, and finally the tab
     * showing the new user after a resume.
     */
    @Test
    public void phoneLoginFromMyTabSendsACodeCountsDownAndSignsIn() throws Exception {
        ActivityController<MainActivity> c = myTab();
        LoginActivity l = open(c.get(), my(c.get()).findViewById(R.id.tv_login));
        // Waits until the screen has stored its form token under ssid before the form is used.
        waitFor("form token", () -> sp().contains("ssid"));
        type(l, R.id.et_phone, "13977770001");
        l.findViewById(R.id.tv_yzm).performClick();
        waitFor("the code", () -> "发送验证码成功".equals(toast()));
        // One idle second after the code is sent, the button must read 59秒后重新获取, which proves the
        // countdown is running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", text(l, R.id.tv_yzm));
        // StubServer.lastSms returns the code sent to this number, so the login uses the correct
        // code.
        type(l, R.id.et_yzm, StubServer.lastSms("13977770001"));
        l.findViewById(R.id.bt_login).performClick();
        waitFor("login", l::isFinishing);
        assertEquals("13977770001", sp().getString("old_phone", ""));
        assertTrue(sp().getBoolean("flagphone", false));
        // Pausing and resuming brings the 我的 tab back, and it must then show the newly signed-in
        // user's name.
        c.pause().resume();
        TextView name = my(c.get()).findViewById(R.id.tv_name2);
        waitFor("the new user's name", () -> "用户0001".equals(name.getText().toString()));
    }

    /**
     * The first two checks are asserted right after the click without waiting, so a malformed
     * number and a three-digit code are both refused on the device before any request. A wrong
     * code, by contrast, is refused only after the server answers.
     */
    @Test
    public void phoneLoginRejectsABadNumberAShortCodeAndAWrongCode() {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("form token", () -> sp().contains("ssid"));
        type(l, R.id.et_phone, "12345678901");
        l.findViewById(R.id.tv_yzm).performClick();
        assertEquals("输入手机号有误，请重新输入", toast());
        type(l, R.id.et_phone, "13977770002");
        type(l, R.id.et_yzm, "123");
        l.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入手机号或者验证码错误", toast());
        l.findViewById(R.id.tv_yzm).performClick();
        waitFor("the code", () -> "发送验证码成功".equals(toast()));
        // Picks a code that cannot match the one sent: 1111 if the server sent 0000, otherwise
        // 0000.
        type(l, R.id.et_yzm, "0000".equals(StubServer.lastSms("13977770002")) ? "1111" : "0000");
        l.findViewById(R.id.bt_login).performClick();
        waitFor("the server's answer", () -> "验证码错误".equals(toast()));
        // The refusal must leave LoginActivity running.
        assertFalse(l.isFinishing());
        assertFalse("the login popup closes", latestPopup().isShowing());
    }

    /**
     * Two QQ logins return tokens for the same user id, so one device QQ account maps to one user.
     * A Weibo login then sets flagwb and records lasttype weibo for its user.
     */
    @Test
    public void qqAndWeiboLoginSignInAsThisDevicesAccount() throws Exception {
        String first = thirdLogin(R.id.iv_qq);
        assertTrue(sp().getBoolean("flagqq", false));
        assertEquals(me(first).getInt("id"), me(thirdLogin(R.id.iv_qq)).getInt("id"));
        JSONObject weibo = me(thirdLogin(R.id.iv_weibo));
        assertTrue(sp().getBoolean("flagwb", false));
        assertEquals("weibo", weibo.getString("lasttype"));
    }

    @Test
    public void weChatLoginAndBindingNeedTheWeChatApp() {
        // The toast is asserted right after the click, so the missing-app check happens without a
        // request.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.iv_weixin).performClick();
        assertEquals("请安装微信！", toast());
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clears the first toast so that only the binding row's own toast can satisfy the next
        // check.
        ShadowToast.reset();
        s.findViewById(R.id.rl_weixin).performClick();
        assertEquals("请安装微信！", toast());
        // The failed binding leaves the WeChat row at 未绑定.
        assertEquals("未绑定", text(s, R.id.tv_weixin));
    }

    /**
     * With no one signed in, the login link is visible and every protected entry only shows 请先登录.
     * Help, about and the customer-service dialer still open.
     */
    @Test
    public void myTabLoggedOutAsksToLogInButOpensHelpAboutAndTheDialer() {
        MainActivity main = myTab().get();
        View my = my(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_login).getVisibility());
        for (int id : new int[] {R.id.iv_setting, R.id.ll_my_news, R.id.ll_my_comment, R.id.tv_unprocessed,
                R.id.tv_replied, R.id.tv_solved, R.id.tv_expired}) {
            // Reset on each round so every id must raise the message itself.
            ShadowToast.reset();
            my.findViewById(id).performClick();
            assertEquals("请先登录", toast());
            // A protected entry must start no activity at all.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        assertEquals(HelpActivity.class.getName(), next(main, my, R.id.ll_my_help).getComponent().getClassName());
        assertEquals(AboutWeActivity.class.getName(), next(main, my, R.id.ll_my_about).getComponent().getClassName());
        my.findViewById(R.id.ll_my_customer).performClick();
        // The customer-service click opens a popup. Its tv_call button starts a dial intent and
        // then closes the popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Intent dial = next(main, pop.getContentView(), R.id.tv_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());
        assertFalse(pop.isShowing());
    }

    /**
     * login() signs the number in before MainActivity is built, so the screen asks for user info.
     * The lifecycle steps start only after lasttype has been stored.
     */
    @Test
    public void leavingBeforeTheUserInfoArrivesIsSafe() throws Exception {
        login("13800000003");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("user info", () -> sp().contains("lasttype"));
        // The list from crashes() must stay empty after settle(), so an exception from an answer
        // that arrives on the destroyed screen fails the test.
        List<Throwable> crashes = crashes();
        // coming back asks again, and the screen is gone before the answer
        c.pause().resume().pause().stop().destroy();
        settle(crashes);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void myTabLoggedInShowsTheUserAndOpensItsEntries() throws Exception {
        // The server's user for 13800000003 is named 王同学.
        login("13800000003");
        MainActivity main = myTab().get();
        View my = my(main);
        TextView name = my.findViewById(R.id.tv_name2);
        waitFor("the name", () -> "王同学".equals(name.getText().toString()));
        // Once the name shows, the login link is gone, the avatar is the R.drawable.avatar
        // resource and lasttype is stored as an empty string.
        assertEquals(View.GONE, my.findViewById(R.id.tv_login).getVisibility());
        ImageView avatar = my.findViewById(R.id.iv_avatar);
        assertEquals(R.drawable.avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("", sp().getString("lasttype", null));
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i]; for example,
        // tv_exit starts UserInfoActivity.
        int[] ids = {R.id.iv_setting, R.id.ll_my_news, R.id.ll_my_comment, R.id.tv_exit};
        Class<?>[] screens = {SettingActivity.class, MyMessageActivity.class, CommentActivity.class, UserInfoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), next(main, my, ids[i]).getComponent().getClassName());
        }
        ids = new int[] {R.id.tv_unprocessed, R.id.tv_replied, R.id.tv_solved, R.id.tv_expired};
        for (int i = 0; i < ids.length; i++) {
            Intent tab = next(main, my, ids[i]);
            // Compares the class name plus i + 1 with the started class name plus the tag extra,
            // so the status entry at index i must pass tag i + 1; for example, tv_solved at i = 2
            // must carry tag "3".
            assertEquals(MyComplaintActivity.class.getName() + (i + 1), tab.getComponent().getClassName() + tab.getStringExtra("tag"));
        }
    }

    @Test
    public void settingsBindQqAndWeiboAndExitClearsTheStore() throws Exception {
        // Signs in by phone, so the settings show the phone bound and QQ unbound.
        login("13800000004");
        MainActivity main = myTab().get();
        waitFor("user info", () -> sp().contains("lasttype"));
        SettingActivity s = open(main, my(main).findViewById(R.id.iv_setting));
        assertEquals("已绑定", text(s, R.id.tv_phone));
        assertEquals("未绑定", text(s, R.id.tv_qq));
        // QQOPENID0002 already belongs to the user that userInfoShowsTheSignedInUsersOwnData signs
        // in as, so the server refuses the binding and the row keeps 未绑定.
        device("QQ", "QQOPENID0002");
        s.findViewById(R.id.rl_qq).performClick();
        waitFor("refusal", () -> "该账号已绑定其他用户".equals(toast()));
        assertEquals("未绑定", text(s, R.id.tv_qq));
        // With the device's QQ account removed, the same click binds successfully.
        device("QQ", null);
        s.findViewById(R.id.rl_qq).performClick();
        waitFor("qq bound", () -> "已绑定".equals(text(s, R.id.tv_qq)));
        s.findViewById(R.id.rl_weibo).performClick();
        waitFor("weibo bound", () -> "已绑定".equals(text(s, R.id.tv_weibo)));
        // Both bindings are also recorded as flags in the store.
        assertTrue(sp().getBoolean("flagqq", false) && sp().getBoolean("flagwb", false));
        // A freshly built SettingActivity reads the bindings and disables the bound QQ row.
        assertFalse(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.rl_qq).isEnabled());
        // Exit empties the whole suwa store, not only the token, and finishes the screen.
        s.findViewById(R.id.bt_exit).performClick();
        assertTrue(sp().getAll().isEmpty());
        assertTrue(s.isFinishing());
    }

    @Test
    public void phoneRowChangesTheNumberAndReturnsResult6() throws Exception {
        login("13977770008");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.rl_phone).performClick();
        IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        // SettingActivity starts the phone screen for a result with request code 5, and a
        // successful change answers with result code 6.
        assertEquals(5, r.requestCode);
        // The screen is built from the started intent so that it receives the intent's extras.
        UpdataPhoneActivity u = Robolectric.buildActivity(UpdataPhoneActivity.class, r.intent).setup().get();
        // The bound number is masked to its first three and last four digits: 13977770008 shows as
        // 139****0008.
        assertEquals("已绑定手机号:139****0008", text(u, R.id.tv));
        // The code request must wait until the screen's ssid field is set.
        waitFor("form token", () -> field(u, "ssid") != null);
        type(u, R.id.et_phone, "13977770009");
        u.findViewById(R.id.bt_yzm).performClick();
        waitFor("the code", () -> "发送验证码成功".equals(toast()));
        String code = StubServer.lastSms("13977770009");
        // A code that differs from the sent one must be refused without finishing the screen; the
        // real code then binds.
        type(u, R.id.et_yzm, "0000".equals(code) ? "1111" : "0000");
        u.findViewById(R.id.bt_bind).performClick();
        waitFor("the server's answer", () -> "验证码错误".equals(toast()));
        type(u, R.id.et_yzm, code);
        u.findViewById(R.id.bt_bind).performClick();
        waitFor("bound", u::isFinishing);
        assertEquals(6, shadowOf(u).getResultCode());
        assertEquals("修改成功", toast());
        assertEquals("13977770009", sp().getString("old_phone", ""));
        // The server also reports the new mobile for the current token, so the change reached the
        // account and not only the local store.
        assertEquals("13977770009", me(sp().getString("token", "")).getString("mobile"));
    }

    @Test
    public void userInfoShowsTheSignedInUsersOwnData() throws Exception {
        // The device's QQ account is QQOPENID0002, whose server user is 李女士.
        device("QQ", "QQOPENID0002");
        ActivityController<MainActivity> c = myTab();
        LoginActivity l = open(c.get(), my(c.get()).findViewById(R.id.tv_login));
        l.findViewById(R.id.iv_qq).performClick();
        waitFor("login", l::isFinishing);
        c.pause().resume();
        // After the resume, the stored qq id and lasttype show which account signed in.
        waitFor("user info", () -> "QQOPENID0002".equals(sp().getString("qq", "")));
        assertEquals("qq", sp().getString("lasttype", ""));
        UserInfoActivity info = open(c.get(), my(c.get()).findViewById(R.id.tv_exit));
        waitFor("the name", () -> "李女士".equals(text(info, R.id.tv_nickname)));
        // UserInfoActivity masks the mobile and names the login type QQ.
        assertEquals("138****0002", text(info, R.id.tv_mobile));
        assertEquals("QQ", text(info, R.id.tv_lasttype));
    }

    // ---- helpers

    private static ActivityController<MainActivity> myTab() {
        // Builds MainActivity, pages its ViewPager to item 8 and idles the main looper so the
        // change finishes before my() searches the fragments. The controller is returned so that
        // tests can pause and resume the screen.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.vp)).setCurrentItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static View my(MainActivity main) {
        // Returns the view of the first MyFragment the fragment manager holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return f.getView();
        }
        // Reached when no MyFragment has been added, for example if the pager never reached that
        // page.
        throw new AssertionError("no 我的 tab");
    }

    /**
     * Clicks id inside root and returns the intent the click started, or null if it started
     * nothing. The started activity is not built.
     */
    private static Intent next(Activity a, View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Works like next(), but also builds and sets up the started activity from the intent's class
     * name. T must match that class because the cast is unchecked, and a click that starts nothing
     * fails with a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity a, View v) throws Exception {
        v.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /**
     * Signs in with the given third-party icon from a fresh LoginActivity. Once that screen
     * finishes, it returns the stored token, or an empty string if none was stored.
     */
    private static String thirdLogin(int icon) {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        l.findViewById(icon).performClick();
        waitFor("login", l::isFinishing);
        return sp().getString("token", "");
    }

    /** Sets (or, with null, forgets) this device's account on a platform of the Umeng stand-in. */
    private static void device(String platform, String id) {
        // commit() writes synchronously, so the account is in place before the following click
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_stub", 0).edit().putString(platform, id).commit();
    }

    /**
     * Posts the token to the userinfo endpoint under Constant.loginUrl and returns the data object
     * of the answer. The call is synchronous and runs on the test thread.
     */
    private static JSONObject me(String token) throws Exception {
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(Constant.loginUrl + "userinfo")
                .post(new FormBody.Builder().add("token", token).build()).build()).execute().body().string()).getJSONObject("data");
    }

    /** A private field of the screen (UpdataPhoneActivity keeps its form token only there). */
    private static Object field(Object o, String name) {
        // getDeclaredField looks only at the object's own class, so an inherited field is not
        // found. Any reflection failure becomes an AssertionError.
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's store, named suwa; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences sp() { return RuntimeEnvironment.getApplication().getSharedPreferences("suwa", 0); }

    /**
     * Tests call ShadowToast.reset() first wherever an older toast could match the expected text.
     */
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
}
