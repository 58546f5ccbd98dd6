/*
 * Checks an ensemble collection read from a local DSS file. Each member is written as an hourly
 * series whose F part "C:00000k|RUN" tags member k. The collection is then built from an
 * identifier plus a list of member ids and checked for per-hour statistics, mean and standard
 * deviation series, nearest-point lookup and drawing. Two further tests cover a first member that
 * lacks its first value and period-cumulative data. Each test writes its own file under the
 * temporary directory, so the tests share no state.
 */
package hec.gfx2d.dss;

import static org.junit.jupiter.api.Assertions.*;

import hec.geometry.LocalPt;
import hec.geometry.WorldPt;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.Viewport;
import hec.heclib.dss.LocalDssDataManager;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalDSSTimeSeriesCollectionTest {

    /**
     * Missing-value marker; it is written into members so the statistics can be seen skipping it.
     */
    private static final double M = -Float.MAX_VALUE;

    /**
     * JUnit gives each test a fresh directory, so file names can repeat across tests.
     */
    @TempDir
    Path dir;

    /**
     * Wraps a minute count in a HecTime for the identifier's start and end window bounds.
     */
    private static HecTime time(int minutes) {
        HecTime t = new HecTime();
        t.set(minutes);
        return t;
    }

    /** Writes one hourly member from t0, its parameter the C part of its path. */
    private static void writeMember(LocalDssDataManager m, String path, int t0, double[] values, String units, String type) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = path;
        tsc.times = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // Times are in minutes, so a step of 60 matches the 1Hour E part: t0, t0+60, t0+120
            // and so on.
            tsc.times[i] = t0 + 60 * i;
        }
        tsc.values = values;
        tsc.numberValues = values.length;
        tsc.units = units;
        // The leading slash makes element 0 empty, so element 3 of "/BASIN/GAGE/FLOW//..." is
        // FLOW.
        tsc.parameter = path.split("/")[3];
        tsc.type = type;
        // A nonzero status fails the test at the write instead of surfacing later as a puzzling
        // read result.
        assertEquals(0, m.writeData(tsc, 0, 0));
    }

    /** Members over 12 hours: i, 2i, 3i (missing at hour 5), 10, and a member 1000 left out by the filter. */
    private LocalDSSTimeSeriesCollection readCollection(int t0) {
        LocalDssDataManager m = new LocalDssDataManager();
        String file = dir.resolve("ens.dss").toString();
        assertEquals(0, m.setDSSFileName(file));
        for (int k = 1; k <= 5; k++) {
            double[] values = new double[12];
            for (int i = 0; i < 12; i++) {
                values[i] = k == 5 ? 1000 : k == 4 ? 10 : (k == 3 && i == 5) ? M : k * i;
            }
            // Gives ids C:000001 to C:000005, whose six-digit parts match the strings in the
            // member list below.
            writeMember(m, "/BASIN/GAGE/FLOW//1Hour/C:00000" + k + "|RUN/", t0, values, "cfs", "INST-VAL");
        }
        DSSIdentifier id = new DSSIdentifier();
        id.setFileName(file);
        id.setDSSPath("/BASIN/GAGE/FLOW//1Hour/C:000001|RUN/");
        // The window runs from hour 1 to hour 10 of the 12 hours written, so hours 0 and 11 are
        // left out.
        id.setStartTime(time(t0 + 60));
        id.setEndTime(time(t0 + 600));
        // 000005 is absent from the list, so the constant-1000 member never reaches any curve or
        // statistic.
        return new LocalDSSTimeSeriesCollection(id, Arrays.asList("000001", "000002", "000003", "000004"));
    }

    @Test
    void statisticsNearestPointAndGlyph() throws Exception {
        int t0 = new HecTime("01Jan2020 0000").value();
        LocalDSSTimeSeriesCollection c = readCollection(t0);

        // hours 1..10 of the window; 4 kept members, then max, min, median, 25th, 75th percentile
        assertEquals(9, c.getCurveCount());
        assertEquals(10, c.tdata.length);
        assertEquals(t0 + 60, c.tdata[0]);
        assertEquals(t0 + 600, c.tdata[9]);
        // hour 1 sorted {1,2,3,10}; hour 5 {5,10,10} (3i missing)
        double[][] expected = {
            {10, 10, 10, 12, 10, 18, 21, 24, 27, 30},
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
            {2.5, 5, 7.5, 9, 10, 11, 12, 13, 14, 15},
            {1.75, 3.5, 5.25, 7, 7.5, 9, 9.25, 9.5, 9.75, 10},
            {4.75, 7, 9.25, 10.5, 10, 13.5, 15.75, 18, 20.25, 22.5}};
        // The statistic curves sit at indices 4 to 8. Percentiles interpolate at rank (n-1)p. At
        // hour 1, {1,2,3,10} gives a 25th of 1+0.75 = 1.75 and a 75th of 3+0.25*7 = 4.75. At hour
        // 5, {5,10,10} gives a 25th of 7.5.
        for (int s = 0; s < 5; s++)
            assertArrayEquals(expected[s], c.getYValues(4 + s), 1e-9, "curve " + (4 + s));

        // Variance divides by n-1. At hour 1 the mean is 4 and the deviations -3,-2,-1,6 square to
        // 50, giving 50/3. At hour 5 the missing value is skipped, so {5,10,10} has mean 25/3 and
        // variance (150/9)/2 = 25/3.
        double[] mean = {4, 5.5, 7, 8.5, 25.0 / 3, 11.5, 13, 14.5, 16, 17.5};
        double[] var = {50.0 / 3, 35.0 / 3, 10, 35.0 / 3, 25.0 / 3, 25, 110.0 / 3, 155.0 / 3, 70, 275.0 / 3};
        assertArrayEquals(mean, c.getMean().values, 1e-9);
        // Element 0 is mean plus one standard deviation and element 1 is mean minus one.
        TimeSeriesContainer[] sd = c.getFirstStandardDeviations();
        for (int i = 0; i < 10; i++) {
            assertEquals(mean[i] + Math.sqrt(var[i]), sd[0].values[i], 1e-9);
            assertEquals(mean[i] - Math.sqrt(var[i]), sd[1].values[i], 1e-9);
        }
        assertTrue(sd[1].fullName.contains("C:00SD1N|RUN"), sd[1].fullName);

        // the last hour lies past the first size() time steps
        WorldPt near = c.getNearestDataPt(new WorldPt(t0 + 598, 9.7));
        assertEquals(t0 + 600, near.e);
        assertEquals(10, near.n);

        // The viewport size matches the image so that scale coordinates land inside it.
        Viewport view = new Viewport();
        view.setSize(520, 360);
        G2dGlyph glyph = G2dGlyphFactory.createGlyph(view, c, view.getScale());
        assertTrue(glyph instanceof LocalDSSTimeSeriesCollectionGlyph);
        view.addGlyph(glyph);
        BufferedImage img = new BufferedImage(520, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        view.paint(g);
        g.dispose();
        // the max curve at hour 8 and the min curve at hour 3 are drawn
        assertTrue(inked(img, view.getScale().toLocal(t0 + 480, 24)));
        assertTrue(inked(img, view.getScale().toLocal(t0 + 180, 3)));
        assertFalse(inked(img, view.getScale().toLocal(t0 + 480, 1)));
    }

    @Test
    void membersKeepOneTimeAxisWhenTheFirstLacksItsFirstValue() {
        LocalDssDataManager m = new LocalDssDataManager();
        String file = dir.resolve("gap.dss").toString();
        assertEquals(0, m.setDSSFileName(file));
        int t0 = new HecTime("01Jan2020 0000").value();
        for (int k = 1; k <= 5; k++) {
            double[] values = new double[6];
            for (int i = 0; i < 6; i++) {
                // Only member 1 at hour 0 is missing; every other value is 10k+i.
                values[i] = (k == 1 && i == 0) ? M : 10 * k + i;
            }
            writeMember(m, "/BASIN/GAGE/FLOW//1Hour/C:00000" + k + "|RUN/", t0, values, "cfs", "INST-VAL");
        }
        DSSIdentifier id = new DSSIdentifier();
        id.setFileName(file);
        id.setDSSPath("/BASIN/GAGE/FLOW//1Hour/C:000001|RUN/");
        LocalDSSTimeSeriesCollection c = new LocalDSSTimeSeriesCollection(id,
                Arrays.asList("000001", "000002", "000003", "000004", "000005"));
        // The time axis still starts at t0, although the first member's first value is missing.
        assertEquals(t0, c.tdata[0]);
        assertEquals(6, c.tdata.length);
        assertArrayEquals(new double[] {20, 21, 22, 23, 24, 25}, c.getYValues(1));
        // max and min: the first step from members 2 to 5
        assertArrayEquals(new double[] {50, 51, 52, 53, 54, 55}, c.getYValues(5));
        assertArrayEquals(new double[] {20, 11, 12, 13, 14, 15}, c.getYValues(6));
    }

    @Test
    void periodDataKeepsEachMembersCurve() {
        LocalDssDataManager m = new LocalDssDataManager();
        String file = dir.resolve("per.dss").toString();
        assertEquals(0, m.setDSSFileName(file));
        int t0 = new HecTime("01Mar2021 0100").value();
        for (int k = 1; k <= 3; k++) {
            // Each member k holds k, 10k and 100k, so each curve can be told apart by its values.
            writeMember(m, "/R/G/PRECIP-INC//1Hour/C:00000" + k + "|F/", t0, new double[] {k, 10 * k, 100 * k}, "in", "PER-CUM");
        }
        DSSIdentifier id = new DSSIdentifier();
        id.setFileName(file);
        id.setDSSPath("/R/G/PRECIP-INC//1Hour/C:000001|F/");
        LocalDSSTimeSeriesCollection c = new LocalDSSTimeSeriesCollection(id, Arrays.asList("000001", "000002", "000003"));
        assertArrayEquals(new double[] {1, 10, 100}, c.getYValues(0));
        assertArrayEquals(new double[] {2, 20, 200}, c.getYValues(1));
        // Curves keep the same length as the time axis.
        assertEquals(c.tdata.length, c.getYValues(0).length);

        // a member kept alone, its first value missing, loads as one curve (one member has no statistics)
        writeMember(m, "/R/G/PRECIP-INC//1Hour/C:000004|F/", t0, new double[] {M, 4, 5}, "in", "PER-CUM");
        // The constructor gets 10 seconds, so one that never returns fails the test instead of
        // stalling the run.
        LocalDSSTimeSeriesCollection one = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> new LocalDSSTimeSeriesCollection(id, Arrays.asList("000004")));
        // A single kept member gives one curve and no statistic curves.
        assertEquals(1, one.getCurveCount());
        assertArrayEquals(new double[] {M, 4, 5}, one.getYValues(0));
    }

    /**
     * Looks at the 3x3 block around the point so that a one-pixel rounding in the scale does not
     * miss the line. The mask drops the top byte and compares only RGB against white.
     */
    private static boolean inked(BufferedImage img, LocalPt p) {
        for (int x = p.x - 1; x <= p.x + 1; x++)
            for (int y = p.y - 1; y <= p.y + 1; y++)
                if ((img.getRGB(x, y) & 0xffffff) != 0xffffff)
                    return true;
        return false;
    }
}
