/*
 * Shows the details of one complaint in two lists: rv1 holds the returned records, and rv2 holds
 * the follow-up entries of all of them, joined in record order. Each time the screen resumes it
 * reads the "id" and "ts_type" extras, shows or hides rl by ts_type, and reloads the details with
 * the stored token. Pausing cancels a load still in flight. The supplement button opens
 * AddComplainActivity with the same id.
 */
package com.elredex.swts.activity.complaint;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elredex.swts.R;
import com.elredex.swts.adapter.ComplainAdapter2;
import com.elredex.swts.adapter.ComplainAdapter4;
import com.elredex.swts.api.complaint.ComplainApi;
import com.elredex.swts.bean.complaint.ComplainDetails;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 投诉详情页2
 */
public class ComplainDetail2Activity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack4;
    private TextView tvTool;
    private RecyclerView rv1;
    /**
     * Rows of rv1; the adapter holds this same instance, so it is cleared and refilled in place
     * before notifyDataSetChanged.
     */
    private ArrayList<ComplainDetails.DataBean> list;
    private ComplainAdapter4 complainAdapter4;
    private ComplainAdapter2 complainAdapter2;
    private RecyclerView rv2;
    /**
     * Follow-up entries of every record in list, concatenated in record order, shown in rv2.
     */
    private ArrayList<ComplainDetails.DataBean.FollowcontentBean> list2;
    /**
     * Complaint id from the extras, 0 when absent; it is sent with the details request and passed
     * on to AddComplainActivity.
     */
    private int id;
    private TextView tvComplain;
    private RelativeLayout ll;
    private RelativeLayout rl;
    private PopupWindow popupWindow;
    // The details request in flight, dropped on pause; onResume asks again.
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_detail2);
        initView();
    }

    private void initView() {
        //沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.red1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View view = getWindow().getDecorView();
                if (view != null) {
                    int vis = view.getSystemUiVisibility();
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    view.setSystemUiVisibility(vis);
                }
            }
        }
        //返回
        ivBack4 = findViewById(R.id.iv_back4);
        //标题
        tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("投诉详情2");
        //rv1
        rv1 = findViewById(R.id.rv1);
        rv1.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        complainAdapter4 = new ComplainAdapter4(this, list);
        rv1.setAdapter(complainAdapter4);
        //rv2
        rv2 = findViewById(R.id.rv2);
        rv2.setLayoutManager(new LinearLayoutManager(this));
        list2 = new ArrayList<>();
        complainAdapter2 = new ComplainAdapter2(this, list2);
        rv2.setAdapter(complainAdapter2);

        tvComplain = findViewById(R.id.tv_complain);
        //返回
        ivBack4.setOnClickListener(this);
        //补充信息
        tvComplain.setOnClickListener(this);

        rl = findViewById(R.id.rl);
        ll = findViewById(R.id.ll);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Token and extras are read on every resume, so the details reload when the user comes
        // back from another screen such as AddComplainActivity.
        SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
        String token = sp.getString("token", "");
        //传过来的状态值
        Intent intent = getIntent();
        String stsType = intent.getStringExtra("ts_type");
        id = intent.getIntExtra("id", 0);
        // The "ts_type" extra must be present, since switching on a null String throws
        // NullPointerException. Values "1" to "3" show rl, "4" and "5" hide it, and any other
        // value leaves rl as it was.
        switch (stsType) {
            case "1":
                rl.setVisibility(View.VISIBLE);
                break;
            case "2":
                rl.setVisibility(View.VISIBLE);
                break;
            case "3":
                rl.setVisibility(View.VISIBLE);
                break;
            case "4":
                rl.setVisibility(View.GONE);
                break;
            case "5":
                rl.setVisibility(View.GONE);
                break;
        }
        //详情数据
        complainData(id, token);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Disposing stops a pending response from refilling the lists after the pause; onResume
        // starts a new request.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    //投诉详情数据
    private void complainData(int id, String token) {
        // Loads the details for id; the response code arrives as a string and only "1" refills the
        // lists.
        ComplainApi complainApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(ComplainApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        complainApi.getComplainDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "详情数据222" + string);
                            //投诉详情
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            ComplainDetails complainDetails = gson.fromJson(string, ComplainDetails.class);
                            // Any code other than 1 leaves both lists and their adapters as they
                            // were.
                            int code = Integer.parseInt(complainDetails.getCode());
                            if (code == 1) {
                                List<ComplainDetails.DataBean> data = complainDetails.getData();
                                // Both lists are cleared before refilling, so repeated resumes do
                                // not append duplicate rows.
                                list.clear();
                                list2.clear();
                                list.addAll(data);
                                //第二个列表的数据
                                for (int i = 0; i < data.size(); i++) {
                                    List<ComplainDetails.DataBean.FollowcontentBean> followcontent = data.get(i).getFollowcontent();
                                    list2.addAll(followcontent);
                                }
                                complainAdapter4.notifyDataSetChanged();
                                complainAdapter2.notifyDataSetChanged();
                                Log.i("tag", "详情1111111集合长度--" + list.size());
                                Log.i("tag", "详情2222222集合长度--" + list2.size());
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A body read failure keeps the old rows and shows a toast.
                            Toast.makeText(ComplainDetail2Activity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged, and the lists keep whatever they showed
                        // before.
                        Log.e("tag", "详情页222数据获取失败" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back4://返回
                finish();
                break;
            case R.id.tv_complain://补充信息
                // The complaint id is passed on as the "id" extra.
                Intent intent = new Intent(ComplainDetail2Activity.this, AddComplainActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }
}
