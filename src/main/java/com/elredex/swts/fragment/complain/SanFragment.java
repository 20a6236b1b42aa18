/*
 * Final complaint step that only inflates fragment_san; it holds no state and reads no input.
 */
package com.elredex.swts.fragment.complain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elredex.swts.R;

/**
 * 投诉第三步：提交成功
 */
public class SanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_san, container, false);
    }
}
