package hec.heclib.dss;

import hec.io.TinContainer;

/** Reads TIN records (type 450). */
public class HecDssTin extends HecDataManager {

    public HecDssTin() {
    }

    /** Fills the container from the record; the data are always read in full. */
    public int read(TinContainer tin, boolean readData) {
        return readRecord(_fileName, _pathname != null ? _pathname : tin.fullName, 450, 450, tin);
    }
}
