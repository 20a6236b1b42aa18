package com.elredex.swts;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.swts.constant.Constant;
import com.elredex.swts.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test in the app under Robolectric, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class Support {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** Collects from now on what the app's Rx callbacks throw (on a device each ends the app). */
    public static List<Throwable> crashes() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        return crashes;
    }

    /** Idles the main looper for about a second and a half, so replies in flight arrive. */
    public static void settle(List<Throwable> crashes) {
        long end = System.currentTimeMillis() + 1500;
        waitFor("replies in flight", () -> !crashes.isEmpty() || System.currentTimeMillis() > end);
    }

    /** The popup the app showed last. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Idles the main looper, where the app's Rx results arrive, until done holds. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The text of view id in each row the RecyclerView shows. */
    public static List<String> rows(RecyclerView rv, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The app's "suwa" store. */
    public static SharedPreferences suwa() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("suwa", Context.MODE_PRIVATE);
    }

    /** Signs in with the SMS code the server stand-in sends, and stores the token as LoginActivity does. */
    public static String login(String mobile) throws Exception {
        OkHttpClient client = new OkHttpClient();
        JSONObject form = new JSONObject(client.newCall(new Request.Builder().url(Constant.loginUrl + "token").build())
                .execute().body().string()).getJSONObject("data");
        String ssid = form.getString("ssid");
        client.newCall(new Request.Builder().url(Constant.loginUrl + "sms").post(new FormBody.Builder()
                .add("mobile", mobile).add("__token__", form.getString("token")).add("ssid", ssid).build()).build()).execute().close();
        JSONObject reply = new JSONObject(client.newCall(new Request.Builder().url(Constant.loginUrl + "login").post(new FormBody.Builder()
                .add("mobile", mobile).add("captcha", StubServer.lastSms(mobile)).add("__token__", form.getString("token"))
                .add("ssid", ssid).add("reid", "").build()).build()).execute().body().string());
        String token = reply.getJSONObject("data").getString("token");
        suwa().edit()
                .putString("token", token).putString("old_phone", mobile).putBoolean("flagphone", true).commit();
        return token;
    }
}
