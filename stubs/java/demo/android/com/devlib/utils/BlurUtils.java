// Stand-in for the maker's devlib blur helper (not served by any registry): a box blur of a bitmap.
package demo.android.com.devlib.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtils {
    /** A blurred copy of bitmap: each pixel the mean of its square of side 2 * radius + 1, rows then columns. */
    public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rows = blur(pixels, w, h, 1, w, radius);
        int[] out = blur(rows, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /** Blurs along lines of length n (step between neighbours), count lines (step between lines). */
    private static int[] blur(int[] in, int n, int count, int step, int lineStep, int radius) {
        int[] out = new int[in.length];
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, k = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(n - 1, i + radius); j++, k++) {
                    int c = in[base + j * step];
                    a += c >>> 24;
                    r += c >> 16 & 0xFF;
                    g += c >> 8 & 0xFF;
                    b += c & 0xFF;
                }
                out[base + i * step] = (a / k) << 24 | (r / k) << 16 | (g / k) << 8 | b / k;
            }
        }
        return out;
    }
}
