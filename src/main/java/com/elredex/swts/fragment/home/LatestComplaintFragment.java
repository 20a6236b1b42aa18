/*
 * Presents complaint entries for the category passed as Constant.type2, as a RecyclerView list
 * inside a pull-to-refresh layout. lazyLoadData sets up the presenter and requests the first page.
 * A pull-down empties the list and requests that page again, and a pull-up requests the following
 * page number. Results arrive through onSuccess, which appends rows and closes the loading popup,
 * or onFail, which closes it and steps the page counter back. Tapping a row starts
 * ComplainDetailActivity with that row's id.
 */
package com.elredex.swts.fragment.home;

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
import com.elredex.swts.activity.base.MyBaseFragment;
import com.elredex.swts.activity.complaint.ComplainDetailActivity;
import com.elredex.swts.adapter.HomeAdapter;
import com.elredex.swts.bean.home.HomeData;
import com.elredex.swts.callback.ItemOnClick;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.model.home.ImpHomeModel;
import com.elredex.swts.presenter.home.ImpHomePresenter;
import com.elredex.swts.view.home.HomeView;

import java.util.ArrayList;
import java.util.List;

public class LatestComplaintFragment extends MyBaseFragment implements HomeView {

    private SmartRefreshLayout sl;
    /**
     * The adapter is built over this list; every answer is appended to it, and tapped positions
     * are read from it.
     */
    private ArrayList<HomeData.DataBean> lists = new ArrayList<>();
    private HomeAdapter homeAdapter;
    private RecyclerView rv;
    /**
     * Made only in lazyLoadData, and the swipe handlers call it, so they depend on that having
     * run.
     */
    private ImpHomePresenter impHomePresenter;
    /**
     * Last page number requested: Constant.page at first, plus one per pull-up, minus one when
     * that pull-up fails.
     */
    private int page = Constant.page;
    private LinearLayout ll;
    /**
     * Loading popup over ll, replaced on each full load and closed in both callbacks.
     */
    private PopupWindow popupWindow;

    /**
     * Sets ll, which lazyLoadData then uses as the popup anchor, so this has to run before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_latest_complaint, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        rv = view.findViewById(R.id.rv);
        ll = view.findViewById(R.id.ll);
        sl = view.findViewById(R.id.sl);
        sl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Stepped before the call, so the first pull-up requests Constant.page + 1.
                page++;
                impHomePresenter.getData(Constant.type2+"", page+"");
                // The footer closes immediately; rows for the new page appear when onSuccess
                // appends them and notifies again.
                homeAdapter.notifyDataSetChanged();
                sl.finishLoadMore(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Emptying the list first lets the returned first page replace the rows rather
                // than trail them.
                lists.clear();
                View inflate1 = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null);
                // A popup still shown from an earlier load is closed before the field is replaced.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow=new PopupWindow(inflate1,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(ll, Gravity.CENTER,0,0);
                ProgressBar pb=inflate1.findViewById(R.id.pb);
                TextView tv_load=inflate1.findViewById(R.id.tv_load);
                tv_load.setText("数据加载中...");
                // The next load-more asks for page 2 again.
                page = Constant.page;
                impHomePresenter.getData(Constant.type2+"",Constant.page+"");
                // The notify after the clear leaves the list blank on screen until onSuccess
                // refills it.
                homeAdapter.notifyDataSetChanged();
                sl.finishRefresh(true);
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        homeAdapter = new HomeAdapter(getActivity(),lists);
        rv.setAdapter(homeAdapter);
    }

    @Override
    public void onSuccess(List<HomeData.DataBean> dataBeans) {
        lists.addAll(dataBeans);
        homeAdapter.notifyDataSetChanged();
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
        // Evaluated after the append, so the notice appears only while the whole list is empty; an
        // empty later page shows nothing.
        if(lists.size()<=0){
            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
        }

        // Replaced on each success; the tap reads lists at that moment, so it matches the rows
        // then shown.
        homeAdapter.setItemOnClick(new ItemOnClick() {
            @Override
            public void click(int position) {
                int id = lists.get(position).getId();
                Intent intent = new Intent(getActivity(), ComplainDetailActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onFail(String error) {
        Log.e("LatestComplaintFragment", error);
        // Closes the loading popup and tells the user; a failed load-more gives its page back,
        // so the next one asks for it again.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // E.g. a failed request for page 5 moves the counter back to 4, and the next pull-up asks
        // for 5 again; a failed first load stays at Constant.page.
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
        View inflate1 = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null);
        popupWindow=new PopupWindow(inflate1,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(ll, Gravity.CENTER,0,0);
        ProgressBar pb=inflate1.findViewById(R.id.pb);
        TextView tv_load=inflate1.findViewById(R.id.tv_load);
        tv_load.setText("数据加载中...");
        // A new presenter on each call; the swipe handlers use whichever one was made last.
        impHomePresenter = new ImpHomePresenter(new ImpHomeModel(), this);
        impHomePresenter.getData(Constant.type2+"",Constant.page+"");
    }
}
