// Small working replacement for the Google Maps Android utility library's
// com.google.maps.android.ui.IconGenerator: draws a marker bitmap, a rounded box in the style's
// solid colour with a point at the bottom, with the given text centred in it.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class IconGenerator {
	// Box colours by style number: 1 default, 2 white, 3 red, 4 blue, 5 green, 6 purple, 7 orange.
	private static final int[] COLORS = { Color.WHITE, Color.WHITE, Color.WHITE, 0xffcc0000,
			0xff0099cc, 0xff669900, 0xff9933cc, 0xffff8800 };

	private final float density;
	private int style = 1;

	public IconGenerator(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public Bitmap makeIcon() {
		return makeIcon("");
	}

	public Bitmap makeIcon(CharSequence text) {
		String label = text == null ? "" : text.toString();
		int color = style >= 0 && style < COLORS.length ? COLORS[style] : Color.WHITE;
		boolean light = color == Color.WHITE;

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(16 * density);
		textPaint.setColor(light ? Color.BLACK : Color.WHITE);
		textPaint.setFakeBoldText(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		float padding = 8 * density;
		float pointer = 6 * density;
		float boxHeight = 16 * density + 2 * padding;
		int width = (int) Math.ceil(Math.max(textPaint.measureText(label) + 2 * padding, boxHeight));
		int height = (int) Math.ceil(boxHeight + pointer);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(color);
		Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(density);
		outline.setColor(light ? Color.GRAY : Color.argb(96, 0, 0, 0));

		RectF box = new RectF(density, density, width - density, boxHeight);
		canvas.drawRoundRect(box, 4 * density, 4 * density, fill);
		canvas.drawRoundRect(box, 4 * density, 4 * density, outline);
		// The point is filled over the box's lower edge, so the two read as one shape.
		Path point = new Path();
		point.moveTo(width / 2f - pointer, boxHeight - 2 * density);
		point.lineTo(width / 2f, height - density);
		point.lineTo(width / 2f + pointer, boxHeight - 2 * density);
		point.close();
		canvas.drawPath(point, fill);

		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float baseline = boxHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
		canvas.drawText(label, width / 2f, baseline, textPaint);
		return bitmap;
	}
}
