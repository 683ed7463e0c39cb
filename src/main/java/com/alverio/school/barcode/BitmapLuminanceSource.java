/*
 * Adapts an Android Bitmap into a ZXing luminance source by converting every pixel to one grey
 * byte when the object is built; getRow and getMatrix then serve slices of that array.
 */
package com.alverio.school.barcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class BitmapLuminanceSource extends LuminanceSource {

	private final byte[] matrix;

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		// 首先，要取得該圖片的像素數組內容
		int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
		this.matrix = new byte[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(data, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		// 将int数组转换为byte数组，取像素的灰度值作为辨析内容
		for (int i = 0; i < data.length; i++) {
			// Pixels are packed ARGB ints; alpha is ignored.
			int R = (data[i] >> 16) & 0xff;
			int G = (data[i] >> 8) & 0xff;
			int B = data[i] & 0xff;
			// 灰度的计算公式
			if (R == G && G == B) {
				this.matrix[i] = (byte)R;
			} else {
				// Weighted grey as R/4 + G/2 + B/4. Example: R=200, G=100, B=40 gives 50 + 50 + 10
				// = 110.
				this.matrix[i] = (byte)(R * 1. / 4 + G * 1. / 2 + B * 1. / 4);
			}
		}

	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts at offset y * width in the row-major matrix. The caller's array is reused
		// when it is long enough.
		System.arraycopy(matrix, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		return matrix;
	}

}
