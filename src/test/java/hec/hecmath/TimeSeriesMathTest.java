/*
 * Checks TimeSeriesMath on empty operands and on series with differing times. An empty receiver or
 * argument throws HecMathException. Subtraction gives missing where a value is missing or a time
 * has no match, while mean averages whatever values exist.
 */
package hec.hecmath;

import static org.junit.jupiter.api.Assertions.*;

import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import org.junit.jupiter.api.Test;

class TimeSeriesMathTest {

    private static final double M = -Float.MAX_VALUE;

    private static TimeSeriesMath series(int[] times, double... values) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.times = times;
        tsc.values = values;
        tsc.numberValues = values.length;
        return new TimeSeriesMath(tsc);
    }

    @Test
    void emptyReceiverOrWrongDataThrowsAndUnmatchedTimesGiveMissing() throws Exception {
        TimeSeriesMath a = series(new int[] {0, 60, 120}, 1, 2, M);
        TimeSeriesMath empty = new TimeSeriesMath();
        assertThrows(HecMathException.class, () -> empty.add(a));
        assertThrows(HecMathException.class, () -> empty.subtract(a));
        assertThrows(HecMathException.class, () -> empty.mean(new TimeSeriesMath[] {a}));
        assertThrows(HecMathException.class, () -> a.add(empty));
        assertThrows(HecMathException.class, () -> empty.setData(new PairedDataContainer()));

        // b has no value at 60; a is missing at 120
        TimeSeriesMath b = series(new int[] {0, 100, 120}, 10, 20, 30);
        TimeSeriesContainer out = new TimeSeriesContainer();
        a.subtract(b).getData(out);
        // At 0, 1-10 = -9. At 60, b has no value, and at 120, a is missing; both give the missing
        // marker.
        assertArrayEquals(new double[] {-9, M, M}, out.values);
        a.mean(new TimeSeriesMath[] {b}).getData(out);
        // Mean at 0 is (1+10)/2 = 5.5. At 60 only a's 2 counts, and at 120 only b's 30.
        assertArrayEquals(new double[] {5.5, 2, 30}, out.values);
    }
}
