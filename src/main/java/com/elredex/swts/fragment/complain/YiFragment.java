/*
 * Collects a complaint form with a target, a problem, a claim, a price and a policy, then posts
 * the current text on the default EventBus. The target comes from tapping the rl_complaint row,
 * which opens SearchActivity for a result. onActivityResult then writes the chosen name into
 * etComplaint and keeps its id. sendMessage reads every field at the moment it is called and posts
 * them, together with that id, in a MessageData map.
 */
package com.elredex.swts.fragment.complain;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elredex.swts.R;
import com.elredex.swts.activity.SearchActivity;
import com.elredex.swts.bean.complaint.MessageData;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YiFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rlComplaint;
    /**
     * Id of the target picked in SearchActivity; it is empty until a matching result arrives and
     * is posted as the "id" entry.
     */
    private String id="";
    private ImageView ivBack;
    private RelativeLayout rlProblem;
    private ImageView ivBack2;
    private RelativeLayout rlClaim;
    private ImageView ivBack3;
    private RelativeLayout rlPrice;
    private EditText etPrice;
    private TextView tvPrice;
    private RelativeLayout rlPolicy;
    private TextView tvSinglenum;
    private EditText etPolicy;
    private EditText etComplaint;
    private EditText etProblem;
    private EditText etClaim;
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_yi, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //第一步的控件
        rlComplaint = view.findViewById(R.id.rl_complaint);
        ivBack = view.findViewById(R.id.iv_back);
        //第二步的控件
        rlProblem = view.findViewById(R.id.rl_problem);
        ivBack2 = view.findViewById(R.id.iv_back2);
        //第三步的控件
        rlClaim = view.findViewById(R.id.rl_claim);
        ivBack3 = view.findViewById(R.id.iv_back3);

        rlPrice = view.findViewById(R.id.rl_price);
        etPrice = view.findViewById(R.id.et_price);
        tvPrice = view.findViewById(R.id.tv_price);


        rlPolicy = view.findViewById(R.id.rl_policy);
        tvSinglenum = view.findViewById(R.id.tv_singlenum);
        etPolicy = view.findViewById(R.id.et_policy);
        etComplaint = view.findViewById(R.id.et_complaint);

        etProblem = view.findViewById(R.id.et_problem);
        etClaim = view.findViewById(R.id.et_claim);
        // etComplaint is registered twice here and then unregistered below, so in the end taps on
        // it have no click listener, while it stays focusable for typing.
        etComplaint.setOnClickListener(this);
        etClaim.setOnClickListener(this);
        etProblem.setOnClickListener(this);
        etPrice.setOnClickListener(this);

        // The row around the target is what starts the search screen; onClick handles only this
        // id.
        rlComplaint.setOnClickListener(this);
        etComplaint.setOnClickListener(this);
        etPolicy.setOnClickListener(this);


        etComplaint.setFocusable(true);
        etComplaint.setFocusableInTouchMode(true);
        etComplaint.setOnClickListener(null);
        // The token is only checked for emptiness, to ask the user to log in first; it is not part
        // of the posted form.
        token=getActivity().getSharedPreferences("suwa", getActivity().MODE_PRIVATE).getString("token", "");
        if(token.isEmpty()){
            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 数据传给activity
     */
    public void sendMessage(){
        MessageData messageData=new MessageData();
        // Each field is read as text when sendMessage runs, so the post reflects whatever is on
        // screen at that moment, including edits made after a search result.
        String complaint = etComplaint.getText().toString();
        String problem = etProblem.getText().toString();
        String claim = etClaim.getText().toString();
        String price = etPrice.getText().toString();
        String policy = etPolicy.getText().toString();
        // Posted even with empty fields, so the host checks the current input (naming the first
        // empty field) instead of values kept from an earlier post; the id is not checked.
        Map<String,String> map=new HashMap<>();
        map.put("complaint",complaint);
        map.put("problem",problem);
        map.put("claim",claim);
        map.put("price",price);
        map.put("policy",policy);
        map.put("id",id);
        messageData.setMap(map);
        // Delivered to whatever MessageData subscribers are registered on the default bus; nothing
        // is returned to this fragment.
        EventBus.getDefault().post(messageData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_complaint:
                //选择投诉对象
                Intent intent=new Intent(getActivity(), SearchActivity.class);
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(intent,1);
                break;
        }
    }

    //接收Activity回传过来的数据投诉对象
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 2 is used; any other result leaves id and the target
        // text unchanged.
        if(requestCode==1&&resultCode==2){
            String name = data.getStringExtra("name");
             // getStringExtra returns null when the extra is absent, and that null would then be
             // posted as the "id" entry.
             id=data.getStringExtra("id");
            etComplaint.setText(name);
        }
    }
}
