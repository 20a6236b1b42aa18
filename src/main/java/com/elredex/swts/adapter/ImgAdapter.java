/*
 * Shows local image Uris, one flow_item2 cell each, and reports taps on a cell to the OnClick
 * callback by position. Each image is set directly with ImageView.setImageURI, so no image-loading
 * library or cache is involved. The callback is optional and may be set at any time, since it is
 * checked only when a tap happens.
 */
package com.elredex.swts.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.swts.R;

import java.util.ArrayList;

public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ImgHolder> {

    private Context context;
    private ArrayList<Uri> list;
    private OnClick onClick;

    public ImgAdapter(Context context, ArrayList<Uri> list) {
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
    public void onBindViewHolder(@NonNull ImgHolder imgHolder, final int i) {
        // setImageURI decodes the image on the calling thread, which here is the main thread
        // during binding.
        imgHolder.flow_img.setImageURI(list.get(i));
        // The listener covers the whole cell and captures the position from bind time.
        imgHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick!=null){
                    onClick.click(i);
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

    /**
     * The position passed to click is the adapter index of the tapped cell, which indexes the list
     * given to the constructor.
     */
    public interface OnClick{
        void click(int position);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }
}
