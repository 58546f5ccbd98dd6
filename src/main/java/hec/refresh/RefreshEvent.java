package hec.refresh;

/**
 * A refresh notice: the object that made the change (may be null) and a text naming the data
 * affected.
 */
public class RefreshEvent {

    private final Object source;
    private final String data;

    public RefreshEvent(Object source, String data) {
        this.source = source;
        this.data = data;
    }

    public Object getSource() {
        return source;
    }

    public String getData() {
        return data;
    }
}
