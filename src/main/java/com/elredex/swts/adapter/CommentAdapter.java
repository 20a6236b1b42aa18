/*
 * Shows a list of comments in a RecyclerView. Each row is inflated from comment_item and shows the
 * title, content and input time of the entry at its position. The adapter keeps the list reference
 * it was given, so the owner must notify it after changing that list.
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
import com.elredex.swts.bean.my.CommentData;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    private Context context;
    private ArrayList<CommentData.DataBean.CommentBean> list;

    public CommentAdapter(Context context, ArrayList<CommentData.DataBean.CommentBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvInfo.setText(list.get(position).getContent());
        holder.tvTime.setText(list.get(position).getInputtime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        /**
         * Only tvTitle, tvInfo and tvTime are filled in onBindViewHolder. The like and comment
         * views are looked up but left as the layout defines them.
         */
        private TextView tvTitle, tvInfo, tvLike, tvComment, tvTime;
        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tv_title);
            tvInfo=itemView.findViewById(R.id.tv_info);
            tvLike=itemView.findViewById(R.id.tv_like);
            tvComment=itemView.findViewById(R.id.tv_comment);
            tvTime=itemView.findViewById(R.id.tv_time);
        }
    }
}
