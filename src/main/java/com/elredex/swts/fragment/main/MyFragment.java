/*
 * Builds the user's "my" page and keeps it in step with the login state held in the "suwa" shared
 * preferences. Each onResume reads the token; an empty one shows only the login entry, while a
 * non-empty one starts a user-info request whose reply, on the main thread, stores the
 * social-binding fields and shows the avatar and nickname. onClick sends taps to other screens and
 * uses that same token field to block most of them with a toast. onPause cancels the pending
 * request through the shared disposable, and the contact entry opens a centered popup that hands a
 * phone number to the dialer.
 */
package com.elredex.swts.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elredex.swts.R;
import com.elredex.swts.activity.CommentActivity;
import com.elredex.swts.activity.complaint.MyComplaintActivity;
import com.elredex.swts.activity.login.LoginActivity;
import com.elredex.swts.activity.my.AboutWeActivity;
import com.elredex.swts.activity.my.HelpActivity;
import com.elredex.swts.activity.my.MyMessageActivity;
import com.elredex.swts.activity.my.SettingActivity;
import com.elredex.swts.activity.my.UserInfoActivity;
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
 * 我的界面
 */
public class MyFragment extends Fragment implements View.OnClickListener {


    /**
     * Hidden while logged out; a successful reply shows it with either a circle-cropped download
     * or the bundled default avatar.
     */
    private ImageView ivAvatar;
    private ImageView ivSetting;
    /**
     * Holds the nickname from the latest successful reply and is visible only in the logged-in
     * state.
     */
    private TextView tvName2;

    /**
     * Bound to the tv_exit view; onClick opens UserInfoActivity for that id, and the view is shown
     * only after a successful user-info reply.
     */
    private TextView tvUserInfo;     /*   用户信息  */
    private TextView tvLogin;        /*   登录  */
    private TextView tvUnprocessed;  /*   未处理  */
    private TextView tvReplied;      /*   已回复  */
    private TextView tvSolved;       /*   已解决  */
    private TextView tvExpired;      /*   已过期  */
    private RelativeLayout llMyNews;    /*   我的消息  */
    private RelativeLayout llMyComment;  /*   我的评论  */
    private RelativeLayout llMyCustomer; /*   联系客服  */
    private RelativeLayout llMyAbout;    /*   关于我们  */
    private RelativeLayout llMyHelp;     /*   帮助  */
    /**
     * Reloaded from preferences on every onResume; null before the first resume and empty after
     * logout, and TextUtils.isEmpty treats both as logged out in onClick.
     */
    private String token;  /*  用户的token */
    /**
     * Each onSubscribe overwrites this, so it always refers to the latest request started by
     * onResume.
     */
    private Disposable disposable;  /*  用户信息请求，onPause 时取消 */

