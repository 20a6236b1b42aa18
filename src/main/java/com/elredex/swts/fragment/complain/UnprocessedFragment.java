/*
 * Fills a pull-to-refresh list with complaints one page at a time, using the presenter that
 * lazyLoadData creates. The refresh and load-more handlers use that same presenter, so
 * lazyLoadData has to run before them. Each answer is appended to lists, which backs the adapter.
 * A loading popup covers each full reload and is closed by either answer. The page counter moves
 * forward on load-more, goes back to the start on refresh, and steps back one when a load-more
 * fails.
 */
package com.elredex.swts.fragment.complain;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elredex.swts.R;
import com.elredex.swts.activity.base.MyBaseFragment;
import com.elredex.swts.activity.complaint.ComplainDetail2Activity;
import com.elredex.swts.adapter.ComplainAdapter;
import com.elredex.swts.bean.complaint.ComplainList;
import com.elredex.swts.callback.ItemOnClick;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.model.complain.ImpComplainModel;
import com.elredex.swts.presenter.complaint.ImpComplainPresenter;
import com.elredex.swts.view.complaint.ComplainView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists complaints of type Constant.type2 (or of the "type" argument) page by page; the presenter
 * reports back through onSuccess and onFail.
 */
public class UnprocessedFragment extends MyBaseFragment implements ComplainView {

    private SmartRefreshLayout sl;
    private RecyclerView rv;
    private LinearLayout ll;
    /**
     * The loading popup currently shown, if any; each full reload replaces it, and onSuccess and
     * onFail dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Read once in onCreateView from the "suwa" preferences; it is empty when no token is stored
     * and is sent with every request.
     */
    private String token;
    private ImpComplainPresenter impComplainPresenter;
    private ComplainAdapter complainAdapter;
    /**
     * Rows shown by the adapter and looked up by position on click; onSuccess appends to it, and
     * reloads clear it first.
     */
    private ArrayList<ComplainList.DataBean.TousuBean> lists=new ArrayList<>();
    /**
     * Last page requested; load-more raises it, onRefresh resets it, and onFail lowers it after a
     * failed load-more.
     */
    private int page=Constant.page;
    /**
     * Complaint type sent with every request: Constant.type2 unless the fragment arguments hold an
     * int under "type".
     */
    private int type = Constant.type2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        token=getActivity().getSharedPreferences("suwa", getActivity().MODE_PRIVATE).getString("token", "");
        if (getArguments() != null) {
            // Replaced only when arguments exist, and a missing "type" key still yields
            // Constant.type2; this is read before any request is made.
            type = getArguments().getInt("type", Constant.type2);
        }
        View view=inflater.inflate(R.layout.fragment_unprocessed, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sl = view.findViewById(R.id.sl);
        rv = view.findViewById(R.id.rv);
        ll = view.findViewById(R.id.ll);
        //刷新与加载事件
        sl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //上啦加载 加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request, so from Constant.page the first load-more asks for
                // Constant.page + 1 with the same type.
                page++;
                impComplainPresenter.getData(token, "" + type,""+page);
                complainAdapter.notifyDataSetChanged();
                sl.finishLoadMore(true);
            }

            //下啦刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Emptied so that the first-page answer appended in onSuccess replaces the old
                // rows instead of following them.
                lists.clear();
                View window = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null);
                // A popup still shown from an earlier load is closed before the field is replaced.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setOutsideTouchable(true);
                // Centered over the ll container; the popup stays up until onSuccess or onFail
                // dismisses it.
                popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
                ProgressBar progressBar = window.findViewById(R.id.pb);
                TextView textView = window.findViewById(R.id.tv_load);
                textView.setText("数据加载中...");
                // The next load-more asks for page 2 again.
                page = Constant.page;
                impComplainPresenter.getData(token, "" + type,""+Constant.page);
                complainAdapter.notifyDataSetChanged();

                sl.finishRefresh(true);
            }
        });

        //设置数据集
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        complainAdapter = new ComplainAdapter(getActivity(), lists);
        rv.setAdapter(complainAdapter);
    }


    @Override
    public void onSuccess(List<ComplainList.DataBean.TousuBean> list) {
        lists.addAll(list);
        complainAdapter.notifyDataSetChanged();
        // Logs the total row count after appending, not the size of the page just received.
        Log.i("tag","未处理的投诉集合长度--"+lists.size());
        if(popupWindow!=null)
            popupWindow.dismiss();
        // Tests the whole list, so the no-data message appears only when nothing at all has
        // loaded, not when a later page is empty.
        if(lists.size()<=0){
            Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
        }

        // Set again on every answer; the handler reads lists at click time, so rows appended later
        // are reachable by position.
        complainAdapter.setItemOnClick(new ItemOnClick() {
            @Override
            public void click(int position) {
                ComplainList.DataBean.TousuBean data = lists.get(position);
                // 获取投诉类型
                String tsType = data.getTs_type();
                int id=data.getId();
                // Opens the detail screen with the row's ts_type string and int id as extras.
                Intent intent =new Intent(getActivity(), ComplainDetail2Activity.class);
                intent.putExtra("ts_type",tsType);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onFail(String message) {
        Log.e("UnprocessedFragment",message);
        // Closes the loading popup and tells the user; a failed load-more gives its page back,
        // so the next one asks for it again.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Example: after load-mores reach Constant.page + 2, a failure brings page back to
        // Constant.page + 1; a failed first page leaves it at Constant.page.
        if (page > Constant.page) {
            page--;
        }
        // The answer may come after the user has left the screen.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void lazyLoadData() {
        // Clears the rows and shows the loading popup before the presenter is built, so the first
        // request starts from an empty list.
        lists.clear();
        View window = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null);
        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
        ProgressBar progressBar = window.findViewById(R.id.pb);
        TextView textView = window.findViewById(R.id.tv_load);
        textView.setText("数据加载中...");
        // The only place the presenter is created; this fragment is passed as the view that
        // receives onSuccess and onFail.
        impComplainPresenter=new ImpComplainPresenter(new ImpComplainModel(),this);
        // Asks for the first page with the type already settled in onCreateView.
        impComplainPresenter.getData(token, "" +type,""+Constant.page);
    }
}
