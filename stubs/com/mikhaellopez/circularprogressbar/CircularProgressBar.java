// Small working replacement for the CircularProgressBar library view (only a Kotlin 3.x AAR is
// served, with another setProgressWithAnimation signature): it draws a ring and an arc for the
// progress, 0 to 100, and animates the progress to a new value.
package com.mikhaellopez.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
	private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float progress;

	/**
	 * XML attributes such as widths and colours are ignored here; the library reads them.
	 */
	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		background.setStyle(Paint.Style.STROKE);
		background.setColor(Color.LTGRAY);
		foreground.setStyle(Paint.Style.STROKE);
		foreground.setColor(Color.rgb(0x21, 0x96, 0xF3));
	}

	public float getProgress() {
		return progress;
	}

	public void setProgressWithAnimation(float progress, int duration) {
		ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				CircularProgressBar.this.progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		background.setStrokeWidth(stroke);
		foreground.setStrokeWidth(stroke);
		bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawOval(bounds, background);
		canvas.drawArc(bounds, -90, 360 * progress / 100, false, foreground);
	}
}
