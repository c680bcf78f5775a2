/*
 * Draws a half-transparent black layer over the button while it is dimmed; dimming does not
 * disable clicks.
 */
package jp.co.mitenex.voicesupplement.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Button;

/**
 * 背景を暗くして表示できるボタン。暗くしてもクリックはできる。
 */
public class BgDimButton extends Button {
	/**
	 * Alpha 0x80 out of 0xFF is about half opacity over black.
	 */
	private static final int DIM_COLOR = 0x80000000;

	private boolean dimmed = false;

	public BgDimButton(Context context) {
		super(context);
	}

	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
		// invalidate makes the change show on the next draw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dimmed) {
			// Drawn after super.onDraw, so it fills the canvas over both the background and the
			// text.
			canvas.drawColor(DIM_COLOR);
		}
	}
}
