// Small working replacement for the Google Maps Android utility library's
// com.google.maps.android.ui.IconGenerator: draws a marker bitmap, a filled rounded box with the
// given text centred in it. The app uses style 5 (first stop, green) and 7 (the others, orange).
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class IconGenerator {
	private final float density;
	private int style;

	public IconGenerator(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public Bitmap makeIcon(CharSequence text) {
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(16 * density);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);

		float padding = 8 * density;
		int height = (int) Math.ceil(16 * density + 2 * padding);
		int width = (int) Math.ceil(Math.max(textPaint.measureText(text.toString()) + 2 * padding, height));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Any style but 5 is orange here; the library gives each style its own colour.
		fill.setColor(style == 5 ? 0xff2e7d32 : 0xffe65100);
		canvas.drawRoundRect(new RectF(0, 0, width, height), 4 * density, 4 * density, fill);

		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		canvas.drawText(text.toString(), width / 2f, height / 2f - (metrics.ascent + metrics.descent) / 2f, textPaint);
		return bitmap;
	}
}
