/*
 * The unit of the count in a "repeat N" table fill: table rows of a regular time step, or a span
 * of time from the selected row's date.
 */
package rma.swing.table;

public enum RepeatIntervalType {
    Timestep_Interval, Minute, Hour, Day, Week, Month, Year;

    @Override
    public String toString() {
        return name().replace('_', ' ');
    }
}
