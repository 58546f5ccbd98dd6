/*
 * Stand-in for the separate time-series metadata library: renders a 32-bit quality word as text.
 * The bit layout is this stand-in's own: bit 0 screened; bits 1-4 okay, missing, questionable,
 * rejected; bit 7 value changed; bits 15-20 failed tests (absolute magnitude, constant value, rate
 * of change, relative magnitude, duration-magnitude, negative increment); bit 31 protected.
 */
package mil.army.welsatra.hec.data.timeseries;

public final class QualityStringRenderer {

    private static final String[] VALIDITY = {"Okay", "Missing", "Questionable", "Rejected"};
    private static final String[] TESTS = {"Absolute Magnitude", "Constant Value", "Rate of Change",
            "Relative Magnitude", "Duration-Magnitude", "Negative Increment"};
    private static final String TEST_SYMBOLS = "ACRLDN";

    private QualityStringRenderer() {
    }

    /** "~" unscreened, else O, M, Q or R (or "?" with no validity), then "P" when protected. */
    public static String getSymbolicString(int quality) {
        String symbol = (quality & 1) == 0 ? "~" : validity(quality) < 0 ? "?" : VALIDITY[validity(quality)].substring(0, 1);
        return quality < 0 ? symbol + "P" : symbol;
    }

    /** One letter per failed test, "" when none failed. */
    public static String getSymbolicTestsString(int quality) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < TESTS.length; i++) {
            if ((quality & (1 << (15 + i))) != 0) {
                sb.append(TEST_SYMBOLS.charAt(i));
            }
        }
        return sb.toString();
    }

    /** Lines separated by "<br>", without the enclosing html tags. */
    public static String getHtmlStringDescription(int quality) {
        if ((quality & 1) == 0) {
            return "Not screened";
        }
        StringBuilder sb = new StringBuilder("Screened: ");
        sb.append(validity(quality) < 0 ? "no validity" : VALIDITY[validity(quality)]);
        if ((quality & (1 << 7)) != 0) {
            sb.append("<br>Value changed");
        }
        for (int i = 0; i < TESTS.length; i++) {
            if ((quality & (1 << (15 + i))) != 0) {
                sb.append("<br>Failed test: ").append(TESTS[i]);
            }
        }
        if (quality < 0) {
            sb.append("<br>Protected");
        }
        return sb.toString();
    }

    private static int validity(int quality) {
        for (int i = 0; i < VALIDITY.length; i++) {
            if ((quality & (2 << i)) != 0) {
                return i;
            }
        }
        return -1;
    }
}
