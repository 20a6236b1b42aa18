/*
 * Shows one image full screen with Glide and closes when the image is tapped.
 */
package com.elredex.swts.activity.complaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elredex.swts.R;
import com.elredex.swts.constant.Constant;

/**
 * 查看大图：tag "1" 为相对Constant.baseUrl2的路径，"2" 为完整地址；点击图片关闭
 */
public class LargerImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_larger_image);
        Intent intent = getIntent();
        String img = intent.getStringExtra("img");
        // Only a tag of exactly "1" adds the Constant.baseUrl2 prefix; any other tag, or none,
        // loads img as given. For example, tag "1" with img "a.jpg" loads Constant.baseUrl2 +
        // "a.jpg".
        String url = "1".equals(intent.getStringExtra("tag")) ? Constant.baseUrl2 + img : img;
        ImageView ivImg = findViewById(R.id.iv_img);
        Glide.with(this).load(url).into(ivImg);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
