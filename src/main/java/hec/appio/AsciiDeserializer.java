/*
 * Rebuilds Java objects from a line-based text stream whose lines pair a type token with a
 * parameter, such as FLD=name followed by a value line. The constructor or reset reads the version
 * header through getVersion, and deserializeObject then either hands the reader to
 * AsciiDeserializerV1 or runs deserializeObjectV2, which finds the opening "{" line for the
 * target's class and fills the target through readOBJECT. readOBJECT, readArrayOBJECT and the
 * special readers walk lines until a closing "}" and route each FLD line through readObjectField
 * and readNextObject, which dispatch to scalar readers, nested objects, arrays or REF lookups. The
 * reader, _curLine, _curType, _curParam and the id table are shared by every reader, and each
 * reader leaves _curLine on the last line it consumed, so callers depend on this strict reading
 * order. Version 3 and above enable the PairedValues reader, version 4 the SeasonalRecord reader
 * and version 5 the TextFileReference reader.
 */
package hec.appio;

import hec.appInterface.AppDaddy;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.lang.DeserializeObjectException;
import hec.model.PairedValues;
import hec.model.SeasonalRecord;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.AsciiDeserializerLoggingMarker;

/**
 * Class to deserialize the ASCII form of java objects.
 * <br>
 * The format is:
 * <blockquote>
 * object = ('{' ('ID=' int)? ('FLD=' string field value*)* '}' | '{[' 'LEN='int field_value* '}' ) <br>
 * field_value = ('I=' integer) | ('J=' long) | ('B=' byte) | ('C=' char) | ('S=' short) | ('F=' float) | ('D=' double)
 * | ('Z=' boolean)<br>
 * |('L=' class) | ('STR=' string) | ('REF=' int) | object <br>
 * </blockquote>
 *
 */
public class AsciiDeserializer implements AsciiSerializableConstants {

    /**
     * Logger for warnings and for the optional timing messages; a few paths print to System.out
     * instead.
     */
    private static final MarkingClassLogger ASCII_DESERIALIZER_LOGGER =
            MarkingClassLogger.forMarkingClass(AsciiDeserializerLoggingMarker.class);

    /**
     * Boxed special values returned by readFloat and getArrayElement when a token such as
     * "Infinity" or "NaN" reaches the NumberFormatException fallback.
     */
    protected static final Float FLOAT_NAN = Float.NaN;

    protected static final Float FLOAT_POSITIVE_INFINITY = Float.POSITIVE_INFINITY;

    protected static final Float FLOAT_NEGATIVE_INFINITY = Float.NEGATIVE_INFINITY;

    /**
     * Double versions of the same fallbacks, used by readDouble and getArrayElement.
     */
    protected static final Double DOUBLE_NAN = Double.NaN;

    protected static final Double DOUBLE_POSITIVE_INFINITY = Double.POSITIVE_INFINITY;

    protected static final Double DOUBLE_NEGATIVE_INFINITY = Double.NEGATIVE_INFINITY;

    /**
     * input stream to read data from.
     */
    protected BufferedReader _in = null;

    /**
     * Empty argument lists for the reflective lookup and call of the no-argument
     * cleanupFromDeSerialization method.
     */
    private static final Class[] NULL_CLASS_ARGS = new Class[0];

    private static final Object[] NULL_METHOD_ARGS = new Object[0];

    /**
     * table of objects keyed off of id's.
     */
    protected Map<Object, Object> _objectTable = new HashMap<>();

    /**
     * stack of objects.
     */
    Stack _objectStack = new Stack();

    /**
     * current object.
     */
    Object _currentObject = null;

    /**
     * current line being read from the input stream.
     */
    protected String _curLine;

    /**
     * current type of object being worked on.
     */
    protected String _curType;

    /**
     * current parameter of object.
     */
    protected String _curParam;

    /**
     * version of AsciiSerialized file included in file if first line is AsciiSerializer=[n].
     */
    protected int _version = 1;

    /**
     * show timing info.
     */
    protected static boolean _showTiming = false;

    /**
     * Table of old class names to current ones, consulted each time a class name is read from the
     * stream; it starts with one entry for hec.io.TextFileReference, and addClassMapping adds
     * more.
     */
    private Map<String, String> _clsMappings = defaultClassMappings();

    /**
     * Cache of fields already made accessible, per class; the WeakHashMap keys let classes be
     * unloaded, and a cleared WeakReference simply causes a new lookup in getAccessibleField.
     */
    private Map<Class, Map<String, WeakReference<Field>>> _accessibleFields = new WeakHashMap<>();

    static {
        // Boolean.getBoolean is true only when the system property AsciiSerializer.showTiming
        // equals "true", ignoring case; it is read once at class load and shared by every
        // instance.
        _showTiming = Boolean.getBoolean("AsciiSerializer.showTiming");
    }

    /**
     * Builds a new map for each instance, so addClassMapping on one deserializer does not change
     * the mappings of another.
     */
    private static Map<String, String> defaultClassMappings() {
        Map<String, String> mappings = new HashMap<>();
        mappings.put("hec.io.TextFileReference", TextFileReference.class.getName());
        return mappings;
    }

    /**
     * constructs a new deserializer the version (if it exists) is read.
     *
     * @param in
     *            input stream to read from.
     */
    public AsciiDeserializer(BufferedReader in) {
        // A null reader leaves the deserializer idle; deserializeObject then returns false until
        // reset supplies a reader.
        _in = in;
        if (_in == null) {
            return;
        }
        // getVersion consumes lines up to and including the version header or the first "{" line,
        // so the reader is positioned past that line before any object is read.
        getVersion();
    }

    /**
     * places the object in the table of input objects, under the id key.
     *
     * @param id
     *            object id.
     * @param obj
     *            object to save.
     */
    protected void putObjectInTable(Object id, Object obj) {
        // Ids registered here let later REF lines resolve to the same instance; HashMap.put
        // replaces the earlier object if an id is repeated.
        _objectTable.put(id, obj);
    }

    /**
     * resets the input stream, clears any previously read objects.
     *
     * @param in
     *            input stream to read from.
     */
    public void reset(BufferedReader in) {
        // set the input stream
        _in = in;
        // Clearing first sets _version back to 1, so a stream with no version header is treated as
        // version 1.
        clear();
        if (_in == null) {
            return;
        }
        getVersion();
    }

    /**
     * clears and resets the deserializer.
     */
    public void clear() {
        // Drops the id table and the line-parsing state; the class mappings and the
        // accessible-field cache are kept across reads.
        _objectTable.clear();
        _objectStack.clear();
        _currentObject = null;
        _version = 1;
        _curLine = null;
        _curType = null;
        _curParam = null;
    }

