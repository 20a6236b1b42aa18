/*
 * Displays images in flow_item2 cells by handing each stored string to Glide as it is, with no
 * base URL added, so the list must already hold loadable URLs or paths. ComplainAdapter4 creates
 * one per record and uses the click callback to open the tapped image at full size. Taps on the
 * image view report the bound position to itemOnClick, which is checked at tap time.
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

import java.util.ArrayList;

public class ImgAdapter3 extends RecyclerView.Adapter<ImgAdapter3.ImgHolder> {

    private Context context;
    private ArrayList<String> list;
    /**
     * Public, so it can be assigned directly as well as through setItemOnClick.
     */
    public ItemOnClick itemOnClick;

    public ImgAdapter3(Context context, ArrayList<String> list) {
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
        // Glide replaces any earlier request on the same ImageView, so a recycled cell ends up
        // with only this position's image.
        Glide.with(context)
                .load(list.get(position))
                .into(imgHolder.flow_img);
        if (list.size() > 0) {
            // The listener captures the position from bind time; callers use it to index the same
            // list they passed in.
            imgHolder.flow_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemOnClick != null) {
                        itemOnClick.click(position);
                    }
                }
            });
        }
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
