/*
 * Shows a non-cancelable pop-up as soon as it is constructed, using an internal AlertDialog whose
 * window content is swapped for a custom layout with a title, a clickable message, a text field
 * and two buttons. Callers then set the title, message and click listeners, and read the trimmed
 * input through getEditMeg. They close it with dismiss, since the buttons carry no closing
 * behavior of their own.
 */
package com.valnenix.supermarket_merchant.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valnenix.supermarket_merchant.R;

public class CustomDialog extends Dialog {

    private AlertDialog mDialog;
    private Context context;
    private TextView tv_title;
    private TextView post;
    private EditText postNum;
    private Button negativeButton;
    private Button positiveButton;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;

        mDialog = new AlertDialog.Builder(context).create();
        mDialog.setCancelable(false);//设置点击空白处不退出
        // A throwaway EditText makes AlertDialog treat its content as text input, so the soft
        // keyboard can still reach postNum after the content is replaced.
        mDialog.setView(new EditText(context));
        // show must run first, because the window's content can only be replaced once AlertDialog
        // has installed its own layout.
        mDialog.show();

        Window window = mDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.no_back);
        window.setContentView(R.layout.dialog_layout); //设置弹出框加载的布局

        // 设置控件
        tv_title = (TextView) window.findViewById(R.id.tv_title);
        post = (TextView) window.findViewById(R.id.post);
        postNum = (EditText) window.findViewById(R.id.postNum);
        negativeButton = (Button) window.findViewById(R.id.negativeButton);
        positiveButton = (Button) window.findViewById(R.id.positiveButton);
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setPost(View.OnClickListener listener) {
        post.setOnClickListener(listener);
    }

    public void setMessage(String meg) {
        post.setText(meg);
    }

    public String getEditMeg(){
        return postNum.getText().toString().trim();
    }

    public void setNegativeButton(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener); // 设置"取消"按钮的响应事件
    }

    public void setPositiveButton(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener); // 设置"确定"按钮的响应事件
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mDialog != null)
            mDialog.dismiss();
    }

}
