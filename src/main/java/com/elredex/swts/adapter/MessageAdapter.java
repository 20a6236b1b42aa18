/*
 * Shows each message from the given list in an inflated message_item row: MessageHolder looks up
 * its four text views once, and onBindViewHolder fills them from the item at the bound position.
 * The adapter keeps the caller's list reference, so changes to that list need a notify call before
 * rows update. Taps go to an optional ItemOnClick with the bound position.
 */
package com.elredex.swts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.swts.R;
import com.elredex.swts.bean.my.MessageData;
import com.elredex.swts.callback.ItemOnClick;

import java.util.ArrayList;

/**
 * 我的消息条目，点击按位置回调 ItemOnClick
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    private Context context;
    private ArrayList<MessageData.DataBean.MessageBean> list;
    private ItemOnClick itemOnClick;

    public MessageAdapter(Context context, ArrayList<MessageData.DataBean.MessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.message_item, viewGroup, false);
        return new MessageHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, final int i) {
        holder.tvTitle.setText(list.get(i).getTitle());
        holder.tvContent.setText(list.get(i).getContent());
        holder.tvTime.setText(list.get(i).getInputtime());
        // "0" 未读，"1" 已读
        switch (list.get(i).getStatus()) {
            // Only "0" and "1" set the status label; other values leave the view's existing text.
            case "0":
                holder.tvStatus.setText("未读");
                break;
            case "1":
                holder.tvStatus.setText("已读");
                break;
        }
        // A new listener replaces the old one on each bind, and it reads itemOnClick at tap time,
        // so a callback set later still receives taps.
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
        // Read on every call, so it follows a list changed in place.
        return list.size();
    }

    /**
     * Null switches taps off, since the row listener checks for null before calling.
     */
    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    /**
     * Caches the row's views so binding skips repeated lookups.
     */
    class MessageHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        private TextView tvStatus;

        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }
}
