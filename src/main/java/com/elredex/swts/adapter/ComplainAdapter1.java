/*
 * Shows complaint detail entries, one row per entry from complain_detail_item. Each row holds an
 * avatar, nickname, title, a status label derived from bgstatus, content whose visibility depends
 * on ishidden2, labelled number, amount, target, problem and request fields, and a nested
 * four-column image grid. Tapping a grid image with a non-empty URL opens LargerImageActivity with
 * that URL and tag "1"; an empty URL shows a toast instead. The list is kept by reference as
 * given.
 */
package com.elredex.swts.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elredex.swts.R;
import com.elredex.swts.activity.complaint.LargerImageActivity;
import com.elredex.swts.bean.complaint.ComplainDetails;
import com.elredex.swts.callback.ItemOnClick;

import java.util.ArrayList;

public class ComplainAdapter1 extends RecyclerView.Adapter<ComplainAdapter1.ComplainHolder> {
    private Context context;
    private ArrayList<ComplainDetails.DataBean> list;


    public ComplainAdapter1(Context context, ArrayList<ComplainDetails.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ComplainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.complain_detail_item, parent, false);
        return new ComplainHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplainHolder holder, int position) {

        ComplainDetails.DataBean bean = list.get(position);
        String avatar = bean.getAvatar();
        String ishidden2 = bean.getIshidden2();
        // With ishidden2 "1" the content is still set, but the view is INVISIBLE, so it keeps its
        // space in the layout. With "2" the content is set and shown again, since a recycled
        // holder may have been hidden.
        switch (ishidden2) {
            case "1":
                holder.tvInfo.setText(bean.getContent());
                holder.tvInfo.setVisibility(View.INVISIBLE);
                break;
            case "2":
                holder.tvInfo.setText(bean.getContent());
                holder.tvInfo.setVisibility(View.VISIBLE);
                break;
        }
        // An empty avatar string uses the bundled default drawable. Otherwise Glide loads the URL,
        // cropped to a circle, into the same view.
        if (avatar.equals("")) {
            holder.ivAvatar.setImageResource(R.drawable.avatar);
        } else {
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(holder.ivAvatar);
        }
        // The list from getImgs is cast to ArrayList, so it must be one at runtime. The click
        // handler below keeps this same reference.
        final ArrayList<String> imgs = (ArrayList<String>) bean.getImgs();
        // A new ImgAdapter2 and grid layout manager are made on each bind. This fully replaces the
        // inner grid a recycled row showed before with this entry's images.
        ImgAdapter2 adapter = new ImgAdapter2(context, imgs);
        holder.ivImg.setLayoutManager(new GridLayoutManager(context, 4));
        holder.ivImg.setAdapter(adapter);
        adapter.setItemOnClick(new ItemOnClick() {
            @Override
            public void click(int position) {
                // This position is the index within the inner image grid, not the outer row,
                // because the parameter shadows the outer position.
                String img = imgs.get(position);
                if (!TextUtils.isEmpty(img)) {
                    Intent intent = new Intent(context, LargerImageActivity.class);
                    intent.putExtra("img", img);
                    intent.putExtra("tag", "1");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无图片", Toast.LENGTH_SHORT).show();
                }

            }
        });


        holder.tvName.setText(bean.getNickname());
        holder.tvTitle.setText(bean.getTitle());
        String bgstatus = bean.getBgstatus();
        // Statuses "0" to "4" each set a label. Any other value leaves the text from an earlier
        // binding or the layout default.
        switch (bgstatus) {
            case "0":
                holder.tvStatus.setText("待审核");
                break;
            case "1":
                holder.tvStatus.setText("审核中");
                break;
            case "2":
                holder.tvStatus.setText("处理中");
                break;
            case "3":
                holder.tvStatus.setText("已回复");
                break;
            case "4":
                holder.tvStatus.setText("已解决");
                break;
        }
        holder.tvNum.setText("[涉诉单号] " + bean.getNumber());
        holder.tvPrice.setText("[涉诉金额] " + bean.getMoney());
        holder.tvObj.setText("[投诉对象] " + bean.getTarget());
        holder.tvProblem.setText("[投诉问题] " + bean.getProblem());
        holder.tvClaim.setText("[投诉要求] " + bean.getAsk());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ComplainHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName, tvStatus, tvTitle, tvInfo, tvNum, tvPrice, tvObj, tvProblem, tvClaim;
        /**
         * ivImg holds the nested image grid; onBindViewHolder gives it a new layout manager and
         * adapter on every bind.
         */
        private RecyclerView ivImg;


        public ComplainHolder(@NonNull View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvInfo = itemView.findViewById(R.id.tv_info);
            ivImg = itemView.findViewById(R.id.iv_img);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvObj = itemView.findViewById(R.id.tv_obj);
            tvProblem = itemView.findViewById(R.id.tv_problem);
            tvClaim = itemView.findViewById(R.id.tv_claim);

        }
    }
}
