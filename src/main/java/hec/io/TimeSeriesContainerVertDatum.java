/*
 * Makes an elevation container that carries a vertical datum by copying every field of a base
 * container reflectively, so the result has the base's state plus the datum for
 * TimeSeriesContainerAdapter to read.
 */
package hec.io;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import mil.army.welsatra.hec.metadata.VerticalDatum;

/** A TimeSeriesContainer of elevation data that also carries its vertical datum. */
public class TimeSeriesContainerVertDatum extends TimeSeriesContainer {
    private final VerticalDatum verticalDatum;

    /** Copies every field of the base container. */
    public TimeSeriesContainerVertDatum(TimeSeriesContainer base, VerticalDatum verticalDatum) {
        // Walks from TimeSeriesContainer up through DataContainer, copying private and inherited
        // instance fields and skipping statics.
        for (Class<?> c = TimeSeriesContainer.class; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        // Copies references, so arrays and maps stay shared with the base.
                        f.set(this, f.get(base));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        this.verticalDatum = verticalDatum;
    }

    public VerticalDatum getVerticalDatum() {
        return verticalDatum;
    }
}
