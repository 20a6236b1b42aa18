/*
 * Shows the signed-in user's comments in a vertical list. onCreate wires the back icon, binds
 * CommentAdapter to the list field and then calls getComment. getComment fetches page 1 off the
 * main thread and, back on the main thread, appends the parsed comments to that same list and
 * notifies the adapter. Adapter and request share one list object, so filling it in place is what
 * makes rows appear.
 */
package com.elredex.swts.activity;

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
import com.elredex.swts.adapter.CommentAdapter;
import com.elredex.swts.api.my.MyApi;
import com.elredex.swts.bean.my.CommentData;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 我的评论，第 1 页
 */
public class CommentActivity extends AppCompatActivity {

    /**
     * Shared with commentAdapter by reference. It is only appended to, never cleared, so each
     * successful response adds rows after the ones already shown.
     */
    private ArrayList<CommentData.DataBean.CommentBean> list = new ArrayList<>();
    private CommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ImageView ivBack4 = findViewById(R.id.iv_back4);
        TextView tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("我的评论");
        ivBack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before getComment runs, because the response callback calls
        // notifyDataSetChanged on it.
        commentAdapter = new CommentAdapter(this, list);
        rv.setAdapter(commentAdapter);
        getComment();
    }

    private void getComment() {
        MyApi myApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(MyApi.class);
        Map<String, String> map = new HashMap<>();
        // The token comes from the private "suwa" preferences, or an empty string if none was
        // saved. The page is fixed at "1", so only the first page is ever requested.
        map.put("token", getSharedPreferences("suwa", MODE_PRIVATE).getString("token", ""));
        map.put("page", "1");
        // The request runs on the IO scheduler and results arrive on the main thread, which the
        // list, adapter and Toast updates below need.
        myApi.getComment(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "我的评论--" + string);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            CommentData commentData = gson.fromJson(string, CommentData.class);
                            // Rows are added only when code is 1; any other code leaves the list
                            // as it was.
                            if (commentData.getCode() == 1) {
                                list.addAll(commentData.getData().getComment());
                                commentAdapter.notifyDataSetChanged();
                            }
                            // This check runs whatever the code was, so a non-1 response on an
                            // empty screen also shows the 暂无评论 toast.
                            if (list.isEmpty()) {
                                Toast.makeText(CommentActivity.this, "暂无评论", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logged; the list stays as it was and the user sees no message.
                        Log.e("tag", "获取评论失败--" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
