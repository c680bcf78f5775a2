/*
 * Measures the button at the width it is given, with a height that keeps its background image's
 * height-to-width ratio. It falls back to normal measuring when there is no background, its size
 * is unknown, or the width is unconstrained.
 */
package jp.co.mitenex.voicesupplement.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 与えられた幅に対して、背景画像の縦横比で高さを決めるボタン。
 */
public class BgAspectDimButton extends BgDimButton {

	public BgAspectDimButton(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable bg = getBackground();
		if (bg == null || bg.getIntrinsicWidth() <= 0 || bg.getIntrinsicHeight() <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division truncates: width 300 with a 200x100 background gives 300*100/200 = 150.
		int height = width * bg.getIntrinsicHeight() / bg.getIntrinsicWidth();
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
