// Stand-in for the MagicIndicator library's color blending helper class (the library is not available here).
package net.lucode.hackware.magicindicator.b;

/**
 * Blends two ARGB colors.
 */
public class a_2 {

    private a_2() {
    }

    /**
     * Blends each channel (alpha, red, green, blue) on its own: fraction 0 gives startColor and 1
     * gives endColor. The fraction is clamped to [0, 1].
     */
    public static int a(float fraction, int startColor, int endColor) {
        if (fraction <= 0f) {
            return startColor;
        }
        if (fraction >= 1f) {
            return endColor;
        }
        int alpha = blend(fraction, (startColor >>> 24) & 0xff, (endColor >>> 24) & 0xff);
        int red = blend(fraction, (startColor >> 16) & 0xff, (endColor >> 16) & 0xff);
        int green = blend(fraction, (startColor >> 8) & 0xff, (endColor >> 8) & 0xff);
        int blue = blend(fraction, startColor & 0xff, endColor & 0xff);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static int blend(float fraction, int start, int end) {
        return start + Math.round((end - start) * fraction);
    }
}
