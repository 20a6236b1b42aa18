/*
 * Shows whether the phone, QQ, WeChat and Weibo logins are bound, and starts a bind, a phone
 * change or a sign-out. The binding state comes from the "suwa" preferences. initView first
 * derives the row texts from "lasttype", then onResume overwrites them from the stored flagphone,
 * flagqq, flagwx and flagwb booleans, both after onCreate and on every return to the screen.
 * Tapping QQ or Weibo sets type and asks UMShareAPI for platform info, and umAuthListener then
 * calls the matching bind method, which posts to the login server and stores the flag on success.
 * WeChat goes through the WeChat SDK instead, and the phone row opens UpdataPhoneActivity for a
 * result.
 */
package com.elredex.swts.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.elredex.swts.R;
import com.elredex.swts.api.my.MyApi;
import com.elredex.swts.bean.login.BindData;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * One onClick, dispatching on view id, serves the exit button, the back arrow and all four binding
 * rows.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack4;
    private TextView tvTool;
    private RelativeLayout rlPhone;
    private TextView tvPhone;
    private RelativeLayout rlQq;
    private TextView tvQq;
    private RelativeLayout rlWeixin;
    private TextView tvWeixin;
    private RelativeLayout rlWeibo;
    private TextView tvWeibo;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private Button btExit;
    /**
     * Passed to UpdataPhoneActivity: it is "update" when the phone row reads bound and "bind"
     * otherwise, and both initView and onResume recompute it.
     */
    private String save = "";
    private String lasttype;
    private String token;
    private String qq;
    private String wechat;
    private String weibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The Umeng instance is created here, before any click can reach the QQ or Weibo branches
        // that use it.
        if (mShareAPI == null) {
            mShareAPI = UMShareAPI.get(this);
        }
        initView();
    }

    private void initView() {
        // Same status-bar setup as the message screen: a colored bar from API 21 and dark icons
        // ORed in from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置状态栏背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.red1));

            //6.0以上状态栏图标改为深色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                if (decor != null) {
                    int ui = decor.getSystemUiVisibility();
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                    decor.setSystemUiVisibility(ui);
                }
            }
        }
        ivBack4 = findViewById(R.id.iv_back4);
        tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("我的设置");
        rlPhone = findViewById(R.id.rl_phone);
        tvPhone = findViewById(R.id.tv_phone);
        iv1 = findViewById(R.id.iv1);
        rlQq = findViewById(R.id.rl_qq);
        tvQq = findViewById(R.id.tv_qq);
        iv2 = findViewById(R.id.iv2);
        rlWeixin = findViewById(R.id.rl_weixin);
        tvWeixin = findViewById(R.id.tv_weixin);
        iv3 = findViewById(R.id.iv3);
        rlWeibo = findViewById(R.id.rl_weibo);
        tvWeibo = findViewById(R.id.tv_weibo);
        iv4 = findViewById(R.id.iv4);
        btExit = findViewById(R.id.bt_exit);

        btExit.setOnClickListener(this);
        ivBack4.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        rlQq.setOnClickListener(this);
        rlWeixin.setOnClickListener(this);
        rlWeibo.setOnClickListener(this);

        SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
        lasttype = suwa.getString("lasttype", "");
        token = suwa.getString("token", "");
        qq = suwa.getString("qq", "");
        wechat = suwa.getString("wechat", "");
        weibo = suwa.getString("weibo", "");
        Log.i("tag", "登录类型" + lasttype);
        Log.i("tag", "设置页面-" + qq);
        Log.i("tag", "设置页面--" + wechat);
        Log.i("tag", "设置页面--" + weibo);
        // An empty lasttype marks the phone as bound and sets save to "update". Any other value,
        // for example "qq", marks it unbound and sets save to "bind".
        if (lasttype.equals("")) {
            tvPhone.setText("已绑定");
            save = "update";
        } else {
            tvPhone.setText("未绑定");
            save = "bind";
        }

        // lasttype holds one value, so at most one of the three social rows reads bound here. The
        // flag fields set alongside are later set to true by bindLoginQQ and bindLoginWB on
        // success.
        if (lasttype.equals("qq")) {
            tvQq.setText("已绑定");
            flagqq = true;
        } else {
            tvQq.setText("未绑定");
            flagqq = false;
        }
        if (lasttype.equals("wechat")) {
            tvWeixin.setText("已绑定");
            flagwx = true;
        } else {
            tvWeixin.setText("未绑定");
            flagwx = false;
        }
        if (lasttype.equals("weibo")) {
            tvWeibo.setText("已绑定");
            flagwb = true;
        } else {
            tvWeibo.setText("未绑定");
            flagwb = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
        // These locals shadow the fields of the same name and default to false. Because onResume
        // runs after initView, they decide the row texts the user finally sees.
        boolean flagphone = suwa.getBoolean("flagphone", false);
        boolean flagqq = suwa.getBoolean("flagqq", false);
        boolean flagwx = suwa.getBoolean("flagwx", false);
        boolean flagwb = suwa.getBoolean("flagwb", false);

        Log.i("tag", "phone----" + flagphone);
        Log.i("tag", "qq----" + flagqq);
        Log.i("tag", "wx----" + flagwx);
        Log.i("tag", "wb----" + flagwb);

        if (flagphone) {
            tvPhone.setText("已绑定");
            save = "update";
        } else {
            tvPhone.setText("未绑定");
            save = "bind";
        }
        if (flagqq) {
            tvQq.setText("已绑定");
            // A bound row is disabled so it cannot start another bind, and an unbound row is
            // enabled again.
            rlQq.setEnabled(false);
        } else {
            tvQq.setText("未绑定");
            rlQq.setEnabled(true);
        }
        if (flagwx) {
            tvWeixin.setText("已绑定");
            rlWeixin.setEnabled(false);

        } else {
            tvWeixin.setText("未绑定");
            rlWeixin.setEnabled(true);
        }
        if (flagwb) {
            tvWeibo.setText("已绑定");
            rlWeibo.setEnabled(false);
        } else {
            tvWeibo.setText("未绑定");
            rlWeibo.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_exit:
                SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
                // clear removes every key in "suwa", including the token and the binding flags,
                // and commit writes them synchronously before the screen closes.
                suwa.edit().clear().commit();
                finish();
                break;
            case R.id.iv_back4:
                finish();
                break;
            case R.id.rl_phone:
                //手机更换登录
                Intent intent = new Intent(this, UpdataPhoneActivity.class);
                intent.putExtra("save",save);
                intent.putExtra("lasttype",lasttype);
                intent.putExtra("qq",qq);
                intent.putExtra("wechat",wechat);
                intent.putExtra("weibo",weibo);
                // Request code 5 is what onActivityResult checks for when this screen returns.
                startActivityForResult(intent, 5);
                break;
            case R.id.rl_qq:
                // umAuthListener switches on this field rather than on its share_media argument,
                // so it must be set before the request starts.
                type = 1;
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.rl_weixin:
                type = 2;
                SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
                // The WeChat result does not come through umAuthListener, whose switch has no case
                // 2, so the choice is also stored in preferences as "type2".
                sp.edit().putInt("type2", 2).commit();
                wxLogin();
                break;
            case R.id.rl_weibo:
                type = 3;
                mShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
        }
    }
    /**
     * A new instance is created and registered on every wxLogin call.
     */
    private IWXAPI iwxapi;

    //微信登录
    private void wxLogin() {
        //通过WXAPIFactory工厂,获取IWXApI的示例
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WX_APPID, true);
        //将应用的appId注册到微信
        iwxapi.registerApp(Constant.WX_APPID);

        //判断手机上是否安装了微信客户端
        // Without the WeChat client installed, no request is sent and only a toast is shown.
        if (iwxapi.isWXAppInstalled()) {
            //发授权请求
            SendAuth.Req request = new SendAuth.Req();
            //应用的作用域,获取个人信息
            request.scope = "snsapi_userinfo";
            // WeChat returns the state value unchanged in its response.
            request.state = "wechat_sdk_demo_test";
            // Nothing is awaited here, and WeChat delivers the authorization result
            // asynchronously.
            iwxapi.sendReq(request);
        } else {
            //提示手机上未安装微信客户端
            Toast.makeText(this, "请安装微信！", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Obtained once in onCreate and reused for every QQ and Weibo request.
     */
    private UMShareAPI mShareAPI;
    private boolean flagqq = false;
    private boolean flagwx = false;
    private boolean flagwb = false;
    private int type = 0; //1qq 2 微信 3微博
    //友盟授权
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        //授权完成
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Both keys are read whatever the platform, but only the one matching type is used:
            // type 1 passes openid and type 3 passes id.
            String openid = map.get("openid");
            Log.i("tag", "QQ的--" + openid);
            String weiboId = map.get("id");
            Log.i("tag", "微博的--" + weiboId);

            switch (type) {
                case 1: //bindLogin
                    bindLoginQQ(openid);
                    break;
                case 3:
                    bindLoginWB(weiboId);
                    break;
            }

        }

        // Errors and cancellations are ignored, so the row stays unbound and no message is shown.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    /**
     * Posts the platform "weibo", the id from the Weibo result and the session token to the login
     * server.
     */
    private void bindLoginWB(String openid) {
        MyApi myApi = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(MyApi.class);
        myApi.bindLoginType("weibo", openid, token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BindData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BindData value) {
                        // A null value is ignored. Code 1 is success, and any other code only
                        // shows the server's msg.
                        if (value != null) {
                            int code = value.getCode();
                            String msg = value.getMsg();
                            Log.i("tag", "wbcode--" + code + "--" + msg);
                            if (code == 1) {
                                Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                                tvWeibo.setText("已绑定");
                                flagwb = true;
                                SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
                                // Storing flagwb is what lets onResume keep the Weibo row bound
                                // and disabled on later visits.
                                suwa.edit().putBoolean("flagwb", flagwb).commit();
                            } else {
                                Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("tag", "绑定微博失败" + e.getMessage());
                        Toast.makeText(SettingActivity.this, "绑定微博失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as bindLoginWB, but with the platform "qq" and the QQ openid. On success flagqq is
     * stored.
     */
    private void bindLoginQQ(String openid) {
        MyApi myApi = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(MyApi.class);
        myApi.bindLoginType("qq", openid, token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BindData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BindData value) {
                        if (value != null) {
                            int code = value.getCode();
                            String msg = value.getMsg();
                            Log.i("tag", "qqcode--" + code + "--" + msg);
                            if (code == 1) {
                                Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                                tvQq.setText("已绑定");
                                flagqq = true;
                                SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
                                suwa.edit().putBoolean("flagqq", flagqq).commit();
                            } else {
                                Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("tag", "绑定QQ失败" + e.getMessage());
                        Toast.makeText(SettingActivity.this, "绑定QQ失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's QQ and Weibo authorization reports back through this callback, so the result
        // must be forwarded for umAuthListener to fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Only request 5 with result code 6 changes the phone row here. onResume runs right after
        // this callback and sets tvPhone again from flagphone.
        if(requestCode==5&&resultCode==6){
            tvPhone.setText("已绑定");
        }
    }
}
