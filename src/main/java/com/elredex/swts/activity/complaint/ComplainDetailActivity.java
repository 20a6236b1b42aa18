/*
 * Shows one public complaint chosen by int extra id: the complaint in rv1 through ComplainAdapter1
 * and its user comments in rv2 through ComplainAdapter3. onCreate binds both adapters to their
 * lists first. complainData then fetches the detail, fills both lists in place from the same
 * response, and notifies both adapters.
 */
package com.elredex.swts.activity.complaint;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elredex.swts.R;
import com.elredex.swts.adapter.ComplainAdapter1;
import com.elredex.swts.adapter.ComplainAdapter3;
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
 * 投诉详情页：首页列表点进来的公开投诉，rv1显示投诉内容，rv2显示用户评论
 */
public class ComplainDetailActivity extends AppCompatActivity {

    /**
     * Backs rv1 and holds every DataBean from the response, in response order.
     */
    private ArrayList<ComplainDetails.DataBean> list = new ArrayList<>();
    /**
     * Backs rv2: the usercomments of all DataBeans joined in order. For example, two beans with 2
     * and 3 comments give 5 rows, with the first bean's comments first.
     */
    private ArrayList<ComplainDetails.DataBean.UsercommentsBean> list2 = new ArrayList<>();
    private ComplainAdapter1 complainAdapter1;
    private ComplainAdapter3 complainAdapter3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_detail);
        //返回
        ImageView ivBack4 = findViewById(R.id.iv_back4);
        ivBack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        TextView tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("投诉详情");
        RecyclerView rv1 = findViewById(R.id.rv1);
        rv1.setLayoutManager(new LinearLayoutManager(this));
        complainAdapter1 = new ComplainAdapter1(this, list);
        rv1.setAdapter(complainAdapter1);
        RecyclerView rv2 = findViewById(R.id.rv2);
        rv2.setLayoutManager(new LinearLayoutManager(this));
        complainAdapter3 = new ComplainAdapter3(this, list2);
        rv2.setAdapter(complainAdapter3);
        // A missing id extra falls back to 0, which is still sent to the server.
        complainData(getIntent().getIntExtra("id", 0));
    }

    //投诉详情数据
    private void complainData(int id) {
        ComplainApi complainApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(ComplainApi.class);
        Map<String, Object> map = new HashMap<>();
        // Here id goes into the map as an Integer, not as text.
        map.put("id", id);
        complainApi.getComplainShow(map)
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
                            Log.i("tag", "详情数据" + string);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            ComplainDetails complainDetails = gson.fromJson(string, ComplainDetails.class);
                            // The code is compared with the string "1" through equals, so a null
                            // code counts as failure instead of throwing.
                            if ("1".equals(complainDetails.getCode())) {
                                List<ComplainDetails.DataBean> data = complainDetails.getData();
                                list.addAll(data);
                                for (ComplainDetails.DataBean bean : data) {
                                    // Each bean's usercomments must be non-null, since
                                    // addAll(null) throws NullPointerException.
                                    list2.addAll(bean.getUsercomments());
                                }
                                // Both adapters are notified only after both lists are filled.
                                complainAdapter1.notifyDataSetChanged();
                                complainAdapter3.notifyDataSetChanged();
                            } else {
                                // A non-1 code leaves both lists empty and shows the server's msg.
                                Toast.makeText(ComplainDetailActivity.this, complainDetails.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logged; both lists stay empty.
                        Log.e("tag", "详情页数据获取失败" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
