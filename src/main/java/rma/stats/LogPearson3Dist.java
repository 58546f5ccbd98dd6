package rma.stats;

/**
 * The log-Pearson type III distribution: log10 of the variate follows a Pearson type III
 * distribution with the given mean, standard deviation and skew.
 */
public class LogPearson3Dist extends AbstractContDist {
    /** Below this skew the frequency factor is the normal quantile. */
    private static final double ZERO_SKEW = 1e-6;
    /**
     * Below this skew (a gamma shape above 4/0.002^2 = 1e6) the frequency factor comes from the
     * Wilson-Hilferty transform, whose error there is far below the precision of the skew itself.
     */
    private static final double SMALL_SKEW = 0.002;
    private double _mean;
    private double _sd;
    private double _skew;

    public LogPearson3Dist() {
        this(0, 1, 0);
    }

    /**
     * @param mean the mean of log10 of the variate
     * @param sd the standard deviation of log10 of the variate
     * @param skew the skew of log10 of the variate
     */
    public LogPearson3Dist(double mean, double sd, double skew) {
        _mean = mean;
        _sd = sd;
        _skew = skew;
    }

    @Override
    public double invCDF(double p) {
        return Math.pow(10, _mean + _sd * frequencyFactor(p, _skew));
    }

    /**
     * The Pearson type III frequency factor K(p, g): the standardised quantile of a Pearson III
     * variate with skew g, from the inverse incomplete gamma function of shape 4/g&sup2;.
     */
    static double frequencyFactor(double p, double g) {
        if (Math.abs(g) < ZERO_SKEW) return standardNormalInvCDF(p);
        if (Math.abs(g) < SMALL_SKEW) {
            double z = standardNormalInvCDF(p), k = g / 6;
            return 2 / g * (Math.pow(1 + k * z - k * k, 3) - 1);
        }
        double alpha = 4 / (g * g);
        double gammaQuantile = inverseIncompleteGamma(alpha, g > 0 ? p : 1 - p);
        return g / 2 * gammaQuantile - 2 / g;
    }

    /** Product moments of log10 of the positive values of data. */
    @Override
    public void fitSampleData(double[] data, FittingMethod method) {
        double[] logs = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            logs[i] = data[i] > 0 ? Math.log10(data[i]) : Double.NaN;
        }
        double[] m = productMoments(logs);
        _mean = m[0];
        _sd = m[1];
        _skew = m[2];
    }
}
