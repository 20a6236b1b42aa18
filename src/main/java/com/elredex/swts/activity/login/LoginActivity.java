/*
 * Drives the sign-in screen: phone number plus SMS code login, and third-party login through Weibo
 * and QQ (via the Umeng share SDK) or WeChat (via its open SDK). On creation it fetches a form
 * token and a session id from the login server and keeps them in fields and in the "suwa"
 * preferences. The SMS request sends these and receives a second token, which the phone login must
 * then send, so the calls have to run in that order. Each network call runs on the io scheduler,
 * returns to the main thread, parses the body with Gson and treats code 1 as success. A successful
 * login writes the returned token and a per-method flag to "suwa" and closes the screen, and
 * onDestroy releases subscriptions, the countdown and the loading popup.
 */
package com.elredex.swts.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elredex.swts.R;
import com.elredex.swts.api.login.LoginApi;
import com.elredex.swts.app.SuWaApp;
import com.elredex.swts.bean.login.GetToken;
import com.elredex.swts.bean.login.GetToken2;
import com.elredex.swts.bean.login.LoginData;
import com.elredex.swts.bean.login.TripartiteData;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * One activity serves as click listener for every control wired in initView; onClick dispatches on
 * the view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etYzm;
    private TextView tvYzm;
    private Button btLogin;
    private ImageView ivWeibo;
    private ImageView ivQq;
    private ImageView ivWeixin;
    private UMShareAPI mShareAPI;
    /**
     * Filled from the Umeng auth result map in umAuthListener.onComplete; qqLogin sends openid and
     * weiboLogin sends weiboId, each under "unicode".
     */
    private String openid = "";
    private String nickname = "";
    private String iconurl = "";
    /**
     * Form token from initToken; sent as "__token__" by the SMS request and by both third-party
     * logins, and unset until that first request has succeeded.
     */
    private String token;
    /**
     * Session id from initToken, sent with every later login-server request.
     */
    private String ssid;
    /**
     * Token returned by the SMS request; login() sends it as "__token__", so a phone login only
     * carries a token once a code has been requested successfully in this screen instance.
     */
    private String token2;
    /**
     * Session token from a successful phone login, saved under "token".
     */
    private String token3;
    private PopupWindow popupWindow;
    /**
     * 60-second countdown that keeps the resend label locked; created in initView and started by
     * getToken.
     */
    private MyCutTime count;
    private LinearLayout ll;
    private String mobile;
    private String weiboId = "";
    /**
     * Set to 1 for Weibo or 2 for QQ just before the auth request and read in
     * umAuthListener.onComplete to pick the matching login call; with any other value onComplete
     * only shows its toast.
     */
    private int type = 0;
    /**
     * Static handle to the live screen, set here in onCreate and cleared in onDestroy only while
     * it still points at this instance.
     */
    public static LoginActivity instance = null;
    private String reid;
    private IWXAPI iwxapi;
    // Requests in flight, dropped when the screen is destroyed.
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;
        if (mShareAPI == null) {
            // Share SDK handle used by the Weibo and QQ buttons.
            mShareAPI = UMShareAPI.get(this);
        }
        // initView ends by calling initToken, so the form token request starts as soon as the
        // screen is created.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //设置状态栏&底部
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what
            // lets setStatusBarColor take effect; the layout flags let content extend under the
            // status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置系统栏颜色
            window.setStatusBarColor(Color.WHITE);
            //状态栏使用深色图标
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = this.getWindow().getDecorView();
                if (decor != null) {
                    int ui = decor.getSystemUiVisibility();
                    // Dark icons are needed because the bar is white; the flag is OR-ed into the
                    // current bits so the fullscreen layout flags set above are kept.
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decor.setSystemUiVisibility(ui);
                }
            }
        }
        etPhone = findViewById(R.id.et_phone);
        ll = findViewById(R.id.ll);
        etYzm = findViewById(R.id.et_yzm);
        tvYzm = findViewById(R.id.tv_yzm);
        btLogin = findViewById(R.id.bt_login);
        ivWeibo = findViewById(R.id.iv_weibo);
        ivQq = findViewById(R.id.iv_qq);
        ivWeixin = findViewById(R.id.iv_weixin);
        tvYzm.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        ivWeibo.setOnClickListener(this);
        ivQq.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms.
        count = new MyCutTime(60000, 1000);
        initToken();
    }


    /**
     * 首先获取一个表单token
     */
    private void initToken() {
        Retrofit retrofit = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl);
        LoginApi loginApi = retrofit.create(LoginApi.class);
        Observable<ResponseBody> observable = loginApi.getToken();
        // The request runs on the io scheduler and its callbacks on the main thread, so fields and
        // preferences are written on the UI thread; the Disposable is kept so onDestroy can cut it
        // off.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body and can throw IOException, which is
                            // caught below with only a stack trace.
                            String string = responseBody.string();
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            GetToken getToken = gson.fromJson(string, GetToken.class);
                            if (getToken != null) {
                                // Code 1 means success; both values go into fields for the
                                // requests that follow and are persisted under "__token__" and
                                // "ssid", and commit() writes them synchronously.
                                if (getToken.getCode() == 1) {
                                    SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = suwa.edit();
                                    token = getToken.getData().getToken();
                                    ssid = getToken.getData().getSsid();
                                    Log.i("tag", "表单token已获取");
                                    Log.i("tag", "ssid已获取");
                                    edit.putString("__token__", token);
                                    edit.putString("ssid", ssid);
                                    edit.commit();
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
                        // A failed fetch only logs, leaving token and ssid unset for the SMS and
                        // third-party requests.
                        Log.e("LoginActivity", "获取token" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yzm:
                mobile = etPhone.getText().toString();
                // Whole-string match of 11 digits: a 1, an allowed two-digit prefix, then eight
                // digits. "13812345678" passes via "38"; "12812345678" fails because "28" is not
                // listed, and any other length fails.
                String regex = "1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}";
                boolean matches = mobile.matches(regex);
                if (mobile.isEmpty() || matches == false) {
                    Toast.makeText(this, "输入手机号有误，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    // The label stays unclickable until MyCutTime.onFinish re-enables it, a full
                    // 60 s even if the request fails, because getToken starts the timer before
                    // sending.
                    tvYzm.setClickable(false);
                    getToken(mobile);
                }
                break;
            case R.id.bt_login://点击登陆之后弹出PopUI
                // A login already in flight keeps its popup; the tap is ignored.
                if (popupWindow != null && popupWindow.isShowing()) {
                    break;
                }
                //PopUI
                View inflate1 = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
                // The popup is shown before the input is checked, so a second tap meets the
                // isShowing guard above; invalid input dismisses it again straight away.
                popupWindow = new PopupWindow(inflate1, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setOutsideTouchable(false);
                // Shown centred over ll, the root container found in initView.
                popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
                ProgressBar pb = inflate1.findViewById(R.id.pb);
                TextView tvLoad = inflate1.findViewById(R.id.tv_load);
                tvLoad.setText("登录中...");
                //获取UI控件中的值
                String yzm = etYzm.getText().toString();
                mobile = etPhone.getText().toString();
                String regex2 = "1([358][0-9]|4[579]|66|7[0135678]|9[89])[0-9]{8}";
                boolean matches1 = mobile.matches(regex2);
                // Passes only with a valid phone number and a code of exactly four characters;
                // "123" or "12345" is rejected.
                if (mobile.isEmpty() || matches1 == false || yzm.isEmpty() || yzm.length() != 4) {
                    Toast.makeText(this, "请输入手机号或者验证码错误", Toast.LENGTH_SHORT).show();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    login(mobile, yzm);
                }
                break;
            case R.id.iv_weibo://微博登陆
                // type records the chosen platform because umAuthListener is shared by Weibo and
                // QQ.
                type = 1;
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.iv_qq://QQ登陆
                type = 2;
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.iv_weixin://微信登陆
                // Stores type2 = 1 in "suwa" before the WeChat request; nothing in this class
                // reads it back.
                SharedPreferences suwa1 = getSharedPreferences("suwa", MODE_PRIVATE);
                SharedPreferences.Editor edit = suwa1.edit();
                edit.putInt("type2", 1);
                edit.commit();
                wxLogin();
                break;
        }
    }

    /**
     * Shared callback for Weibo and QQ authorization; onComplete copies profile fields out of the
     * SDK map and then calls the login request chosen by type.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("tag", "三方" + share_media.toString());
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_LONG).show();
            // Both "openid" and "id" are read whatever the platform; only the one matching type is
            // sent afterwards.
            openid = map.get("openid");
            weiboId = map.get("id");
            nickname = map.get("screen_name");
            iconurl = map.get("profile_image_url");
            //通过区分type 来区分微博和qq
            switch (type) {
                case 1://微博授权成功
                    weiboLogin();
                    break;
                case 2://qq授权成功
                    qqLogin();
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.e("tag", "失败---" + throwable.getMessage());
            Toast.makeText(LoginActivity.this, "授权失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 微博登陆
     */
    private void weiboLogin() {
        // Same parameter set as qqLogin except type "weibo" and weiboId as "unicode"; it uses the
        // form token and ssid from initToken plus the app-wide SuWaApp.reid.
        Retrofit retrofit = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl);
        LoginApi loginApi = retrofit.create(LoginApi.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "weibo");
        params.put("unicode", weiboId);
        params.put("nickname", nickname);
        params.put("avatar", iconurl);
        params.put("__token__", token);
        params.put("ssid", ssid);
        params.put("reid", SuWaApp.reid);
        Observable<ResponseBody> observable = loginApi.tripartiteLogin(params);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "三方微博登录信息\n" + string);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            TripartiteData tripartiteData = gson.fromJson(string, TripartiteData.class);
                            if (tripartiteData != null) {
                                // On code 1 the returned token is saved as "token" with flag
                                // "flagwb", the server message is shown and the screen closes;
                                // other codes show a fixed failure toast.
                                if (tripartiteData.getCode() == 1) {
                                    String token = tripartiteData.getData().getToken();
                                    SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = suwa.edit();
                                    edit.putString("token", token);
                                    edit.putBoolean("flagwb", true);
                                    edit.commit();
                                    Toast.makeText(LoginActivity.this, tripartiteData.getMsg(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * qq登陆
     */
    private void qqLogin() {
        Retrofit retrofit = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl);
        LoginApi loginApi = retrofit.create(LoginApi.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "qq");
        // QQ identifies the user by openid rather than the "id" value Weibo uses.
        params.put("unicode", openid);
        params.put("nickname", nickname);
        params.put("avatar", iconurl);
        params.put("__token__", token);
        params.put("ssid", ssid);
        params.put("reid", SuWaApp.reid);
        Observable<ResponseBody> observable = loginApi.tripartiteLogin(params);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "三方QQ信息\n" + string);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            TripartiteData tripartiteData = gson.fromJson(string, TripartiteData.class);
                            if (tripartiteData != null) {
                                // Same success path as weiboLogin but marks "flagqq"; on failure
                                // the server's own message is shown instead of a fixed text.
                                if (tripartiteData.getCode() == 1) {
                                    String token = tripartiteData.getData().getToken();
                                    SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = suwa.edit();
                                    edit.putString("token", token);
                                    edit.putBoolean("flagqq", true);
                                    edit.commit();
                                    Toast.makeText(LoginActivity.this, tripartiteData.getMsg(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, tripartiteData.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The API object is created and registered with Constant.WX_APPID on every tap, before any
        // request is sent.
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WX_APPID, true);
        iwxapi.registerApp(Constant.WX_APPID);
        // Without the app installed no request is sent, only a toast.
        if (iwxapi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // Hands a SendAuth request with scope "snsapi_userinfo" to the installed app; nothing
            // in this class reads the reply.
            iwxapi.sendReq(req);
        } else {
            Toast.makeText(LoginActivity.this, "请安装微信！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 手机号登陆
     */
    private void login(String mobile, String yzm) {
        Log.i("tag", "登录时候传的reid-----" + SuWaApp.reid);
        // Sends the phone, the four-character code, token2 from the SMS reply as "__token__", ssid
        // and SuWaApp.reid.
        Retrofit retrofit = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl);
        LoginApi loginApi = retrofit.create(LoginApi.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("captcha", yzm);
        params.put("__token__", token2);
        params.put("reid", SuWaApp.reid);
        params.put("ssid", ssid);
        Observable<ResponseBody> observable = loginApi.login(params);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String data = responseBody.string();
                            Log.i("tag", "手机号登录信息\n" + data);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            LoginData loginData = gson.fromJson(data, LoginData.class);
                            if (loginData != null) {
                                // On code 1 the new session token replaces "token" in "suwa",
                                // together with the number under "old_phone" and flag "flagphone";
                                // the popup is then dismissed and the screen closes.
                                if (loginData.getCode() == 1) {
                                    token3 = loginData.getData().getToken();
                                    SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = suwa.edit();
                                    edit.putString("token", token3);
                                    edit.putString("old_phone", mobile);
                                    edit.putBoolean("flagphone", true);
                                    edit.commit();
                                    if (popupWindow != null) {
                                        popupWindow.dismiss();
                                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                } else {
                                    // Dismissing here, in the catch and in onError matters because
                                    // onClick ignores login taps while the popup is showing.
                                    popupWindow.dismiss();
                                    Toast.makeText(LoginActivity.this, loginData.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LoginActivity", "登录失败" + e.getMessage());
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Requests an SMS code: starts the countdown, sends mobile with the form token and ssid, and
     * on code 1 stores the returned token in token2 for login().
     */
    private void getToken(String mobile) {
        count.start();
        Retrofit retrofit = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl);
        LoginApi loginApi = retrofit.create(LoginApi.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("__token__", token);
        params.put("ssid", ssid);
        Observable<ResponseBody> observable = loginApi.getSms(params);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "发送验证码的数据++" + string);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            GetToken2 getToken2 = gson.fromJson(string, GetToken2.class);
                            if (getToken2 != null) {
                                if (getToken2.getCode() == 1) {
                                    // token2 lives only in this field, not in preferences, so a
                                    // recreated activity needs a new code request before phone
                                    // login.
                                    token2 = getToken2.getData().getToken();
                                    Toast.makeText(LoginActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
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

    /**
     * Countdown behind the resend label: onTick shows whole seconds left and onFinish makes the
     * label clickable again with resend text.
     */
    private class MyCutTime extends CountDownTimer {

        public MyCutTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvYzm.setClickable(true);
            tvYzm.setText("重新发送");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows 59 and 999 ms shows 0.
            long l = millisUntilFinished / 1000;
            tvYzm.setText(l + "秒后重新获取");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to tvYzm after the screen is gone.
        if (count != null) {
            count.cancel();
        }
        if (popupWindow != null) {
            // Dismissing keeps the popup's window from staying attached to a destroyed activity.
            popupWindow.dismiss();
        }
        // Disposing cuts off pending callbacks, which would otherwise touch views and preferences
        // and call finish() on a destroyed screen.
        disposables.dispose();
        // The check keeps a newer instance's reference intact when an older instance is destroyed
        // later.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to the Umeng SDK so it can finish QQ and Weibo authorization and
        // report to umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
