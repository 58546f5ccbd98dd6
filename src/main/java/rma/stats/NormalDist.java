package rma.stats;

/**
 * The normal distribution with mean mu and standard deviation sigma.
 */
public class NormalDist extends AbstractContDist {
    private double _mean;
    private double _sd;

    /** The standard normal distribution. */
    public NormalDist() {
        _sd = 1;
    }

    @Override
    public double invCDF(double p) {
        return _mean + _sd * standardNormalInvCDF(p);
    }

    /** Product moments: the sample mean and the sample standard deviation. */
    @Override
    public void fitSampleData(double[] data, FittingMethod method) {
        double[] m = productMoments(data);
        _mean = m[0];
        _sd = m[1];
    }
}
