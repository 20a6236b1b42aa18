/*
 * Displays remote images in flow_item2 cells. Each image URL is built by prefixing
 * Constant.baseUrl2 to the stored path, and Glide loads it. A tap on the image view, not the whole
 * cell, goes to the ItemOnClick callback with the bound position. itemOnClick can be assigned
 * directly or through setItemOnClick, and either way it is read at tap time.
 */
package com.elredex.swts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elredex.swts.R;
import com.elredex.swts.callback.ItemOnClick;
import com.elredex.swts.constant.Constant;

import java.util.ArrayList;

public class ImgAdapter2 extends RecyclerView.Adapter<ImgAdapter2.ImgHolder> {

    private Context context;
    private ArrayList<String> list;
    public ItemOnClick itemOnClick;

    public ImgAdapter2(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ImgHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.flow_item2, viewGroup, false);
        return new ImgHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ImgHolder imgHolder, final int position) {
        // Plain concatenation adds no separator, so the base and each stored path together must
        // form a full URL. A stored "img/1.jpg" is appended exactly as it is.
        Glide.with(context)
                .load(Constant.baseUrl2+list.get(position))
                .into(imgHolder.flow_img);
        // The click target is the ImageView, so taps on any cell padding outside it are not
        // reported.
        imgHolder.flow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClick!=null){
                    itemOnClick.click(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ImgHolder extends RecyclerView.ViewHolder {

        private ImageView flow_img;

        public ImgHolder(@NonNull View itemView) {
            super(itemView);

            flow_img = itemView.findViewById(R.id.flow_img);
        }
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }
}
