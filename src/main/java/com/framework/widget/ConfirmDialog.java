/*
 * Shows a centered dialog with a title, a message or a caller-supplied content view, and confirm
 * and cancel buttons. The full constructors store their arguments and then call initViews, which
 * inflates the layout, sizes the window, fills the texts and wires both buttons to onClick. A
 * click reports the stored request code with WHAT_OK or WHAT_CANCEL to the ICallback, when one is
 * set, and then dismisses the dialog.
 */
package com.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.callback.ICallback;
import com.framework.util.DPUtil;
import com.framework.util.StringUtil;
import com.elnovex.samaranchfoundation.R;

/**
 * 自定义的选择框.
 */
public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {

  /**
   * Passed as the second callback argument when the positive button is clicked.
   */
  public final static int WHAT_OK = 1;

  public final static int WHAT_CANCEL = 2;

  private Context context = null;
  private View rootView = null;

  private TextView titleTv = null;
  private TextView msgTv = null;

  private Button positiveBtn;
  private Button negativeBtn;
  private String title;
  private String msg;

  /**
   * Echoed back unchanged as the first callback argument on either button.
   */
  private int reqCode;

  private ICallback callback;
  private View contentView = null;
  private LinearLayout contentLayout = null;
  private boolean isJustShowOKBtn = false;

  /**
   * Neither this constructor nor the Context-only one calls initViews, and setOkText and
   * setCacnelText rely on the buttons that only initViews assigns.
   */
  public ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }
  //放入要显示在Dislog 上的内容视图
  public ConfirmDialog(Context context, String title, int reqCode, ICallback callback, View contentView,
      boolean isJustShowOKBtn) {
    super(context, R.style.select_role_dialog_style);
    this.context = context;
    this.title = title;
    this.reqCode = reqCode;
    this.callback = callback;
    this.contentView = contentView;
    this.isJustShowOKBtn = isJustShowOKBtn;
    this.initViews();
  }

  public ConfirmDialog(Context context, String title, String msg, int reqCode, ICallback callback,
      boolean isJustShowOKBtn) {
    super(context, R.style.select_role_dialog_style);
    this.context = context;
    this.title = title;
    this.msg = msg;
    this.reqCode = reqCode;
    this.callback = callback;
    this.isJustShowOKBtn = isJustShowOKBtn;
    this.initViews();
  }
  public ConfirmDialog(Context context) {
    super(context);
  }

  /**
   * Delegates with isJustShowOKBtn false, so both buttons are shown.
   */
  public ConfirmDialog(Context context, String title, String msg, int reqCode, ICallback callback) {
    this(context, title, msg, reqCode, callback, false);
  }

  private void initViews() {
    rootView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
    this.setContentView(rootView);
    Window window = this.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();

    // Width is a fixed 300 passed through DPUtil.dip2px and height wraps the content;
    // setAttributes must follow these edits for the window to apply them.
    lp.width = DPUtil.dip2px(context, 300);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setGravity(Gravity.CENTER);
    window.setAttributes(lp);

    contentLayout = (LinearLayout) rootView.findViewById(R.id.confirmdialog_content);
    positiveBtn = (Button) rootView.findViewById(R.id.positive_btn);
    negativeBtn = (Button) rootView.findViewById(R.id.negative_btn);
    titleTv = (TextView) rootView.findViewById(R.id.confirmdialog_title);
    msgTv = (TextView) rootView.findViewById(R.id.confirmdialog_msg);

    titleTv.setText(StringUtil.filterString(this.title));
    msgTv.setText(StringUtil.filterString(this.msg));
    // With the negative button gone, a click can only send WHAT_OK to the callback.
    if (isJustShowOKBtn) {
      negativeBtn.setVisibility(View.GONE);
    }
    // A supplied content view replaces whatever the layout placed in the content area, filling its
    // width and wrapping its height.
    if (contentView != null) {
      contentLayout.removeAllViews();
      android.widget.LinearLayout.LayoutParams cententLp = new LinearLayout.LayoutParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      contentLayout.addView(contentView, cententLp);
    }
    registerListener();
  }

  /**
   * 设置确定文字.
   */
  public void setOkText(String okText) {
    this.positiveBtn.setText(okText);
  }

  /**
   * 设置取消文字.
   */
  public void setCacnelText(String cacnelText) {
    this.negativeBtn.setText(cacnelText);
  }

  private void registerListener() {
    positiveBtn.setOnClickListener(this);
    negativeBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {

    // The callback runs before dismiss; with a null callback the click only dismisses.
    if (v == positiveBtn) {
      // 调用回调
      if (callback != null)
        callback.callback(reqCode, WHAT_OK);
      dismiss();
    } else if (v == negativeBtn) {
      // 调用回调
      if (callback != null)
        callback.callback(reqCode, WHAT_CANCEL);
      dismiss();
    }
  }

}
