/*
 * Progress ring view whose progress can be set from a background thread.
 */
package com.elnovex.samaranchfoundation.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.framework.widget.MyProgressImageView;

/**
 * 头像外的进度环，可在任意线程设置进度
 */
public class MyProgressView extends MyProgressImageView {

  public MyProgressView(Context context) {
    super(context);
  }

  public MyProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * 非 UI 线程也可调用，用 postInvalidate 重绘
   */
  public void setProgressNotInUiThread(int progress) {
    // progress is inherited from MyProgressImageView; postInvalidate queues the redraw on the UI
    // thread, while invalidate must be called there.
    this.progress = progress;
    postInvalidate();
  }
}
