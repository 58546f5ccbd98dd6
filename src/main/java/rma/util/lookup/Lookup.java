package rma.util.lookup;

/** Finds the implementations registered under META-INF/services, through the NetBeans lookup. */
public final class Lookup {

    private static final Lookup DEFAULT = new Lookup();

    private Lookup() {
    }

    public static Lookup getDefault() {
        return DEFAULT;
    }

    /** The first registered implementation of type, or null when there is none. */
    public <T> T lookup(Class<T> type) {
        return org.openide.util.Lookup.getDefault().lookup(type);
    }
}
