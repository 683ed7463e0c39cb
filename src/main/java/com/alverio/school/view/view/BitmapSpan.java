/*
 * Inline image span that draws a given bitmap inside text. It reserves the bitmap's width and
 * centres the bitmap vertically on the line. getSize widens the line's font metrics around the
 * image, and draw places it midway between ascent and descent. Each getDrawable call wraps the
 * bitmap in a new drawable whose bounds are the bitmap's pixel size.
 */
package com.alverio.school.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class BitmapSpan extends DynamicDrawableSpan{

	private Bitmap bitmap;
	private Context context;
	@Override
	public Drawable getDrawable() {
		BitmapDrawable bitmapdrawable = new BitmapDrawable(context.getResources(), bitmap);
		bitmapdrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return bitmapdrawable;
	}
	public BitmapSpan(Context context, int verticalAlignment, Bitmap bitmap) {
	    this.bitmap = bitmap;
	    this.context = context;
	}
	@Override
	 public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
	  // The bounds start at zero, so rect.right equals the bitmap width and becomes the span's
	  // advance width.
	  Rect rect = getDrawable().getBounds();
	  if (fm != null) {
	   Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
	   int fontHeight = fmPaint.bottom - fmPaint.top;
	   int halfDrHeight = (rect.bottom - rect.top) / 2;
	   int quarterFontHeight = fontHeight / 4;
	   // Example: a 40-pixel bitmap and a font height of 24 give halfDrHeight 20 and a quarter
	   // font height of 6. Top and ascent become -26 and bottom and descent 14: a 40-pixel box
	   // lifted by a quarter of the font height.
	   int descent = halfDrHeight - quarterFontHeight;
	   fm.top = fm.ascent = -(halfDrHeight + quarterFontHeight);
	   fm.bottom = descent;
	   fm.descent = descent;
	       }
	       return rect.right;   
	 }

	 @Override
	 public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
	     Drawable b = getDrawable();
	     canvas.save();
	     Paint.FontMetricsInt fm = paint.getFontMetricsInt();
	     // centerY is twice the midpoint of the font's ascent and descent around the baseline y.
	     // Halving it with integer division and subtracting half the image height gives the
	     // image's top edge.
	     int centerY =  y + fm.descent + y + fm.ascent;
	     float baseLine = centerY / 2 - b.getBounds().bottom / 2;
	     canvas.translate(x, baseLine);
	     b.draw(canvas);
	     canvas.restore();
	 }
}