    /**
     * deserializes the input into obj using the ascii file format.
     *
     * @param obj
     *            object to deserialize into.
     * @return true if successful.
     */
    public boolean deserializeObject(Object obj) {

        // The reader is null after construction with null, and also after any version 2 or later
        // read, because deserializeObjectV2 drops it in its finally block; reset must be called
        // before reading again.
        if (_in == null) {
            return false;
        }
        try {
            // Version 1 goes to the older reader, 2 and above to deserializeObjectV2; a header
            // giving 0 or a negative number falls into the error branch and the method returns
            // false.
            if (_version == 1) {
                // version 1 files are read by AsciiDeserializerV1
                AsciiDeserializerV1 v1deserializer = new AsciiDeserializerV1(_in);
                // The V1 reader receives the same BufferedReader, positioned wherever getVersion
                // stopped.
                return v1deserializer.deserializeObject(obj);
            } else if (_version >= 2) {
                return deserializeObjectV2(obj);
            } else {
                ASCII_DESERIALIZER_LOGGER.atWarning().log("deserializeObject: unknown version " + _version);
                // The error is posted to the user only when an application instance exists;
                // otherwise it is only logged.
                if (AppDaddy.getApp() != null) {
                    AppDaddy.getApp().postError("Load Error unknown AsciiSerialized File version" + _version,
                            "Load Error");
                }
            }
        } finally {
            // let the object clean up after deserialization.
            try {
                // This finally block runs on every path, including success. getDeclaredMethod
                // searches only the object's own class, not its superclasses. Any failure,
                // including no such method, a private method or a null obj, is swallowed by the
                // empty catch.
                Class c = obj.getClass();
                Method cleanupMethod = c.getDeclaredMethod("cleanupFromDeSerialization", NULL_CLASS_ARGS);
                cleanupMethod.invoke(obj, NULL_METHOD_ARGS);
            } catch (Exception e) {

            }
        }
        // Reached only on the unknown-version path, because the other branches return from inside
        // the try.
        return false;
    }

