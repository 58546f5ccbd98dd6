/*
 * Checks AsciiDeserializer against hand-written texts. Each text has an optional
 * "AsciiSerializer=n" header, then a "{=class" block closed by "}", in which each "FLD=name" line
 * is followed by a line carrying that field's value. read feeds a text to a new deserializer and
 * fills a Sample, whose fields cover primitives, arrays, shared references, collections, maps,
 * enums and library value types. The tests assert the success flag, each field and the cleanup
 * callback count.
 */
package hec.appio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import hec.heclib.util.HecTime;
import hec.model.PairedValues;
import hec.model.SeasonalRecord;

class AsciiDeserializerTest {
    public enum Mode { FAST, SLOW }

    public static class Sample {
        /**
         * count is private, and the first test expects it set, so the reader writes private fields
         * too.
         */
        private int count;
        long big;
        boolean flag;
        double ratio;
        float small;
        char letter;
        String text;
        double[] values;
        java.awt.Point part;
        java.awt.Point samePart;
        List<Object> items = new ArrayList<>();
        Map<Object, Object> table = new HashMap<>();
        HecTime time;
        Color color;
        Mode mode;
        PairedValues curve;
        SeasonalRecord seasons;
        TextFileReference notes;
        java.awt.geom.Point2D nested;
        int cleanups;

        /**
         * Counts calls; the first test expects exactly one after reading the whole text.
         */
        void cleanupFromDeSerialization() {
            cleanups++;
        }
    }

    /**
     * Returns deserializeObject's success flag; the fields of into are filled in place.
     */
    private static boolean read(String text, Object into) {
        return new AsciiDeserializer(new BufferedReader(new StringReader(text))).deserializeObject(into);
    }

    @Test
    void readsEveryKindOfField() throws Exception {
        // Value lines use type letters I, J, Z, D, F, C and STR. "ID=n" numbers an object so that
        // a later "REF=n" names it. "{[=n" gives an array length, with its values spread over D
        // lines that end in commas. "STR=a=b" shows that only the first '=' splits a line.
        String s = String.join("\n",
            "AsciiSerializer=5",
            "{=" + Sample.class.getName(),
            "ID=1",
            "FLD=count", "I=42",
            "FLD=big", "J=9000000000",
            "FLD=flag", "Z=true",
            "FLD=ratio", "D=-Infinity",
            "FLD=small", "F=2.5",
            "FLD=letter", "C=q",
            "FLD=text", "STR=a=b",
            "FLD=values", "{=[D", "ID=2", "{[=3", "D=1.5,2.5,", "D=3.5,", "}", "}",
            "FLD=part", "{=java.awt.Point", "ID=3", "FLD=x", "I=4", "}",
            "FLD=samePart", "REF=3",
            "FLD=unknownField", "I=7",
            "FLD=items", "{=java.util.ArrayList", "{COLLECT", "I=1", "STR=two", "}", "}",
            "FLD=table", "{=java.util.HashMap", "{MAP", "STR=k", "I=5", "}", "}",
            "FLD=time", "hec.heclib.util.HecTime=1440,1",
            "FLD=color", "java.awt.Color=" + new Color(10, 20, 30).getRGB(),
            "FLD=mode", "{ENUM", "L=" + Mode.class.getName(), "STR=slow", "}",
            "FLD=curve", "{=hec.model.PairedValues", "{[=2", "D=1,2,", "}", "{[=2", "D=10,20,", "}", "}",
            "FLD=seasons", "{=hec.model.SeasonalRecord", "FLD=_values", "{=[D", "{[=2", "D=4,5,", "}", "}", "}",
            "FLD=notes", "{=hec.io.TextFileReference", "FILEPATH=/x/notes.txt", "FLD=_value", "STR=kept", "}",
            "}", "");
        Sample sample = new Sample();
        // The read returns true even though the text names unknownField, which Sample lacks.
        assertTrue(read(s, sample));
        assertEquals(42, sample.count);
        assertEquals(9000000000L, sample.big);
        assertTrue(sample.flag);
        assertEquals(Double.NEGATIVE_INFINITY, sample.ratio);
        assertEquals(2.5f, sample.small);
        assertEquals('q', sample.letter);
        assertEquals("a=b", sample.text);
        assertArrayEquals(new double[] {1.5, 2.5, 3.5}, sample.values);
        assertEquals(4, sample.part.x);
        // REF=3 yields the very Point read under ID=3, not an equal one.
        assertSame(sample.part, sample.samePart);
        assertEquals(List.of(1, "two"), sample.items);
        assertEquals(Map.of("k", 5), sample.table);
        // HecTime and Color each take a single "class=value" line; the colour's value is its
        // getRGB int.
        assertEquals(1440, sample.time.value());
        assertEquals(new Color(10, 20, 30), sample.color);
        // The text gives "slow" in lower case while the constant is SLOW.
        assertEquals(Mode.SLOW, sample.mode);
        assertArrayEquals(new double[] {1, 2}, sample.curve.getXArray());
        assertArrayEquals(new double[] {10, 20}, sample.curve.getYArray());
        // SeasonalRecord's _values is private, so it is read through reflection.
        Field values = SeasonalRecord.class.getDeclaredField("_values");
        values.setAccessible(true);
        assertArrayEquals(new double[] {4, 5}, (double[]) values.get(sample.seasons));
        assertEquals("kept", sample.notes.getValue());
        // One call for the one Sample, although nested objects were read too.
        assertEquals(1, sample.cleanups);
    }

