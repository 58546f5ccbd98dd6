package hec.heclib.dss;

import mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException;
import mil.army.welsatra.hec.metadata.Parameter;
import mil.army.welsatra.hec.metadata.ParameterType;

/**
 * Maps DSS record data types (INST-VAL, INST-CUM, PER-AVER, PER-CUM, PER-MAX, PER-MIN) to and from
 * parameter types.
 */
public final class DssDataType {
    private static final String[][] TYPES = {
        {"INST-VAL", "Inst"}, {"INST-CUM", "Inst"}, {"PER-AVER", "Ave"},
        {"PER-CUM", "Total"}, {"PER-MAX", "Max"}, {"PER-MIN", "Min"},
    };

    private DssDataType() {
    }

    /** The parameter type of a DSS data type, ignoring case; null when unknown, blank or null. */
    public static ParameterType getParameterType(String dssType) {
        for (String[] t : TYPES) {
            if (t[0].equalsIgnoreCase(dssType == null ? "" : dssType.trim())) {
                try {
                    return ParameterType.from(t[1]);
                } catch (DataSetIllegalArgumentException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /**
     * The DSS data type of a parameter type: instantaneous data of a cumulative parameter (Precip,
     * Count) is INST-CUM, other instantaneous or constant data INST-VAL.
     */
    public static String getDSSType(Parameter parameter, ParameterType parameterType) {
        String type = parameterType == null ? "Inst" : parameterType.getParameterType();
        if (type.equals("Inst")) {
            String base = parameter == null ? "" : parameter.getBaseParameter();
            return base.equals("Precip") || base.equals("Count") ? "INST-CUM" : "INST-VAL";
        }
        for (String[] t : TYPES) {
            if (t[1].equals(type) && !t[0].startsWith("INST")) {
                return t[0];
            }
        }
        return "INST-VAL";
    }
}
