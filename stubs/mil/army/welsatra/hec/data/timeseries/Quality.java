/* Stand-in for the separate time-series metadata library: the quality words of a series, one 32-bit int per value. */
package mil.army.welsatra.hec.data.timeseries;

public final class Quality {
    private final int[] quality;

    public Quality(int[] quality) {
        this.quality = quality.clone();
    }

    public int[] getIntQuality() {
        return quality.clone();
    }
}
