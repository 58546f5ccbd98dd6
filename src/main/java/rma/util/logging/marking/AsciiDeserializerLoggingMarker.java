package rma.util.logging.marking;

/**
 * Names the logger of the ASCII deserializer's messages.
 */
public final class AsciiDeserializerLoggingMarker {
    private AsciiDeserializerLoggingMarker() {
    }
}
