/*
 * Shows the user's complaints in four ViewPager tabs and opens on the tab chosen by string extra
 * tag. Tabs 1 and 3 use UnprocessedFragment and SolvedFragment as they are. Tabs 2 and 4 reuse
 * UnprocessedFragment with an int "type" argument taken from Constant.type3 and Constant.type5.
 */
package com.elredex.swts.activity.complaint;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elredex.swts.R;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.fragment.complain.SolvedFragment;
import com.elredex.swts.fragment.complain.UnprocessedFragment;

import java.util.ArrayList;

/**
 * 我的投诉：未处理、已回复、已解决、已过期四页，String extra "tag" "1".."4" 选页
 */
public class MyComplaintActivity extends AppCompatActivity {

    private String[] titles = {"未处理", "已回复", "已解决", "已过期"};
    /**
     * Order must match titles: index i holds the page titled titles[i].
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaint);
        ImageView ivBack4 = findViewById(R.id.iv_back4);
        TextView tvTool = findViewById(R.id.tv_tool);
        tvTool.setText("我的投诉");
        ivBack4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragments.add(new UnprocessedFragment());
        fragments.add(list(Constant.type3));
        fragments.add(new SolvedFragment());
        fragments.add(list(Constant.type5));
        ViewPager vp = findViewById(R.id.vp);
        //页面只在第一次可见时加载，所以保留所有页面的视图
        vp.setOffscreenPageLimit(fragments.size());
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // tag "1".."4" maps to pages 0..3; for example, "3" opens index 2. Without the extra,
        // getStringExtra returns null and Integer.parseInt throws NumberFormatException, so
        // callers must pass a tag.
        vp.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("tag")) - 1);
    }

    //按状态列出投诉的页面
    private Fragment list(int type) {
        // The type goes in through setArguments, so the fragment keeps it when the system
        // recreates it.
        UnprocessedFragment fragment = new UnprocessedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
