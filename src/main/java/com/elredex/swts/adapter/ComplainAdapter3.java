/*
 * Lists user comments from a complaint detail response as comment_item1 rows, filling in each
 * comment's nickname, creation time and content. ComplainHolder3 finds the row's views once, when
 * the row is created. On every bind, onBindViewHolder reads the entry at the given position from
 * the caller's list. That list is kept by reference, so the caller changes what is shown by
 * editing it and notifying the adapter.
 */
package com.elredex.swts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.swts.R;
import com.elredex.swts.bean.complaint.ComplainDetails;

import java.util.ArrayList;

public class ComplainAdapter3 extends RecyclerView.Adapter<ComplainAdapter3.ComplainHolder3> {

    private Context context;
    /**
     * Shared with the caller; it must not be null, since getItemCount calls size on it.
     */
    private ArrayList<ComplainDetails.DataBean.UsercommentsBean> list;

    public ComplainAdapter3(Context context, ArrayList<ComplainDetails.DataBean.UsercommentsBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ComplainHolder3 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.comment_item1, viewGroup, false);
        return new ComplainHolder3(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplainHolder3 complainHolder, int i) {

        // Each field is copied unformatted from the entry at position i; a null value shows as
        // empty text.
        complainHolder.tvName.setText(list.get(i).getNickname());

        complainHolder.tvTime.setText(list.get(i).getCreatetime());

        complainHolder.tvInfo.setText(list.get(i).getContent());

        complainHolder.ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, found once per inflated row and then reused for every entry bound
     * into it.
     */
    public class ComplainHolder3 extends RecyclerView.ViewHolder {

        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvInfo;
        private ImageView ivReport;
        private TextView tvGreat;
        private TextView tvReply;

        public ComplainHolder3(@NonNull View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.iv_avatar);//头像
            tvName = itemView.findViewById(R.id.tv_name);//昵称
            tvTime = itemView.findViewById(R.id.tv_time);//时间
            tvInfo = itemView.findViewById(R.id.tv_info);//内容
            ivReport = itemView.findViewById(R.id.iv_report);//举报
            tvGreat = itemView.findViewById(R.id.tv_great);//点赞数
            tvReply = itemView.findViewById(R.id.tv_reply);//回复数
        }
    }
}