    @Override  //捕获fragment的显示事件
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint returns the value just passed to super, so any open contact popup is
        // closed whenever the page becomes visible again; popupWindow stays null until pop has run
        // once.
        if(getUserVisibleHint()){//页面重新可见时关闭弹窗
            if(popupWindow!=null){
                popupWindow.dismiss();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The third argument is false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // The views must be bound here, before onResume and the reply handler use them.
        initView(view);
        return view;
    }

    /**
     * 找到所有控件
     *
     * @param view 找控件
     */
    private void initView(View view) {
        ivAvatar = view.findViewById(R.id.iv_avatar);
        ivSetting = view.findViewById(R.id.iv_setting);
        tvName2 = view.findViewById(R.id.tv_name2);
        tvUserInfo = view.findViewById(R.id.tv_exit);
        tvLogin = view.findViewById(R.id.tv_login);
        tvUnprocessed = view.findViewById(R.id.tv_unprocessed);
        tvReplied = view.findViewById(R.id.tv_replied);
        // ll is declared down with the popup fields because pop uses it only as the anchor for
        // showAtLocation.
        ll=view.findViewById(R.id.ll);
        tvSolved = view.findViewById(R.id.tv_solved);
        tvExpired = view.findViewById(R.id.tv_expired);
        llMyNews = view.findViewById(R.id.ll_my_news);
        llMyComment = view.findViewById(R.id.ll_my_comment);
        llMyCustomer = view.findViewById(R.id.ll_my_customer);
        llMyAbout = view.findViewById(R.id.ll_my_about);
        llMyHelp = view.findViewById(R.id.ll_my_help);

        //点击事件
        ivSetting.setOnClickListener(this);
        // The fragment is the single listener for all these views, and onClick tells them apart by
        // id.
        tvLogin.setOnClickListener(this);
        tvUserInfo.setOnClickListener(this);
        tvUnprocessed.setOnClickListener(this);
        tvReplied.setOnClickListener(this);
        tvSolved.setOnClickListener(this);
        tvExpired.setOnClickListener(this);
        llMyNews.setOnClickListener(this);
        llMyComment.setOnClickListener(this);
        llMyCustomer.setOnClickListener(this);
        llMyAbout.setOnClickListener(this);
        llMyHelp.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 获取用户的token
         */
        SharedPreferences sp = getActivity().getSharedPreferences("suwa", Context.MODE_PRIVATE);
        // Reading the token on each resume lets a login or logout made in another activity show up
        // on return; the "" default means logged out.
        token = sp.getString("token", "");
        /**
         * 根据用户的token，判断用户是否登录
         */
        if (!TextUtils.isEmpty(token)) {
            /**
             * 根据token获取用户信息
             */
            getUserInfo(token);

        } else {
            // Only the logged-out layout is set here; the logged-in layout is set in the reply
            // handler, so the views keep their previous state while a request runs.
            tvLogin.setVisibility(View.VISIBLE);
            tvName2.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            tvUserInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The reply would reach a fragment that may be detached by then; onResume asks again.
        if (disposable != null) {
            disposable.dispose();
        }
    }

   /**
     * 根据用户的token获取用户的基本信息
     * @param token
     */

    private void getUserInfo(String token) {
        // A LoginApi client is created against Constant.loginUrl on each call.
        LoginApi loginApi = HttpUtils.getHttpUtils().getRetrofit(Constant.loginUrl).create(LoginApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("app", "suwatousu");
        // The request runs on the io scheduler and the callbacks run on the main thread, which is
        // what allows onNext to change views directly.
        loginApi.userInfo(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeping the handle lets onPause cancel a reply that arrives after the page is
                // paused.
                disposable = d;
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() reads the whole body and can throw IOException, handled by the
                    // catch below.
                    String str = responseBody.string();
                    Log.i("tag", "获取的用户信息\n" + str);
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    UserInfo userInfo = gson.fromJson(str, UserInfo.class);
                    // Gson returns null for an empty body, so such a reply changes nothing.
                    if (userInfo != null) {
                        // Only code 1 counts as success; any other code just logs and leaves the
                        // views as they are.
                        if (userInfo.getCode() == 1) {
                            String nickname = userInfo.getData().getNickname();
                            String avatar = userInfo.getData().getAvatar();
                            SharedPreferences sp = getActivity().getSharedPreferences("suwa", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            String lasttype = userInfo.getData().getLasttype();
                            String qq = userInfo.getData().getQq();
                            String wechat = userInfo.getData().getWechat();
                            String weibo = userInfo.getData().getWeibo();
                            Log.i("tag", "我的页面-" + lasttype);
                            Log.i("tag", "我的页面--" + qq);
                            Log.i("tag", "我的页面---" + wechat);
                            Log.i("tag", "我的页面----" + weibo);
                            // These four values go into the same "suwa" file as the token, and
                            // commit writes them synchronously on the main thread.
                            edit.putString("lasttype", lasttype);
                            edit.putString("qq", qq);
                            edit.putString("wechat", wechat);
                            edit.putString("weibo", weibo);
                            edit.commit();
                            // A null or empty avatar falls back to the bundled drawable.
                            if (TextUtils.isEmpty(avatar)) {
                                ivAvatar.setImageResource(R.drawable.avatar);
                            } else {
                                // The avatar URL may come with HTML-escaped ampersands. For
                                // example, "a.png?x=1&amp;y=2" becomes "a.png?x=1&y=2" before
                                // Glide loads it.
                                String str2 = avatar.replace("&amp;", "&");
                                // Glide binds the load to the activity's lifecycle, and
                                // circleCropTransform crops the image into a circle.
                                Glide.with(MyFragment.this.getActivity()).load(str2).apply(RequestOptions.circleCropTransform())
                                        .into(ivAvatar);
                            }
                            Log.i("tag", "我的页面的昵称" + nickname);
                            // This is the mirror of the logged-out branch in onResume: hide login
                            // and show the nickname, the avatar and the user-info entry.
                            tvLogin.setVisibility(View.GONE);
                            tvName2.setVisibility(View.VISIBLE);
                            ivAvatar.setVisibility(View.VISIBLE);
                            tvUserInfo.setVisibility(View.VISIBLE);
                            tvName2.setText(nickname);

                        } else {
                            Log.e("MyFragment", "未获取到用户信息");
                        }
                    }


                } catch (IOException e) {
                    // A body read failure is only printed, and the views keep their earlier state.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // A network or HTTP failure is only logged; the page still shows whatever state it
                // had before.
                Log.e("LoginActivity", "获取token2" + e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The login-gated cases test the token field set in onResume and show a toast in place of
        // navigating when it is empty.
        switch (v.getId()) {
            case R.id.iv_setting:
                // 设置
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                break;
            case R.id.ll_my_help:
                //帮助
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.ll_my_about:
                //关于我们
                startActivity(new Intent(getActivity(), AboutWeActivity.class));
                break;
            case R.id.ll_my_customer:
                //联系客服
                pop();
                break;
            case R.id.ll_my_comment:
                //我的评论
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), CommentActivity.class));
                }
                break;
            case R.id.ll_my_news:
                //我的消息
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                }
                break;
            case R.id.tv_login:
                //登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            // This case has no token check, since the view is visible only after a successful
            // reply.
            case R.id.tv_exit:
                // 用户信息
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.tv_unprocessed:
                //未处理

                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), MyComplaintActivity.class);
                    // The "tag" extra picks which list MyComplaintActivity shows: "1" unprocessed,
                    // "2" replied, "3" solved and "4" expired, matching the four status cases.
                    intent.putExtra("tag", "1");
                    startActivity(intent);
                }
                break;
            case R.id.tv_replied:
                //已回复

                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), MyComplaintActivity.class);
                    intent.putExtra("tag", "2");
                    startActivity(intent);
                }
                break;
            case R.id.tv_solved:
                //已解决

                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), MyComplaintActivity.class);
                    intent.putExtra("tag", "3");
                    startActivity(intent);
                }
                break;
            case R.id.tv_expired:
                //已过期

                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), MyComplaintActivity.class);
                    intent.putExtra("tag", "4");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
    Pop弹窗
       */

    private TextView tv_call,et,tv_cannel;
    /**
     * Each call to pop replaces this with a new popup, and setUserVisibleHint closes whichever one
     * is current.
     */
    private PopupWindow popupWindow;
    private LinearLayout ll;

    /**
     * Inflates pop3 into a wrap-content PopupWindow, shows it centered, and wires its two buttons
     * to the dial and cancel actions.
     */
    private void pop(){
        //设置contentView
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop3, null);
        tv_call=contentView.findViewById(R.id.tv_call);
        et=contentView.findViewById(R.id.et);
        tv_cannel=contentView.findViewById(R.id.tv_cannel);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部可关闭，居中显示
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        // ll only provides the window to attach to, and Gravity.CENTER with zero offsets centers
        // the popup in that window.
        popupWindow.showAtLocation(ll, Gravity.CENTER,0,0);
        //拨打电话
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed first so it is not left open behind the dialer.
                popupWindow.dismiss();
                Intent dial = new Intent(Intent.ACTION_DIAL);
                // The number is read from the et view at tap time. ACTION_DIAL only opens the
                // dialer with that number filled in and places no call itself.
                dial.setData(Uri.parse("tel:" + et.getText().toString()));
                startActivity(dial);
                // The contact entry is enabled again after the dial action.
                llMyCustomer.setEnabled(true);
            }
        });
        //取消
        tv_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup and enables the contact entry again, the same as
                // the end of the dial path.
                popupWindow.dismiss();
                llMyCustomer.setEnabled(true);

            }
        });
    }



}
