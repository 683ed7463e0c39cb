/*
 * Overrides only draw, placing the drawable centred between the font's ascent and descent with the
 * same arithmetic as BitmapSpan.draw. Sizing and getDrawable come from ExpressionImageSpan.
 */
package com.alverio.school.view.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class CenteredDrawableSpan extends ExpressionImageSpan
{
	public CenteredDrawableSpan(final Drawable d)
	{
		super(d);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
	{
		Drawable b = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int centerY = y + fm.descent + y + fm.ascent;
		float baseLine = centerY / 2 - b.getBounds().bottom / 2;
		canvas.translate(x, baseLine);
		b.draw(canvas);
		canvas.restore();
	}
}
