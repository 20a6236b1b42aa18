/*
 * Shows a report's article page in a WebView, built from int extra id and string extra tag as
 * Constant.baseUrl + "article?id=" + id + "&channel=" + tag. For example, id 5 and tag "news" load
 * baseUrl + "article?id=5&channel=news". A missing id becomes 0, and a missing tag is joined as
 * the text "null".
 */
package com.elredex.swts.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elredex.swts.R;
import com.elredex.swts.constant.Constant;

/**
 * 报告详情：按id和频道(tag)加载文章页面
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.iv_back4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("报告详情");
        int id = getIntent().getIntExtra("id", 0);
        String tag = getIntent().getStringExtra("tag");
        WebView web = findViewById(R.id.web);
        //链接在本页打开
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(Constant.baseUrl + "article?id=" + id + "&channel=" + tag);
    }
}
