/*
 * Holds the drawing settings for axis tick marks and their labels: visibility flags, lengths,
 * colors and the major and minor font parameters. It moves these settings between instances, a
 * shared defaults store and line-based key=value text. Defaults live in the inherited store under
 * keys formed by prefixing each property name with a class tag such as "AxisTics_". A static
 * initializer seeds those defaults, and the protected constructor copies them into each new
 * instance. writeProperties emits only the values that differ from the defaults, and
 * readProperties parses lines until an end tag; writeDefaults and loadDefaults do the same for the
 * defaults themselves, between begin and end markers.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import rma.swing.RmaColor;
import rma.util.RMAIO;

/**
 * Implements Cloneable so that getClone can rely on clone(). The fields are public so that
 * getFieldObject and setFieldObject can reach them through a java.lang.reflect.Field.
 */
public class AxisTicsDrawProp extends PlotProperties implements
		java.lang.Cloneable, AxisProperties {
	/**
	 * Prefix used only by writeProperties when it calls isDefault. It equals the literal
	 * "AxisTics_" passed by init, the no-arg constructor and the default helpers, so the two must
	 * change together or writeProperties will compare against the wrong keys.
	 */
	private static final String CLS_NAME = "AxisTics_";
	/**
	 * writeDefaults writes this marker before the defaults block and AXIS_END after it.
	 * loadDefaults(BufferedReader) stops reading when it reaches AXIS_END.
	 */
	static private final String AXIS_BEGIN = "AxisTicsDraw Begin";
	static private final String AXIS_END = "AxisTicsDraw End";
	/**
	 * Each key string serves two roles: it is the suffix of a default-store key, and it is the
	 * left-hand side of a written key=value line. Renaming one changes which stored lines the
	 * readers recognise.
	 */
	private static final String DRAW_MAJOR_TICS = "drawMajorTics";
	private static final String DRAW_MAJOR_TIC_LABELS = "drawMajorTicLabels";
	private static final String DRAW_MINOR_TICS = "drawMinorTics";
	private static final String DRAW_MINOR_TIC_LABELS = "drawMinorTicLabels";
	private static final String MAJOR_TIC_LENGTH = "majorTicLength";
	private static final String MINOR_TIC_LENGTH = "minorTicLength";
	private static final String AXIS_TIC_COLOR = "axisticColor";
	private static final String MINOR_TIC_LABEL_COLOR = "minorTicLabelColor";
	private static final String MAJOR_TIC_FONT_SIZE = "majorTicFontSize";
	private static final String MAJOR_TIC_TINY_FONT_SIZE = "majorTicTinyFontSize";
	private static final String MAJOR_TIC_MIN_FONT_SIZE = "majorTicMinFontSize";
	private static final String MAJOR_TIC_MAX_FONT_SIZE = "majorTicMaxFontSize";
	private static final String MAJOR_TIC_FONT_STYLE = "majorTicFontStyle";
	private static final String MAJOR_TIC_FONT_FAMILY = "majorTicFontFamily";
	private static final String MINOR_TIC_FONT_SIZE = "minorTicFontSize";
	private static final String MINOR_TIC_TINY_FONT_SIZE = "vTicTinyFontSize";
	private static final String MINOR_TIC_MIN_FONT_SIZE = "minorTicMinFontSize";
	private static final String MINOR_TIC_MAX_FONT_SIZE = "minorTicMaxFontSize";
	private static final String MINOR_TIC_FONT_STYLE = "minorTicFontStyle";
	private static final String MINOR_TIC_FONT_FAMILY = "minorTicFontFamily";

	/**
	 * Each instance takes these flags from the defaults in its constructor. Built-in defaults draw
	 * major tics and their labels, and leave minor tics and their labels off.
	 */
	public boolean drawMajorTics;
	public boolean drawMajorTicLabels;
	public boolean drawMinorTics;
	public boolean drawMinorTicLabels;
	public Color minorTicLabelColor;

	/**
	 * Built-in default is 5. The minor length defaults to 3.
	 */
	public int majorTicLength;

	public int minorTicLength;

	public Color axisTicColor;

	/**
	 * Starts true, while the minor counterpart starts false by Java default. Neither flag is read
	 * from the defaults or written by any serializer in this class, so each keeps its initializer
	 * value until a setter changes it.
	 */
	public boolean useMajorTicFontScaling = true;
	/**
	 * getMajorTicFont combines only the size, style and family into a Font. The tiny, min and max
	 * sizes are stored, copied and serialized, but they play no part in building the Font here.
	 */
	public int majorTicFontSize;
	public int majorTicTinyFontSize;
	public int majorTicMinFontSize;
	public int majorTicMaxFontSize;
	public int majorTicFontStyle;
	public String majorTicFontFamily;

	/**
	 * Lazily built cache for getMajorTicFont. The setters for family, style, size and tiny size
	 * reset it to null so that the next call rebuilds it.
	 */
	public Font majorTicFont = null;

	public boolean useMinorTicFontScaling;
	public int minorTicFontSize;
	public int minorTicTinyFontSize;
	public int minorTicMinFontSize;
	public int minorTicMaxFontSize;
	public int minorTicFontStyle;
	public String minorTicFontFamily;

	/**
	 * Cache for getMinorTicFont. It is cleared by the minor family, size and style setters.
	 */
	public Font minorTicFont = null;

	static {
		// Runs once when the class loads, so the "AxisTics_" defaults exist before any constructor
		// calls getDefaultInt and the other lookups.
		init();
	}

	static public void init() {
		init("AxisTics_");
	}

	/**
	 * Seeds the built-in defaults for the given prefix. For example, cls "AxisTics_" stores 5
	 * under "AxisTics_majorTicLength" and Color.black under "AxisTics_axisticColor".
	 */
	static void init(String cls) {		
		setDefault(cls + DRAW_MAJOR_TICS, true);
		setDefault(cls + DRAW_MAJOR_TIC_LABELS, true);
		setDefault(cls + DRAW_MINOR_TICS, false);
		setDefault(cls + DRAW_MINOR_TIC_LABELS, false);
		setDefault(cls + MAJOR_TIC_LENGTH, 5);
		setDefault(cls + MINOR_TIC_LENGTH, 3);
		setDefault(cls + AXIS_TIC_COLOR, Color.black);
		setDefault(cls + MAJOR_TIC_FONT_SIZE, 12);
		setDefault(cls + MAJOR_TIC_TINY_FONT_SIZE, 8);
		setDefault(cls + MAJOR_TIC_MIN_FONT_SIZE, 8);
		setDefault(cls + MAJOR_TIC_MAX_FONT_SIZE, 16);
		// Font style is stored as the int constant from java.awt.Font (PLAIN is 0), and that is
		// also how it appears in the written text.
		setDefault(cls + MAJOR_TIC_FONT_STYLE, Font.PLAIN);
		setDefault(cls + MAJOR_TIC_FONT_FAMILY, Font.DIALOG);
		setDefault(cls + MINOR_TIC_FONT_SIZE, 9);
		setDefault(cls + MINOR_TIC_TINY_FONT_SIZE, 5);
		setDefault(cls + MINOR_TIC_MIN_FONT_SIZE, 5);
		setDefault(cls + MINOR_TIC_MAX_FONT_SIZE, 16);

		setDefault(cls + MINOR_TIC_FONT_STYLE, Font.PLAIN);
		setDefault(cls + MINOR_TIC_FONT_FAMILY, Font.DIALOG);
		setDefault(cls + MINOR_TIC_LABEL_COLOR, Color.black);
	}

	/**
	 * Starts from whatever defaults currently sit under "AxisTics_", including any values changed
	 * by setDefaults or loadDefaults since the class was loaded.
	 */
	public AxisTicsDrawProp() {
		this("AxisTics_");
	}

	/**
	 * Copies every serialized property from the defaults store under cls plus the property name.
	 * The prefix must already have been seeded, as the static block does for "AxisTics_";
	 * otherwise each lookup returns whatever the store yields for a missing key. The scaling flags
	 * keep their initializer values, and both font caches start null.
	 */
	protected AxisTicsDrawProp(String cls) {
		drawMajorTics = getDefaultBoolean(cls + DRAW_MAJOR_TICS);
		drawMajorTicLabels = getDefaultBoolean(cls + DRAW_MAJOR_TIC_LABELS);
		drawMinorTics = getDefaultBoolean(cls + DRAW_MINOR_TICS);
		drawMinorTicLabels = getDefaultBoolean(cls + DRAW_MINOR_TIC_LABELS);
		majorTicLength = getDefaultInt(cls + MAJOR_TIC_LENGTH);
		minorTicLength = getDefaultInt(cls + MINOR_TIC_LENGTH);
		axisTicColor = getDefaultColor(cls + AXIS_TIC_COLOR);

		majorTicFontSize = getDefaultInt(cls + MAJOR_TIC_FONT_SIZE);
		majorTicTinyFontSize = getDefaultInt(cls + MAJOR_TIC_TINY_FONT_SIZE);
		majorTicMinFontSize = getDefaultInt(cls + MAJOR_TIC_MIN_FONT_SIZE);
		majorTicMaxFontSize = getDefaultInt(cls + MAJOR_TIC_MAX_FONT_SIZE);
		majorTicFontStyle = getDefaultInt(cls + MAJOR_TIC_FONT_STYLE);
		majorTicFontFamily = getDefaultString(cls + MAJOR_TIC_FONT_FAMILY);

		minorTicFontSize = getDefaultInt(cls + MINOR_TIC_FONT_SIZE);
		minorTicTinyFontSize = getDefaultInt(cls + MINOR_TIC_TINY_FONT_SIZE);
		minorTicMinFontSize = getDefaultInt(cls + MINOR_TIC_MIN_FONT_SIZE);
		minorTicMaxFontSize = getDefaultInt(cls + MINOR_TIC_MAX_FONT_SIZE);
		minorTicFontStyle = getDefaultInt(cls + MINOR_TIC_FONT_STYLE);
		minorTicFontFamily = getDefaultString(cls + MINOR_TIC_FONT_FAMILY);
		minorTicLabelColor = getDefaultColor(cls + MINOR_TIC_LABEL_COLOR);
	}

	/**
	 * Field initializers run first and set() then copies the values. Fields that set() does not
	 * touch keep their initializer values; for example, the font caches stay null and are rebuilt
	 * from the copied family, style and size on first use.
	 */
	public AxisTicsDrawProp(AxisTicsDrawProp dp) {
		set(dp);
	}

	public void setShowMajorTics(boolean b) {
		drawMajorTics = b;
	}

	public boolean showMajorTicLabels() {
		return drawMajorTicLabels;
	}

	public void setShowMajorTicLabels(boolean b) {
		drawMajorTicLabels = b;
	}

	public void setShowMinorTics(boolean b) {
		drawMinorTics = b;
	}

	public void setShowMinorTicLabels(boolean b) {
		drawMinorTicLabels = b;
	}

	public void setMajorTicLength(int i) {
		majorTicLength = i;
	}

	public void setMinorTicLength(int i) {
		minorTicLength = i;
	}

	public void setAxisTicColor(Color c) {
		axisTicColor = c;
	}

	/**
	 * Copies the tic and font values from the given object to this object
	 * without allocating new objects.
	 * 
	 */
	public void set(AxisTicsDrawProp dp) {
		// The Color and String fields are shared by reference with dp. The font caches, the
		// scaling flags and minorTicLabelColor are not assigned here.
		drawMajorTics = dp.drawMajorTics;
		drawMajorTicLabels = dp.drawMajorTicLabels;
		majorTicLength = dp.majorTicLength;
		drawMinorTics = dp.drawMinorTics;
		drawMinorTicLabels = dp.drawMinorTicLabels;
		minorTicLength = dp.minorTicLength;
		axisTicColor = dp.axisTicColor;

		majorTicFontSize = dp.majorTicFontSize;
		majorTicTinyFontSize = dp.majorTicTinyFontSize;
		majorTicMinFontSize = dp.majorTicMinFontSize;
		majorTicMaxFontSize = dp.majorTicMaxFontSize;
		majorTicFontStyle = dp.majorTicFontStyle;
		majorTicFontFamily = dp.majorTicFontFamily;
		minorTicFontSize = dp.minorTicFontSize;
		minorTicTinyFontSize = dp.minorTicTinyFontSize;
		minorTicMinFontSize = dp.minorTicMinFontSize;
		minorTicMaxFontSize = dp.minorTicMaxFontSize;
		minorTicFontStyle = dp.minorTicFontStyle;
		minorTicFontFamily = dp.minorTicFontFamily;

		return;
	}

	/**
	 * Returns true when the reflective write succeeds. It returns false, leaving the field
	 * unchanged, when access is denied or the value cannot be assigned to the field's type,
	 * because Field.set throws IllegalArgumentException in that case.
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException iae) {
			return false;
		} catch (IllegalArgumentException iae) {
			return false;
		}
	}

	public Color getAxisTicColor() {
		return axisTicColor;
	}

	/**
	 * clone() gives a shallow copy in which Color, String and Font references are shared. If it
	 * throws CloneNotSupportedException, a new instance is built through the copy constructor
	 * instead.
	 */
	public Object getClone() {
		try {
			return clone();
		} catch (CloneNotSupportedException cne) {
			return new AxisTicsDrawProp(this);
		}
	}

	/**
	 * Field.get boxes primitive fields, so a boolean flag comes back as a Boolean. Returns null
	 * when access is denied.
	 */
	public Object getFieldObject(Field fld) {
		try {
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public boolean showMajorTics() {
		return drawMajorTics;
	}

	public boolean showMinorTics() {
		return drawMinorTics;
	}

	/**
	 * Reports only the major-label flag, the same value as showMajorTicLabels and
	 * isDrawMajorTicLabels.
	 */
	public boolean showTicLabels() {
		return drawMajorTicLabels;
	}

	public boolean showMinorTicLabels() {
		return drawMinorTicLabels;
	}

	/**
	 * Writes one indented key=value line for each property whose value isDefault reports as
	 * differing from the "AxisTics_" defaults, then writes the closing endTag. No opening tag is
	 * written here. A null writer returns at once, and the endTag is not written either.
	 */
	public void writeProperties(BufferedWriter writer, String endTag) {
		String indent;
		if (writer == null) {
			return;
		}
		// Incrementing first indents the property lines one level deeper. Decrementing before the
		// endTag puts the tag back at the enclosing level.
		PropertiesSerializer.incrementRecursion();

		indent = PropertiesSerializer.getIndent();

		if (!isDefault(CLS_NAME + DRAW_MAJOR_TICS, drawMajorTics)) {
			if (!isDefault(CLS_NAME + DRAW_MAJOR_TICS, drawMajorTics)) {
				RMAIO.fout(writer, indent + DRAW_MAJOR_TICS + "=" + drawMajorTics);
			}
		}

		if (!isDefault(CLS_NAME + DRAW_MAJOR_TIC_LABELS, drawMajorTicLabels)) {
			RMAIO.fout(writer, indent + DRAW_MAJOR_TIC_LABELS + "=" + drawMajorTicLabels);
		}

		// Example: a majorTicLength of 7 against a default of 5 writes indent +
		// "majorTicLength=7". At 5, nothing is written, and a later readProperties into a fresh
		// instance keeps its constructor default of 5.
		if (!isDefault(CLS_NAME + MAJOR_TIC_LENGTH, majorTicLength)) {
			RMAIO.fout(writer, indent + MAJOR_TIC_LENGTH + "=" + majorTicLength);
		}

		if (!isDefault(CLS_NAME + DRAW_MINOR_TICS, drawMinorTics)) {
			RMAIO.fout(writer, indent + DRAW_MINOR_TICS + "=" + drawMinorTics);
		}

		if (!isDefault(CLS_NAME + DRAW_MINOR_TIC_LABELS, drawMinorTicLabels)) {
			RMAIO.fout(writer, indent + DRAW_MINOR_TIC_LABELS + "=" + drawMinorTicLabels);
		}

		if (!isDefault(CLS_NAME + MINOR_TIC_LENGTH, minorTicLength)) {
			RMAIO.fout(writer, indent + MINOR_TIC_LENGTH + "=" + minorTicLength);
		}

		// RmaColor.color2String produces the text that readProperties turns back into a Color with
		// RmaColor.parseColorString.
		if (!isDefault(CLS_NAME +  AXIS_TIC_COLOR, axisTicColor)) {
			RMAIO.fout(writer, indent + AXIS_TIC_COLOR + "=" + RmaColor.color2String(axisTicColor));
		}

		if (!isDefault(CLS_NAME + MAJOR_TIC_FONT_SIZE, majorTicFontSize)) {
			RMAIO.fout(writer, indent + MAJOR_TIC_FONT_SIZE + "=" + majorTicFontSize);
		}

		if (!isDefault(CLS_NAME + MAJOR_TIC_TINY_FONT_SIZE, majorTicTinyFontSize)) {
			RMAIO.fout(writer, indent + MAJOR_TIC_TINY_FONT_SIZE + "=" + majorTicTinyFontSize);
		}

		if (!isDefault(CLS_NAME + MAJOR_TIC_MIN_FONT_SIZE, majorTicMinFontSize)) {
			RMAIO.fout(writer, indent + MAJOR_TIC_MIN_FONT_SIZE + "=" + majorTicMinFontSize);
		}

		if (!isDefault(CLS_NAME + MAJOR_TIC_MAX_FONT_SIZE, majorTicMaxFontSize)) {
			RMAIO.fout(writer, indent + MAJOR_TIC_MAX_FONT_SIZE + "=" + majorTicMaxFontSize);
		}

		if (!isDefault(CLS_NAME + MAJOR_TIC_FONT_STYLE, majorTicFontStyle)) {
			RMAIO.fout(writer, indent + MAJOR_TIC_FONT_STYLE + "=" + majorTicFontStyle);
		}

		if (!isDefault(CLS_NAME + MAJOR_TIC_FONT_FAMILY, majorTicFontFamily)) {
			RMAIO.fout(writer, indent + MAJOR_TIC_FONT_FAMILY + "=" + majorTicFontFamily);
		}

		if (!isDefault(CLS_NAME + MINOR_TIC_FONT_SIZE, minorTicFontSize)) {
			RMAIO.fout(writer, indent + MINOR_TIC_FONT_SIZE + "=" + minorTicFontSize);
		}

		if (!isDefault(CLS_NAME + MINOR_TIC_TINY_FONT_SIZE, minorTicTinyFontSize)) {
			RMAIO.fout(writer, indent + MINOR_TIC_TINY_FONT_SIZE + "=" + minorTicTinyFontSize);
		}

		if (!isDefault(CLS_NAME + MINOR_TIC_MIN_FONT_SIZE, minorTicMinFontSize)) {
			RMAIO.fout(writer, indent + MINOR_TIC_MIN_FONT_SIZE + "=" + minorTicMinFontSize);
		}

		if (!isDefault(CLS_NAME + MINOR_TIC_MAX_FONT_SIZE, minorTicMaxFontSize)) {
			RMAIO.fout(writer, indent + MINOR_TIC_MAX_FONT_SIZE + "=" + minorTicMaxFontSize);
		}

		if (!isDefault(CLS_NAME + MINOR_TIC_FONT_STYLE, minorTicFontStyle)) {
			RMAIO.fout(writer, indent + MINOR_TIC_FONT_STYLE + "=" + minorTicFontStyle);
		}

		if (!isDefault(CLS_NAME + MINOR_TIC_FONT_FAMILY, minorTicFontFamily)) {
			RMAIO.fout(writer, indent + MINOR_TIC_FONT_FAMILY + "=" + minorTicFontFamily);
		}

		if (!isDefault(CLS_NAME + MINOR_TIC_LABEL_COLOR, minorTicLabelColor)) {
			RMAIO.fout(writer, indent + MINOR_TIC_LABEL_COLOR + "=" + RmaColor.color2String(minorTicLabelColor));
		}

		PropertiesSerializer.decrementRecursion();
		indent = PropertiesSerializer.getIndent();
		RMAIO.fout(writer, indent + endTag);
	}

	/**
	 * Reads lines until one whose key equals endTag, compared case-insensitively, or until the
	 * stream ends. Each recognised key assigns its field directly, and unrecognised keys are
	 * skipped. Because the setters are bypassed, the cached majorTicFont and minorTicFont are not
	 * cleared by anything read here.
	 */
	public void readProperties(BufferedReader in, String endTag) {
		if (in == null)
			return;

		String line = "";
		String param = "";
		String type = "";

		try {
			while ((line = in.readLine()) != null) {
				line.trim();
				// The line is split at "=". type is the part compared against the keys, and param
				// is the part parsed as the value.
				param = RMAIO.getParam(line, "=");
				type = RMAIO.getType(line, "=");
				// The end tag is tested first so reading stops right at the end of this block.
				// Lines after it stay in the reader for the caller.
				if (type.equalsIgnoreCase(endTag)) {
					return;
				} else if (type.equalsIgnoreCase(DRAW_MAJOR_TICS)) {
					drawMajorTics = Boolean.valueOf(param).booleanValue();
				} else if (type.equalsIgnoreCase(DRAW_MAJOR_TIC_LABELS)) {
					drawMajorTicLabels = Boolean.valueOf(param).booleanValue();
				} else if (type.equalsIgnoreCase(MAJOR_TIC_LENGTH)) {
					// Integer.valueOf throws NumberFormatException on non-numeric text. The catch
					// below then ends reading for the whole block, and values assigned before that
					// line stay in place.
					majorTicLength = Integer.valueOf(param).intValue();

				} else if (type.equalsIgnoreCase(DRAW_MAJOR_TICS)) {
					drawMinorTics = Boolean.valueOf(param).booleanValue();

				} else if (type.equalsIgnoreCase(DRAW_MINOR_TIC_LABELS)) {
					drawMinorTicLabels = Boolean.valueOf(param).booleanValue();
				} else if (type.equalsIgnoreCase(MINOR_TIC_LENGTH)) {
					minorTicLength = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(AXIS_TIC_COLOR)) {
					axisTicColor = RmaColor.parseColorString(param);
				} else if (type.equalsIgnoreCase(MINOR_TIC_LABEL_COLOR)) {
					minorTicLabelColor = RmaColor.parseColorString(param);
				} else if (type.equalsIgnoreCase(DRAW_MINOR_TICS)) {
					drawMinorTics = Boolean.valueOf(param).booleanValue();
				} else if (type.equalsIgnoreCase(MAJOR_TIC_FONT_SIZE)
						|| "fontSize".equalsIgnoreCase(type)) {
					majorTicFontSize = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MAJOR_TIC_TINY_FONT_SIZE)
						|| "tinyFontSizw".equalsIgnoreCase(type)) {
					majorTicTinyFontSize = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MAJOR_TIC_MIN_FONT_SIZE)
						|| "minFontSize".equalsIgnoreCase(type)) {					
					majorTicMinFontSize = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MAJOR_TIC_MAX_FONT_SIZE)
						|| "maxFontSize".equalsIgnoreCase(type)) {
					majorTicMaxFontSize = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MAJOR_TIC_FONT_STYLE)
						|| "fontStyle".equalsIgnoreCase(type)) {
					majorTicFontStyle = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MAJOR_TIC_FONT_FAMILY)
						|| "fontFamily".equalsIgnoreCase(type)) {
					majorTicFontFamily = param;
				} else if (type.equalsIgnoreCase(MINOR_TIC_FONT_SIZE)) {
					minorTicFontSize = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MINOR_TIC_TINY_FONT_SIZE)) {
					minorTicTinyFontSize = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MINOR_TIC_MIN_FONT_SIZE)) {
					minorTicMinFontSize = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MINOR_TIC_MAX_FONT_SIZE)) {
					minorTicMaxFontSize = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MINOR_TIC_FONT_STYLE)) {
					minorTicFontStyle = Integer.valueOf(param).intValue();
				} else if (type.equalsIgnoreCase(MINOR_TIC_FONT_FAMILY)) {
					minorTicFontFamily = param;
				}
			}
			return;
		} catch (Exception e) {
			System.out.println("Error in readProperties(BufferedReader) of AxisTicsDrawProp");
		}
	}

	/**
	 * Copies this instance's values into the "AxisTics_" defaults, so instances built afterwards
	 * with the no-arg constructor start from them.
	 */
	static public void setDefaults(AxisTicsDrawProp defaultProps) {
		setDefaults(defaultProps, "AxisTics_");
	}

	/**
	 * A null defaultProps is ignored. A null cls becomes "", so the keys are the bare names, for
	 * example "majorTicLength".
	 */
	private static void setDefaults(AxisTicsDrawProp defaultProps, String cls) {
		if (defaultProps == null) {
			return;
		}

		if (cls == null) {
			cls = "";
		}

		setDefault(cls + DRAW_MAJOR_TICS, defaultProps.drawMajorTics);
		setDefault(cls + DRAW_MAJOR_TIC_LABELS, defaultProps.drawMajorTicLabels);
		setDefault(cls + DRAW_MINOR_TICS, defaultProps.drawMinorTics);
		setDefault(cls + DRAW_MINOR_TIC_LABELS, defaultProps.drawMinorTicLabels);
		setDefault(cls + MAJOR_TIC_LENGTH, defaultProps.majorTicLength);
		setDefault(cls + MINOR_TIC_LENGTH, defaultProps.minorTicLength);
		setDefault(cls + AXIS_TIC_COLOR, defaultProps.axisTicColor);
		setDefault(cls + MAJOR_TIC_FONT_SIZE, defaultProps.majorTicFontSize);
		setDefault(cls + MAJOR_TIC_TINY_FONT_SIZE, defaultProps.majorTicTinyFontSize);
		setDefault(cls + MAJOR_TIC_MIN_FONT_SIZE, defaultProps.majorTicMinFontSize);
		setDefault(cls + MAJOR_TIC_MAX_FONT_SIZE, defaultProps.majorTicMaxFontSize);
		setDefault(cls + MAJOR_TIC_FONT_STYLE, defaultProps.majorTicFontStyle);
		setDefault(cls + MAJOR_TIC_FONT_FAMILY, defaultProps.majorTicFontFamily);

		setDefault(cls + MINOR_TIC_FONT_SIZE, defaultProps.minorTicFontSize);
		setDefault(cls + MINOR_TIC_TINY_FONT_SIZE, defaultProps.minorTicTinyFontSize);
		setDefault(cls + MINOR_TIC_MIN_FONT_SIZE, defaultProps.minorTicMinFontSize);
		setDefault(cls + MINOR_TIC_MAX_FONT_SIZE, defaultProps.minorTicMaxFontSize);
		setDefault(cls + MINOR_TIC_FONT_STYLE, defaultProps.minorTicFontStyle);
		setDefault(cls + MINOR_TIC_FONT_FAMILY, defaultProps.minorTicFontFamily);
		setDefault(cls + MINOR_TIC_LABEL_COLOR, defaultProps.minorTicLabelColor);
	}

	public static String getFileName() {
		return "axisTicsDefaults";
	}

	public static boolean writeDefaults() {
		// The writer comes from PlotDefaultsManager for this class. It is closed here after
		// writing; a failed close only prints a message, and the return value still reflects the
		// write.
		BufferedWriter writer = PlotDefaultsManager.getDefaults().getBufferedWriter(AxisTicsDrawProp.class);
		boolean b = writeDefaults(writer);
		try {
			writer.close();
		} catch (IOException ioe) {
			System.out.println("Failed to write defaults in AxisTicsDrawProp");
		}
		return b;
	}

	static public boolean writeDefaults(BufferedWriter writer) {
		return writeDefaults("AxisTics_", writer);
	}

	/**
	 * Unlike writeProperties, this writes every default unconditionally: AXIS_BEGIN at the current
	 * indent, each entry one level deeper, then AXIS_END at the original level. With the built-in
	 * defaults one entry reads "majorTicLength=5". Returns false only for a null writer.
	 */
	protected static boolean writeDefaults(String cls, BufferedWriter writer) {
		if (writer == null) {
			return false;
		}

		String indent = PropertiesSerializer.getIndent();
		RMAIO.fout(writer, indent + AXIS_BEGIN);
		PropertiesSerializer.incrementRecursion();
		indent = PropertiesSerializer.getIndent();

		RMAIO.fout(writer, indent + DRAW_MAJOR_TICS + "="
				+ getDefaultBoolean(cls + DRAW_MAJOR_TICS));

		RMAIO.fout(writer, indent + DRAW_MAJOR_TIC_LABELS + "="
				+ getDefaultBoolean(cls + DRAW_MAJOR_TIC_LABELS));

		RMAIO.fout(writer, indent + MAJOR_TIC_LENGTH + "="
				+ getDefaultInt(cls + MAJOR_TIC_LENGTH));

		RMAIO.fout(writer, indent + DRAW_MINOR_TICS + "="
				+ getDefaultBoolean(cls + DRAW_MINOR_TICS));

		RMAIO.fout(writer, indent + DRAW_MINOR_TIC_LABELS + "="
				+ getDefaultBoolean(cls + DRAW_MINOR_TIC_LABELS));

		RMAIO.fout(writer, indent + MINOR_TIC_LENGTH + "="
				+ getDefaultInt(cls + MINOR_TIC_LENGTH));

		RMAIO.fout(writer, indent + AXIS_TIC_COLOR + "="
				+ RmaColor.color2String(getDefaultColor(cls + AXIS_TIC_COLOR)));

		RMAIO.fout(writer, indent + MAJOR_TIC_FONT_SIZE + "="
				+ getDefaultInt(cls + MAJOR_TIC_FONT_SIZE));

		RMAIO.fout(writer, indent + MAJOR_TIC_TINY_FONT_SIZE + "="
				+ getDefaultInt(cls + MAJOR_TIC_TINY_FONT_SIZE));

		RMAIO.fout(writer, indent + MAJOR_TIC_MIN_FONT_SIZE + "="
				+ getDefaultInt(cls + MAJOR_TIC_MIN_FONT_SIZE));

		RMAIO.fout(writer, indent + MAJOR_TIC_MAX_FONT_SIZE + "="
				+ getDefaultInt(cls + MAJOR_TIC_MAX_FONT_SIZE));

		RMAIO.fout(writer, indent + MAJOR_TIC_FONT_STYLE + "="
				+ getDefaultInt(cls + MAJOR_TIC_FONT_STYLE));

		RMAIO.fout(writer, indent + MAJOR_TIC_FONT_FAMILY + "="
				+ getDefaultString(cls + MAJOR_TIC_FONT_FAMILY));

		RMAIO.fout(writer, indent + MINOR_TIC_FONT_SIZE + "="
				+ getDefaultInt(cls + MINOR_TIC_FONT_SIZE));

		RMAIO.fout(writer, indent + MINOR_TIC_TINY_FONT_SIZE + "="
				+ getDefaultInt(cls + MINOR_TIC_TINY_FONT_SIZE));

		RMAIO.fout(writer, indent + MINOR_TIC_MIN_FONT_SIZE + "="
				+ getDefaultInt(cls + MINOR_TIC_MIN_FONT_SIZE));

		RMAIO.fout(writer, indent + MINOR_TIC_MAX_FONT_SIZE + "="
				+ getDefaultInt(cls + MINOR_TIC_MAX_FONT_SIZE));

		RMAIO.fout(writer, indent + MINOR_TIC_FONT_STYLE + "="
				+ getDefaultInt(cls + MINOR_TIC_FONT_STYLE));

		RMAIO.fout(writer, indent + MINOR_TIC_FONT_FAMILY + "="
				+ getDefaultString(cls + MINOR_TIC_FONT_FAMILY));

		// The minor label color is written last. loadDefaults matches each line by its key, so the
		// order of entries does not matter when reading back.
		RMAIO.fout(
				writer,
				indent + MINOR_TIC_LABEL_COLOR
				+ "="
				+ RmaColor.color2String(getDefaultColor(cls
						+ MINOR_TIC_LABEL_COLOR)));

		PropertiesSerializer.decrementRecursion();
		indent = PropertiesSerializer.getIndent();
		RMAIO.fout(writer, indent + AXIS_END);
		return true;
	}

	/**
	 * Reads default entries up to AXIS_END and stores them under the "AxisTics_" prefix.
	 */
	static public boolean loadDefaults(BufferedReader in) {
		return loadDefaults(in, AXIS_END, "AxisTics_");
	}

	/**
	 * Returns true on reaching endTag or the end of the stream. Returns false for a null reader or
	 * any exception, and prints the line that failed. Defaults stored before the failing line
	 * remain changed. Unlike readProperties, this version also accepts minorTicLabelColor.
	 */
	static protected boolean loadDefaults(BufferedReader in, String endTag, String cls) {
		String line = "";
		String param = "";
		String type = "";

		if (in == null)
			return false;

		try {
			while ((line = in.readLine()) != null) {
				// Trimming strips the indentation that writeDefaults adds, so the keys compare
				// cleanly.
				line = line.trim();
				param = RMAIO.getParam(line, "=");
				type = RMAIO.getType(line, "=");
				if (type.equalsIgnoreCase(endTag)) {
					return true;
				}

				else if (type.equalsIgnoreCase(DRAW_MAJOR_TICS))
					setDefault(cls + DRAW_MAJOR_TICS, Boolean.valueOf(param).booleanValue());
				else if (type.equalsIgnoreCase(DRAW_MAJOR_TIC_LABELS))
					setDefault(cls + DRAW_MAJOR_TIC_LABELS, Boolean.valueOf(param).booleanValue());
				else if (type.equalsIgnoreCase(MAJOR_TIC_LENGTH))
					setDefault(cls + MAJOR_TIC_LENGTH, Integer.valueOf(param).intValue());

				else if (type.equalsIgnoreCase(DRAW_MINOR_TICS))
					setDefault(cls + DRAW_MINOR_TICS, Boolean.valueOf(param).booleanValue());

				else if (type.equalsIgnoreCase(DRAW_MINOR_TIC_LABELS)) {
					setDefault(cls + DRAW_MINOR_TIC_LABELS, Boolean.valueOf(param).booleanValue());
				}

				else if (type.equalsIgnoreCase(MINOR_TIC_LENGTH))
					setDefault(cls + MINOR_TIC_LENGTH, Integer.valueOf(param).intValue());

				else if (type.equalsIgnoreCase(AXIS_TIC_COLOR))
					setDefault(cls + AXIS_TIC_COLOR, RmaColor.parseColorString(param));

				else if (type.equalsIgnoreCase(MAJOR_TIC_FONT_SIZE)
						|| "fontSize".equalsIgnoreCase(type)) {										
					setDefault(cls + MAJOR_TIC_FONT_SIZE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MAJOR_TIC_TINY_FONT_SIZE)
						|| "tinyFontSizw".equalsIgnoreCase(type)) {
					setDefault(cls + MAJOR_TIC_TINY_FONT_SIZE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MAJOR_TIC_MIN_FONT_SIZE)
						|| "minFontSize".equalsIgnoreCase(type)) {
					setDefault(cls + MAJOR_TIC_MIN_FONT_SIZE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MAJOR_TIC_MAX_FONT_SIZE)
						|| "maxFontSize".equalsIgnoreCase(type)) {
					setDefault(cls + MAJOR_TIC_MAX_FONT_SIZE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MAJOR_TIC_FONT_STYLE)
						|| "fontStyle".equalsIgnoreCase(type)) {
					setDefault(cls + MAJOR_TIC_FONT_STYLE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MAJOR_TIC_FONT_FAMILY)
						|| "fontFamily".equalsIgnoreCase(type)) {
					setDefault(cls + MAJOR_TIC_FONT_FAMILY, param);
				} else if (type.equalsIgnoreCase(MINOR_TIC_FONT_SIZE)) {
					setDefault(cls + MINOR_TIC_FONT_SIZE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MINOR_TIC_TINY_FONT_SIZE)) {
					setDefault(cls + MINOR_TIC_TINY_FONT_SIZE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MINOR_TIC_MIN_FONT_SIZE)) {
					setDefault(cls + MINOR_TIC_MIN_FONT_SIZE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MINOR_TIC_MAX_FONT_SIZE)) {
					setDefault(cls + MINOR_TIC_MAX_FONT_SIZE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MINOR_TIC_FONT_STYLE)) {
					setDefault(cls + MINOR_TIC_FONT_STYLE, Integer.valueOf(param).intValue());
				} else if (type.equalsIgnoreCase(MINOR_TIC_FONT_FAMILY)) {
					setDefault(cls + MINOR_TIC_FONT_FAMILY, param);
				} else if (type.equalsIgnoreCase(MINOR_TIC_LABEL_COLOR)) {
					setDefault(cls + MINOR_TIC_LABEL_COLOR, RmaColor.parseColorString(param));
				}
			}
			return true;
		} catch (Exception e) {
			System.out.println("Error in loadDefaults(BufferedReader, endTag) of AxisTicsDrawProp on Line:" + line + "\nError" + e);
			return false;
		}
	}

	/**
	 * Clears the cache so the next getMajorTicFont builds a Font at the new size.
	 */
	public void setMajorTicFontSize(int fontSize) {
		this.majorTicFontSize = fontSize;
		majorTicFont = null;
	}

	public int getMajorTicFontSize() {
		return majorTicFontSize;
	}

	public void setMajorTicTinyFontSize(int fontSize) {
		this.majorTicTinyFontSize = fontSize;
		majorTicFont = null;
	}

	public int getMajorTicTinyFontSize() {
		return majorTicTinyFontSize;
	}

	public String getMajorTicFontFamily() {
		return majorTicFontFamily;
	}

	public void setMajorTicFontFamily(String majorTicFontFamily) {
		this.majorTicFontFamily = majorTicFontFamily;
		majorTicFont = null;
	}

	public int getMajorTicFontStyle() {
		return majorTicFontStyle;
	}

	public void setMajorTicFontStyle(int majorTicFontStyle) {
		this.majorTicFontStyle = majorTicFontStyle;
		majorTicFont = null;
	}

	public int getMajorTicMaxFontSize() {
		return majorTicMaxFontSize;
	}

	/**
	 * The max and min sizes do not feed the cached Font, so these setters leave it in place.
	 */
	public void setMajorTicMaxFontSize(int majorTicMaxFontSize) {
		this.majorTicMaxFontSize = majorTicMaxFontSize;
	}

	public int getMajorTicMinFontSize() {
		return majorTicMinFontSize;
	}

	public void setMajorTicMinFontSize(int majorTicMinFontSize) {
		this.majorTicMinFontSize = majorTicMinFontSize;
	}

	public String getMinorTicFontFamily() {
		return minorTicFontFamily;
	}

	public void setMinorTicFontFamily(String minorTicFontFamily) {
		this.minorTicFontFamily = minorTicFontFamily;
		minorTicFont = null;
	}

	public int getMinorTicFontSize() {
		return minorTicFontSize;
	}

	public void setMinorTicFontSize(int minorTicFontSize) {
		this.minorTicFontSize = minorTicFontSize;
		minorTicFont = null;
	}

	public int getMinorTicFontStyle() {
		return minorTicFontStyle;
	}

	public void setMinorTicFontStyle(int minorTicFontStyle) {
		this.minorTicFontStyle = minorTicFontStyle;
		minorTicFont = null;
	}

	public int getMinorTicMaxFontSize() {
		return minorTicMaxFontSize;
	}

	public void setMinorTicMaxFontSize(int minorTicMaxFontSize) {
		this.minorTicMaxFontSize = minorTicMaxFontSize;
	}

	public int getMinorTicMinFontSize() {
		return minorTicMinFontSize;
	}

	public void setMinorTicMinFontSize(int minorTicMinFontSize) {
		this.minorTicMinFontSize = minorTicMinFontSize;
	}

	public int getMinorTicTinyFontSize() {
		return minorTicTinyFontSize;
	}

	public void setMinorTicTinyFontSize(int minorTicTinyFontSize) {
		this.minorTicTinyFontSize = minorTicTinyFontSize;
	}

	public boolean isDrawMajorTicLabels() {
		return drawMajorTicLabels;
	}

	public void setDrawMajorTicLabels(boolean drawMajorTicLabels) {
		this.drawMajorTicLabels = drawMajorTicLabels;
	}

	public boolean isDrawMajorTics() {
		return drawMajorTics;
	}

	public void setDrawMajorTics(boolean drawMajorTics) {
		this.drawMajorTics = drawMajorTics;
	}

	public boolean isDrawMinorTicLabels() {
		return drawMinorTicLabels;
	}

	public void setDrawMinorTicLabels(boolean drawMinorTicLabels) {
		this.drawMinorTicLabels = drawMinorTicLabels;
	}

	public boolean isDrawMinorTics() {
		return drawMinorTics;
	}

	public void setDrawMinorTics(boolean drawMinorTics) {
		this.drawMinorTics = drawMinorTics;
	}

	/**
	 * This getter, setMinorTicFontScaling and setUseMinorTicFontScaling all work on the same flag.
	 */
	public boolean useMinorTicFontScaling() {
		return useMinorTicFontScaling;
	}

	public void setMinorTicFontScaling(boolean minorTicFontScaling) {
		this.useMinorTicFontScaling = minorTicFontScaling;
	}

	public boolean useMajorTicFontScaling() {
		return useMajorTicFontScaling;
	}

	public void setUseMajorTicFontScaling(boolean useMajorTicFontScaling) {
		this.useMajorTicFontScaling = useMajorTicFontScaling;
	}

	public void setUseMinorTicFontScaling(boolean useMinorTicFontScaling) {
		this.useMinorTicFontScaling = useMinorTicFontScaling;
	}

	/**
	 * Builds the Font only when the cache is empty and returns the same object on later calls.
	 * With the built-in defaults it is Font(Font.DIALOG, Font.PLAIN, 12).
	 */
	public Font getMajorTicFont() {
		if (majorTicFont == null) {
			majorTicFont = new Font(getMajorTicFontFamily(),
					getMajorTicFontStyle(), getMajorTicFontSize());
		}
		return majorTicFont;
	}

	/**
	 * Stores f as the cache and copies its family, size and style into the fields, so the getters
	 * and writeProperties match the Font in use. f must not be null, because f.getFamily() would
	 * throw NullPointerException. The tiny, min and max sizes are left unchanged.
	 */
	public void setMajorTicFont(Font f) {
		majorTicFont = f;
		majorTicFontFamily = f.getFamily();
		majorTicFontSize = f.getSize();
		majorTicFontStyle = f.getStyle();
	}

	/**
	 * Same lazy build as getMajorTicFont. With the built-in defaults it is Font(Font.DIALOG,
	 * Font.PLAIN, 9).
	 */
	public Font getMinorTicFont() {
		if (minorTicFont == null) {
			minorTicFont = new Font(getMinorTicFontFamily(),
					getMinorTicFontStyle(), getMinorTicFontSize());
		}
		return minorTicFont;
	}

	/**
	 * Mirrors setMajorTicFont for the minor fields and likewise requires a non-null f.
	 */
	public void setMinorTicFont(Font f) {
		minorTicFont = f;
		minorTicFontFamily = f.getFamily();
		minorTicFontSize = f.getSize();
		minorTicFontStyle = f.getStyle();
	}

}
