/*
 * Second complaint step: collects a title, description, three checkbox options and a set of
 * gallery images, then posts them as one MessageData event. onCreateView wires the views, shows
 * the shared Uri list in a four-column ImgAdapter grid and opens the system picker on the add
 * button. Each picked image comes back through onActivityResult, is appended to that list and
 * redrawn. The host calls sendMessage2 to post the current values; it needs onCreateView to have
 * run first, since it reads the views.
 */
package com.elredex.swts.fragment.complain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.swts.R;
import com.elredex.swts.adapter.ImgAdapter;
import com.elredex.swts.bean.complaint.MessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 投诉第二步：标题、内容、隐藏选项和图片
 */
public class ErFragment extends Fragment {

    private EditText etTitle;
    private EditText etInfo;
    private CheckBox cbContent;
    private CheckBox cbImg;
    private CheckBox cbAnonymous;
    private ImageView ivAdd;
    private RecyclerView rv;
    /**
     * The same list object is given to ImgAdapter and to the posted event, so additions show in
     * both without copying.
     */
    private ArrayList<Uri> list = new ArrayList<>();
    private ImgAdapter imgAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_er, container, false);
        etTitle = view.findViewById(R.id.et_title);
        etInfo = view.findViewById(R.id.et_info);
        cbContent = view.findViewById(R.id.cb_content);
        cbImg = view.findViewById(R.id.cb_img);
        cbAnonymous = view.findViewById(R.id.cb_anonymous);
        ivAdd = view.findViewById(R.id.iv_add);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        imgAdapter = new ImgAdapter(getActivity(), list);
        rv.setAdapter(imgAdapter);
        //添加图片
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is what onActivityResult checks to recognise this picker's reply.
                startActivityForResult(intent, 1);
            }
        });
        return view;
    }

    //相册返回的图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker gives a result other than RESULT_OK, so nothing is added.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            Log.i("tag", "选择的图片--" + uri);
            list.add(uri);
            imgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据传给activity，"1" 为选中，"2" 为未选中
     */
    public void sendMessage2() {
        Map<String, String> map2 = new HashMap<>();
        map2.put("title", etTitle.getText().toString());
        map2.put("info", etInfo.getText().toString());
        // Example: content checked, image unchecked, anonymous checked gives type1 "1", type2 "2",
        // type3 "1".
        map2.put("type1", cbContent.isChecked() ? "1" : "2");
        map2.put("type2", cbImg.isChecked() ? "1" : "2");
        map2.put("type3", cbAnonymous.isChecked() ? "1" : "2");
        MessageData messageData = new MessageData();
        messageData.setMap2(map2);
        messageData.setList(list);
        // Delivered to subscribers registered with the default EventBus for this MessageData type.
        EventBus.getDefault().post(messageData);
    }
}
