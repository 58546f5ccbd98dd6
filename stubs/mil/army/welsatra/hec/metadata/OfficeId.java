/* Stand-in for the separate time-series metadata library: the id of the office owning a series. */
package mil.army.welsatra.hec.metadata;

public final class OfficeId {
    private final String id;

    public OfficeId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfficeId && id.equalsIgnoreCase(((OfficeId) o).id);
    }

    @Override
    public int hashCode() {
        return id.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
