/*
 * Fills the home feed list with one home_item row per HomeData record. A row shows the poster's
 * name or an anonymous label, an avatar placeholder, optional content, a status icon, the publish
 * time, the title, the complaint target and the demand. onBindViewHolder turns several string
 * flags from the record into view state. It also attaches a row click listener that forwards the
 * position to the ItemOnClick given through setItemOnClick. The callback is read when the row is
 * tapped, not at bind time, so it may be set before or after the adapter is attached.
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
import com.elredex.swts.bean.home.HomeData;
import com.elredex.swts.callback.ItemOnClick;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeHolder> {

    private Context context;
    private ArrayList<HomeData.DataBean> list;
    /**
     * Optional row-tap callback; it stays null until setItemOnClick is called.
     */
    private ItemOnClick itemOnClick;

    public HomeAdapter(Context context, ArrayList<HomeData.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public HomeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.home_item, viewGroup, false);
        return new HomeHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeHolder homeHolder, final int i) {
        // "1" shows the fixed anonymous label instead of the nickname, and "2" shows the nickname.
        // Any other value leaves the name the recycled holder had. A null flag throws in the
        // switch.
        String isan = list.get(i).getIsan();
        switch (isan) {
            case "1":
                homeHolder.tvName.setText("匿名");
                break;
            case "2":
                homeHolder.tvName.setText(list.get(i).getNickname());
                break;
        }

        // "-1" clears the icon and "1" shows the bundled avatar drawable; no network avatar is
        // loaded here. Any other value keeps the recycled holder's icon.
        String ishidden1 = list.get(i).getIshidden1();
        switch (ishidden1) {
            case "-1":
                homeHolder.ivIcon.setImageDrawable(null);
                break;
            case "1":
                homeHolder.ivIcon.setImageResource(R.drawable.avatar);
                break;
        }

        /*ishidden2*/
        String ishidden2 = list.get(i).getIshidden2();
        // "-1" empties the content and hides it with GONE, so it takes no space in the row. "1"
        // sets the text and makes it visible again, which undoes GONE left on a recycled holder.
        switch (ishidden2) {
            case "-1":
                homeHolder.tvContent.setText("");
                homeHolder.tvContent.setVisibility(View.GONE);
                break;
            case "1":
                homeHolder.tvContent.setText(list.get(i).getContent());
                homeHolder.tvContent.setVisibility(View.VISIBLE);
                break;
        }

        String bgstatus = list.get(i).getBgstatus();
        // Only "1" to "4" have status icons. "0" and any other code clear the icon the recycled
        // holder showed last.
        switch (bgstatus) {
            case "1":
                homeHolder.ivStatus.setImageResource(R.drawable.check);
                break;
            case "2":
                homeHolder.ivStatus.setImageResource(R.drawable.processing);
                break;
            case "3":
                homeHolder.ivStatus.setImageResource(R.drawable.replied);
                break;
            case "4":
                homeHolder.ivStatus.setImageResource(R.drawable.completed);
                break;
            default:
                homeHolder.ivStatus.setImageDrawable(null);
                break;
        }

        homeHolder.tvTime.setText(list.get(i).getPublishtime());
        homeHolder.tvTitle.setText(list.get(i).getTitle());
        // The target and the demand are joined to their bracketed labels by plain concatenation,
        // so a null value shows as "null".
        homeHolder.tvName1.setText("[投诉对象]" + list.get(i).getTarget());
        homeHolder.tvClaim.setText("[投诉要求]" + list.get(i).getAsk());
        // The like, message and forward counters are set to empty text on every bind, so a
        // recycled row never shows another record's counts.
        homeHolder.tvGreat.setText("");
        homeHolder.tvLeave.setText("");
        homeHolder.forward.setText("");
        // The listener captures the position passed at bind time. itemOnClick is checked on each
        // tap, so while no callback is set, taps do nothing.
        homeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClick!=null){
                    itemOnClick.click(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the current callback, or null if none has been set.
     */
    public ItemOnClick getItemOnClick() {
        return itemOnClick;
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    /**
     * Caches the row's views; it is found once per inflated row and reused across binds.
     */
    class HomeHolder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvTime;
        private ImageView ivHot;
        private ImageView ivStatus;
        private TextView tvContent;
        private TextView tvTitle;
        private TextView tvName1;
        private TextView tvClaim;
        private TextView tvGreat;
        private TextView tvLeave;
        private TextView forward;

        public HomeHolder(@NonNull View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.iv_icon);//头像
            tvName = itemView.findViewById(R.id.tv_name);//用户名
            tvTime = itemView.findViewById(R.id.tv_time);//时间
            ivHot = itemView.findViewById(R.id.iv_hot);//热门
            ivStatus = itemView.findViewById(R.id.iv_status);//状态
            tvContent = itemView.findViewById(R.id.tv_content);//内容
            tvTitle = itemView.findViewById(R.id.tv_title);//标题
            tvName1 = itemView.findViewById(R.id.tv_name1);//投诉对象
            tvClaim = itemView.findViewById(R.id.tv_claim);//投诉要求
            tvGreat = itemView.findViewById(R.id.tv_great);//点赞
            tvLeave = itemView.findViewById(R.id.tv_leave);//留言
            forward = itemView.findViewById(R.id.forward);//转发

        }
    }
}
