/*
 * Everything is computed in onDraw from the view's current size. The bar spans the middle half of
 * the width, and room one text line high is left above it for the percent and below it for the
 * label.
 */
package org.gmy.view.config;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Vertical bar filled from the bottom to the given percent, with the percent above the fill
 * and the label under the bar.
 */
public class ConfigurationView extends View {

	private final int percent;
	private final String label;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ConfigurationView(Context context, int percent, String label, boolean flag1, boolean flag2) {
		super(context);
		this.percent = percent;
		this.label = label;
		barPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		fillPaint.setColor(Color.rgb(0xff, 0x88, 0x00));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled pixels, so the text follows the user's font-size setting.
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		float textHeight = textPaint.getFontSpacing();
		float barLeft = w * 0.25f;
		float barRight = w * 0.75f;
		// room above the bar for the percent and below it for the label
		float barTop = textHeight + 2;
		float barBottom = h - textHeight - 2;
		canvas.drawRect(barLeft, barTop, barRight, barBottom, barPaint);
		// For example, h = 200 and a text height of 20 give a bar from 22 to 178. At 50 percent
		// the fill then starts at 178 − 156 × 0.5 = 100.
		float fillTop = barBottom - (barBottom - barTop) * percent / 100f;
		canvas.drawRect(barLeft, fillTop, barRight, barBottom, fillPaint);
		// The percent's baseline sits 4 px above the top of the fill, so the number rises with it.
		canvas.drawText(percent + "", w / 2f, fillTop - 4, textPaint);
		// Placing the baseline one descent above the bottom keeps descenders inside the view.
		canvas.drawText(label, w / 2f, h - textPaint.descent(), textPaint);
	}
}
