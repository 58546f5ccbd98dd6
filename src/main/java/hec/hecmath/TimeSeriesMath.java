/*
 * Wraps one time series container and computes new series from it: element-wise add and subtract
 * against another series, and per-step ensemble statistics over the receiver and member series.
 * Inputs are copied on the way in, and results and getData() output are fresh copies, so callers
 * never share arrays with the held series. Each computation first calls data(), which throws
 * HecMathException when no values or times are held. It then walks the receiver's times, fetches
 * other series' values at the same time through valueAt, keeps only values RMAConst.isValidValue
 * accepts, and wraps the new values with result().
 */
package hec.hecmath;

import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;

import rma.util.RMAConst;

/**
 * Math on a time series. The ensemble statistics work per time step over the receiver plus the
 * members passed in, matched by time; missing values are skipped and a step with no value gives
 * missing. Results keep the receiver's pathname, units, type, times and zone.
 */
public class TimeSeriesMath extends HecMath {

    /**
     * Marks a missing result value; it is the same number HecDouble and HecDoubleArray use for an
     * undefined element.
     */
    private static final double MISSING = -Float.MAX_VALUE;

    /**
     * Null until a container is given; when set, it is this object's own copy, not the caller's
     * container.
     */
    private TimeSeriesContainer _tsc;

    public TimeSeriesMath() {
    }

    public TimeSeriesMath(TimeSeriesContainer tsc) {
        // Copied so that later changes to the caller's container do not reach this object.
        _tsc = (tsc == null) ? null : copy(tsc);
    }

    public DataContainer getData() {
        return (_tsc == null) ? null : copy(_tsc);
    }

    public void setData(DataContainer dc) throws HecMathException {
        if (!(dc instanceof TimeSeriesContainer))
            throw new HecMathException("TimeSeriesMath needs a time series, not " + (dc == null ? "null" : dc.getClass().getSimpleName()));
        _tsc = copy((TimeSeriesContainer) dc);
    }

    @Override
    public void getData(DataContainer target) throws HecMathException {
        if (!(target instanceof TimeSeriesContainer))
            throw new HecMathException("Time series data can only be copied into a TimeSeriesContainer");
        // data() throws first when nothing usable is held; the target then receives clones of the
        // arrays, not the held ones.
        copyInto(data(), (TimeSeriesContainer) target);
    }

    public String getPath() {
        return (_tsc == null || _tsc.fullName == null) ? "" : _tsc.fullName;
    }

    /** Sets the pathname and the parts taken from it; does nothing while there is no data. */
    public void setPathname(String pathname) {
        if (_tsc != null)
            _tsc.setFullName(pathname);
    }

    public HecMath mean(TimeSeriesMath[] members) throws HecMathException {
        return ensemble(members, v -> Arrays.stream(v).average().getAsDouble());
    }

    public HecMath med(TimeSeriesMath[] members) throws HecMathException {
        // Example: step values {4, 1, 3, 2} sort to {1, 2, 3, 4}; position 0.5*3 = 1.5 gives 2 +
        // 0.5*(3-2) = 2.5.
        return ensemble(members, v -> percentile(v, 0.5));
    }

    public HecMath p25(TimeSeriesMath[] members) throws HecMathException {
        return ensemble(members, v -> percentile(v, 0.25));
    }

    public HecMath p75(TimeSeriesMath[] members) throws HecMathException {
        return ensemble(members, v -> percentile(v, 0.75));
    }

    /** The sample (n-1) standard deviation; missing where fewer than two values exist. */
    public HecMath standardDeviation(TimeSeriesMath[] members) throws HecMathException {
        return ensemble(members, v -> {
            if (v.length < 2)
                return MISSING;
            double m = Arrays.stream(v).average().getAsDouble();
            double ss = 0;
            for (double d : v)
                ss += (d - m) * (d - m);
            // Example: {2, 4, 6} has mean 4 and squared deviations summing to 8, so the result is
            // sqrt(8/2) = 2.
            return Math.sqrt(ss / (v.length - 1));
        });
    }

    public HecMath max(TimeSeriesMath[] members) throws HecMathException {
        return ensemble(members, v -> Arrays.stream(v).max().getAsDouble());
    }

    public HecMath min(TimeSeriesMath[] members) throws HecMathException {
        return ensemble(members, v -> Arrays.stream(v).min().getAsDouble());
    }

    /** Adds other's value at each of the receiver's times; missing where either is missing. */
    public HecMath add(HecMath other) throws HecMathException {
        return combine(other, 1);
    }

    /** Subtracts other's value at each of the receiver's times; missing where either is missing. */
    public HecMath subtract(HecMath other) throws HecMathException {
        return combine(other, -1);
    }

