/*
 * Shows report entries from a list in report_item rows: ReportHolder caches the title, source,
 * time and thumbnail views, and onBindViewHolder fills them from the item at the bound position.
 * The thumbnail is loaded with Glide from Constant.baseUrl2 followed by the item's thumb path, and
 * the image view is hidden when there is no path. Taps go to an optional ItemOnClick with the
 * bound position.
 */
package com.elredex.swts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elredex.swts.R;
import com.elredex.swts.bean.report.ReportData;
import com.elredex.swts.callback.ItemOnClick;
import com.elredex.swts.constant.Constant;

import java.util.ArrayList;

/**
 * 报告频道列表：标题、来源、时间和缩略图，点击按位置回调
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportHolder> {

    private ArrayList<ReportData.DataBean> list;
    private Context context;
    private ItemOnClick itemOnClick;

    public ReportAdapter(ArrayList<ReportData.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.report_item, viewGroup, false);
        return new ReportHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportHolder holder, final int i) {
        ReportData.DataBean bean = list.get(i);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvSource.setText(bean.getSource());
        holder.tvTime.setText(bean.getInputtime());
        //有缩略图才显示
        if (TextUtils.isEmpty(bean.getThumb())) {
            // TextUtils.isEmpty treats null and "" alike, so both hide the image view.
            holder.ivThumb.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because a reused holder may have been hidden while
            // showing an earlier row.
            holder.ivThumb.setVisibility(View.VISIBLE);
            // The path is appended to the prefix without adding a separator, e.g. a thumb of
            // "a/b.jpg" becomes baseUrl2 + "a/b.jpg"; Glide loads it into the view asynchronously.
            Glide.with(context).load(Constant.baseUrl2 + bean.getThumb()).into(holder.ivThumb);
        }
        // The listener reads itemOnClick when tapped, so a callback set after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClick != null) {
                    itemOnClick.click(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    class ReportHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvSource;
        private TextView tvTime;
        private ImageView ivThumb;

        public ReportHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);//标题
            tvSource = itemView.findViewById(R.id.tv_source);//来源
            tvTime = itemView.findViewById(R.id.tv_time);//时间
            ivThumb = itemView.findViewById(R.id.iv_thumb);//缩略图
        }
    }
}
