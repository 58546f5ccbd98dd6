package hec.model;

/**
 * Values that vary through the year: each value holds from its day of the year (1 to 366) until
 * the next one. Its fields are filled by the ASCII deserializer.
 */
public class SeasonalRecord {
    protected int[] _daysOfYear = new int[0];
    protected double[] _values = new double[0];

    public SeasonalRecord() {
    }
}
