/*
 * These tests cover DSSTimeSeriesUtil, which converts between time-series identifiers and DSS
 * pathnames. getDefaultPathname builds a pathname with an empty D part. getDefaultDescription
 * parses a pathname, plus an optional DSS data type, into an identifier. getDescriptionDifferences
 * lists the fields that do not match, and gives null when there are none. A bad pathname raises
 * one DataSetIllegalArgumentException that names every part it does not recognize.
 */
package hec.data.tx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException;
import mil.army.welsatra.hec.metadata.DurationFactory;
import mil.army.welsatra.hec.metadata.IntervalFactory;
import mil.army.welsatra.hec.metadata.LocationID;
import mil.army.welsatra.hec.metadata.Parameter;
import mil.army.welsatra.hec.metadata.ParameterType;
import mil.army.welsatra.hec.metadata.Version;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.jupiter.api.Test;

class DSSTimeSeriesUtilTest {

    /**
     * The identifier is built for Keys-Dam, Flow-In, Ave, the given interval, a 1Hour duration and
     * version Obs. The .get() call throws if the interval name is not found.
     */
    private static TimeSeriesIdentifier id(String interval) throws Exception {
        return TimeSeriesIdentifierFactory.from(new LocationID("Keys-Dam", null), new Parameter("Flow-In"),
                ParameterType.from("Ave"), IntervalFactory.findAny(IntervalFactory.equalsName(interval)).get(),
                DurationFactory.findAny(DurationFactory.equalsName("1Hour")).get(), new Version("Obs"));
    }

    @Test
    void identifiersAndPathnamesTranslateBothWays() throws Exception {
        assertEquals("//Keys-Dam/Flow-In//1Hour/Obs/", DSSTimeSeriesUtil.getDefaultPathname(id("1Hour")));
        // Interval "0" becomes the E part IR-MONTH, and "~1Hour" is written unchanged.
        assertEquals("//Keys-Dam/Flow-In//IR-MONTH/Obs/", DSSTimeSeriesUtil.getDefaultPathname(id("0")));
        assertEquals("//Keys-Dam/Flow-In//~1Hour/Obs/", DSSTimeSeriesUtil.getDefaultPathname(id("~1Hour")));

        // In this example the leading "#" is dropped and the 20-letter location is split after 16
        // characters with a hyphen. The 42-character version is cut to 32 characters. The C part
        // gives the parameter, the type Ave and the duration 1Hour.
        TimeSeriesIdentifier read = DSSTimeSeriesUtil.getDefaultDescription(
                "/A/#ABCDEFGHIJKLMNOPQRST/FLOW-IN--AVE-1HOUR//1HOUR/V-0123456789012345678901234567890123456789/",
                null, null);
        assertEquals("ABCDEFGHIJKLMNOP-QRST.Flow-IN.Ave.1Hour.1Hour.V-012345678901234567890123456789", read.toString());
        // An IR-DAY E part with INST-VAL gives type Inst and zero for both interval and duration.
        TimeSeriesIdentifier irregular = DSSTimeSeriesUtil.getDefaultDescription("/A/Loc/Stage//IR-DAY/V/", "INST-VAL", null);
        assertEquals("Loc.Stage.Inst.0.0.V", irregular.toString());
        // A hyphen is added after the first 16 characters here too: "ABCDEFGHIJKLMNOPQ-SUB"
        // becomes "ABCDEFGHIJKLMNOP-Q-SUB".
        assertEquals("ABCDEFGHIJKLMNOP-Q-SUB.Stage.Inst.0.0.V", DSSTimeSeriesUtil.getDefaultDescription(
                "/A/ABCDEFGHIJKLMNOPQ-SUB/Stage//IR-DAY/V/", "INST-VAL", null).toString());
        String sub22 = "ABCDEFGHIJKLMNOPQRSTUV";
        // Sub-parameters of 22 and 28 characters are kept whole. The type comes from the C part
        // whether the data type is null or PER-AVER.
        assertEquals("Loc.Flow-" + sub22 + ".Ave.1Hour.1Hour.V", DSSTimeSeriesUtil.getDefaultDescription(
                "/A/Loc/FLOW-" + sub22 + "--AVE-1HOUR//1HOUR/V/", null, null).toString());
        assertEquals("Loc.Flow-" + sub22 + "WXYZ12.Ave.1Hour.1Hour.V", DSSTimeSeriesUtil.getDefaultDescription(
                "/A/Loc/FLOW-" + sub22 + "WXYZ12--AVE-1HOUR//1HOUR/V/", "PER-AVER", null).toString());

        assertNull(DSSTimeSeriesUtil.getDescriptionDifferences(read, read));
        // Each difference is on its own indented line. The first identifier's type and interval
        // show the DSS type and E part in brackets.
        assertEquals("\n   Parameters not equal: Flow != Stage"
                + "\n   Parameter types not equal: Ave(PER-AVER) != Inst"
                + "\n   Intervals not equal: 1Hour(1HOUR) != 0"
                + "\n   Durations not equal: 1Hour != 0",
                DSSTimeSeriesUtil.getDescriptionDifferences(read, "/A/B/C//1HOUR/F/", "PER-AVER", irregular).toString());
    }

    @Test
    void everyProblemOfAPathnameIsListedInOneException() {
        // One exception names all three unknown parts: the parameter, the E part and the data
        // type.
        String message = assertThrows(DataSetIllegalArgumentException.class,
                () -> DSSTimeSeriesUtil.getDefaultDescription("/A/Loc/Bogus//2Fortnight/V/", "SOMETHING", null))
                .getMessage();
        assertTrue(message.startsWith("Unable to describe"), message);
        assertTrue(message.contains("\"Bogus\" is not recognized"), message);
        assertTrue(message.contains("\"2Fortnight\" is not recognized"), message);
        assertTrue(message.contains("\"SOMETHING\" is not recognized"), message);

        // A C part with no type, and a null data type, leaves the type undetermined.
        assertTrue(assertThrows(DataSetIllegalArgumentException.class,
                () -> DSSTimeSeriesUtil.getDefaultDescription("/A/Loc/Flow//1Hour/V/", null, null))
                .getMessage().contains("could not be determined"));
    }
}
