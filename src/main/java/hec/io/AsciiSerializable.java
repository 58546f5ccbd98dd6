package hec.io;

import java.lang.reflect.Field;

/**
 * An object that sets and gets its own fields for the ASCII serializer, where reflection may not
 * reach them.
 */
public interface AsciiSerializable {
    /** @return true when the field was set */
    boolean setFieldObject(Field field, Object value);

    Object getFieldObject(Field field);
}
