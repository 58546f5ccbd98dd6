/*
 * Stand-in for the separate time-series metadata library: the vertical datum of elevation data,
 * i.e. the native datum, the elevation unit and the offsets from it to other datums.
 */
package mil.army.welsatra.hec.metadata;

import java.util.Map;

public final class VerticalDatum {
    private final String nativeDatum;
    private final String unit;
    private final Map<String, Double> offsets;

    public VerticalDatum(String nativeDatum, String unit, Map<String, Double> offsets) {
        this.nativeDatum = nativeDatum;
        this.unit = unit;
        this.offsets = offsets == null ? Map.of() : Map.copyOf(offsets);
    }

    /**
     * The datum information a time-series container carries.
     *
     * @throws VerticalDatumException when the native datum or the unit is missing
     */
    public VerticalDatum getVerticalDatumContainer() throws VerticalDatumException {
        if (nativeDatum == null || nativeDatum.isBlank() || unit == null || unit.isBlank()) {
            throw new VerticalDatumException("Incomplete vertical datum: native datum \"" + nativeDatum
                    + "\", unit \"" + unit + "\"");
        }
        return this;
    }

    @Override
    public String toString() {
        return nativeDatum + " (" + unit + ") " + offsets;
    }
}
