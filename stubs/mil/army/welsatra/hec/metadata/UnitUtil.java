/*
 * Stand-in for the separate time-series metadata library: unit helpers over the project's unit
 * registry (hec.util.Unit) and the parameter catalogue (ParameterLookup).
 */
package mil.army.welsatra.hec.metadata;

import hec.util.Unit;

import mil.army.welsatra.hec.metadata.resourceservices.ParameterLookup;

import rma.util.RpnFunction;

public final class UnitUtil {
    private static final String[] SYSTEMS = {Unit.UNDEF, Unit.ENGLISH, Unit.SI, Unit.AS_STORED};

    private UnitUtil() {
    }

    /** The real unit of an alias (case-sensitive; a unit is its own alias), or null when unknown. */
    public static String getUnitsForAlias(String alias) {
        return alias == null ? null : Unit.getUnitsAliasTable().get(alias);
    }

    /** Every known unit, sorted. */
    public static String[] getAvailableUnits() {
        return Unit.getUnitTypes();
    }

    /**
     * Converts a value of a catalogue parameter from its default unit in one unit system to its
     * default unit in another (0 undefined, 1 English, 2 SI, 3 as stored). The value comes back
     * unchanged when the systems agree or the target is "as stored".
     *
     * @throws UnitsConversionException for an unknown parameter or system, or no known conversion
     */
    public static double convertUnits(double value, int parameterId, int fromSystem, int toSystem)
            throws UnitsConversionException {
        if (fromSystem == toSystem || toSystem == Unit.AS_STORED_ID) {
            return value;
        }
        String from = ParameterLookup.getDefaultUnits(parameterId, fromSystem);
        String to = ParameterLookup.getDefaultUnits(parameterId, toSystem);
        RpnFunction function = from == null || to == null ? null
                : Unit.getConvFunction(SYSTEMS[fromSystem], from, SYSTEMS[toSystem], to);
        if (function == null) {
            throw new UnitsConversionException("No conversion of " + ParameterLookup.getParamString(parameterId)
                    + " from unit system " + fromSystem + " to " + toSystem);
        }
        return function.evaluate(value);
    }
}
