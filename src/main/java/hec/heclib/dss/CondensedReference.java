package hec.heclib.dss;

/**
 * One condensed catalog entry: a series with the date range of its data as D part ("first -
 * last"); the catalog pathname is pathname(0).
 */
public class CondensedReference extends DataReference {

    private final String _path;

    public CondensedReference(String filename, String condensedPath, String catalogPath) {
        super(filename, catalogPath);
        _path = condensedPath;
    }

    @Override
    public String getPath() {
        return _path;
    }
}
