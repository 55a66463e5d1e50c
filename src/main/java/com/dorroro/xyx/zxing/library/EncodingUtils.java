/*
 * Encodes text as a QR code bitmap of the requested size, optionally drawing a logo over its
 * centre.
 */
package com.dorroro.xyx.zxing.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingUtils {

    /**
     * 生成 widthPix x heightPix 的二维码，logo 不为 null 时画在中间(边长为二维码的 1/5)
     *
     * @return 二维码图片，内容无法编码时返回 null
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 中间放 logo 时用最高容错
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Leaves a one-module quiet zone. QRCodeWriter scales the modules to fill widthPix by
        // heightPix.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            // Content that cannot be encoded yields null after the stack trace is printed.
            return null;
        }
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                // Pixels are row-major ARGB, black for set modules and white otherwise.
                pixels[y * widthPix + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logo != null) {
            int logoWidth = widthPix / 5;
            int logoHeight = heightPix / 5;
            int left = (widthPix - logoWidth) / 2;
            int top = (heightPix - logoHeight) / 2;
            // The logo is scaled into a centred box one fifth of each side: a 500x500 code gives a
            // 100x100 box at (200, 200).
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
