/*
 * Screen that changes or binds the account's mobile number. On creation it reads the stored number
 * and session token from the "suwa" preferences, and the last login type and third-party ids from
 * the launching intent. From these it picks the type and openid pair for the server, then requests
 * a token and ssid. Requesting a code checks the number, starts a countdown on the code button and
 * sends an SMS request carrying that token and ssid. Binding posts the code, number and both
 * tokens; on success it stores the new token and number and finishes with result code 6.
 */
package com.elredex.swts.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elredex.swts.R;
import com.elredex.swts.api.login.LoginApi;
import com.elredex.swts.api.my.MyApi;
import com.elredex.swts.bean.login.GetToken;
import com.elredex.swts.bean.login.GetToken2;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPhoneActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * token is the saved session token from preferences. token_ and ssid are filled only by the
     * response in initToken, so an SMS or bind request sent before that response carries null for
     * them. mobile records the last number read from the field.
     */
    private String token, save, old_phone, token_, ssid, mobile;
    private ImageView ivBack4;
    private TextView tvTool, btYzm, tv;
    private EditText etPhone, etYzm;
    private Button btBind;
    private MyCutTime count;
    private Intent intent;
    /**
     * Both start empty and stay empty when lasttype matches none of the switch cases.
     */
    private String openid = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata_phone);
        initView();
    }

    private void initView() {
        //以下两个if语句，是用于设置状态栏背景的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.red1));
        }
        //状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = this.getWindow().getDecorView();
            if (decor != null) {
                int oldVis = decor.getSystemUiVisibility();
                int newVis = oldVis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(newVis);
            }
        }
        // These are the same preferences that bindPhone writes on success, so the number shown
        // here is the one from the last successful bind.
        SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
        old_phone = sp.getString("old_phone", "");
        token = sp.getString("token", "");
        intent = getIntent();
        // save is never read here; it is only passed unchanged to the bind request.
        save = intent.getStringExtra("save");
        String lasttype = intent.getStringExtra("lasttype");
        String qq = intent.getStringExtra("qq");
        String wechat = intent.getStringExtra("wechat");
        String weibo = intent.getStringExtra("weibo");
        Log.i("tag", "绑定页面-" + lasttype);
        Log.i("tag", "绑定页面--" + qq);
        Log.i("tag", "绑定页面---" + wechat);
        Log.i("tag", "绑定页面----" + weibo);
        ivBack4 = findViewById(R.id.iv_back4);
        tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("修改手机号");
        etPhone = findViewById(R.id.et_phone);
        etYzm = findViewById(R.id.et_yzm);
        btYzm = findViewById(R.id.bt_yzm);
        tv = findViewById(R.id.tv);
        // Masking example: "13812345678" becomes "138" + "****" + "5678", because substring(7)
        // keeps everything from index 7 on.
        if (TextUtils.isEmpty(old_phone)) {
            tv.setText("未绑定手机号");
        } else {
            // 隐藏中间四位
            String replace = old_phone.substring(0, 3) + "****" + old_phone.substring(7);
            tv.setText("已绑定手机号:" + replace);
        }
        btBind = findViewById(R.id.bt_bind);
        ivBack4.setOnClickListener(this);
        btYzm.setOnClickListener(this);
        btBind.setOnClickListener(this);
        // Maps the last login type to the id sent as openid. A plain login ("") sends the stored
        // phone with type "mobile", while qq, wechat and weibo send the matching intent extra.
        switch (lasttype) {
            case "":
                type = "mobile";
                openid = old_phone;
                break;
            case "qq":
                openid = qq;
                type = "qq";
                break;
            case "wechat":
                openid = wechat;
                type = "wechat";
                break;
            case "weibo":
                openid = weibo;
                type = "weibo";
                break;
        }
        // The token request is asynchronous, so token_ and ssid are set later, on the main thread,
        // once the response arrives.
        initToken();
        // 60,000 ms in total with a tick every 1,000 ms. onTick shows the whole seconds left, and
        // onFinish makes the button clickable again.
        count = new MyCutTime(60 * 1000, 1000);
    }

    //建立 连接 获取token和ssid
    private void initToken() {
        // Work runs on the io scheduler and the result comes back on the main thread, so the
        // fields are only written on the UI thread.
        LoginApi api = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(LoginApi.class);
        api.getToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            GetToken getToken = gson.fromJson(string, GetToken.class);
                            if (getToken != null) {
                                // Only code 1 counts as success. Any other code leaves token_ and
                                // ssid unchanged and only writes a log line.
                                if (getToken.getCode() == 1) {
                                    token_ = getToken.getData().getToken();
                                    ssid = getToken.getData().getSsid();
                                } else {
                                    Log.e("LoginActivity", "未获取到token值");
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LoginActivity", "获取token" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back4:
                finish();
                break;
            case R.id.bt_yzm:
                String phone = etPhone.getText().toString();
                // The number must be exactly 11 digits: "1", then an allowed second and third
                // digit, then eight more. For example, "13812345678" passes through 3 and 8, but
                // "12012345678" fails because 2 is not an allowed second digit. matches() checks
                // the whole string, so extra characters also fail.
                String reg = "1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}";
                boolean matches = phone.matches(reg);
                mobile = phone;
                if (!phone.isEmpty() && matches) {
                    // Only the countdown's onFinish makes the button clickable again, so no new
                    // code can be requested within the minute, whatever the request returns.
                    btYzm.setClickable(false);
                    getToken(phone);
                } else {
                    Toast.makeText(UpdataPhoneActivity.this, "输入手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.bt_bind:
                String yzm = etYzm.getText().toString();
                String phone1 = etPhone.getText().toString();
                String reg1 = "1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}";
                boolean matches1 = phone1.matches(reg1);
                mobile = phone1;
                // Binding uses the same number rule plus a non-empty code. The number sent is
                // whatever is in the field at that moment.
                if (!phone1.isEmpty() && matches1 && !yzm.isEmpty()) {
                    bindPhone(type, save, openid, yzm, phone1, token_, token, ssid);
                } else {
                    Toast.makeText(UpdataPhoneActivity.this, "请输入手机号或者验证码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //拿到token和ssid，发送短信
    private void getToken(String phone) {
        // The countdown starts before the request is sent, so it runs whether or not the SMS call
        // succeeds.
        count.start();
        LoginApi api = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(LoginApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        // These are whatever values initToken has stored by the time of this tap.
        map.put("__token__", token_);
        map.put("ssid", ssid);
        api.getSms(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "获取验证码的数据--" + string);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            GetToken2 getToken2 = gson.fromJson(string, GetToken2.class);
                            if (getToken2 != null) {
                                // A toast reports code 1 as sent and any other code as failed. A
                                // null parse result shows nothing.
                                if (getToken2.getCode() == 1) {
                                    Toast.makeText(UpdataPhoneActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(UpdataPhoneActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LoginActivity", "获取token2" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //绑定手机号
    private void bindPhone(String type, String save, String openid, String yzm, String phone1, String token_, String token, String ssid) {
        // The parameters shadow the fields of the same names, so the request uses exactly the
        // values onClick passed in.
        MyApi api = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(MyApi.class);
        Log.i("tag", "绑定的时候传的---" + openid);
        api.bindPhone(type, save, openid, yzm, phone1, token_, token, ssid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            // The reply is read as plain JSON. If "msg" or "code" is missing, a
                            // JSONException is thrown and only printed, so no toast appears.
                            JSONObject jsonObject = new JSONObject(string);
                            String msg = jsonObject.getString("msg");
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                Toast.makeText(UpdataPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // On success, data.token replaces the stored session token,
                                // flagphone is set and old_phone becomes the new number. commit()
                                // writes all three at once before the screen closes.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String token1 = data.getString("token");
                                SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
                                sp.edit().putString("token", token1).putBoolean("flagphone", true).putString("old_phone", phone1).commit();
                                // Result code 6, returned with the launching intent, tells the
                                // caller that the bind succeeded.
                                setResult(6, intent);
                                finish();
                            } else {
                                Toast.makeText(UpdataPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("tag", "绑定或者修改失败--" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //倒计时按钮
    private class MyCutTime extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCutTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btYzm.setClickable(true);
            btYzm.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,400 ms left shows as 59.
            long l = millisUntilFinished / 1000;
            btYzm.setText(l + "秒后重新获取");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from updating the button after the activity is destroyed.
        if (count != null) {
            count.cancel();
        }
    }
}
