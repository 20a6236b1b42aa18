/*
 * Loads the signed-in user's profile from the login server and shows the avatar, nickname, masked
 * mobile and login method. onCreate stores the four views in fields before calling getUserInfo,
 * because the response callback writes to them. The request goes to Constant.loginUrl with the
 * saved token and a fixed app value, and the views change only when the response code is 1.
 */
package com.elredex.swts.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elredex.swts.R;
import com.elredex.swts.api.login.LoginApi;
import com.elredex.swts.bean.login.UserInfo;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 用户信息：头像、昵称、手机号（隐藏中间四位）、登录方式
 */
public class UserInfoActivity extends AppCompatActivity {

    /**
     * Filled in onCreate and written only by the getUserInfo callback.
     */
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvMobile;
    private TextView tvLasttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ImageView ivBack4 = findViewById(R.id.iv_back4);
        TextView tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("用户信息");
        ivBack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivAvatar = findViewById(R.id.iv_avatar);
        tvNickname = findViewById(R.id.tv_nickname);
        tvMobile = findViewById(R.id.tv_mobile);
        tvLasttype = findViewById(R.id.tv_lasttype);
        getUserInfo();
    }

    private void getUserInfo() {
        // This uses Constant.loginUrl, not Constant.baseUrl, as the Retrofit base address.
        LoginApi loginApi = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(LoginApi.class);
        Map<String, Object> map = new HashMap<>();
        // Token from the private "suwa" preferences, or an empty string if none was saved; the app
        // value is a fixed literal.
        map.put("token", getSharedPreferences("suwa", MODE_PRIVATE).getString("token", ""));
        map.put("app", "suwatousu");
        // Runs on IO with callbacks on the main thread, where the views are updated.
        loginApi.userInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String str = responseBody.string();
                            Log.i("tag", "用户信息--" + str);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            UserInfo userInfo = gson.fromJson(str, UserInfo.class);
                            // On any code other than 1, nothing is updated and the views keep
                            // their layout defaults.
                            if (userInfo.getCode() == 1) {
                                String avatar = userInfo.getData().getAvatar();
                                // An empty or null avatar falls back to the bundled
                                // R.drawable.avatar.
                                if (TextUtils.isEmpty(avatar)) {
                                    ivAvatar.setImageResource(R.drawable.avatar);
                                } else {
                                    // Each "&amp;" in the URL is turned back into "&"; for
                                    // example, "a?x=1&amp;y=2" becomes "a?x=1&y=2".
                                    // circleCropTransform then crops the image to a circle.
                                    Glide.with(UserInfoActivity.this).load(avatar.replace("&amp;", "&"))
                                            .apply(RequestOptions.circleCropTransform()).into(ivAvatar);
                                }
                                tvNickname.setText(userInfo.getData().getNickname());
                                // An empty or null mobile shows 未绑定. Otherwise characters 0 to 2
                                // and everything from index 7 on are kept with **** between; for
                                // example, "12345678901" shows "123****8901". substring(7) throws
                                // StringIndexOutOfBoundsException if the string has fewer than
                                // seven characters.
                                String mobile = userInfo.getData().getMobile();
                                if (TextUtils.isEmpty(mobile)) {
                                    tvMobile.setText("未绑定");
                                } else {
                                    // 隐藏中间四位
                                    tvMobile.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
                                }
                                // A switch on a null String throws NullPointerException. Any value
                                // other than "qq", "wechat" or "weibo", including an empty one,
                                // shows 手机号.
                                switch (userInfo.getData().getLasttype()) {
                                    case "qq":
                                        tvLasttype.setText("QQ");
                                        break;
                                    case "wechat":
                                        tvLasttype.setText("微信");
                                        break;
                                    case "weibo":
                                        tvLasttype.setText("微博");
                                        break;
                                    default:
                                        tvLasttype.setText("手机号");
                                        break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logged; the views keep their layout defaults.
                        Log.e("tag", "获取用户信息失败--" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
