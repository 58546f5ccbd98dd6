package hec.heclib.dss;

import hec.io.TextContainer;

/** Reads and writes text records (type 300). */
public class HecDssText extends HecDataManager {

    public HecDssText() {
    }

    public int read(TextContainer text) {
        return readRecord(_fileName, _pathname != null ? _pathname : text.fullName, 300, 300, text);
    }

    /** Stores the container under its fullName (else the bound path). */
    public int write(TextContainer text) {
        return writeRecord(_fileName, text.fullName != null ? text.fullName : _pathname, 300, text);
    }
}
