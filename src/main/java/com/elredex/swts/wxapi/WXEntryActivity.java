/*
 * Handles the WeChat sign-in result that the WeChat Open SDK delivers to this activity, then
 * either logs the user in or binds WeChat to the current account. onCreate registers the app,
 * hands the launching intent to the SDK, and reads type2 from the "suwa" preferences. onResp
 * passes the authorization code to getAccessToken, which exchanges it over OkHttp for an access
 * token and an openid. A type2 of 1 goes on to getWXUserInfo and then wxLogin, and a type2 of 2
 * goes to bindLoginWX. Both final steps call backend APIs through Retrofit and RxJava and record
 * the outcome in the same preferences file.
 */
package com.elredex.swts.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elredex.swts.activity.login.LoginActivity;
import com.elredex.swts.api.login.LoginApi;
import com.elredex.swts.api.my.MyApi;
import com.elredex.swts.app.SuWaApp;
import com.elredex.swts.bean.login.BindData;
import com.elredex.swts.bean.login.TripartiteData;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iwxapi;
    /**
     * Picks the path after the token exchange: 1 logs in with WeChat and 2 binds WeChat. It is
     * read from the preference key "type2" and defaults to 0.
     */
    private int type2;
    private String reid;
    /**
     * Set only when a bind succeeds, just before it is saved under "flagwx".
     */
    private boolean flagwx = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the same app id that the token request later sends. handleIntent parses
        // the launching intent and reports the result to onResp through this handler.
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WX_APPID, true);
        iwxapi.registerApp(Constant.WX_APPID);
        iwxapi.handleIntent(getIntent(), this);

        SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
        type2 = sp.getInt("type2",0);
        reid = sp.getString("suwa", "");
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only the three listed codes are acted on. ERR_OK carries a SendAuth.Resp whose one-time
        // code goes to the token exchange, and the two refusal cases show a message and close the
        // activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_SHORT).show();
                Log.i("tag", "用户拒绝授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("tag", "用户取消");
                Toast.makeText(this, "用户取消授权", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                String code = ((SendAuth.Resp) baseResp).code;
                Log.i("tag", "aaaaaaaa---");
                getAccessToken(code);
                break;
        }
    }

    private void getAccessToken(String code) {
        // A new client is built for each call. enqueue runs the request off the main thread, and
        // both callbacks also run on an OkHttp background thread, not the UI thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token?appid="+Constant.WX_APPID+"&secret="+Constant.WX_AppSecret+"&code="+code+"&grant_type=authorization_code")
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the activity, so the sign-in flow ends without reaching
                // the backend.
                Log.e("tag", "获取openId错误"+e.getMessage());
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response!=null) {
                    // string() reads and closes the body, so it can be called only once per
                    // response.
                    String json = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getString throws JSONException when a key is missing, for example in a
                        // reply without access_token. The catch below turns that into finish().
                        String token = jsonObject.getString("access_token");
                        String openid = jsonObject.getString("openid");
                        // Any other type2, including the default 0, matches neither case, so no
                        // further request is made.
                        switch(type2) {

                            case 1:
                                //获取令牌成功之后，获取用户信息
                                getWXUserInfo(token, openid);
                                break;

                            case 2:
                                //绑定微信登录
                                bindLoginWX(openid);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }

                }


            }
        });
    }

    /**
     * Binds WeChat to the account identified by the saved "token" preference. The unionid
     * parameter receives the openid from getAccessToken.
     */
    private void bindLoginWX(String unionid) {
        SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
        String token = sp.getString("token", "");
        
        MyApi myApi = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(MyApi.class);
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // Toast calls and preference writes are made.
        myApi.bindLoginType("wechat", unionid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BindData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BindData bindData) {
                        if (bindData!=null) {
                            int code = bindData.getCode();
                            String msg = bindData.getMsg();
                            // Code 1 means success: the server message is shown, flagwx is saved
                            // as true with a synchronous commit, and the activity closes. Any
                            // other code shows the server message and leaves the activity open.
                            if (code==1) {
                                Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                                flagwx = true;
                                SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putBoolean("flagwx", flagwx).commit();
                                finish();
                            } else {
                                Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors also close the activity.
                        Log.e("tag", "绑定微信失败"+e.getMessage());
                        Toast.makeText(WXEntryActivity.this, "绑定微信失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the WeChat profile with the token and openid, then passes the openid, nickname and
     * avatar url to wxLogin.
     */
    private void getWXUserInfo(String token, String openid) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://api.weixin.qq.com/sns/userinfo?access_token="+token+"&openid="+openid)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("tag", "获取用户信息错误"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String nickname = jsonObject.getString("nickname");
                    String headimgurl = jsonObject.getString("headimgurl");
                    Log.i("tag", "nickname--"+nickname);
                    Log.i("tag", "headimgurl--"+headimgurl);

                    //三方微信登录接口请求
                    wxLogin(openid,nickname,headimgurl);
                    SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("openid", openid);
                    edit.putString("nickname", nickname);
                    edit.putString("headimgurl", headimgurl);
                    edit.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }

    /**
     * Sends a third-party login of type "wechat" with the profile values, __token__ and ssid from
     * preferences, and SuWaApp.reid. The two preference values fall back to empty strings when
     * unset.
     */
    private void wxLogin(String openid, String nickname, String headimgurl) {
        SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
        String __token = sp.getString("__token__", "");
        String ssid = sp.getString("ssid", "");
        LoginApi loginApi = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(LoginApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "wechat");
        // The openid is sent under the key "unicode".
        map.put("unicode", openid);
        map.put("nickname", nickname);
        map.put("avatar", headimgurl);
        map.put("__token__", __token);
        map.put("reid", SuWaApp.reid);
        map.put("ssid", ssid);
        Log.i("tag", "LoginActivity--"+openid);
        Log.i("tag", "LoginActivity--"+nickname);
        Log.i("tag", "LoginActivity--"+headimgurl);
        loginApi.tripartiteLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // tripartiteLogin yields a raw ResponseBody, so the JSON is read and
                            // mapped to TripartiteData here.
                            String json = responseBody.string();
                            Log.i("tag","三方微信登录信息");

                            Gson gson = new GsonBuilder().serializeNulls().create();
                            TripartiteData data = gson.fromJson(json, TripartiteData.class);

                            if (data!=null) {
                                int code = data.getCode();
                                // On code 1 the session token replaces the saved "token" and
                                // flagwx is set, the same flag that bindLoginWX writes. Then both
                                // this activity and the login screen held in
                                // LoginActivity.instance are closed.
                                if (code==1) {
                                    String token = data.getData().getToken();
                                    SharedPreferences sp2 = getSharedPreferences("suwa", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp2.edit();
                                    edit.putString("token",token);
                                    edit.putBoolean("flagwx", true);
                                    edit.commit();
                                    Toast.makeText(WXEntryActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                                    finish();
                                    if (LoginActivity.instance != null) {
                                        LoginActivity.instance.finish();
                                    }
                                } else {
                                    // A failure code shows a generic failure message and keeps
                                    // this activity open.
                                    Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (IOException e) {
                            // A failure to read the body is only printed: no message is shown and
                            // the activity stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or HTTP errors show the same failure text and close the
                        // activity.
                        Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
