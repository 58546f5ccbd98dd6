/* Stand-in for the separate time-series metadata library: the version text of a series (may be empty). */
package mil.army.welsatra.hec.metadata;

public final class Version {
    private final String text;

    public Version(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && text.equals(((Version) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
