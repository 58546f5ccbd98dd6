package rma.stats;

/**
 * A continuous probability distribution that can be fitted to a sample.
 * Concrete distributions have a public no-argument constructor, so that a fresh instance can be
 * built from the runtime class and fitted.
 */
public interface ContDist {
    /**
     * @param p a non-exceedance probability in [0, 1]
     * @return the quantile whose cumulative probability is p
     */
    double invCDF(double p);

    /**
     * Sets the parameters of this distribution from the sample with the given method.
     */
    void fitSampleData(double[] data, AbstractContDist.FittingMethod method);
}
