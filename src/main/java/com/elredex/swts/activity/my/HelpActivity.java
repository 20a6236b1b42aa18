/*
 * Static help page that sets the toolbar title and lets the back icon close the activity. Apart
 * from the title, this code loads no content; everything else comes from the activity_help layout.
 */
package com.elredex.swts.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elredex.swts.R;

/**
 * 用户帮助页面
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ImageView ivBack4 = findViewById(R.id.iv_back4);
        TextView tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("帮助");
        // finish closes this page and returns to the screen beneath it.
        ivBack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
