/*
 * Checks distribution quantiles against table values: the standard normal, and log-Pearson III
 * frequency factors for positive and negative skew. Log-Pearson III reduces to log-normal at zero
 * skew. Product-moment fits reproduce the sample moments, and a histogram distribution widens its
 * range to count outliers and rejects NaN.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import rma.stats.AbstractContDist.FittingMethod;
import rma.stats.bootstrap.HistDist;

class DistributionTest {

    @Test
    void quantilesMatchPublishedTables() {
        NormalDist z = new NormalDist();
        assertEquals(1.6448536, z.invCDF(0.95), 1e-7);
        assertEquals(-2.3263479, z.invCDF(0.01), 1e-7);
        // At the ends of the probability range, p = 0 gives negative infinity and p outside [0, 1]
        // gives NaN.
        assertEquals(Double.NEGATIVE_INFINITY, z.invCDF(0));
        assertTrue(Double.isNaN(z.invCDF(1.5)));
        // Pearson III frequency factors for skew 1.0 (K at 1%, 50%, 99% non-exceedance)
        LogPearson3Dist unit = new LogPearson3Dist(0, 1, 1.0);
        // With mean 0 and standard deviation 1 in log10, the log10 of each quantile is the
        // frequency factor K itself.
        assertEquals(-1.588, Math.log10(unit.invCDF(0.01)), 1e-3);
        assertEquals(-0.164, Math.log10(unit.invCDF(0.5)), 1e-3);
        assertEquals(3.022, Math.log10(unit.invCDF(0.99)), 1e-3);
        // negative skew: the demo parent, and 0 at p = 0
        LogPearson3Dist lp3 = new LogPearson3Dist(3.031, .661, -0.87);
        assertEquals(1335.7, lp3.invCDF(0.5), 0.1);
        assertEquals(13887, lp3.invCDF(0.99), 1);
        assertEquals(0, lp3.invCDF(0));
        // zero skew is the log-normal
        assertEquals(Math.pow(10, 2 + 0.5 * 1.6448536), new LogPearson3Dist(2, 0.5, 0).invCDF(0.95), 1e-3);
    }

    @Test
    void productMomentFitsRecoverTheMoments() {
        double[] data = {10, 100, 1000, 100, 10000};
        LogPearson3Dist lp3 = new LogPearson3Dist();
        lp3.fitSampleData(data, FittingMethod.ProductMoments);
        // log10 values 1, 2, 3, 2, 4: mean 2.4, sum of squared deviations 5.2, of cubed ones 1.44
        double sd = Math.sqrt(5.2 / 4);
        // Sample skew is n·Σd³ / ((n−1)(n−2)s³) with n = 5.
        double skew = 5 * 1.44 / (4 * 3 * sd * sd * sd);
        assertEquals(Math.pow(10, 2.4 + sd * LogPearson3Dist.frequencyFactor(0.9, skew)), lp3.invCDF(0.9), 1e-6);
        NormalDist normal = new NormalDist();
        normal.fitSampleData(new double[] {1, 2, 3, 4}, FittingMethod.ProductMoments);
        assertEquals(2.5, normal.invCDF(0.5), 1e-12);
        // The variance of 1, 2, 3, 4 around 2.5 is 5/3 with the n−1 divisor.
        assertEquals(2.5 + Math.sqrt(5.0 / 3) * 1.6448536, normal.invCDF(0.95), 1e-6);
    }

    @Test
    void histogramCountsEveryObservationAndGrows() {
        HistDist h = new HistDist(10, 0, 10);
        for (int i = 0; i < 10; i++) h.addObservation(i + 0.5);
        assertEquals(5.0, h.invCDF(0.5), 1e-12);
        // Ten observations in ten unit bins put one tenth of the mass in each bin, so the density
        // is 0.1.
        assertEquals(0.1, h.getPDF(3.2), 1e-12);
        h.addObservation(-20.5);
        h.addObservation(1e7);
        assertFalse(h.addObservation(Double.NaN));
        assertEquals(12, h.getNumObs());
        assertTrue(h.invCDF(0) <= -20.5);
        assertTrue(h.invCDF(1) >= 1e7);
        assertEquals(0, h.getPDF(-1e9));
    }
}
