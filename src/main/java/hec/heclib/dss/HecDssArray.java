/*
 * Reads array records of types 90 to 92 into an ArrayContainer, and writes a paired data
 * container's x ordinates as an int, float or double array chosen by its dataType, both through
 * the base record read and write.
 */
package hec.heclib.dss;

import hec.io.ArrayContainer;
import hec.io.PairedDataContainer;

import java.util.HashMap;

/** Reads and writes array records: type 90 int, 91 float, 92 double values. */
public class HecDssArray extends HecDataManager {

    public HecDssArray() {
    }

    public int read(ArrayContainer array) {
        return readRecord(_fileName, _pathname != null ? _pathname : array.fullName, 90, 92, array);
    }

    /** Stores the x ordinates of the container as an array of its data type (90, 91 or 92). */
    public int write(PairedDataContainer pdc) {
        // Stores at most numberOrdinates values and never reads past the array: 5 ordinates over a
        // 3-element array give 3, and a null array gives none.
        int n = pdc.xOrdinates == null ? 0 : Math.min(pdc.numberOrdinates, pdc.xOrdinates.length);
        HashMap<String, Object> fields = new HashMap<>();
        if (pdc.dataType == 90) {
            int[] a = new int[n];
            for (int i = 0; i < n; i++) {
                // Rounds to nearest with halves upward: 2.5 becomes 3, -2.5 becomes -2.
                a[i] = (int) Math.round(pdc.xOrdinates[i]);
            }
            fields.put("intArray", a);
        } else if (pdc.dataType == 91) {
            float[] a = new float[n];
            for (int i = 0; i < n; i++) {
                a[i] = (float) pdc.xOrdinates[i];
            }
            fields.put("floatArray", a);
        } else {
            // Any dataType other than 90 or 91 is stored as doubles, cut to n values.
            fields.put("doubleArray", java.util.Arrays.copyOf(pdc.xOrdinates == null ? new double[0] : pdc.xOrdinates, n));
        }
        // The record type written is the container's dataType itself.
        return writeRecord(_fileName != null ? _fileName : pdc.fileName, pdc.fullName, pdc.dataType, fields);
    }
}
