/*
 * Shows the user's messages in a vertical list and sends a status change to the server when a
 * message is tapped. initView reads the token from the "suwa" preferences, builds the list and
 * starts getMessage, which refills the list field and notifies the adapter. A tap looks up the
 * message id at that position and calls changeMessageStatus. On success, changeMessageStatus
 * empties the list and calls getMessage again. Each request's Disposable goes into one
 * CompositeDisposable that onDestroy disposes, so no response is handled after the screen is gone.
 */
package com.elredex.swts.activity.my;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.elredex.swts.R;
import com.elredex.swts.adapter.MessageAdapter;
import com.elredex.swts.api.my.MyApi;
import com.elredex.swts.bean.my.MessageData;
import com.elredex.swts.callback.ItemOnClick;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends AppCompatActivity {

    private ImageView ivBack4;
    private TextView tvTool;
    private RecyclerView rv;
    private String token;
    /**
     * Backing data for the adapter. It is changed in place and each change is followed by
     * notifyDataSetChanged, and the field is never reassigned.
     */
    private ArrayList<MessageData.DataBean.MessageBean> list = new ArrayList<>();
    private MessageAdapter messageAdapter;
    // Requests in flight, dropped when the screen is destroyed.
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initView();
    }

    private void initView() {
        SharedPreferences suwa = getSharedPreferences("suwa", MODE_PRIVATE);
        // When no token is stored, the default is still sent as the token in both requests.
        token = suwa.getString("token", "");
        // setStatusBarColor needs API 21 and dark status-bar icons need API 23, so each step
        // checks the running version first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lets the layout extend under the status bar while keeping its insets stable.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置状态栏背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.red1));

            //6.0以上状态栏图标改为深色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                if (decor != null) {
                    // The light-status-bar flag is ORed into the current flags rather than
                    // replacing them, so the LAYOUT_STABLE and LAYOUT_FULLSCREEN bits set above
                    // are kept.
                    int ui = decor.getSystemUiVisibility();
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                    decor.setSystemUiVisibility(ui);
                }
            }
        }
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this list object, which is why later clear and addAll calls on
        // list, followed by a notify, update what it shows.
        messageAdapter = new MessageAdapter(this, list);
        rv.setAdapter(messageAdapter);
        // The request runs asynchronously and its response is posted to the main thread, so it is
        // handled only after initView and onCreate have returned.
        getMessage();
        ivBack4 = findViewById(R.id.iv_back4);
        tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("我的消息");

        ivBack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageAdapter.setItemOnClick(new ItemOnClick() {
            @Override
            public void click(int position) {
                // The id is read from list at the tapped index, so list must still match what the
                // adapter shows when the tap arrives.
                int id = list.get(position).getId();
                //更改状态

                changeMessageStatus(position, token, id);
            }
        });

    }

    /**
     * Replaces list with page 1 when it arrives, so overlapping reloads do not show entries twice.
     * A response whose code is not 1 leaves the list unchanged.
     */
    private void getMessage() {
        // A Retrofit service on baseUrl is built on each call, and the request asks for page 1
        // only.
        MyApi myApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(MyApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("page", "1");
        map.put("size", "");
        // Network work runs on the io scheduler and callbacks run on the main thread, which onNext
        // requires because it touches list and the adapter.
        myApi.getMessage(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body can be read only once. A read or parse failure is caught,
                            // reported, and the list stays as it was.
                            String string = responseBody.string();
                            Log.i("tag", "我的消息内容--" + string);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            MessageData messageData = gson.fromJson(string, MessageData.class);
                            if (messageData != null && messageData.getCode() == 1) {
                                List<MessageData.DataBean.MessageBean> message = messageData.getData().getMessage();
                                // clear then addAll keeps the same list object the adapter was
                                // given. A reload of 3 messages therefore leaves exactly 3
                                // entries, not 3 more.
                                list.clear();
                                list.addAll(message);
                                messageAdapter.notifyDataSetChanged();
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            Toast.makeText(MyMessageActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure is only logged, and unlike a read or parse failure
                        // in onNext it shows no toast.
                        Log.e("tag", "获取信息失败--" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void changeMessageStatus(int position, String token, int id) {
        MyApi myApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(MyApi.class);
        Map map = new HashMap();
        map.put("token", token);
        // The id is sent as text, for example 42 becomes "42".
        map.put("id", id + "");
        myApi.getMessageStatus(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            String string = value.string();
                            Log.i("tag", "我的消息---" + string);
                            JSONObject jsonObject = new JSONObject(string);
                            // getInt and getString throw JSONException when code or msg is
                            // missing, the catch below absorbs it, and the list is left as it was.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Any other code shows nothing and keeps the current list.
                            if (code == 1) {
                                Toast.makeText(MyMessageActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // Cleared first. The notify below runs before the reload arrives,
                                // so the list shows empty until getMessage refills it.
                                list.clear();
                                getMessage();
                                messageAdapter.notifyDataSetChanged();
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logged. The list and adapter are not changed.
                        Log.e("tag", "更改状态失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending requests so no callback runs against the finished activity,
        // and RxJava also disposes anything added to this CompositeDisposable afterwards.
        disposables.dispose();
    }
}
