// Stand-in for Minecraft's Mth: math helpers (floor, clamp, lerp, trig, colour conversion).
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2);
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);
    public static final float EPSILON = 1.0E-5F;
    public static final float SQRT_OF_TWO = (float) Math.sqrt(2.0);

    private Mth() {
    }

    public static float sin(double value) {
        // Exact Math.sin, while Minecraft's Mth reads a 65536-entry sine table, so results differ
        // slightly and rounding-sensitive checks may not match.
        return (float) Math.sin(value);
    }

    public static float cos(double value) {
        // Exact as well, while Minecraft reads cosine from the same sine table.
        return (float) Math.cos(value);
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static long lfloor(double value) {
        return (long) Math.floor(value);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static long ceilLong(double value) {
        return (long) Math.ceil(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static long clamp(long value, long min, long max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float abs(float value) {
        return Math.abs(value);
    }

    public static int abs(int value) {
        return Math.abs(value);
    }

    public static double absMax(double a, double b) {
        return Math.max(Math.abs(a), Math.abs(b));
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    public static int lerpInt(float t, int a, int b) {
        return a + floor(t * (b - a));
    }

    public static double lerp2(double tx, double ty, double v00, double v10, double v01, double v11) {
        return lerp(ty, lerp(tx, v00, v10), lerp(tx, v01, v11));
    }

    public static double clampedLerp(double a, double b, double t) {
        return t < 0.0 ? a : (t > 1.0 ? b : lerp(t, a, b));
    }

    public static float clampedLerp(float t, float a, float b) {
        return t < 0.0F ? a : (t > 1.0F ? b : lerp(t, a, b));
    }

    public static double inverseLerp(double value, double a, double b) {
        return (value - a) / (b - a);
    }

    public static float inverseLerp(float value, float a, float b) {
        return (value - a) / (b - a);
    }

    public static double map(double value, double fromA, double fromB, double toA, double toB) {
        return lerp(inverseLerp(value, fromA, fromB), toA, toB);
    }

    public static float map(float value, float fromA, float fromB, float toA, float toB) {
        return lerp(inverseLerp(value, fromA, fromB), toA, toB);
    }

    public static double clampedMap(double value, double fromA, double fromB, double toA, double toB) {
        return clampedLerp(toA, toB, inverseLerp(value, fromA, fromB));
    }

    public static float clampedMap(float value, float fromA, float fromB, float toA, float toB) {
        return clampedLerp(inverseLerp(value, fromA, fromB), toA, toB);
    }

    public static float rotLerp(float t, float a, float b) {
        return a + t * wrapDegrees(b - a);
    }

    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }

    public static double wrapDegrees(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) {
            d -= 360.0;
        }
        if (d < -180.0) {
            d += 360.0;
        }
        return d;
    }

    public static int wrapDegrees(int degrees) {
        int d = degrees % 360;
        if (d >= 180) {
            d -= 360;
        }
        if (d < -180) {
            d += 360;
        }
        return d;
    }

    public static float degreesDifference(float a, float b) {
        return wrapDegrees(b - a);
    }

    public static float degreesDifferenceAbs(float a, float b) {
        return Math.abs(degreesDifference(a, b));
    }

    public static float approach(float value, float target, float step) {
        step = Math.abs(step);
        return value < target ? clamp(value + step, value, target) : clamp(value - step, target, value);
    }

    public static float approachDegrees(float value, float target, float step) {
        return approach(value, value + degreesDifference(value, target), step);
    }

    public static double atan2(double y, double x) {
        // Plain Math.atan2, while Minecraft uses its own table-based approximation, so angles can
        // differ slightly.
        return Math.atan2(y, x);
    }

    public static float square(float v) {
        return v * v;
    }

    public static double square(double v) {
        return v * v;
    }

    public static int square(int v) {
        return v * v;
    }

    public static double lengthSquared(double x, double y) {
        return x * x + y * y;
    }

    public static double length(double x, double y) {
        return Math.sqrt(lengthSquared(x, y));
    }

    public static double lengthSquared(double x, double y, double z) {
        return x * x + y * y + z * z;
    }

    public static double length(double x, double y, double z) {
        return Math.sqrt(lengthSquared(x, y, z));
    }

    public static float invSqrt(float v) {
        return 1.0F / (float) Math.sqrt(v);
    }

    public static double invSqrt(double v) {
        return 1.0 / Math.sqrt(v);
    }

    public static float frac(float v) {
        return v - floor(v);
    }

    public static double frac(double v) {
        return v - lfloor(v);
    }

    public static int positiveModulo(int a, int b) {
        return Math.floorMod(a, b);
    }

    public static float positiveModulo(float a, float b) {
        return (a % b + b) % b;
    }

    public static double positiveModulo(double a, double b) {
        return (a % b + b) % b;
    }

    public static int floorDiv(int a, int b) {
        return Math.floorDiv(a, b);
    }

    public static int sign(double v) {
        return v == 0.0 ? 0 : (v > 0.0 ? 1 : -1);
    }

    public static boolean equal(float a, float b) {
        return Math.abs(b - a) < EPSILON;
    }

    public static boolean equal(double a, double b) {
        return Math.abs(b - a) < EPSILON;
    }

    public static float smoothstep(float t) {
        return t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F);
    }

    public static double smoothstep(double t) {
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    public static int randomBetweenInclusive(RandomSource random, int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    public static float randomBetween(RandomSource random, float min, float max) {
        return random.nextFloat() * (max - min) + min;
    }

    public static float nextFloat(RandomSource random, float min, float max) {
        return min >= max ? min : random.nextFloat() * (max - min) + min;
    }

    public static double nextDouble(RandomSource random, double min, double max) {
        return min >= max ? min : random.nextDouble() * (max - min) + min;
    }

    public static int nextInt(RandomSource random, int min, int max) {
        return min >= max ? min : random.nextInt(max - min + 1) + min;
    }

    public static boolean isPowerOfTwo(int v) {
        return v != 0 && (v & v - 1) == 0;
    }

    public static int smallestEncompassingPowerOfTwo(int v) {
        int r = v - 1;
        r |= r >> 1;
        r |= r >> 2;
        r |= r >> 4;
        r |= r >> 8;
        r |= r >> 16;
        return r + 1;
    }

    public static int color(float r, float g, float b) {
        return ARGB.colorFromFloat(0.0F, r, g, b) & 0xFFFFFF;
    }

    // Hue, saturation and value in [0,1] to a 0xRRGGBB int (alpha 0).
    public static int hsvToRgb(float hue, float saturation, float value) {
        return hsvToArgb(hue, saturation, value, 0);
    }

    public static int hsvToArgb(float hue, float saturation, float value, int alpha) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (int) (hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r;
        float g;
        float b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            case 5 -> { r = value; g = p; b = q; }
            default -> throw new IllegalArgumentException("Something went wrong when converting from HSV to RGB. Input was " + hue + ", " + saturation + ", " + value);
        }
        return ARGB.color(alpha, clamp((int) (r * 255.0F), 0, 255), clamp((int) (g * 255.0F), 0, 255), clamp((int) (b * 255.0F), 0, 255));
    }

    public static long getSeed(int x, int y, int z) {
        long seed = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }
}
