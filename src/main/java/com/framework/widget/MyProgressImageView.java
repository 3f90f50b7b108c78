/*
 * Draws a progress ring over a fixed background image: onDraw strokes an arc whose sweep is
 * progress as a fraction of maxProgress, starting from the top. setProgress stores the value and
 * invalidates the view so the ring is redrawn; maxProgress defaults to 100.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnovex.samaranchfoundation.R;

public class MyProgressImageView extends ImageView {

  Paint paint = new Paint();

  public float progress;

  public float maxProgress;

  // 进度条颜色
  private String progress_color = "#a6a7a9";

  // 进度条宽度
  private int progressStrokeWidth = 25;

  // 填充块区域
  RectF oval;

  public MyProgressImageView(Context context) {
    super(context);
    init();
  }

  public MyProgressImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MyProgressImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    this.setImageResource(R.drawable.bg_progressview_default);

    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setStrokeWidth(progressStrokeWidth);
    paint.setStyle(Paint.Style.STROKE);

    oval = new RectF();

    maxProgress = 100;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = this.getWidth();
    int height = this.getHeight();
    // A non-square view is drawn as a square of its shorter side anchored at the top-left; 200x300
    // gives 200.
    if (width != height) {
      width = height = Math.min(width, height);
    }
    int innerCercleStrokeWidth = progressStrokeWidth + 2;
    // Insets use integer division: with stroke 25, left and top are 31/2 = 15, right and bottom
    // are size minus 35/2 = 17, so 200 gives an oval from 15 to 183.
    oval.left = (progressStrokeWidth + 6) / 2;
    oval.top = (progressStrokeWidth + 6) / 2;
    oval.right = width - (progressStrokeWidth + 10) / 2;
    oval.bottom = height - (progressStrokeWidth + 10) / 2;

    // Starting at -90 puts zero at twelve o'clock; progress 25 of 100 sweeps 90 degrees clockwise.
    canvas.drawArc(oval, -90, 360 * (progress / maxProgress), false, paint);
  }

  public void setMaxProgress(float maxProgress) {
    this.maxProgress = maxProgress;
  }

  public float getMaxProgress() {
    return this.maxProgress;
  }

  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }
}
