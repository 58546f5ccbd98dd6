package rma.stats;

/**
 * Base of the continuous distributions, with the numerical functions they share.
 */
public abstract class AbstractContDist implements ContDist {
    /** How a distribution's parameters are estimated from a sample. */
    public enum FittingMethod {
        /** Sample mean, standard deviation and skew. */
        ProductMoments
    }

    private static final double[] LANCZOS = {0.99999999999980993, 676.5203681218851, -1259.1392167224028,
        771.32342877765313, -176.61502916214059, 12.507343278686905, -0.13857109526572012,
        9.9843695780195716e-6, 1.5056327351493116e-7};

    /** Natural log of the gamma function, for x &gt; 0 (Lanczos, g = 7). */
    protected static double lnGamma(double x) {
        if (x < 0.5) {
            return Math.log(Math.PI / Math.abs(Math.sin(Math.PI * x))) - lnGamma(1 - x);
        }
        x -= 1;
        double a = LANCZOS[0];
        double t = x + 7.5;
        for (int i = 1; i < LANCZOS.length; i++) {
            a += LANCZOS[i] / (x + i);
        }
        return 0.5 * Math.log(2 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(a);
    }

    /** The regularised lower incomplete gamma function P(a, x). */
    protected static double incompleteGamma(double a, double x) {
        if (x <= 0) return 0;
        if (Double.isInfinite(x)) return 1;
        double lnPrefix = a * Math.log(x) - x - lnGamma(a);
        if (x < a + 1) {
            // series
            double term = 1.0 / a, sum = term;
            for (int n = 1; n < 100000; n++) {
                term *= x / (a + n);
                sum += term;
                if (Math.abs(term) < Math.abs(sum) * 1e-16) break;
            }
            return Math.min(1, sum * Math.exp(lnPrefix));
        }
        // continued fraction for Q(a, x), modified Lentz
        double tiny = 1e-300;
        double b = x + 1 - a, c = 1 / tiny, d = 1 / b, h = d;
        for (int i = 1; i < 100000; i++) {
            double an = -i * (i - a);
            b += 2;
            d = an * d + b;
            if (Math.abs(d) < tiny) d = tiny;
            c = b + an / c;
            if (Math.abs(c) < tiny) c = tiny;
            d = 1 / d;
            double del = d * c;
            h *= del;
            if (Math.abs(del - 1) < 1e-16) break;
        }
        return Math.max(0, 1 - Math.exp(lnPrefix) * h);
    }

    /** The standard normal cumulative probability of z. */
    protected static double standardNormalCDF(double z) {
        double half = 0.5 * incompleteGamma(0.5, 0.5 * z * z);
        return z < 0 ? 0.5 - half : 0.5 + half;
    }

    /** The standard normal quantile of p: NaN outside [0, 1], infinite at 0 and 1. */
    protected static double standardNormalInvCDF(double p) {
        if (Double.isNaN(p) || p < 0 || p > 1) return Double.NaN;
        if (p == 0) return Double.NEGATIVE_INFINITY;
        if (p == 1) return Double.POSITIVE_INFINITY;
        // rational approximation for a start, then Halley steps on the exact CDF
        double q, z;
        if (p < 0.02425 || p > 1 - 0.02425) {
            q = Math.sqrt(-2 * Math.log(Math.min(p, 1 - p)));
            z = (((((-7.784894002430293e-03 * q - 3.223964580411365e-01) * q - 2.400758277161838e+00) * q
                - 2.549732539343734e+00) * q + 4.374664141464968e+00) * q + 2.938163982698783e+00)
                / ((((7.784695709041462e-03 * q + 3.224671290700398e-01) * q + 2.445134137142996e+00) * q
                + 3.754408661907416e+00) * q + 1);
            if (p > 0.5) z = -z;
        } else {
            q = p - 0.5;
            double r = q * q;
            z = (((((-3.969683028665376e+01 * r + 2.209460984245205e+02) * r - 2.759285104469687e+02) * r
                + 1.383577518672690e+02) * r - 3.066479806614716e+01) * r + 2.506628277459239e+00) * q
                / (((((-5.447609879822406e+01 * r + 1.615858368580409e+02) * r - 1.556989798598866e+02) * r
                + 6.680131188771972e+01) * r - 1.328068155288572e+01) * r + 1);
        }
        for (int i = 0; i < 2; i++) {
            double e = standardNormalCDF(z) - p;
            double u = e * Math.sqrt(2 * Math.PI) * Math.exp(z * z / 2);
            z = z - u / (1 + z * u / 2);
        }
        return z;
    }

    /**
     * The inverse of the regularised lower incomplete gamma function: x with P(a, x) = p.
     */
    protected static double inverseIncompleteGamma(double a, double p) {
        if (Double.isNaN(p) || p < 0 || p > 1) return Double.NaN;
        if (p == 0) return 0;
        if (p == 1) return Double.POSITIVE_INFINITY;
        // Wilson-Hilferty start
        double z = standardNormalInvCDF(p);
        double t = 1 - 1 / (9 * a) + z / (3 * Math.sqrt(a));
        double x = a * t * t * t;
        if (!(x > 0)) x = Math.exp((Math.log(p) + lnGamma(a + 1)) / a);
        double lo = 0, hi = Double.POSITIVE_INFINITY;
        double lnGa = lnGamma(a);
        for (int i = 0; i < 200; i++) {
            double f = incompleteGamma(a, x) - p;
            if (f == 0) return x;
            if (f < 0) lo = x; else hi = x;
            double pdf = Math.exp((a - 1) * Math.log(x) - x - lnGa);
            double next = x - f / pdf;
            if (!(next > lo && next < hi)) {
                next = Double.isInfinite(hi) ? 2 * x : 0.5 * (lo + hi);
            }
            if (Math.abs(next - x) <= 1e-14 * x) return next;
            x = next;
        }
        return x;
    }

    /**
     * Product moments of the finite values of y: mean, sample standard deviation (n - 1) and the
     * bias-corrected sample skew n&middot;&Sigma;(y - mean)&sup3; / ((n - 1)(n - 2) sd&sup3;).
     */
    protected static double[] productMoments(double[] y) {
        double[] v = java.util.Arrays.stream(y).filter(d -> !Double.isNaN(d) && !Double.isInfinite(d)).toArray();
        int n = v.length;
        double mean = 0;
        for (double d : v) mean += d;
        mean /= n;
        double s2 = 0, s3 = 0;
        for (double d : v) {
            double e = d - mean;
            s2 += e * e;
            s3 += e * e * e;
        }
        double sd = Math.sqrt(s2 / (n - 1));
        double skew = n * s3 / ((n - 1.0) * (n - 2.0) * sd * sd * sd);
        return new double[] {mean, sd, skew};
    }
}
