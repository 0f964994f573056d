package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the image with a box blur of the given radius (two passes,
 * horizontal then vertical).
 */
public class BlurTransform implements Transformation {

    private final int radius;

    public BlurTransform(Context context, int radius) {
        this.radius = Math.max(1, radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        blurPass(pixels, buffer, width, height, 1, width);
        blurPass(buffer, pixels, height, width, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        if (blurred != source)
            source.recycle();
        return blurred;
    }

    // Averages each pixel with its neighbours within radius along one axis: step is the distance
    // between neighbours, lineStep the distance between lines.
    private void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                out[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    @Override
    public String key() {
        return "blur" + radius;
    }
}
