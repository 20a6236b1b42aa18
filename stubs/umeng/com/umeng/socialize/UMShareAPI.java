// Stand-in for the Umeng social sign-in SDK (the QQ/Weibo sign-in services are not here).
// getPlatformInfo signs in as this device's own account on the platform: an id made once and
// kept in the SharedPreferences file "umeng_stub".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        SharedPreferences sp = context.getSharedPreferences("umeng_stub", Context.MODE_PRIVATE);
        String id = sp.getString(platform.name(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(platform.name(), id).commit();
        }
        final Map<String, String> map = new HashMap<>();
        boolean qq = platform == SHARE_MEDIA.QQ;
        map.put(qq ? "openid" : "id", id);
        map.put("screen_name", (qq ? "QQ用户" : "微博用户") + id.substring(0, 4));
        map.put("gender", "男");
        map.put("profile_image_url", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 2, map);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
