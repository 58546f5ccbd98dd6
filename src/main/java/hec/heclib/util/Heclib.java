package hec.heclib.util;

import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.store.RecordStore;

/** Process-wide calls of the record-file library. */
public final class Heclib {

    private Heclib() {
    }

    /** Copies the last error of the library into message; severity 0 means no error. Returns the code. */
    public static int zerrorGet(DSSErrorMessage message) {
        int[] err = RecordStore.lastError();
        message.severity = err[0];
        message.errorCode = err[1];
        message.message = RecordStore.lastErrorMessage();
        return err[1];
    }
}
