package hec.model;

import java.util.Arrays;

/**
 * A curve of paired x and y values, in the order they were added.
 */
public class PairedValues {
    protected double[] _xValues = new double[0];
    protected double[] _yValues = new double[0];

    public PairedValues() {
    }

    /** Appends the point (x, y). */
    public void addPair(double x, double y) {
        int n = _xValues.length;
        _xValues = Arrays.copyOf(_xValues, n + 1);
        _yValues = Arrays.copyOf(_yValues, n + 1);
        _xValues[n] = x;
        _yValues[n] = y;
    }

    public double[] getXArray() {
        return _xValues;
    }

    public double[] getYArray() {
        return _yValues;
    }
}
