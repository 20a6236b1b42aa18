/*
 * Robolectric tests for two utilities: the loading dialog helper, run against a MainActivity built
 * through its full lifecycle, and AppPreferences, checked by writing each value type and reading
 * it back.
 */
package com.elredex.swts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.elredex.swts.activity.MainActivity;
import com.elredex.swts.bean.login.GetToken;
import com.elredex.swts.utils.AppPreferences;
import com.elredex.swts.utils.LoadingDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UtilsTest extends Support {

    @Test
    public void loadingDialogShowsItsMessageAndCancelsTheLastOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancels first, so that a dialog left up by an earlier test in the same run cannot affect
        // the checks below.
        LoadingDialog.cancelDialogForLoading();
        Dialog dialog = LoadingDialog.showDialogForLoading(activity, "提交中...", true);
        assertTrue(dialog.isShowing());
        assertEquals("提交中...", ((TextView) dialog.findViewById(R.id.tv_reminder)).getText().toString());
        Dialog plain = LoadingDialog.showDialogForLoading(activity);
        // The one-argument overload is checked through ShadowDialog.getLatestDialog(), the last
        // dialog Robolectric saw shown, which must carry the default reminder text.
        assertEquals("加载中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reminder)).getText().toString());
        // A single cancel is expected to dismiss both dialogs shown above, not only the latest
        // one.
        LoadingDialog.cancelDialogForLoading();
        assertFalse(plain.isShowing());
        assertFalse("the earlier dialog is not left on screen", dialog.isShowing());
        // a dialog left up by one screen is not reused on the next
        Dialog first = LoadingDialog.showDialogForLoading(activity, "提交中...", true);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotSame(first, LoadingDialog.showDialogForLoading(next, "提交中...", true));
    }

    @Test
    public void appPreferencesKeepsValuesAndObjectsInTheSuwaStore() {
        // Gson builds the GetToken with only its code field set; putObject takes no key, and the
        // object is later read back by its class alone.
        AppPreferences.putObject(new Gson().fromJson("{\"code\":1}", GetToken.class));
        AppPreferences.putString("name", "张先生");
        AppPreferences.putInt("count", 3);
        AppPreferences.putLong("time", 5L);
        AppPreferences.putFloat("money", 1.5f);
        AppPreferences.putBoolean("flag", true);
        assertEquals(1, AppPreferences.getObject(GetToken.class).getCode());
        // Reads straight from the store that Support.suwa() returns, so this checks where
        // AppPreferences writes and not only what it reads back.
        assertEquals("张先生", Support.suwa().getString("name", null));
        assertEquals(3, AppPreferences.getInt("count", 0));
        assertEquals(5L, AppPreferences.getLong("time", 0));
        assertEquals(1.5f, AppPreferences.getFloat("money", 0), 0);
        assertTrue(AppPreferences.getBoolean("flag", false));
        AppPreferences.remove("name");
        // After remove, the one-argument getString gives an empty string rather than null.
        assertEquals("", AppPreferences.getString("name"));
        // clearAll must drop objects and primitives alike: the object then reads as null and the
        // int falls back to the given default.
        AppPreferences.clearAll();
        assertNull(AppPreferences.getObject(GetToken.class));
        assertEquals(0, AppPreferences.getInt("count", 0));
    }
}
