/*
 * Decodes a bitmap as a QR code with ZXing, converting it to luminance and binarising it first.
 * Null means either no bitmap or no readable code.
 */
package com.alverio.school.barcode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture.
 */
public class QrCodeDecoder {
    /** The decoded code, or null when the picture holds none. */
    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // The UTF-8 hint sets how byte-mode content is read as text; TRY_HARDER trades speed for a
        // more thorough search.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))), hints);
        } catch (Exception e) {
            // Every decoding failure, such as no code found or a checksum or format error, ends as
            // null, so callers cannot tell these cases apart.
            return null;
        }
    }
}
