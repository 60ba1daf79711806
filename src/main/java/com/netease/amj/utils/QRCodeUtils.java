/*
 * Renders a string as a QR code bitmap of size by height pixels, optionally with a logo drawn over
 * its centre. createImage first shrinks the logo through getScaleLogo, then encodes the content
 * with ZXing's QRCodeWriter. It then fills an ARGB pixel array row by row, taking each pixel from
 * the logo where the logo covers the centre and from the bit matrix elsewhere. It returns null for
 * empty content or when encoding throws WriterException.
 */
package com.netease.amj.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtils {
    /**
     * @param content  需要显示成二维码的字符串
     * @param size     二维码的宽度
     * @param height   二维码的高度
     * @param logo     二维码中央的logo
     */
    public static Bitmap createImage(String content, int size, int height, Bitmap logo) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Bitmap logoBitmap = getScaleLogo(logo, size, height);

            int logoWidth = 0;
            int logoHeight = 0;
            // Without a logo the width and height stay 0, so the centre test below never matches
            // and every pixel comes from the QR matrix.
            int logoLeft = size / 2;
            int logoTop = height / 2;
            if (logoBitmap != null) {
                logoWidth = logoBitmap.getWidth();
                logoHeight = logoBitmap.getHeight();
                // Centres the scaled logo; a 500x500 code with a 100x50 logo gives left 200 and
                // top 225.
                logoLeft = (size - logoWidth) / 2;
                logoTop = (height - logoHeight) / 2;
            }
            // Level H error correction lets the code still decode with its centre hidden by the
            // logo, and a zero margin drops the quiet zone around the modules.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//容错级别 这里选择最高H级别
            hints.put(EncodeHintType.MARGIN, 0);//边框距

            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, height, hints);
            int[] pixels = new int[size * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < size; x++) {
                    if (x >= logoLeft && x < logoLeft + logoWidth && y >= logoTop && y < logoTop + logoHeight) {//该位置用于存放图片信息
                        int value = logoBitmap.getPixel(x - logoLeft, y - logoTop);
                        // Only a pixel whose ARGB value is exactly 0 lets the QR module show
                        // through; any other logo pixel, even a partly transparent one, is copied
                        // as is.
                        if (value == 0) {//logo图的透明区域
                            pixels[y * size + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                        } else {
                            pixels[y * size + x] = value;
                        }
                    } else {//存放二维码信息
                        pixels[y * size + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
            // The stride equals size because pixels is laid out row-major with index y * size + x.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 缩放logo
     */
    private static Bitmap getScaleLogo(Bitmap logo, int totalWidth, int totalHeight) {
        if (logo == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Fits the logo within a fifth of each side while keeping its aspect ratio. For example, a
        // 500x500 code with a 200x100 logo gives sx 0.5 and sy 1.0, so both axes scale by 0.5 to
        // 100x50.
        float sx = totalWidth * 1.0f / 5 / logo.getWidth();
        float sy = totalHeight * 1.0f / 5 / logo.getHeight();
        float scale = Math.min(sx, sy);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
    }
}
