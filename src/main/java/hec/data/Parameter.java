package hec.data;

import mil.army.welsatra.hec.metadata.resourceservices.ParameterLookup;

/**
 * A parameter "Base[-Sub]" of the parameter catalogue, with the catalogue's numeric ids. Id -1
 * stands for an undefined parameter.
 */
public class Parameter extends mil.army.welsatra.hec.metadata.Parameter {
    /** Id of the percent parameter "%". */
    public static final int PARAMID_PERCENT = ParameterLookup.getParamId("%");

    /** @throws DataSetIllegalArgumentException when the base is not a catalogue parameter */
    public Parameter(String parameter) throws DataSetIllegalArgumentException {
        super(parse(parameter));
    }

    private static mil.army.welsatra.hec.metadata.Parameter parse(String parameter)
            throws DataSetIllegalArgumentException {
        try {
            return new mil.army.welsatra.hec.metadata.Parameter(parameter);
        } catch (mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException e) {
            throw new DataSetIllegalArgumentException(e.getMessage());
        }
    }

    /** Catalogue id of the base parameter. */
    public int getParameterId() {
        return ParameterLookup.getParamId(getBaseParameter());
    }

    /** Catalogue name of the id, or "UNDEFINED". */
    public static String getParamString(int parameterId) {
        return ParameterLookup.getParamString(parameterId);
    }

    /** Catalogue names in id order. */
    public static String[] getAvailableParameters() {
        return ParameterLookup.getParameterNames();
    }
}
