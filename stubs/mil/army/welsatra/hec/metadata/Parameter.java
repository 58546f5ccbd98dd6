/*
 * Stand-in for the separate time-series metadata library: a parameter "Base[-Sub]" whose base is
 * a catalogue parameter (ParameterLookup), kept in catalogue spelling.
 */
package mil.army.welsatra.hec.metadata;

import java.util.Objects;

import mil.army.welsatra.hec.metadata.resourceservices.ParameterLookup;

public class Parameter {
    private final String baseParameter;
    private final String subParameter;

    /** @throws DataSetIllegalArgumentException when the base is blank or not in the catalogue */
    public Parameter(String parameter) throws DataSetIllegalArgumentException {
        String text = parameter == null ? "" : parameter.trim();
        int dash = text.indexOf('-');
        String base = dash < 0 ? text : text.substring(0, dash);
        int id = ParameterLookup.getParamId(base);
        if (id < 0) {
            throw new DataSetIllegalArgumentException("Unknown base parameter: \"" + base + "\" in \"" + parameter + "\"");
        }
        baseParameter = ParameterLookup.getParamString(id);
        subParameter = dash < 0 ? "" : text.substring(dash + 1);
    }

    protected Parameter(Parameter other) {
        baseParameter = other.baseParameter;
        subParameter = other.subParameter;
    }

    public String getParameter() {
        return subParameter.isEmpty() ? baseParameter : baseParameter + "-" + subParameter;
    }

    public String getBaseParameter() {
        return baseParameter;
    }

    /** "" when there is none. */
    public String getSubParameter() {
        return subParameter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Parameter && getParameter().equals(((Parameter) o).getParameter());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getParameter());
    }

    @Override
    public String toString() {
        return getParameter();
    }
}
