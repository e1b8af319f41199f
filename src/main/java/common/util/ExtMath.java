/*
 * Fast numeric helpers: sine and cosine read a 65536-entry table, atan2 folds its inputs into one
 * octant and corrects a table lookup with a short series, and the rest floor, ceil, clamp, take
 * absolute values or wrap angles. All tables are filled once when the class loads.
 */
package common.util;

public abstract class ExtMath {
    private static final float[] SIN_TABLE = new float[65536];
    private static final double ATAN_ADD = Double.longBitsToDouble(4805340802404319232L);
    /** Liste von Gleitkomma-Sinus-Werten, verwendet in {@link #atan2} */
    private static final double[] ATAN_SIN = new double[257];
    /** Liste von Gleitkomma-Cosinus-Werten, verwendet in {@link #atan2} */
    private static final double[] ATAN_COS = new double[257];
    
    static {
        for(int z = 0; z < 65536; z++) SIN_TABLE[z] = (float) Math.sin((double) z * Math.PI * 2.0D / 65536.0D);
        for(int z = 0; z < 257; z++) {
            // Entry z holds the angle whose sine is z/256, plus that angle's cosine, sampling
            // evenly over sines from 0 to 1.
            double a = Math.asin((double) z / 256.0D);
            ATAN_COS[z] = Math.cos(a);
            ATAN_SIN[z] = a;
        }
    }

    /**
     * Scaling by 10430.378 spreads one full turn over the 65536 entries, and the mask wraps any
     * angle, negative ones too, into range: -1 gives index 55106, the entry for 2π - 1.
     */
    public static float sin(float value) { return SIN_TABLE[(int)(value * 10430.378F) & 65535]; }
    /**
     * The extra 16384, a quarter of the table, shifts the lookup by a quarter turn.
     */
    public static float cos(float value) { return SIN_TABLE[(int)(value * 10430.378F + 16384.0F) & 65535]; }
    
    public static float sqrtf(float value) { return (float) Math.sqrt(value); }
    public static float sqrtd(double value) { return (float) Math.sqrt(value); }
    /**
     * Casting truncates toward zero, so -1.5 becomes -1, and because -1.5 < -1 the result is -2.
     */
    public static int floorf(float value) { int i = (int)value; return value < i ? i - 1 : i; }
    public static int floord(double value) { int i = (int) value; return value < i ? i - 1 : i; }
    public static float absf(float value) { return value >= 0.0F ? value : -value; }
    public static int absi(int value) {return value >= 0 ? value : -value; }
    public static int ceilf(float value) { int i = (int) value; return value > i ? i + 1 : i; }
    public static int ceild(double value) { int i = (int) value; return value > i ? i + 1 : i; }
    public static int clampi(int num, int min, int max) {return num < min ? min : num > max ? max : num; }
    public static float clampf(float num, float min, float max) {return num < min ? min : num > max ? max : num; }
    public static double clampd(double num, double min, double max) {return num < min ? min : num > max ? max : num; }
    
    /** Stellt sicher, dass der Wert innerhalb des Bereichs von [-180, 180) liegt */
    public static float wrapf(float value) {
        // The remainder keeps the sign, leaving (-360, 360), so one correction is enough: 190
        // gives -170, and -190 gives 170.
        value %= 360.0F;
        if(value >= 180.0F) value -= 360.0F;
        if(value < -180.0F) value += 360.0F;
        return value;
    }

    /** Stellt sicher, dass der Wert innerhalb des Bereichs von [-180, 180) liegt */
    public static double wrapd(double value) {
        value %= 360D;
        if(value >= 180.0D) value -= 360D;
        if(value < -180.0D) value += 360D;
        return value;
    }

    public static double atan2(double v1, double v2) {
        double d0 = v2 * v2 + v1 * v1;
        if(Double.isNaN(d0)) { return Double.NaN; }

        // Each sign and the swap are recorded so the angle can be found where both values are
        // non-negative and v1 ≤ v2.
        boolean flag = v1 < 0.0D;
        if (flag) v1 = -v1;

        boolean flag1 = v2 < 0.0D;
        if (flag1) v2 = -v2;

        boolean flag2 = v1 > v2;
        if (flag2) {
            double d1 = v2;
            v2 = v1;
            v1 = d1;
        }

        // Schnelle inverse Quadratwurzel mit einem Newton-Schritt
        double p1 = 0.5 * d0;
        long li = Double.doubleToRawLongBits(d0);
        li = 0x5FE6_EB50_C7B5_37AAL - (li >> 1);
        d0 = Double.longBitsToDouble(li);
        d0 *= 1.5 - p1 * d0 * d0;
        // Scaling by the inverse length puts the point on the unit circle.
        v2 *= d0;
        v1 *= d0;
        double d2 = ATAN_ADD + v1;
        int i = (int) Double.doubleToRawLongBits(d2);
        double d3 = ATAN_SIN[i];
        double d4 = ATAN_COS[i];
        double d5 = d2 - ATAN_ADD;
        double d6 = v1 * d4 - v2 * d5;
        // This equals d6 + d6³/6, the first two terms of the arcsine series.
        double d7 = (6.0D + d6 * d6) * d6 * 0.16666666666666666D;
        double d8 = d3 + d7;
        // The reductions are undone in reverse order: (v1, v2) = (1, -1) gives π/4, and the
        // negative v2 turns it into 3π/4.
        if (flag2) d8 = (Math.PI / 2D) - d8;
        if (flag1) d8 = Math.PI - d8;
        if (flag) d8 = -d8;
        return d8;
    }
}
