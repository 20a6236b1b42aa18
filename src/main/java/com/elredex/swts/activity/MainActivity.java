/*
 * Hosts the home, report and my pages in one ViewPager with nine tabs, plus a button that starts a
 * new complaint. The titles field and the local fragments array are matched by index, so
 * getPageTitle(i) names the fragment getItem(i) returns; both must keep the same length and order.
 * All nine fragments are created once in onCreate, and the adapter hands out those same instances.
 */
package com.elredex.swts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elredex.swts.R;
import com.elredex.swts.activity.complaint.ComplainActivity;
import com.elredex.swts.fragment.home.CompletedFragment;
import com.elredex.swts.fragment.home.HottestFragment;
import com.elredex.swts.fragment.home.LatestComplaintFragment;
import com.elredex.swts.fragment.home.RepliedFragment;
import com.elredex.swts.fragment.main.MyFragment;
import com.elredex.swts.fragment.report.ComplaintNewsFragment;
import com.elredex.swts.fragment.report.ComplaintReportFragment;
import com.elredex.swts.fragment.report.ConsumptionWarningFragment;
import com.elredex.swts.fragment.report.MediaFragment;

/**
 * 主界面：首页、报告频道和我的，共用一个ViewPager
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tab titles by page index; entry i labels fragments[i] built in onCreate.
     */
    private final String[] titles = {"最热", "最新", "已回复", "已完成", "媒体", "投诉报告", "投诉新闻", "消费警示", "我的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Fragment[] fragments = {new HottestFragment(), new LatestComplaintFragment(), new RepliedFragment(),
                new CompletedFragment(), new MediaFragment(), new ComplaintReportFragment(), new ComplaintNewsFragment(),
                new ConsumptionWarningFragment(), new MyFragment()};
        ViewPager vp = findViewById(R.id.vp);
        //页面只在第一次可见时加载，所以保留所有页面的视图
        vp.setOffscreenPageLimit(fragments.length);
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter call setUserVisibleHint on the pages as
        // the current page changes. A fragment can use that call to tell when it first becomes
        // visible.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance rather than a new one. FragmentPagerAdapter calls
                // getItem only when it holds no fragment for that position yet.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        //我要投诉
        findViewById(R.id.bt_complain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ComplainActivity to file a complaint; no result is read back here.
                startActivity(new Intent(MainActivity.this, ComplainActivity.class));
            }
        });
    }
}
