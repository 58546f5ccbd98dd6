/*
 * Checks the limit curves Confidence builds around quantiles of a parent distribution. It captures
 * the demo main's printed table and compares its middle column with the log-Pearson III parent. It
 * shows that the limits bracket normal quantiles and narrow with larger samples, also when sampled
 * in probability space. It also checks that the expected probabilities keep every exceedance
 * count, and that invalid arguments give null instead of curves.
 */
package rma.stats.bootstrap;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import rma.stats.AbstractContDist.FittingMethod;
import rma.stats.LogPearson3Dist;
import rma.stats.NormalDist;

class ConfidenceTest {

    @Test
    void mainPrintsLimitsAroundTheLogPearson3Quantiles() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // main prints to System.out, so the stream is swapped for a buffer and restored in finally
        // even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            Confidence.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String text = out.toString();
        assertTrue(text.trim().endsWith("done"), text);
        List<double[]> rows = new ArrayList<>();
        for (String line : text.split("\\R")) {
            // Only lines that start with a number and a comma are data rows; headers and the
            // closing done are skipped.
            if (line.matches("[0-9.]+,.*")) {
                rows.add(java.util.Arrays.stream(line.split(",")).mapToDouble(Double::parseDouble).toArray());
            }
        }
        assertEquals(7, rows.size());
        LogPearson3Dist parent = new LogPearson3Dist(3.031, .661, -0.87);
        for (double[] r : rows) {
            // Column 3 must equal the parent quantile at the row's probability within a relative
            // 1e-9, and lie strictly between columns 1 and 4.
            assertEquals(parent.invCDF(r[0]), r[3], 1e-9 * r[3]);
            assertTrue(r[1] < r[3] && r[3] < r[4], java.util.Arrays.toString(r));
        }
    }

    @Test
    void normalParentLimitsBracketQuantilesAndNarrowWithSampleSize() throws Exception {
        NormalDist parent = new NormalDist();
        double[] probs = {.1, .5, .9};
        // The two runs differ only in sample size, 20 against 400, so the larger one must give
        // intervals under half as wide.
        double[][] small = new Confidence(parent, FittingMethod.ProductMoments, 20, new double[] {.05, .95}, probs,
            .9, .01, 200, 3000).getConfidenceLimitCurves();
        double[][] large = new Confidence(parent, FittingMethod.ProductMoments, 400, new double[] {.05, .95}, probs,
            .9, .01, 200, 3000).getConfidenceLimitCurves();
        for (int k = 0; k < probs.length; k++) {
            double q = parent.invCDF(probs[k]);
            assertTrue(small[0][k] < q && q < small[1][k]);
            assertTrue(large[0][k] < q && q < large[1][k]);
            assertTrue(large[1][k] - large[0][k] < 0.5 * (small[1][k] - small[0][k]));
        }
        // sampled in probability space at the parent quantiles, then mapped back to quantiles
        double[][] fromProbabilities = new Confidence(parent, FittingMethod.ProductMoments, 20, new double[] {.05, .95},
            probs, .9, .01, 200, 3000).getConfidenceLimitCurves(false);
        for (int k = 0; k < probs.length; k++) {
            double q = parent.invCDF(probs[k]);
            assertTrue(fromProbabilities[0][k] < q && q < fromProbabilities[1][k],
                fromProbabilities[0][k] + " " + fromProbabilities[1][k]);
        }
    }

    @Test
    void parallelWorkersLoseNoExceedanceCounts() throws Exception {
        double[] probs = new double[200];
        java.util.Arrays.fill(probs, 1e-300); // a quantile near -37 that every fitted draw exceeds
        // The check repeats ten times because a lost count may show in only some runs;
        // getExpectedProbability is private, so it is reached by reflection.
        Method expected = Confidence.class.getDeclaredMethod("getExpectedProbability");
        expected.setAccessible(true);
        for (int run = 0; run < 10; run++) {
            Confidence c = new Confidence(new NormalDist(), FittingMethod.ProductMoments, 2, new double[] {.05, .95},
                probs, .9, 1e-9, 10, 3000);
            c.getConfidenceLimitCurves();
            for (double p : (double[]) expected.invoke(c)) {
                assertEquals(1.0, p, "run " + run);
            }
        }
    }

    @Test
    void invalidInputGivesNull() throws Exception {
        NormalDist parent = new NormalDist();
        double[] probs = {.1, .9};
        double[] limits = {.05, .95};
        FittingMethod pm = FittingMethod.ProductMoments;
        // Each call breaks one argument: a sample size of zero, a level of 1.0, the last count
        // lowered to 100, no probabilities, or no parent.
        assertNull(new Confidence(parent, pm, 0, limits, probs, .9, .05, 100, 1000).getConfidenceLimitCurves());
        assertNull(new Confidence(parent, pm, 20, limits, probs, 1.0, .05, 100, 1000).getConfidenceLimitCurves());
        assertNull(new Confidence(parent, pm, 20, limits, probs, .9, .05, 100, 100).getConfidenceLimitCurves());
        assertNull(new Confidence(parent, pm, 20, limits, null, .9, .05, 100, 1000).getConfidenceLimitCurves());
        assertNull(new Confidence(null, pm, 20, limits, probs, .9, .05, 100, 1000).getConfidenceLimitCurves());
    }
}