    private HecMath combine(HecMath other, int sign) throws HecMathException {
        TimeSeriesContainer a = data();
        if (!(other instanceof TimeSeriesMath) || ((TimeSeriesMath) other)._tsc == null)
            throw new HecMathException("No time series data to combine with " + getPath());
        TimeSeriesContainer b = ((TimeSeriesMath) other)._tsc;
        double[] out = new double[a.numberValues];
        for (int i = 0; i < out.length; i++) {
            double x = a.values[i];
            // Looked up by the receiver's time, so other's values at times the receiver lacks are
            // ignored, and a receiver time that other lacks gives missing.
            double y = valueAt(b, a.times[i], i);
            out[i] = (RMAConst.isValidValue(x) && RMAConst.isValidValue(y)) ? x + sign * y : MISSING;
        }
        return result(a, out);
    }

    private interface Stat {
        double of(double[] values);
    }

    private HecMath ensemble(TimeSeriesMath[] members, Stat stat) throws HecMathException {
        TimeSeriesContainer r = data();
        int m = (members == null) ? 0 : members.length;
        double[] out = new double[r.numberValues];
        // Sized for the receiver plus every member and reused across steps; only its first n slots
        // hold the current step's values.
        double[] step = new double[m + 1];
        for (int i = 0; i < out.length; i++) {
            int n = 0;
            if (RMAConst.isValidValue(r.values[i]))
                step[n++] = r.values[i];
            for (int k = 0; k < m; k++) {
                // A null member, or one without a series, is skipped instead of failing the step.
                if (members[k] == null || members[k]._tsc == null)
                    continue;
                double v = valueAt(members[k]._tsc, r.times[i], i);
                if (RMAConst.isValidValue(v))
                    step[n++] = v;
            }
            // Copying to length n gives the statistic a fresh array with only valid values, so
            // sorting in percentile does not disturb step; n is at least 1 here, so average, max
            // and min always have a value.
            out[i] = (n == 0) ? MISSING : stat.of(Arrays.copyOf(step, n));
        }
        return result(r, out);
    }

    /** Linear interpolation between the order statistics, at position p*(n-1). */
    private static double percentile(double[] v, double p) {
        Arrays.sort(v);
        double pos = p * (v.length - 1);
        int lo = (int) Math.floor(pos);
        // With one value, pos is 0 and hi stays 0, giving that value; for p = 0.25 over {1, 2, 3,
        // 4}, pos is 0.75, lo 0, hi 1, and the result is 1.75.
        int hi = Math.min(lo + 1, v.length - 1);
        return v[lo] + (pos - lo) * (v[hi] - v[lo]);
    }

    /** tsc's value at time t (looked for at index hint first), or missing when it has no such time. */
    private static double valueAt(TimeSeriesContainer tsc, int t, int hint) {
        int n = Math.min(tsc.numberValues, tsc.times.length);
        // The same index is tried first, a direct hit when both series share a time layout;
        // otherwise a binary search over the first n times, which needs them in ascending order,
        // and a negative result means the time is absent.
        int i = (hint < n && tsc.times[hint] == t) ? hint : Arrays.binarySearch(tsc.times, 0, n, t);
        return (i >= 0) ? tsc.values[i] : MISSING;
    }

    private TimeSeriesContainer data() throws HecMathException {
        if (_tsc == null || _tsc.values == null || _tsc.times == null)
            throw new HecMathException("No time series data set");
        return _tsc;
    }

    private static TimeSeriesMath result(TimeSeriesContainer like, double[] values) {
        TimeSeriesContainer out = copy(like);
        out.values = values;
        // Quality flags described the input values, so the computed series carries none.
        out.quality = null;
        return new TimeSeriesMath(out);
    }

    private static TimeSeriesContainer copy(TimeSeriesContainer src) {
        TimeSeriesContainer c = new TimeSeriesContainer();
        copyInto(src, c);
        return c;
    }

    private static void copyInto(TimeSeriesContainer s, TimeSeriesContainer c) {
        c.fullName = s.fullName;
        c.fileName = s.fileName;
        c.location = s.location;
        c.version = s.version;
        c.parameter = s.parameter;
        c.subLocation = s.subLocation;
        c.subParameter = s.subParameter;
        c.units = s.units;
        c.type = s.type;
        // Arrays are cloned so the copy and its source never share values, times or quality; the
        // other fields are assigned as they are.
        c.values = (s.values == null) ? null : s.values.clone();
        c.times = (s.times == null) ? null : s.times.clone();
        c.quality = (s.quality == null) ? null : s.quality.clone();
        c.numberValues = s.numberValues;
        c.startTime = s.startTime;
        c.endTime = s.endTime;
        c.interval = s.interval;
        c.precision = s.precision;
        c.timeGranularitySeconds = s.timeGranularitySeconds;
        c.julianBaseDate = s.julianBaseDate;
        c.timeZoneID = s.timeZoneID;
        c.timeZoneRawOffset = s.timeZoneRawOffset;
    }
}