    /*
     * deserializes the input into obj using the ascii file format. (current format level 2)
     */
    private boolean deserializeObjectV2(Object obj) {
        // A null target cannot be matched against a class name, so it fails at once.
        if (obj == null) {
            return false;
        }
        // Start time for the optional timing log.
        long t1 = System.currentTimeMillis();

        try {
            // read the first line of the file.
            _curLine = _in.readLine();
            while (_curLine != null) {
                // advance to the line where the object is defined.
                if (_curLine.length() == 0) {
                    _curLine = _in.readLine();
                    continue;
                }

                // Only a line whose type token is exactly "{" can start the target object; every
                // other line, such as leftover header text, is skipped by the readLine at the
                // bottom of the loop.
                _curType = RMAIO.getType(_curLine, "=");
                if (_curType.equals("{")) {
                    _curParam = RMAIO.getParam(_curLine, "=");
                    // The class name is remapped before comparison, so files written under an old
                    // class name still match the target.
                    _curParam = getNewClassMapping(_curParam);
                    // An exact name match is required: a subclass or superclass name does not
                    // match. It logs a warning and scanning continues, so a later "{" line for the
                    // right class can still be used.
                    if (obj.getClass().getName().equals(_curParam)) {
                        try {
                            // read the objects fields.
                            if (_showTiming) {
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("readObject:");
                            }
                            // readOBJECT receives obj as the object to fill because its class name
                            // matched; a null result is reported as failure.
                            if (readOBJECT(obj) == null) {
                                return false;
                            }
                        } catch (DeserializeObjectException e) {
                            ASCII_DESERIALIZER_LOGGER.atWarning().log("DeserializeObject error " + e);
                            if (AppDaddy.getApp() != null) {
                                AppDaddy.getApp().postError("Load Error " + e, "Error");
                            }
                            return false;
                        } finally {
                            if (_showTiming) {
                                // Ends the line of progress dots that readOBJECT prints for each
                                // line when timing is on.
                                System.out.println("\n");
                            }
                        }
                        long t2 = System.currentTimeMillis();
                        if (_showTiming) {
                            ASCII_DESERIALIZER_LOGGER.atInfo().log("deserializeObjectV2 " + obj.getClass() + " took "
                                    + (t2 - t1) + " ms.");
                        }
                        // Returns after the first matching object; anything after its closing line
                        // is left unread.
                        return true;
                    }
                    ASCII_DESERIALIZER_LOGGER.atWarning().log(" ERROR expected a " + obj.getClass().getName()
                            + " but found a " + _curParam);
                }
                // skip lines until the object start is found.
                _curLine = _in.readLine();
            }
            // End of stream reached without a "{" line naming the target's class.
            return false;

        } catch (IOException e) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("Error reading file in AsciiDeserializer." + e);
            return false;
        } finally {
            // Runs on every exit, so ids and parse state never carry over into another read, and
            // the dropped reader forces a reset before reuse.
            clear();
            _in = null;
        }
    }

    /*
     * read next object from the stream.
     *
     * @return next object read.
     */
    private Object readNextObject() throws DeserializeObjectException {
        // Stays null when the stream ends before any value line is found.
        Object obj = null;

        try {
            // read the first line.
            _curLine = _in.readLine();

            // loop looking for next object to read into.
            while (_curLine != null) {
                // ignore empty lines.
                if (_curLine.length() == 0) {
                    _curLine = _in.readLine();
                    continue;
                }
                _curType = RMAIO.getType(_curLine, "=");
                if (_curType.equals("I")) {
                    return readInteger();
                } else if (_curType.equals("B")) {
                    return readByte();
                } else if (_curType.equals("F")) {
                    return readFloat();
                } else if (_curType.equals("D")) {
                    return readDouble();
                } else if (_curType.equals("J")) {
                    return readLong();
                } else if (_curType.equals("S")) {
                    return readShort();
                } else if (_curType.equals("C")) {
                    return readCharacter();
                } else if (_curType.equals("Z")) {
                    return readBoolean();
                } else if (_curType.equals("L")) {
                    return readClass();
                } else if (_curType.equals("STR")) {
                    return readString();
                } else if (_curType.equals("java.awt.Shape")) {
                    // The parameter of the Shape line is passed only so that error messages can
                    // name the shape.
                    return readShape(RMAIO.getParam(_curLine, "="));
                } else if (_curType.equals("{ENUM")) {
                    return readEnumType();
                } else if (_curType.equals("hec.heclib.util.HecTime")) {
                    return readHecTime();
                } else if (_curType.equals("java.awt.Color")) {
                    return readColor();
                } else if (_curType.equals("java.awt.Insets")) {
                    return readInsets();
                } else if (_curType.equals("java.time.Duration")) {
                    return readJavaDuration();
                } else if (_curType.equals("java.awt.Font")) {
                    return readFont();
                } else if (_curType.equals("REF")) {
                    return readREFERENCE();
                } else if (_curType.equals("{")) {
                    // A nested "{" object is always built new, because no existing instance is
                    // passed in.
                    return readOBJECT(null);
                } else {
                    // Unknown tokens that open a block are skipped together with their whole
                    // nested block; other unknown lines are passed over and the loop reads on.
                    if (_curType.indexOf("{") == 0) {
                        // unknown type
                        skipToNextEnd();
                    } else if (_curType.equals("ID")) {
                        // Reaching an ID or FLD line means no value was found, so null tells
                        // readObjectField to leave the field as it is.
                        return null;
                    } else if (_curType.equals("FLD")) {
                        return null;
                    } else if (_curType.indexOf("}") == 0) {
                        // A closing line returns null, which is the end signal that
                        // readObjectCollection and readObjectMap use to stop.
                        return null;
                    }
                }
                _curLine = _in.readLine();
            }
            return obj;
        } catch (IOException e) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("Error reading file in AsciiDeserializer." + e);
            ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
            // I/O errors are wrapped in DeserializeObjectException so that callers without
            // IOException handling still abort the read.
            throw new DeserializeObjectException("Error reading file in AsciiDeserializer." + e);
        }
    }

    /*
     * read integer data.
     */
    protected Integer readInteger() {
        // Parses the parameter of the current line, for example 42 from I=42; text that does not
        // parse gives null, so an ID line with a bad number registers nothing.
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            return Integer.parseInt(_curParam);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * read byte data.
     */
    private Byte readByte() {
        // Byte.parseByte accepts only -128 to 127, so B=200 fails to parse and yields null.
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            return Byte.parseByte(_curParam);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * read float data.
     */
    private Float readFloat() {
        // Float.valueOf also accepts exponent forms such as 1.5E3; the catch block maps the
        // spelled-out infinities when valueOf rejects the text, and anything else gives null.
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            return Float.valueOf(_curParam);
        } catch (NumberFormatException e) {
            if (_curParam.equals("-Infinity")) {
                return FLOAT_NEGATIVE_INFINITY;
            } else if (_curParam.equals("Infinity")) {
                return FLOAT_POSITIVE_INFINITY;
            }
            return null;
        }
    }

    /**
     * read long data.
     */
    private Long readLong() {
        // Parses a 64-bit value; text outside the long range gives null.
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            return Long.parseLong(_curParam);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * read double data.
     */
    private Double readDouble() {
        // Same rules as readFloat, producing a Double.
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            return Double.valueOf(_curParam);
        } catch (NumberFormatException e) {
            if (_curParam.equals("-Infinity")) {
                return DOUBLE_NEGATIVE_INFINITY;
            } else if (_curParam.equals("Infinity")) {
                return DOUBLE_POSITIVE_INFINITY;
            }
            return null;
        }
    }

    /**
     * read short data.
     */
    private Short readShort() {
        // Short.parseShort accepts only -32768 to 32767; anything outside that range gives null.
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            return Short.parseShort(_curParam);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * read character data.
     */
    private Character readCharacter() {
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            // Keeps only the first character, so C=ab yields 'a'.
            return _curParam.charAt(0);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * read boolean data.
     */
    private Boolean readBoolean() {
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            // Boolean.valueOf gives true only for "true" in any letter case; every other value,
            // such as "yes" or "1", gives false.
            return Boolean.valueOf(_curParam);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * read string type data. newlines are replaced with Character with value of 1.
     */
    private String readString() {
        // Each character with code 1 becomes a newline, which lets multi-line text be stored on a
        // single line.
        return RMAIO.getParam(_curLine, "=").replace((char) 1, '\n');
    }

    /**
     * read class data.
     */
    private Class readClass() {
        // The name is remapped before loading. A class that cannot be found throws instead of
        // returning null, which aborts the whole read.
        _curParam = RMAIO.getParam(_curLine, "=");
        _curParam = getNewClassMapping(_curParam);
        try {
            return Class.forName(_curParam);
        } catch (ClassNotFoundException ce) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("Class not found " + _curParam + " Error " + ce);
            ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
            throw new DeserializeObjectException("Error finding class for object " + _curParam + " Error "
                    + ce.toString());
        } catch (NoClassDefFoundError ne) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("Class not found " + _curParam + " Error " + ne);
            ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
            throw new DeserializeObjectException("Error finding class for object " + _curParam + " Error "
                    + ne.toString());

        }
    }

    /*
     * read color type data.
     */
    private Color readColor() {
        _curParam = RMAIO.getParam(_curLine, "=");
        // The value is a packed RGB int; Color(int) takes red from bits 16 to 23, green from 8 to
        // 15 and blue from 0 to 7, and sets alpha to 255. For example, 16711680 gives red 255,
        // green 0, blue 0. Text that does not parse throws NumberFormatException.
        int rgb = Integer.parseInt(_curParam.trim());
        return new Color(rgb);
    }

    /*
     * read font type data.
     */
    private Font readFont() {
        _curParam = RMAIO.getParam(_curLine, "=");

        // The parameter holds name, size and style in that order, while the Font constructor takes
        // name, style and size; for example, Dialog,12,1 gives a bold 12-point Dialog font.
        StringTokenizer strTok = new StringTokenizer(_curParam, ",", false);
        String fontName = strTok.nextToken();
        int fontSize = Integer.parseInt(strTok.nextToken());
        int fontStyle = Integer.parseInt(strTok.nextToken());

        return new Font(fontName, fontStyle, fontSize);
    }

    /*
     * read java.time.Duration type data.
     */
    private Duration readJavaDuration() {
        _curParam = RMAIO.getParam(_curLine, "=");
        try {
            // Duration.parse expects ISO-8601 text, for example PT1H30M for ninety minutes; any
            // other text gives null.
            return Duration.parse(_curParam);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /*
     * read Insets type data.
     */
    private Insets readInsets() {
        _curParam = RMAIO.getParam(_curLine, "=");
        // Four comma-separated ints in Insets constructor order (top, left, bottom, right); for
        // example, 1,2,3,4 gives top 1 and right 4.
        StringTokenizer strTok = new StringTokenizer(_curParam, ",", false);
        int top = Integer.parseInt(strTok.nextToken());
        int left = Integer.parseInt(strTok.nextToken());
        int bot = Integer.parseInt(strTok.nextToken());
        int rt = Integer.parseInt(strTok.nextToken());

        return new Insets(top, left, bot, rt);
    }

    /*
     * read shape type data.
     */
    private Object readShape(String className) {
        // A shape is stored as a list of polylines, each a list of double[] points {x, y}, and is
        // rebuilt as an Area.
        java.util.List ptList;
        double pt0[], pt1[];

        try {
            // read the shape obj { line
            _curLine = _in.readLine();
            // These fields are set for the shared state, but readOBJECT parses the class name from
            // _curLine itself.
            _curType = RMAIO.getType(_curLine, "=");
            _curParam = RMAIO.getParam(_curLine, "=");
            // The line after the Shape line must open the list object; it is read into a new
            // ArrayList.
            java.util.List shapeList = (List) readOBJECT(new ArrayList());
            // A missing or empty list gives no shape.
            if (shapeList == null || shapeList.size() == 0) {
                return null;
            }

            // convert array into a graphics2d shape.
            GeneralPath path = new GeneralPath();
            // One reused Line2D carries each segment; append copies the segment's path, so reusing
            // it between appends does not change earlier segments.
            Line2D.Double lineSeg = new Line2D.Double();
            for (int j = 0; j < shapeList.size(); j++) {
                ptList = (java.util.List) shapeList.get(j);
                // A polyline with one point adds no segment; an empty polyline throws on get(0),
                // which the catch below turns into a null shape.
                pt0 = (double[]) ptList.get(0);
                for (int i = 1; i < ptList.size(); i++) {
                    pt1 = (double[]) ptList.get(i);
                    lineSeg.setLine(pt0[0], pt0[1], pt1[0], pt1[1]);
                    // With connect set to true, each segment's starting move becomes a line from
                    // the path's current end, so consecutive segments, and the polylines after the
                    // first, form one joined outline.
                    path.append(lineSeg, true);
                    pt0 = pt1;
                }
            }

            // Area closes any open outline; for example, points (0,0), (1,0), (1,1) give a filled
            // right triangle.
            return new Area(path);
        } catch (Exception e) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("Error reading shape " + className + " Error " + e);
        }

        return null;
    }

    /*
     * read HecTime from stream.
     */
    private HecTime readHecTime() {
        // The parameter has the form value,increment, split at its first comma; the two ints are
        // passed straight to the HecTime constructor. The parameter must contain a comma, and both
        // parts must be ints.
        _curParam = RMAIO.getParam(_curLine, "=");
        int idx = _curParam.indexOf(",");
        int val = Integer.parseInt(_curParam.substring(0, idx));
        int incr = Integer.parseInt(_curParam.substring(idx + 1));

        return new HecTime(val, incr);
    }

    /*
     * read the reference to an object.
     */
    protected Object readREFERENCE() {
        // Resolves REF=n to the object registered earlier under id n.
        Integer id;

        // read the number after the REF=
        _curParam = RMAIO.getParam(_curLine, "=");
        // A number that does not parse is logged and gives null.
        try {
            id = Integer.parseInt(_curParam);
        } catch (NumberFormatException e) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("NumberFormatException parsing [" + _curParam + "]");
            id = null;
        }
        if (id == null) {
            return null;
        }
        // Only ids whose ID line has already been read can be found; an id not yet seen gives null
        // with a warning.
        Object obj = _objectTable.get(id);
        if (obj == null) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("ref " + id + " is null");
        }
        return obj;
    }

    /**
     * reads an object into the oldobj reference (if needed).
     *
     * @param oldobj
     *            old object to read into (only if it is the same type as specified in the ascii data).
     * @return oldobj if class matched otherwise a new object of the class in the ascii file.
     */
    protected Object readOBJECT(Object oldobj) {
        // Returns the filled object after its closing "}" line, or whatever it has built when the
        // stream ends.
        Object obj;
        Class c;
        Object[] params;
        Integer id;
        int idx;

        // get the class of the current object.
        _curParam = RMAIO.getParam(_curLine, "="); // the first param is the object class name

        // The text "null" stands for a null object, but the loop below still reads on to the
        // closing line so that the stream stays in step.
        if (_curParam.equals("null")) {
            obj = null;
        } else {

            _curParam = getNewClassMapping(_curParam);

            // These version-gated formats use dedicated readers; older files fall through to the
            // general reflective path below.
            if (_curParam.equals("hec.model.PairedValues") && _version >= 3) {
                // readPairedValues builds its own instance, so any object passed in is not filled.
                return readPairedValues();
            } else if (_curParam.equals("hec.model.PairedValuesExt")) {
                // PairedValuesExt is no longer supported.
                return null;
            } else if (_curParam.equals("hec.model.SeasonalRecord") && _version >= 4) {
                // Like PairedValues, a new SeasonalRecord is returned rather than the object
                // passed in.
                return readSeasonalRecord();
            } else if (_curParam.equals(TextFileReference.class.getName()) && _version >= 5) {
                // TextFileReference has its own reader from version 5 on.
                return readTextFileReference();
            } else {

                // try to find the class
                try {
                    // Class.forName loads and initializes the class. A missing class, a broken
                    // dependency or a native library that fails to link is turned into
                    // DeserializeObjectException, which aborts the read.
                    c = Class.forName(_curParam); // see if the class has been loaded
                } catch (ClassNotFoundException e) {
                    ASCII_DESERIALIZER_LOGGER.atWarning().log("Error finding class for object " + _curParam + " Error "
                            + e.toString());
                    ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                    throw new DeserializeObjectException("Error finding class for object " + _curParam + " Error "
                            + e.toString());
                } catch (NoClassDefFoundError ne) {
                    ASCII_DESERIALIZER_LOGGER.atWarning().log("Error finding class for object " + _curParam + " Error "
                            + ne.toString());
                    ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                    throw new DeserializeObjectException("Error finding class for object " + _curParam + " Error "
                            + ne.toString());
                } catch (UnsatisfiedLinkError e) {
                    ASCII_DESERIALIZER_LOGGER.atWarning().log("Error finding class for object " + _curParam + " Error "
                            + e.toString());
                    ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                    throw new DeserializeObjectException("Error finding class for object " + _curParam + " Error "
                            + e.toString());
                }

                // Array class names such as [D are handled by readArrayOBJECT, which reads the
                // same line again.
                if (c.isArray()) {
                    return readArrayOBJECT(oldobj);
                } else {
                    // get objecect instance to read into
                    if (oldobj != null && oldobj.getClass() == c) {
                        // same class let's read into it.
                        obj = oldobj;
                    } // create a new instance of the object
                    else {
                        // A '$' in the name marks a nested class, and a non-static nested class
                        // needs an enclosing instance in order to be built.
                        idx = _curParam.indexOf('$');
                        if (idx > 0 && !Modifier.isStatic(c.getModifiers())) {
                            // inner class; a static nested class is made like any other.
                            try {
                                // Only checks that the outer class can be loaded; the Class object
                                // itself is not kept.
                                Class.forName(_curParam.substring(0, idx)); // see if the outer class has been loaded
                            } catch (ClassNotFoundException e) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error finding outer class for object "
                                        + _curParam.substring(0, idx) + " Error " + e.toString());
                                System.out.println("Line: " + _curLine);
                                throw new DeserializeObjectException("Error finding class for object " + _curParam
                                        + " Error " + e.toString());
                            } catch (NoClassDefFoundError ce) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error finding outer class for object "
                                        + _curParam + " Error " + ce.toString());
                                System.out.println("Line: " + _curLine);
                                throw new DeserializeObjectException("Error finding class for object " + _curParam
                                        + " Error " + ce.toString());
                            }

                            // oldobj becomes the single constructor argument, which an inner class
                            // needs as its enclosing instance; it is null when called from
                            // readNextObject.
                            params = new Object[1];
                            params[0] = oldobj;
                            try {
                                // ie $Compute$ActiveGraphic()
                                obj = c.getDeclaredConstructors()[0].newInstance(params);
                            } catch (UnsatisfiedLinkError e) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating inner class object "
                                        + c.getName() + " Error " + e);
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException("Error creating object " + c.getName() + " Error "
                                        + e);
                            } catch (NoSuchMethodError e) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log(
                                        "Error creating inner class object. (probably no default constructor) "
                                                + c.getName() + " Error " + e);
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException(
                                        "Error creating object. (probably no default constructor) " + c.getName()
                                                + " Error " + e);
                            } catch (InstantiationException e) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating inner class object "
                                        + c.getName() + " Error " + e.toString());
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException("Error creating object " + c.getName() + " Error "
                                        + e.toString());
                            } catch (IllegalAccessException e) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating inner class object "
                                        + c.getName() + " Error " + e.toString());
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException("Error creating object " + c.getName() + " Error "
                                        + e.toString());
                            } catch (InvocationTargetException e) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating inner class object "
                                        + c.getName() + " Error " + e.toString() + " " + e.getMessage());
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException("Error creating object " + c.getName() + " Error "
                                        + e.toString() + " " + e.getMessage());
                            }
                        } else {
                            try {
                                // Class.newInstance needs a no-argument constructor that this
                                // class may access; any other failure is turned into
                                // DeserializeObjectException.
                                obj = c.newInstance();
                            } catch (UnsatisfiedLinkError e) {
                                // dll error
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating object " + c.getName()
                                        + " Error " + e);
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException("Error creating object " + c.getName() + " Error "
                                        + e);
                            } catch (NoSuchMethodError e) {
                                // default constructor error
                                ASCII_DESERIALIZER_LOGGER.atWarning().log(
                                        "Error creating object. (probably no default constructor) " + c.getName()
                                                + " Error " + e);
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException(
                                        "Error creating object. (probably no default constructor) " + c.getName()
                                                + " Error " + e);
                            } catch (InstantiationException e) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating object " + c.getName()
                                        + " Error " + e.toString());
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException("Error creating object " + c.getName() + " Error "
                                        + e.toString());

                            } catch (IllegalAccessException e) {
                                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error creating object " + c.getName()
                                        + " Error " + e.toString());
                                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                                throw new DeserializeObjectException("Error creating object " + c.getName() + " Error "
                                        + e.toString());

                            }
                        }
                    }
                }
            }
        }
        // Reads the object's own lines up to its closing line.
        try {
            _curLine = _in.readLine();
            while (_curLine != null) {
                if (_curLine.length() == 0) {
                    _curLine = _in.readLine();
                    continue;
                }
                _curType = RMAIO.getType(_curLine, "=");
                if (_showTiming) {
                    ASCII_DESERIALIZER_LOGGER.atInfo().log(".");
                }

                // The id is registered as soon as the instance exists, before its fields are read,
                // so a REF inside a field can point back to this object and cyclic graphs can be
                // rebuilt.
                if (_curType.equals("ID")) {
                    id = readInteger();
                    if (id != null) {
                        _objectTable.put(id, obj);
                    }
                } else if (_curType.equals("FLD")) {
                    // readObjectField reads the value line or block that follows a FLD line and
                    // sets it.
                    readObjectField(obj); // set obj fields.
                } else if (_curType.equals("{COLLECT")) {
                    if (obj instanceof Collection) {
                        readObjectCollection((Collection) obj);
                    } else {
                        ASCII_DESERIALIZER_LOGGER.atWarning().log("incorrect Collection data in AsciiDeserialize");
                        skipToNextEnd();
                    }

                } else if (_curType.equals("{MAP")) {
                    if (obj instanceof Map) {
                        readObjectMap((Map) obj);
                    } else {
                        ASCII_DESERIALIZER_LOGGER.atWarning().log("incorrect Map data in AsciiDeserialize");
                        skipToNextEnd();
                    }

                } else if (_curType.indexOf("}") == 0) {
                    return obj;
                } else if (_curType.indexOf("{") == 0) {
                    skipToNextEnd();
                }
                _curLine = _in.readLine();
            }
            // The stream ended before a closing line; the partly filled object is returned.
            return obj;
        } catch (IOException e) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("Error reading file in AsciiDeserializer. " + e.toString());
            ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
            throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());

        }
    }

    /**
     * reads an object into the oldobj array reference (if needed).
     *
     * @param oldobj
     *            old array object to read into (only if it is the same type as specified in the ascii data).
     * @return oldobj if class matched otherwise a new array object of the class in the ascii file.
     */
    protected Object readArrayOBJECT(Object oldobj) {
        // Expects the current line to name a JVM array class, for example [D or
        // [Ljava.lang.String;, followed by an optional ID line and a "{[" line giving the length.
        Object obj;
        Class c;
        Integer id;
        int len;

        // get the class of the current object.
        _curParam = RMAIO.getParam(_curLine, "="); // the first param is the object class name
        _curParam = getNewClassMapping(_curParam);
        try {
            // Unlike readOBJECT, a missing array class returns null instead of throwing.
            c = Class.forName(_curParam); // see if the class has been loaded
            obj = null;
            id = null;
        } catch (ClassNotFoundException e) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("Failed to find Array Class " + _curParam);
            return null;
        }

        try {
            _curLine = _in.readLine();
            while (_curLine != null) {
                if (_curLine.length() == 0) {
                    _curLine = _in.readLine();
                    continue;
                }
                _curType = RMAIO.getType(_curLine, "=");
                // The id is held until the array exists, then registered.
                if (_curType.equals("ID")) {
                    id = readInteger();
                } else if (_curType.equals("{[")) {
                    _curParam = RMAIO.getParam(_curLine, "=");
                    // A result of Integer.MIN_VALUE is treated as an unreadable length, and the
                    // array is abandoned.
                    len = RMAIO.parseInt(_curParam);
                    if (len == Integer.MIN_VALUE) {
                        return null;
                    }
                    int[] dim = new int[1];
                    dim[0] = len;
                    // An array of the same class that is passed in is reused with its own length,
                    // even if that length differs; storing past its end fails for each extra
                    // element, and each failure is logged.
                    if (oldobj != null && oldobj.getClass() == c) {
                        // same class let's read into it.
                        obj = oldobj;
                    } else {
                        try {
                            // Creates a one-dimensional array of the component type; for example,
                            // [D with length 3 gives double[3]. A negative length gives null.
                            obj = Array.newInstance(c.getComponentType(), dim);
                        } catch (NegativeArraySizeException e) {
                            ASCII_DESERIALIZER_LOGGER.atWarning().log("negative array error for " + c.getName()
                                    + " error " + e.toString());
                            return null;
                        } catch (IllegalArgumentException e) {
                            ASCII_DESERIALIZER_LOGGER.atWarning().log("IllegalArgumentException error for " + c.getName()
                                    + " error " + e.toString());
                            return null;

                        }
                    }

                    if (id != null) {
                        _objectTable.put(id, obj);
                    }
                    // Primitive elements are read as comma-terminated tokens packed on lines;
                    // object elements are read one value at a time with readNextObject.
                    if (c.getComponentType().isPrimitive()) {
                        readArrayElements(obj);
                    } else {
                        readObjectArrayElements(obj, len);
                    }
                } else {
                    // A closing line ends the array; both element readers have already consumed
                    // the closing line of the "{[" block.
                    if (_curType.indexOf("}") == 0) {
                        return obj;
                    } else if (_curType.indexOf("{") == 0) {
                        skipToNextEnd();
                    }
                }
                _curLine = _in.readLine();
            }
            return obj;
        } catch (IOException e) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log("Error reading file in AsciiDeserializer. " + e.toString());
            ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
            throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());
        }
    }

    /*
     * read the field name and set it.
     */
    protected void readObjectField(Object obj) throws IOException {
        // Expects _curLine to be a FLD line whose parameter is the field name.
        Field field;
        Object fobj;

        // read the Field name after the FLD=
        _curParam = RMAIO.getParam(_curLine, "=");
        String fname = _curParam;

        // find the field in the object.
        field = getAccessibleField(obj.getClass(), fname);
        // An unknown field is ignored, with a warning only when timing is on, and its value is not
        // consumed here: a scalar value line is then passed over by the caller's loop, and a value
        // block is skipped there whole.
        if (field == null) {
            if (_showTiming) {
                ASCII_DESERIALIZER_LOGGER.atWarning().log(
                        "Error finding Field " + fname + " in Class " + obj.getClass().getName());
            }
            return;
        }
        // read the next object
        fobj = readNextObject();
        // set the object field
        if (fobj != null) {
            setFieldValue(obj, field, fobj);
        }
    }

    /**
     * finds the field specified by fname. It checks the super classes of fclass as well.
     *
     * @param fclass
     *            class to find the field in.
     * @param fname
     *            field name to find
     * @return Field object if found otherwise null.
     */
    public Field getField(Class fclass, String fname) {
        // Uses getDeclaredField on each class going upward, so private fields of superclasses are
        // found, and a field in the most derived class hides a field of the same name higher up.
        Field fld = null;
        while (fclass != null) {
            try {
                fld = fclass.getDeclaredField(fname);
                break;
            } catch (NoSuchFieldException e) {
                // check the superclass.
                fclass = fclass.getSuperclass();
            } catch (SecurityException e) {
                // A security manager refusal ends the search with null.
                ASCII_DESERIALIZER_LOGGER.atWarning().log(e.toString());
                return null;
            }
        }
        return fld;
    }

    /**
     * Returns a cached accessible field when its weak reference is still set; otherwise it looks
     * the field up, makes it accessible and caches it.
     */
    private Field getAccessibleField(Class fclass, String fname) {
        Field retval = null;
        Field field = null;
        Map<String, WeakReference<Field>> mapForClass = _accessibleFields.get(fclass);
        if (mapForClass != null) {
            WeakReference<Field> weakRef = mapForClass.get(fname);
            if (weakRef != null) {
                retval = weakRef.get();
            }
        }
        if (retval == null) {
            field = getField(fclass, fname);
            if (field != null) {
                try {
                    // If setAccessible is refused, the field is still returned, uncached, so that
                    // setFieldValue can try the AsciiSerializable fallback.
                    field.setAccessible(true);
                    retval = field;
                    addAccessibleField(fclass, fname, retval);
                } catch (SecurityException e) {
                }
            }
        }
        if (retval == null) {
            retval = field;
        }

        return retval;
    }

    /**
     * Creates the map for a class on first use; a repeated name replaces the cached entry.
     */
    private void addAccessibleField(Class fclass, String fname, Field retval) {
        Map<String, WeakReference<Field>> mapForClass = _accessibleFields.get(fclass);
        if (mapForClass == null) {
            mapForClass = new HashMap<>();
            _accessibleFields.put(fclass, mapForClass);
        }
        mapForClass.put(fname, new WeakReference<Field>(retval));
    }

    /**
     * sets a field to fobj.
     *
     * @param obj
     *            object to use.
     * @param fld
     *            field in the object to set.
     * @param fobj
     *            data to set to object.
     */
    public void setFieldValue(Object obj, Field fld, Object fobj) {
        // A null value never overwrites a field, so fields with missing values keep their
        // constructor defaults.
        if (fobj == null) {
            return;
        }
        // Fields that are not yet accessible, for callers that bypass getAccessibleField, are made
        // accessible here.
        if (!fld.isAccessible()) {
            try {
                fld.setAccessible(true);
            } catch (SecurityException se) {
                // set to interface only.
                if ((!Modifier.isPublic(fld.getModifiers())) && (obj instanceof AsciiSerializable)) {
                    ((AsciiSerializable) obj).setFieldObject(fld, fobj);
                    return;
                }

            }
        }

        try {
            // Field.set unboxes wrapper values and allows widening conversions, so an Integer can
            // go into an int or long field, but a Double for an int field throws
            // IllegalArgumentException.
            fld.set(obj, fobj); // set the field value
        } catch (IllegalAccessException e) {
            System.out.println("Field " + fld.getName() + " " + e.toString());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // On a type mismatch, AsciiSerializable objects get a chance to convert the value
            // themselves through setFieldObject; for other objects the mismatch is only logged at
            // fine level.
            if (obj instanceof AsciiSerializable) {
                ((AsciiSerializable) obj).setFieldObject(fld, fobj);
            }
            ASCII_DESERIALIZER_LOGGER.atFine().withCause(e).log("field %s", fld.getName());
            return;
        }

    }

    /**
     * read primitive array elements.
     *
     * @param obj
     *            array object to read into.
     */
    protected void readArrayElements(Object obj) throws IOException {
        // Each line has the form type=tok,tok,... with a comma after every token; the running
        // index continues across lines until a closing line.
        String token;
        int startIdx, endIdx;
        int icnt = 0;

        startIdx = endIdx = 0;

        // Each line resets the token scan, and its own type token chooses the parser.
        while ((_curLine = _in.readLine()) != null) {

            endIdx = startIdx = 0;
            _curType = RMAIO.getType(_curLine, "=");
            if (_curType.indexOf("}") == 0) {
                return;
            }
            _curParam = RMAIO.getParam(_curLine, "=");
            // each element is terminated by a comma
            while ((endIdx = _curParam.indexOf(',', startIdx)) > -1) {
                token = _curParam.substring(startIdx, endIdx);
                if (token == null) {
                    break;
                }

                Object elem;

                elem = getArrayElement(_curType, token);

                // With a null array, the tokens are parsed and counted but not stored.
                if (obj != null) {
                    try {
                        // A store that fails, such as a null element in a primitive array or an
                        // index past the end, is logged, and the index still advances so later
                        // elements keep their positions.
                        Array.set(obj, icnt, elem);
                    } catch (Exception e) {
                        ASCII_DESERIALIZER_LOGGER.atWarning().log(" error " + e.toString());
                    }
                }
                icnt++;
                startIdx = endIdx + 1;
            }

        }
    }

    /*
     * converts a token to an element of the given primitive type.
     */
    private Object getArrayElement(String primType, String value) {
        // The first character of the type token picks the parser, using the same letters as the
        // scalar readers.
        try {
            switch (primType.charAt(0)) {
                case 'I':
                    return Integer.parseInt(value);
                case 'B':
                    return Byte.parseByte(value);
                case 'C':
                    return value.charAt(0);
                case 'D':
                    return Double.valueOf(value);
                case 'F':
                    return Float.valueOf(value);
                case 'J':
                    return Long.parseLong(value);
                case 'S':
                    return Short.parseShort(value);
                case 'Z':
                    return Boolean.valueOf(value);
                default:
                    ASCII_DESERIALIZER_LOGGER.atWarning().log("unknown type " + primType + " value " + value);
                    return null;
            }
        } catch (NumberFormatException e) {
            // Parse failures for D and F fall back to the spelled-out infinities and NaN; other
            // types and other text give null.
            switch (primType.charAt(0)) {
                case 'D':
                    if (value.equals("-Infinity")) {
                        return DOUBLE_NEGATIVE_INFINITY;
                    } else if (value.equals("Infinity")) {
                        return DOUBLE_POSITIVE_INFINITY;
                    } else if (value.equals("NaN")) {
                        return DOUBLE_NAN;
                    }
                    return null;
                case 'F':
                    if (value.equals("-Infinity")) {
                        return FLOAT_NEGATIVE_INFINITY;
                    } else if (value.equals("Infinity")) {
                        return FLOAT_POSITIVE_INFINITY;
                    } else if (value.equals("NaN")) {
                        return FLOAT_NAN;
                    }
                    return null;
                default:
                    return null;
            }
        } catch (Exception e) {
            // Other failures, such as charAt on an empty C token, are printed and give null.
            System.out.println("error creating object for type " + primType + " value " + value);
            System.out.println("\terror " + e);
        }
        return null;
    }

    /**
     * read the object elements in an array.
     *
     * @param obj
     *            object array.
     * @param len
     *            length of the array.
     */
    private void readObjectArrayElements(Object obj, int len) throws IOException {

        // Reads exactly len values, each of which may be a scalar, a nested object, a REF or null.
        Object vobj;
        int icnt = 0;

        while (icnt < len) {
            vobj = readNextObject();
            try {
                // A value of the wrong type for the array, for example an Integer in a String[],
                // is logged and that slot stays null.
                Array.set(obj, icnt, vobj);
            } catch (Exception e) {
                ASCII_DESERIALIZER_LOGGER.atWarning().log(" error " + e.toString());
            }
            icnt++;
        }
        // Consumes the closing line of the "{[" block; the value read is discarded.
        vobj = readNextObject(); // should be the ending }
    }

    /**
     * read objects in a collection object.
     *
     * @param obj
     *            collection object to read into.
     */
    protected void readObjectCollection(Collection obj) throws IOException {
        // Adds values until readNextObject returns null, normally at the closing line of the
        // "{COLLECT" block; for example, I=1, I=2 and a closing line add 1 and 2.
        Object vobj;

        vobj = readNextObject();

        while (vobj != null) {
            obj.add(vobj);
            vobj = readNextObject();
        }
    }

    /**
     * After a "{ENUM" line, reads a class value (L=) and then a name value (STR=), and returns the
     * constant whose toString matches the name ignoring case; for example, the name green matches
     * a constant GREEN.
     */
    protected Object readEnumType() {
        try {
            Object enumClassObj = readNextObject();
            Object enumNameObj = readNextObject();
            // A first value that is not a Class throws ClassCastException, which the catch below
            // turns into null.
            Class enumClass = (Class) enumClassObj;
            Object[] enumConstants = enumClass.getEnumConstants();

            // not an enum class.
            if (enumConstants == null) {
                return null;
            }

            // Search for correct enum.
            for (Object enumObj : enumConstants) {
                if (enumObj.toString().equalsIgnoreCase(enumNameObj.toString())) {
                    // The rest of the enum block, up to its closing line, is consumed before the
                    // match is returned.
                    skipToNextEnd();
                    return enumObj;
                }
            }

        } catch (Exception e) {
            ASCII_DESERIALIZER_LOGGER.atWarning().log(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * read the object key and value in a map object.
     *
     * @param obj
     *            map object to read into.
     */
    protected void readObjectMap(Map obj) throws IOException {
        // Reads key and value pairs in turn until either one comes back null, so a key with no
        // value is dropped; Map.put keeps the last value for a repeated key.
        Object tobj, kobj;

        kobj = readNextObject();

        while (kobj != null) {
            tobj = readNextObject();
            if (tobj == null) {
                return;
            }
            obj.put(kobj, tobj);

            kobj = readNextObject();
        }
    }

    /**
     * skip to next ending }.
     */
    protected void skipToNextEnd() throws IOException {
        // Must be called just after an opening line. It reads to the matching closing line and
        // recurses on nested opening lines so that inner closers do not end the skip; for example,
        // after an opening line, the lines {x, }, } are consumed with the second closer ending the
        // skip.
        _curLine = _in.readLine();
        while (_curLine != null) {
            if (_curLine.length() == 0) {
                _curLine = _in.readLine();
                continue;
            }
            _curType = RMAIO.getType(_curLine, "=");
            if (_curType.indexOf("}") == 0) {
                // Returns with _curLine on the closing line; the caller's next readLine moves past
                // it.
                return;
            } else if (_curType.indexOf("{") == 0) {
                skipToNextEnd();
            }
            _curLine = _in.readLine();
        }
    }

    /**
     * get the version of AsciiSerializer file. file format starts with "AsciiSerializer=[version]". Version 1 is assumed
     * if no valid version is given.
     */
    protected void getVersion() {
        // Scans non-empty lines for an AsciiSerializer=n header; RMAIO.parseInt with default 1
        // supplies the version when n does not parse.
        try {
            _curLine = _in.readLine();
            while (_curLine != null) {
                if (_curLine.length() > 0) {
                    _curType = RMAIO.getType(_curLine, "=");
                    if (_curType.equals("AsciiSerializer")) {
                        _curParam = RMAIO.getParam(_curLine, "=");
                        _version = RMAIO.parseInt(_curParam, 1);
                        // An opening "{" line ends the scan without a header, so the version stays
                        // 1; that line has already been consumed.
                        break;
                    } else if (_curType.indexOf("{") == 0) {
                        // read past first line, most likey version 1.
                        break;
                    }
                }
                // If neither a header nor a "{" line appears, the whole stream is consumed.
                _curLine = _in.readLine();
            }
        } catch (IOException ioe) {

        }
    }

    /**
     * set the current parameter.
     *
     * @param curParam
     *            new current parameter.
     */
    public void setCurParam(String curParam) {
        // Replaces the shared parameter that the readers use; the next line read overwrites it.
        _curParam = curParam;
    }

    /**
     * get the current parameter.
     */
    public String getCurParam() {
        return _curParam;
    }

    /**
     * get the current line.
     */
    public String getCurLine() {
        // The line most recently read by any of the readers, which changes with every readLine.
        return _curLine;
    }

    /**
     * add a class mapping from an old class name to a new one.
     *
     * @param oldClass
     *            old class to be replaced
     * @param newClass
     *            class to replace old class with.
     */
    public void addClassMapping(String oldClass, String newClass) {
        // Affects later reads on this instance only; mapping a name that is already mapped
        // replaces the earlier target.
        _clsMappings.put(oldClass, newClass);
    }

    /**
     * get a new class mapping for the old class.
     *
     * @param curClass
     *            old class to be replaced.
     * @return oldClass if no new mapping exists otherwise the new class.
     */
    protected String getNewClassMapping(String curClass) {
        // A null name is returned as is.
        String tempClass;
        if (curClass == null) {
            return curClass;
        }

        String newClass;

        // Object-array names of the form [Lname; are remapped through their element name; for
        // example, [Lhec.io.TextFileReference; becomes [L followed by the current
        // TextFileReference class name and ;. Names such as [[L... do not match this form and are
        // looked up whole.
        if (curClass.startsWith("[L") && curClass.endsWith(";")) {
            tempClass = curClass.substring(2, curClass.length() - 1);
            newClass = _clsMappings.get(tempClass);
            if (newClass != null) {
                newClass = "[L" + newClass + ";";
                return newClass;
            }
        } else {
            // A single lookup is made, so mappings are not followed in a chain.
            newClass = _clsMappings.get(curClass);
            if (newClass != null) {
                return newClass;
            }
        }

        return curClass;
    }

    //////////////////////////////////////////////////////////////////////////////////
    //// Below are read methods for HEC Classes that needs special read methods ////
    //////////////////////////////////////////////////////////////////////////////////
    /**
     * reads the SeasonalRecord record (through deserializing data).
     *
     * @return SeasonalRecord
     */
    protected SeasonalRecord readSeasonalRecord() {
        // Builds a new SeasonalRecord from FLD lines, skipping DSSPATH lines, until its closing
        // line.
        SeasonalRecord sr;
        Integer id;
        _curParam = RMAIO.getParam(_curLine, "=");

        if (_curParam.equals("null")) {
            sr = null;
        } else {
            sr = new SeasonalRecord();
            try {
                // The while condition reads each line itself, so blank lines can simply continue.
                while ((_curLine = _in.readLine()) != null) {
                    // advance to the line where the object is defined.
                    if (_curLine.length() == 0) {
                        continue;
                    }

                    _curType = RMAIO.getType(_curLine, "=");
                    if (_curType.equals("DSSPATH")) {
                        // skip this
                    } else if (_curType.equals("ID")) {
                        // The id is registered before any fields are read, so inner references can
                        // point back to the record.
                        id = readInteger();
                        if (id != null) {
                            _objectTable.put(id, sr);
                        }
                    } else if (_curType.equals("REF")) {
                        // A REF line returns the referenced object in place of the new record, and
                        // reading stops there.
                        return (SeasonalRecord) readREFERENCE();
                    } else if (_curType.equals("FLD")) {
                        readObjectField(sr); // set obj fields.
                    } else if (_curType.indexOf("}") == 0) {
                        return sr;
                    } else if (_curType.indexOf("{") == 0) {
                        skipToNextEnd();
                    }
                }
                return sr;
            } catch (IOException e) {
                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error reading file in AsciiDeserializer. " + e.toString());
                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());

            }
        }
        return sr;
    }

    /**
     * reads the PairedValues record (through deserializing data).
     *
     * @return PairedValues
     */
    protected PairedValues readPairedValues() {
        // Expects a block with an x array, then a y array, each introduced by a "{[" length line,
        // plus optional ID and FLD lines.
        PairedValues pv;
        Integer id;
        _curParam = RMAIO.getParam(_curLine, "=");
        double[] xValues = null;
        double[] yValues = null;
        boolean firstArray = true;
        int len;

        if (_curParam.equals("null")) {
            pv = null;
        } else {
            pv = new PairedValues();
            try {
                _curLine = _in.readLine();
                while (_curLine != null) {
                    // advance to the line where the object is defined.
                    if (_curLine.length() == 0) {
                        _curLine = _in.readLine();
                        continue;
                    }

                    _curType = RMAIO.getType(_curLine, "=");
                    if (_curType.equals("DSSPATH")) {
                        // skip this
                    } else if (_curType.equals("ID")) {
                        id = readInteger();
                        if (id != null) {
                            // The pairs object is registered before its arrays are read.
                            _objectTable.put(id, pv);

                        }
                    } else if (_curType.equals("{[")) {
                        _curParam = RMAIO.getParam(_curLine, "=");
                        len = RMAIO.parseInt(_curParam);
                        // A length that does not parse causes that array block to be skipped; the
                        // next readLine moves past its closing line.
                        if (len == Integer.MIN_VALUE) {
                            // an array without a length is skipped to its end
                            skipToNextEnd();
                            _curLine = _in.readLine();
                            continue;
                        }
                        // The first array with a readable length becomes the x values and the next
                        // becomes the y values.
                        if (firstArray) {
                            xValues = new double[len];
                            // readArrayElements stops at the array's closing line.
                            readArrayElements(xValues);
                            firstArray = false;
                        } else {
                            yValues = new double[len];
                            readArrayElements(yValues);
                            // Pairs are added only after the y array is read, one pair per y
                            // index, so x must have at least as many values as y; for example, x
                            // {1,2,3} and y {10,20,30} add (1,10), (2,20) and (3,30).
                            for (int i = 0; i < len; i++) {
                                pv.addPair(xValues[i], yValues[i]);
                            }
                        }
                    } else if (_curType.equals("FLD")) {
                        // Other fields of the pairs object are set by reflection like any other
                        // object.
                        readObjectField(pv);
                    } else if (_curType.indexOf("}") == 0) {
                        return pv;
                    } else if (_curType.indexOf("{") == 0) {
                        skipToNextEnd();
                    }
                    _curLine = _in.readLine();
                }
                return pv;
            } catch (IOException e) {
                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error reading file in AsciiDeserializer. " + e.toString());
                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());

            }
        }
        return pv;
    }

    /**
     * reads the TextFileReference record (through deserializing data).
     *
     * @return TextFileReference
     */
    protected TextFileReference readTextFileReference() {
        // Builds a new TextFileReference from FLD lines until its closing line; FILEPATH lines are
        // passed over.
        TextFileReference retval;
        Integer id;
        _curParam = RMAIO.getParam(_curLine, "=");

        if (_curParam.equals("null")) {
            retval = null;
        } else {
            retval = new TextFileReference();
            try {
                _curLine = _in.readLine();
                while (_curLine != null) {
                    // advance to the line where the object is defined.
                    if (_curLine.length() == 0) {
                        _curLine = _in.readLine();
                        continue;
                    }

                    _curType = RMAIO.getType(_curLine, "=");
                    if (_curType.equals("FILEPATH")) {
                        // skip this
                    } else if (_curType.equals("ID")) {
                        id = readInteger();
                        if (id != null) {
                            // The id is registered before the fields are read, as for other
                            // objects.
                            _objectTable.put(id, retval);
                        }
                    } else if (_curType.equals("FLD")) {
                        readObjectField(retval);
                    } else if (_curType.indexOf("}") == 0) {
                        return retval;
                    } else if (_curType.indexOf("{") == 0) {
                        skipToNextEnd();
                    }
                    _curLine = _in.readLine();
                }
                return retval;
            } catch (IOException e) {
                ASCII_DESERIALIZER_LOGGER.atWarning().log("Error reading file in AsciiDeserializer. " + e.toString());
                ASCII_DESERIALIZER_LOGGER.atInfo().log("Line: " + _curLine);
                throw new DeserializeObjectException("Error reading file in AsciiDeserializer. Error " + e.toString());
            }
        }
        return retval;
    }

}