    @Test
    void versionOneHasNoHeaderAndUnknownVersionsFail() {
        Sample sample = new Sample();
        // A text with no header line is still read.
        assertTrue(read("{=" + Sample.class.getName() + "\nFLD=count\nI=7\nFLD=text\nSTR=old\n}\n", sample));
        assertEquals(7, sample.count);
        assertEquals("old", sample.text);
        // A header of 0 makes the read fail, as does a version-2 text whose block names
        // java.lang.Object instead of the target's class.
        assertFalse(read("AsciiSerializer=0\n{=" + Sample.class.getName() + "\n}\n", new Sample()));
        assertFalse(read("AsciiSerializer=2\n{=java.lang.Object\n}\n", new Sample()));
    }

    @Test
    void badArrayLengthBlankLinesAndStaticNestedClassesReadOn() throws Exception {
        // The first curve array has "two" as its length, and the next two arrays still give x and
        // y. A blank line sits inside seasons, a nested class is named with '$', and count comes
        // after all of them.
        String s = String.join("\n",
            "AsciiSerializer=5",
            "{=" + Sample.class.getName(),
            "FLD=curve", "{=hec.model.PairedValues", "{[=two", "D=9,9,", "}", "{[=2", "D=1,2,", "}", "{[=2", "D=10,20,", "}", "}",
            "FLD=seasons", "{=hec.model.SeasonalRecord", "", "FLD=_values", "{=[D", "{[=2", "D=4,5,", "}", "}", "}",
            "FLD=nested", "{=java.awt.geom.Point2D$Double", "FLD=x", "D=1.5", "}",
            "FLD=count", "I=3",
            "}", "");
        Sample sample = new Sample();
        // Fails after ten seconds instead of hanging if the reader loops on the bad input.
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> read(s, sample)));
        assertArrayEquals(new double[] {1, 2}, sample.curve.getXArray());
        assertArrayEquals(new double[] {10, 20}, sample.curve.getYArray());
        Field values = SeasonalRecord.class.getDeclaredField("_values");
        values.setAccessible(true);
        assertArrayEquals(new double[] {4, 5}, (double[]) values.get(sample.seasons));
        // Only x is given, so y stays 0.
        assertEquals(new java.awt.geom.Point2D.Double(1.5, 0), sample.nested);
        assertEquals(3, sample.count);
    }
}
