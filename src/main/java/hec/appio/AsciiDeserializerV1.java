package hec.appio;

import hec.lang.DeserializeObjectException;

import java.io.BufferedReader;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Reads the version 1 ASCII form, the one written without an "AsciiSerializer=" header line. Its
 * objects, fields and values are those that AsciiDeserializer reads at version 1: it has none of
 * the special records of later versions (PairedValues, SeasonalRecord, TextFileReference).
 */
public class AsciiDeserializerV1 extends AsciiDeserializer {
    /** The longest line that can be looked at and then read again. */
    private static final int READ_AHEAD = 1 << 20;

    /**
     * @param in the input, either before the top object's opening line or, when the version check
     *            has already read that line, just after it
     */
    public AsciiDeserializerV1(BufferedReader in) {
        super(null);
        _in = in;
    }

    @Override
    public boolean deserializeObject(Object obj) {
        if (_in == null || obj == null) {
            return false;
        }
        try {
            _in.mark(READ_AHEAD);
            String line = _in.readLine();
            while (line != null && line.isEmpty()) {
                _in.mark(READ_AHEAD);
                line = _in.readLine();
            }
            if (line != null && RMAIO.getType(line, "=").equals("{")) {
                if (!obj.getClass().getName().equals(getNewClassMapping(RMAIO.getParam(line, "=")))) {
                    return false;
                }
                _curLine = line;
            } else {
                // already inside the top object: read on from here
                _in.reset();
                _curLine = "{=" + obj.getClass().getName();
            }
            return readOBJECT(obj) != null;
        } catch (IOException | DeserializeObjectException e) {
            System.out.println("AsciiDeserializerV1: " + e);
            return false;
        } finally {
            clear();
            _in = null;
        }
    }
}
