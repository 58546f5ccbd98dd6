package hec.appio;

/**
 * Marks the classes that read or write the ASCII serialized form.
 */
public interface AsciiSerializableConstants {
}
