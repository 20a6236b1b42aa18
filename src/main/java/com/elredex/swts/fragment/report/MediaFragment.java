/*
 * Loads report items of one category into a list with pull-down reload and pull-up paging, and
 * opens a tapped item in WebActivity. Every request passes Constant.type1 and a page number to
 * impReportPresenter.getData. Because this fragment is the presenter's ReportView, results come
 * back in onSuccess and errors in onFail. lazyLoadData builds the presenter and asks for the first
 * page, so it must come before any pull gesture. The list lists is shared by the adapter and the
 * click handler; first load and refresh reset it, and successes append to it.
 */
package com.elredex.swts.fragment.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elredex.swts.R;
import com.elredex.swts.activity.WebActivity;
import com.elredex.swts.activity.base.MyBaseFragment;
import com.elredex.swts.adapter.ReportAdapter;
import com.elredex.swts.bean.report.ReportData;
import com.elredex.swts.callback.ItemOnClick;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.model.report.ImpReportModel;
import com.elredex.swts.presenter.report.ImpReportPresenter;
import com.elredex.swts.view.report.ReportView;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends MyBaseFragment implements ReportView {

    private SmartRefreshLayout sl;
    private RecyclerView rv;
    private LinearLayout ll;
    /**
     * The adapter's rows and the lookup used on click; onSuccess is the only place that adds to
     * it.
     */
    private ArrayList<ReportData.DataBean> lists = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Starts at 1, is incremented by load-more (and taken back when it fails) and set back
     * to 1 by refresh.
     */
    private int page = Constant.page;
    /**
     * Created in lazyLoadData alone; the refresh and load-more listeners call it, so they need
     * lazyLoadData to have run first.
     */
    private ImpReportPresenter impReportPresenter;
    private ReportAdapter reportAdapter;
    public MediaFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sl = view.findViewById(R.id.sl);
        rv = view.findViewById(R.id.rv);
        ll = view.findViewById(R.id.ll);
        //下拉刷新、上拉加载
        sl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before getData so the call asks for the next page: after page 1 it asks
                // for 2, and onFail sets it back to 1 if that fails.
                page++;
                //分页 page，刷新数据
                impReportPresenter.getData(Constant.type1, page);
                // Fires immediately after the request, not on its answer; onSuccess appends the
                // new rows and notifies again.
                reportAdapter.notifyDataSetChanged();
                sl.finishLoadMore(true);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Cleared first because onSuccess appends. page goes back to 1, so a refresh after
                // load-mores shows the first page again.
                lists.clear();
                View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null);
                // A popup still shown from an earlier load is closed before the field is replaced.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
                ProgressBar pb = view1.findViewById(R.id.pb);
                TextView tv_load = view1.findViewById(R.id.tv_load);
                tv_load.setText("数据加载中...");
                //页面初始时加载多少数据，刷新数据
                page = Constant.page;
                impReportPresenter.getData(Constant.type1, page);
                reportAdapter.notifyDataSetChanged();
                sl.finishRefresh(true);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        reportAdapter = new ReportAdapter(lists,getActivity());
        rv.setAdapter(reportAdapter);
    }


    @Override
    public void onSuccess(List<ReportData.DataBean> dataBeans) {
        // Appends, so pages build up: 10 rows shown plus a load-more answer of 10 makes 20. First
        // load and refresh clear the list first so page 1 is not doubled.
        lists.addAll(dataBeans);
        reportAdapter.notifyDataSetChanged();
        Log.i("tag", "频道集合长度--"+lists.size());
        //数据加载完成隐藏弹框
        if (popupWindow!=null){
            popupWindow.dismiss();
        }
        // Checks the accumulated size, so the toast appears only when the list is empty overall,
        // e.g. an empty first page, and not when a later page adds nothing.
        if (lists.size()<=0){
            Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
        }
        reportAdapter.setItemOnClick(new ItemOnClick() {
            @Override
            public void click(int position) {
                // The row is taken from lists by adapter position, since the adapter was built on
                // this list; its id and the tag "1" are passed to WebActivity.
                int id = lists.get(position).getId();
                Log.i("tag", "新闻页id--"+id);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("tag","1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFail(String error) {
        Log.e("MediaFragment", error );
        // Closes the loading popup and tells the user; a failed load-more gives its page back,
        // so the next one asks for it again.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // page exceeds Constant.page only after load-more, so only that step is reversed: a
        // failure at page 3 returns to 2, and a failed refresh stays at Constant.page.
        if (page > Constant.page) {
            page--;
        }
        // The answer may come after the user has left the screen.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void lazyLoadData() {
        lists.clear();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null);
        // Shown while the first page is fetched and closed by onSuccess or onFail.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
        ProgressBar pb = view.findViewById(R.id.pb);
        TextView tv_load = view.findViewById(R.id.tv_load);
        tv_load.setText("数据加载中...");
        impReportPresenter = new ImpReportPresenter(new ImpReportModel(), this);
        // Requests Constant.page directly and leaves the page field as it is.
        impReportPresenter.getData(Constant.type1,Constant.page);
    }
}
