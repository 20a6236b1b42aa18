/*
 * Runs lazyLoadData once, the first time the page is both visible and has a view.
 * setUserVisibleHint and onViewCreated both call tryLoad because either can come first, and the
 * loaded flag stops the later call from loading again.
 */
package com.elredex.swts.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载基类：页面第一次可见且视图已挂到窗口上时调用一次lazyLoadData
 */
public abstract class MyBaseFragment extends Fragment {

    private boolean loaded;

    protected abstract void lazyLoadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryLoad();
    }

    private void tryLoad() {
        View view = getView();
        if (loaded || view == null || !getUserVisibleHint()) {
            return;
        }
        loaded = true;
        //post的任务在视图挂到窗口后才执行，弹窗需要窗口
        view.post(new Runnable() {
            @Override
            public void run() {
                // If the view was destroyed between post and run, nothing loads, and since loaded
                // is already true this instance never loads.
                if (getView() != null) {
                    lazyLoadData();
                }
            }
        });
    }
}
