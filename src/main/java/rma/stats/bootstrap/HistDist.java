package rma.stats.bootstrap;

/**
 * An empirical distribution held as a histogram of equal-width bins. Every finite observation is
 * counted: the range grows by whole bins to take values outside it, and when there would be more
 * than MAX_BINS bins, neighbouring bins are merged in pairs.
 */
public class HistDist {
    private static final int MAX_BINS = 20000;
    private double _min;
    private double _width;
    private long[] _counts;
    private long _numObs;

    /**
     * @param numBins the number of bins between min and max
     * @param min the lower edge of the first bin
     * @param max the upper edge of the last bin
     */
    public HistDist(int numBins, double min, double max) {
        int n = Math.max(1, numBins);
        _min = min;
        _width = (max - min) / n;
        if (!(_width > 0)) {
            _width = Math.max(Math.abs(min), 1.0) * 1e-9;
        }
        _counts = new long[n];
    }

    /**
     * Counts one observation.
     *
     * @return false for NaN or an infinite value, which cannot be placed in a bin
     */
    public boolean addObservation(double x) {
        if (Double.isNaN(x) || Double.isInfinite(x)) return false;
        while (x < _min || x > max()) {
            double bins = x < _min ? Math.ceil((_min - x) / _width) : Math.ceil((x - max()) / _width);
            if (_counts.length + bins > MAX_BINS) {
                mergePairs();
                continue;
            }
            int k = (int) Math.max(1, bins);
            long[] grown = new long[_counts.length + k];
            if (x < _min) {
                System.arraycopy(_counts, 0, grown, k, _counts.length);
                _min -= k * _width;
            } else {
                System.arraycopy(_counts, 0, grown, 0, _counts.length);
            }
            _counts = grown;
        }
        _counts[binOf(x)]++;
        _numObs++;
        return true;
    }

    public void addObservations(double[] data) {
        for (double d : data) addObservation(d);
    }

    public long getNumObs() {
        return _numObs;
    }

    /**
     * The value below which a fraction p of the observations lie, interpolated linearly inside its
     * bin.
     */
    public double invCDF(double p) {
        if (p <= 0 || _numObs == 0) return _min;
        if (p >= 1) return max();
        double target = p * _numObs;
        double cum = 0;
        for (int i = 0; i < _counts.length; i++) {
            if (_counts[i] > 0 && cum + _counts[i] >= target) {
                return _min + _width * (i + (target - cum) / _counts[i]);
            }
            cum += _counts[i];
        }
        return max();
    }

    /** The density at x: the share of observations in x's bin over the bin width. */
    public double getPDF(double x) {
        if (_numObs == 0 || x < _min || x > max()) return 0;
        return _counts[binOf(x)] / (_numObs * _width);
    }

    private double max() {
        return _min + _counts.length * _width;
    }

    private int binOf(double x) {
        return Math.min((int) ((x - _min) / _width), _counts.length - 1);
    }

    private void mergePairs() {
        long[] merged = new long[(_counts.length + 1) / 2];
        for (int i = 0; i < _counts.length; i++) {
            merged[i / 2] += _counts[i];
        }
        _counts = merged;
        _width *= 2;
    }
}
