/*
 * Stand-in for the separate time-series metadata library: the parameter type of a series
 * (Inst, Ave, Min, Max, Total, Const).
 */
package mil.army.welsatra.hec.metadata;

import java.util.List;

public final class ParameterType {
    private static final List<ParameterType> TYPES = List.of(new ParameterType("Inst"), new ParameterType("Ave"),
            new ParameterType("Min"), new ParameterType("Max"), new ParameterType("Total"), new ParameterType("Const"));

    private final String name;

    private ParameterType(String name) {
        this.name = name;
    }

    /** The type of that name, ignoring case. */
    public static ParameterType from(String name) throws DataSetIllegalArgumentException {
        for (ParameterType t : TYPES) {
            if (t.name.equalsIgnoreCase(name == null ? "" : name.trim())) {
                return t;
            }
        }
        throw new DataSetIllegalArgumentException("Unknown parameter type: \"" + name + "\"");
    }

    public String getParameterType() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParameterType && name.equals(((ParameterType) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
