package hec.data;

import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.util.Unit;

import java.util.Arrays;

import mil.army.welsatra.hec.metadata.UnitUtil;
import mil.army.welsatra.hec.metadata.resourceservices.ParameterLookup;

import rma.util.RMAConst;
import rma.util.RpnFunction;

/**
 * Unit-system conversion of containers (1 English, 2 SI; 0 and 3 leave them as they are), to the
 * parameter's default unit in the target system.
 */
public final class Units {

    private static final String[] SYSTEMS = {Unit.UNDEF, Unit.ENGLISH, Unit.SI, Unit.AS_STORED};

    private Units() {
    }

    /** The real unit of an alias, or null when it is unknown. */
    public static String getUnitsForAlias(String alias) {
        return UnitUtil.getUnitsForAlias(alias);
    }

    /** Converts the values and units in place; false when nothing was converted. */
    public static boolean convertUnits(TimeSeriesContainer tsc, int unitSystem) {
        RpnFunction f = conversion(tsc.units, tsc.parameter, unitSystem);
        if (f == null) {
            return false;
        }
        convert(f, tsc.values, tsc.numberValues);
        tsc.units = ParameterLookup.getDefaultUnits(parameterId(tsc.parameter), unitSystem);
        return true;
    }

    /** Converts the x and y ordinates and units in place; false when neither was converted. */
    public static boolean convertUnits(PairedDataContainer pdc, int unitSystem) {
        RpnFunction fx = conversion(pdc.xunits, pdc.xparameter, unitSystem);
        RpnFunction fy = conversion(pdc.yunits, pdc.yparameter, unitSystem);
        if (fx != null) {
            convert(fx, pdc.xOrdinates, pdc.numberOrdinates);
            pdc.xunits = ParameterLookup.getDefaultUnits(parameterId(pdc.xparameter), unitSystem);
        }
        if (fy != null) {
            for (int i = 0; pdc.yOrdinates != null && i < pdc.numberCurves && i < pdc.yOrdinates.length; i++) {
                convert(fy, pdc.yOrdinates[i], pdc.numberOrdinates);
            }
            pdc.yunits = ParameterLookup.getDefaultUnits(parameterId(pdc.yparameter), unitSystem);
        }
        return fx != null || fy != null;
    }

    private static int parameterId(String parameter) {
        String base = parameter == null ? "" : parameter.split("-", 2)[0].trim();
        return ParameterLookup.getParamId(base);
    }

    /** The function taking units to the parameter's default unit in the system; null when none is needed or known. */
    private static RpnFunction conversion(String units, String parameter, int unitSystem) {
        if (unitSystem != Unit.ENGLISH_ID && unitSystem != Unit.SI_ID || units == null) {
            return null;
        }
        String real = getUnitsForAlias(units.trim());
        real = real == null ? units.trim() : real;
        if (Arrays.asList(Unit.getUnitsForSystem(SYSTEMS[unitSystem])).contains(real)) {
            return null;
        }
        String target = ParameterLookup.getDefaultUnits(parameterId(parameter), unitSystem);
        int from = 3 - unitSystem;
        if (target == null || !Arrays.asList(Unit.getUnitsForSystem(SYSTEMS[from])).contains(real)) {
            return null;
        }
        return Unit.getConvFunction(SYSTEMS[from], real, SYSTEMS[unitSystem], target);
    }

    private static void convert(RpnFunction f, double[] values, int n) {
        for (int i = 0; values != null && i < n && i < values.length; i++) {
            if (RMAConst.isValidValue(values[i])) {
                values[i] = f.evaluate(values[i]);
            }
        }
    }
}
