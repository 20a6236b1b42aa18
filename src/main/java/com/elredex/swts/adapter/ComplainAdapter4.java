/*
 * Renders complaint detail records as complain_detail_item rows. Each row shows the author's
 * avatar and name, the title, a status label, optional content, an image grid, and the lines for
 * number, amount, target, problem and demand. For each bound row it builds a fresh ImgAdapter3
 * over the record's image list in a four-column grid. A click callback on that grid opens
 * LargerImageActivity with the tapped image path, or shows a short toast when the path is empty.
 * ComplainHolder caches the row's views, and onBindViewHolder reads every field from the record at
 * the given position.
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

public class ComplainAdapter4 extends RecyclerView.Adapter<ComplainAdapter4.ComplainHolder> {

    private Context context;
    private ArrayList<ComplainDetails.DataBean> list;

    public ComplainAdapter4(Context context, ArrayList<ComplainDetails.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ComplainHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.complain_detail_item, viewGroup, false);
        return new ComplainHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ComplainHolder complainHolder, int i) {
        // ishidden2 and bgstatus must not be null, because switching on a null String throws
        // NullPointerException.
        ComplainDetails.DataBean dataBean = list.get(i);
        String avatar = dataBean.getAvatar();
        String ishidden2 = dataBean.getIshidden2();
        // "1" sets the content but hides it with INVISIBLE, so it still takes up its space. "2"
        // sets the text and shows it again, since the recycled holder may have hidden it. Any
        // other value leaves the text as the recycled holder had it.
        switch (ishidden2) {
            case "1":
                complainHolder.tvInfo.setText(dataBean.getContent());
                complainHolder.tvInfo.setVisibility(View.INVISIBLE);
                break;
            case "2":
                complainHolder.tvInfo.setText(dataBean.getContent());
                complainHolder.tvInfo.setVisibility(View.VISIBLE);
                break;
        }
        // An empty avatar shows the bundled drawable. Otherwise circleCropTransform crops the
        // loaded image into a circle before Glide sets it.
        if (avatar.equals("")) {
            complainHolder.ivAvatar.setImageResource(R.drawable.avatar);
        } else {
            Glide.with(context).load(avatar).apply(RequestOptions.circleCropTransform()).into(complainHolder.ivAvatar);
        }

        /**点击图片查看大图*/
        final ArrayList<String> imgs = (ArrayList<String>) dataBean.getImgs();
        // A new adapter and layout manager are set on every bind, so a recycled holder's grid
        // shows this record's images. With four per grid row, seven images fill one row of four
        // and one of three.
        ImgAdapter3 imgAdapter3 = new ImgAdapter3(context, imgs);
        complainHolder.ivImg.setLayoutManager(new GridLayoutManager(context, 4));
        complainHolder.ivImg.setAdapter(imgAdapter3);
        imgAdapter3.setItemOnClick(new ItemOnClick() {
            @Override
            public void click(int position) {
                String img = imgs.get(position);
                // TextUtils.isEmpty treats null and "" alike, so either shows the toast instead of
                // opening the activity.
                if (!TextUtils.isEmpty(img)){
                    Intent intent = new Intent(context, LargerImageActivity.class);
                    // LargerImageActivity receives the path under "img" and the value "2" under
                    // "tag".
                    intent.putExtra("img",img);
                    intent.putExtra("tag","2");
                    context.startActivity(intent);
                }else {
                    Toast.makeText(context, "暂无图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        complainHolder.tvName.setText(dataBean.getNickname());
        complainHolder.tvTitle.setText(dataBean.getTitle());
        String bgstatus = dataBean.getBgstatus();
        // Codes "0" to "4" map to fixed status labels. Any other code leaves tvStatus with the
        // text the recycled holder last showed.
        switch (bgstatus) {
            case "0":
                complainHolder.tvStatus.setText("待审核");
                break;
            case "1":
                complainHolder.tvStatus.setText("审核中");
                break;
            case "2":
                complainHolder.tvStatus.setText("处理中");
                break;
            case "3":
                complainHolder.tvStatus.setText("已回复");
                break;
            case "4":
                complainHolder.tvStatus.setText("已解决");
                break;
        }
        // Each line adds a fixed bracketed label in front of the raw value. Java string
        // concatenation turns a null value into the text "null".
        complainHolder.tvNum.setText("[涉诉单号] " + dataBean.getNumber());
        complainHolder.tvPrice.setText("[涉诉金额] " + dataBean.getMoney());
        complainHolder.tvObj.setText("[投诉对象] " + dataBean.getTarget());
        complainHolder.tvProblem.setText("[投诉问题] " + dataBean.getProblem());
        complainHolder.tvClaim.setText("[投诉要求] " + dataBean.getAsk());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ComplainHolder extends RecyclerView.ViewHolder {

        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvStatus;
        private TextView tvTitle;
        private TextView tvInfo;
        private RecyclerView ivImg;
        private TextView tvNum;
        private TextView tvPrice;
        private TextView tvObj;
        private TextView tvProblem;
        private TextView tvClaim;

        public ComplainHolder(@NonNull View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.iv_avatar);//头像
            tvName = itemView.findViewById(R.id.tv_name);//用户名
            tvStatus = itemView.findViewById(R.id.tv_status);//状态
            tvTitle = itemView.findViewById(R.id.tv_title);//标题
            tvInfo = itemView.findViewById(R.id.tv_info);//内容
            ivImg = itemView.findViewById(R.id.iv_img);//传图
            tvNum = itemView.findViewById(R.id.tv_num);//单号
            tvPrice = itemView.findViewById(R.id.tv_price);//金额
            tvObj = itemView.findViewById(R.id.tv_obj);//对象
            tvProblem = itemView.findViewById(R.id.tv_problem);//问题
            tvClaim = itemView.findViewById(R.id.tv_claim);//要求
        }
    }
}
