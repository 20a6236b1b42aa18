/*
 * Lists complaints in a RecyclerView. Each row from complain_item shows a status icon chosen by
 * ts_type, plus the time, title, description, target and claim, each with a bracketed label. Taps
 * are passed to an optional ItemOnClick callback with the row position. The list is held by
 * reference, so the owner must notify the adapter after changing it.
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
import com.elredex.swts.bean.complaint.ComplainList;
import com.elredex.swts.callback.ItemOnClick;

import java.util.ArrayList;

public class ComplainAdapter extends RecyclerView.Adapter<ComplainAdapter.ComplainHolder> {
    private Context context;
    private ArrayList<ComplainList.DataBean.TousuBean> list;
    private ItemOnClick itemOnClick;

    /**
     * The callback can be set at any time. Rows check for null only when tapped, so taps before a
     * callback is set do nothing.
     */
    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    public ComplainAdapter(Context context, ArrayList<ComplainList.DataBean.TousuBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ComplainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.complain_item, parent, false);
        return new ComplainHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplainHolder holder, final int position) {
        String ts_type = list.get(position).getTs_type();
        // Codes "1" to "5" map to five icons. Any other value leaves whatever image the recycled
        // holder showed before, or the layout default.
        switch (ts_type) {
            case "1":
                holder.ivStatus.setImageResource(R.drawable.check);
                break;
            case "2":
                holder.ivStatus.setImageResource(R.drawable.processing);
                break;
            case "3":
                holder.ivStatus.setImageResource(R.drawable.replied);
                break;
            case "4":
                holder.ivStatus.setImageResource(R.drawable.completed);
                break;
            case "5":
                holder.ivStatus.setImageResource(R.drawable.expired);
                break;
        }
        holder.tvTime.setText(list.get(position).getInputtime());
        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvContent.setText(list.get(position).getDescription());
        holder.tvName1.setText("[投诉对象] " + list.get(position).getObj());
        holder.tvClaim.setText("[投诉要求] " + list.get(position).getClaim());
        // A new listener is attached on every bind. It captures the position the row was bound
        // with, and that value is what click() receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClick != null) {
                    itemOnClick.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ComplainHolder extends RecyclerView.ViewHolder {
        private TextView tvTime, tvTitle, tvContent, tvName1, tvClaim;
        private ImageView ivStatus;

        public ComplainHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivStatus = itemView.findViewById(R.id.iv_status);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvName1 = itemView.findViewById(R.id.tv_name1);
            tvClaim = itemView.findViewById(R.id.tv_claim);
        }
    }
}
