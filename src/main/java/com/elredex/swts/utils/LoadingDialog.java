package com.elredex.swts.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elredex.swts.R;

/**
 * All calls share one static Dialog, and cancelDialogForLoading reaches the one stored last.
 */
public class LoadingDialog {

    /**
     * The dialog showing now, or null once cancelled.
     */
    private static Dialog mLoadingDialog;

    /**
     * 显示Dialog对话
     * @param context 上下文
     * @param msg 提示
     * @param cancelable 是否可以按返回键取消
     * @return
     */
    public static Dialog showDialogForLoading(Activity context, String msg, boolean cancelable) {
        // The layout must contain tv_reminder, or the next line throws.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        TextView loadingText = view.findViewById(R.id.tv_reminder);
        loadingText.setText(msg);
        //还没有Dialog时创建自定义样式的Dialog
        if (mLoadingDialog == null || mLoadingDialog.getOwnerActivity() != context) {
            // An existing dialog is reused only on the Activity it was built for.
            mLoadingDialog = new Dialog(context, R.style.loadingDialogStyle);
            mLoadingDialog.setOwnerActivity(context);
        }
        //如果需要点击Dialog之外的界面让Dialog消失
        mLoadingDialog.setCancelable(cancelable);
        // A touch outside never closes it; only the back key can, and only when cancelable is
        // true.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // 设置布局
        mLoadingDialog.setContentView(view,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * 重载的对话框
     * @param context
     * @return
     */
    public static Dialog showDialogForLoading(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        TextView loadingText = view.findViewById(R.id.tv_reminder);
        loadingText.setText("加载中...");
        //创建自定义样式的Dialog，之前的先取消
        cancelDialogForLoading();
        mLoadingDialog = new Dialog(context, R.style.loadingDialogStyle);
        //是否可以按返回键取消
        mLoadingDialog.setCancelable(false);
        //还可以设置点击到界面之外关闭Dialog
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // 设置布局
        mLoadingDialog.setContentView(view,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * 取消Dialog
     */
    public static void cancelDialogForLoading(){
        // Does nothing if no dialog was ever created.
        if (mLoadingDialog!=null){
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

}
