/*
 * Lets the user add follow-up text to one of their complaints, identified by int extra id. The
 * commit button rejects empty text; otherwise addFollow sends the token, id and content to
 * ComplainApi.addFollow. The server's msg is shown as a toast whatever the code, and the page
 * closes only when code is 1, so the typed text stays for another try.
 */
package com.elredex.swts.activity.complaint;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elredex.swts.R;
import com.elredex.swts.api.complaint.ComplainApi;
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

/**
 * 补充信息：给自己的投诉（int extra "id"）追加内容
 */
public class AddComplainActivity extends AppCompatActivity {

    private EditText etContent;
    /**
     * Complaint id from the intent. It is 0 when the extra is missing, and that 0 is still sent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_complain);
        id = getIntent().getIntExtra("id", 0);
        ImageView ivBack4 = findViewById(R.id.iv_back4);
        TextView tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("补充信息");
        ivBack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etContent = findViewById(R.id.et_content);
        Button btCommit = findViewById(R.id.bt_commit);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // Only an empty field is rejected; whitespace-only content is submitted.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(AddComplainActivity.this, "请输入补充内容", Toast.LENGTH_SHORT).show();
                } else {
                    addFollow(content);
                }
            }
        });
    }

    private void addFollow(String content) {
        // Token from the private "suwa" preferences, or an empty string if none was saved.
        String token = getSharedPreferences("suwa", MODE_PRIVATE).getString("token", "");
        ComplainApi complainApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(ComplainApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        // The id is sent as text; for example, 42 becomes "42".
        map.put("id", id + "");
        map.put("content", content);
        // Runs on the IO scheduler with callbacks on the main thread, so the toast and finish
        // happen on the UI thread.
        complainApi.addFollow(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "补充信息返回--" + string);
                            JSONObject jsonObject = new JSONObject(string);
                            // If msg is absent, getString throws JSONException, which skips the
                            // code check and finish and lands in the catch.
                            Toast.makeText(AddComplainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getInt("code") == 1) {
                                finish();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logged; the user sees no message and the page stays open.
                        Log.e("tag", "补充信息失败--" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
