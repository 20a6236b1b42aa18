/*
 * Lets the user search complaint targets by keyword and pick one. The search button checks for a
 * non-empty keyword and calls search. The response refills the parallel names and ids lists and
 * refreshes SearchAdapter. Tapping a row returns that row's name and id to the caller with result
 * code 2 and closes the page. The adapter reads both lists at the same position, so they are
 * cleared and filled together.
 */
package com.elredex.swts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.swts.R;
import com.elredex.swts.api.complaint.ComplainApi;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索投诉对象，点击条目以结果码 2 把 name 和 id 传回
 */
public class SearchActivity extends AppCompatActivity {

    private EditText etSearch;
    /**
     * names and ids are parallel: index i in both comes from the same item of the response's data
     * array.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();
    private SearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ImageView ivBack4 = findViewById(R.id.iv_back4);
        TextView tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("搜索投诉对象");
        ivBack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch = findViewById(R.id.et_search);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter();
        rv.setAdapter(searchAdapter);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = etSearch.getText().toString();
                // Only an empty field is rejected; a keyword of just spaces is still sent.
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(SearchActivity.this, "请输入投诉对象", Toast.LENGTH_SHORT).show();
                } else {
                    search(keyword);
                }
            }
        });
    }

    private void search(String keyword) {
        // The keyword travels in a map passed to searchTarget. The call runs on IO and its
        // callbacks run on the main thread, where the lists and adapter are changed.
        ComplainApi complainApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(ComplainApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        complainApi.searchTarget(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "搜索投诉对象--" + string);
                            JSONObject jsonObject = new JSONObject(string);
                            // Old results are dropped only on code 1. Any other code keeps the
                            // previous rows on screen and shows the server's msg.
                            if (jsonObject.getInt("code") == 1) {
                                // Both lists are cleared before the loop, so a new search replaces
                                // the old rows instead of adding to them.
                                names.clear();
                                ids.clear();
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    // Android's getString returns a number's text form, so an id
                                    // of 12 is stored as "12". If an item has no name or no id,
                                    // getString throws JSONException, which ends the loop and goes
                                    // to the catch below.
                                    names.add(data.getJSONObject(i).getString("name"));
                                    ids.add(data.getJSONObject(i).getString("id"));
                                }
                                searchAdapter.notifyDataSetChanged();
                                // The toast shows only after a code-1 response whose data is
                                // empty; for example, data [] leaves names.size() at 0.
                                if (names.isEmpty()) {
                                    Toast.makeText(SearchActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SearchActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("tag", "搜索失败--" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Lists one row per entry in names; ids is read only when a row is tapped.
     */
    class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchHolder> {

        @NonNull
        @Override
        public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SearchHolder(LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SearchHolder holder, final int position) {
            // position is the bind-time position captured by the click listener below, and it
            // indexes both names and ids.
            holder.tvName.setText(names.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("name", names.get(position));
                    intent.putExtra("id", ids.get(position));
                    // The caller has to check for result code 2, not RESULT_OK. The name and id
                    // extras are both strings.
                    setResult(2, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        class SearchHolder extends RecyclerView.ViewHolder {
            private TextView tvName;

            SearchHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
