/*
 * Shows follow-up entries from a complaint detail response as schedule_item rows, each with an
 * avatar, nickname, creation time and content. The RecyclerView calls onCreateViewHolder to
 * inflate a row, and ComplainHolder2 looks up the row's child views once. onBindViewHolder then
 * only copies one entry's fields into those cached views. The constructor keeps the caller's list
 * by reference, so the caller must notify the adapter after it changes that list.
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

import com.bumptech.glide.Glide;
import com.elredex.swts.R;
import com.elredex.swts.bean.complaint.ComplainDetails;

import java.util.ArrayList;

public class ComplainAdapter2 extends RecyclerView.Adapter<ComplainAdapter2.ComplainHolder2> {

    private Context context;
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null.
     */
    private ArrayList<ComplainDetails.DataBean.FollowcontentBean> list;

    public ComplainAdapter2(Context context, ArrayList<ComplainDetails.DataBean.FollowcontentBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ComplainHolder2 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.schedule_item, viewGroup, false);
        return new ComplainHolder2(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplainHolder2 complainHolder, int i) {
        ComplainDetails.DataBean.FollowcontentBean followcontentBean = list.get(i);
        // getAvatar must not return null, because equals is called on the result.
        String avatar = followcontentBean.getAvatar();
        // An empty avatar string shows the bundled avatar drawable; anything else goes to Glide as
        // a URL or path and loads asynchronously. Both branches set the image, so a recycled row
        // does not end up with the previous entry's avatar.
        if (avatar.equals("")) {
            complainHolder.ivNew.setImageResource(R.drawable.avatar);
        } else {
            Glide.with(context).load(avatar).into(complainHolder.ivNew);
        }
        // setText receives the raw values with no formatting; a null value shows as empty text.
        complainHolder.tvName.setText(followcontentBean.getNickname());
        complainHolder.tvTime.setText(followcontentBean.getCreatetime());
        complainHolder.tvInfo.setText(followcontentBean.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views so that binding during scrolling does not repeat findViewById.
     */
    public class ComplainHolder2 extends RecyclerView.ViewHolder {

        private View vShortLine;
        private ImageView ivNew;
        private View vLongLine;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvInfo;

        public ComplainHolder2(@NonNull View itemView) {
            super(itemView);
            vShortLine = itemView.findViewById(R.id.v_short_line);
            ivNew = itemView.findViewById(R.id.iv_new);
            vLongLine = itemView.findViewById(R.id.v_long_line);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvInfo = itemView.findViewById(R.id.tv_info);
        }
    }
}
