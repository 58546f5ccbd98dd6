/*
 * Stand-in for the separate time-series metadata library: the numbered catalogue of base
 * parameters with their default English and SI units.
 */
package mil.army.welsatra.hec.metadata.resourceservices;

public final class ParameterLookup {
    /** Name returned for an id outside the catalogue. */
    public static final String UNDEFINED = "UNDEFINED";

    /** id = index: base parameter name, default English unit, default SI unit. */
    private static final String[][] CATALOGUE = {
        {"Flow", "cfs", "cms"},
        {"Stage", "ft", "m"},
        {"Elev", "ft", "m"},
        {"Depth", "ft", "m"},
        {"Precip", "in", "mm"},
        {"Temp", "F", "C"},
        {"Stor", "ac-ft", "m3"},
        {"Area", "mi2", "km2"},
        {"%", "%", "%"},
        {"Speed", "mph", "kph"},
        {"Vel", "ft/s", "m/s"},
        {"Evap", "in", "mm"},
        {"Dist", "mi", "km"},
        {"Length", "ft", "m"},
        {"Width", "ft", "m"},
        {"Volume", "ac-ft", "m3"},
        {"Count", "unit", "unit"},
        {"SWE", "in", "mm"},
        {"Opening", "ft", "m"},
        {"Head", "ft", "m"},
    };

    private ParameterLookup() {
    }

    /** Catalogue name of the id, or "UNDEFINED". */
    public static String getParamString(int id) {
        return id >= 0 && id < CATALOGUE.length ? CATALOGUE[id][0] : UNDEFINED;
    }

    /** Id of the base parameter name, ignoring case; -1 when it is not in the catalogue. */
    public static int getParamId(String baseParameter) {
        for (int i = 0; i < CATALOGUE.length; i++) {
            if (CATALOGUE[i][0].equalsIgnoreCase(baseParameter)) {
                return i;
            }
        }
        return -1;
    }

    /** Default unit of the id in unit system 1 (English) or 2 (SI); null otherwise. */
    public static String getDefaultUnits(int id, int unitSystem) {
        if (id < 0 || id >= CATALOGUE.length || unitSystem < 1 || unitSystem > 2) {
            return null;
        }
        return CATALOGUE[id][unitSystem];
    }

    /** Catalogue names in id order. */
    public static String[] getParameterNames() {
        String[] names = new String[CATALOGUE.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = CATALOGUE[i][0];
        }
        return names;
    }
}
