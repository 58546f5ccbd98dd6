/*
 * Stand-in for the separate time-series metadata library: a location "Base[-Sub]" with an
 * optional time zone.
 */
package mil.army.welsatra.hec.metadata;

import java.time.ZoneId;
import java.util.Optional;

public final class LocationID {
    private final String location;
    private final ZoneId zoneId;

    public LocationID(String location, ZoneId zoneId) {
        this.location = location == null ? "" : location;
        this.zoneId = zoneId;
    }

    public LocationID(LocationID other) {
        this(other.location, other.zoneId);
    }

    public Optional<ZoneId> getZoneId() {
        return Optional.ofNullable(zoneId);
    }

    public String getBaseLocation() {
        int dash = location.indexOf('-');
        return dash < 0 ? location : location.substring(0, dash);
    }

    /** "" when there is none. */
    public String getSubLocation() {
        int dash = location.indexOf('-');
        return dash < 0 ? "" : location.substring(dash + 1);
    }

    @Override
    public String toString() {
        return location;
    }
}
