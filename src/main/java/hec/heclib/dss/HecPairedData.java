package hec.heclib.dss;

import hec.io.PairedDataContainer;

/** Reads and writes paired data records (type 200). */
public class HecPairedData extends HecDataManager {

    public HecPairedData() {
    }

    /** Reads the bound path (else the container's fullName) from the bound file (else the container's). */
    public int read(PairedDataContainer pdc) {
        return readRecord(_fileName != null ? _fileName : pdc.fileName, _pathname != null ? _pathname : pdc.fullName,
                200, 200, pdc);
    }

    /** Stores the container under its fullName. */
    public int write(PairedDataContainer pdc) {
        pdc.dataType = 200;
        return writeRecord(_fileName != null ? _fileName : pdc.fileName, pdc.fullName, 200, pdc);
    }
}
