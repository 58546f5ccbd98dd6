/*
 * Chooses line styles for plotted series by matching each series' parameter and data type against
 * a table of DataType definitions. Successive series of one parameter get successive lines from
 * the matched type, so they look different. The table is static; the constructor fills it by
 * reading the bundled resource and then the user's file, where a user definition replaces a
 * bundled one with the same key. The constructor then builds the prefix list that getParameter
 * matches against. The list-level getLineProperties dispatches each object to an overload that
 * derives a parameter, location and type, and every overload ends in one private method that does
 * the lookup and picks the line index. Each of those calls records a LocationIndex, so what is
 * returned depends on earlier calls until reset clears that history.
 */
package hec.gfx2d;

import hec.data.Parameter;
import hec.gfx2d.dss.G2dDssObject;
import hec.gfx2d.dss.G2dDssTimeSeries;
import hec.gfx2d.dss.G2dDssTimeSeriesCollection;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * This class provides logic for creating and maintaining line settings for
 * various data types (based on parameter and type (i.e. INST-VAL, PER-AVER, etc)
 * The factory also creates LocationIndex that allows the factory to assign a unique
 * color to lines.  The DataTypes are loaded from a system configuration file called
 * defaultLineStyles.config.
 * <p>
 * If a DataType is not found, the UNDEFINED data type will be used.
 */

public class DataTypeFactory
{
  /**
   * Used when no DataType matches and the table holds no entry under the key UNDEFINED.
   */
  public static final DataType UNDEFINED_DATA_TYPE = new DataType("UNDEFINED");

  /**
   * The same file name is used for the resource bundled under DEFAULT_PACKAGE and for the user's
   * copy in the home directory.
   */
  public static final String PLOT_LINES_FILE = "defaultLineStyles.config";

  /**
   * Prefix of the class-loader resource path; readFile joins it to PLOT_LINES_FILE, so it must end
   * with a slash.
   */
  protected static String DEFAULT_PACKAGE = "hec/gfx2d/";

  static final String SEPARATOR = "-";

  static final String UNDEFINED_LINES = "UNDEFINED";

  /**
   * Serves both as the table key for the fallback type and as the pseudo-parameter under which
   * every unstyled line is counted for colour indexing.
   */
  static final String UNDEFINED_PARAMETER = "UNDEFINED";

  /**
   * The Type Begin and Type End markers are compared with the whole trimmed line,
   * case-insensitively, while Line Begin is compared with the key part of a key=value line.
   */
  static final String BEGIN_DEF = "Type Begin";

  static final String END_DEF = "Type End";

  static final String BEGIN_LINE = "Line Begin";

  static final String END_LINE = "Line End";

  static final String PARAMETER = "parameter";

  static final String NAME = "name";

  /**
   * Unlike parameter, name, Y Axis Reversed and Viewport Weight, the type, Default Max and Default
   * Min keys are matched case-sensitively in readFile.
   */
  static final String DSS_TYPE = "type";

  static final String YAXIS_REVERSED = "Y Axis Reversed";

  static final String USE_DEFAULT_MAX = "Default Max";

  static final String USE_DEFAULT_MIN = "Default Min";

  static final String USE_VIEWPORT_WEIGHT = "Viewport Weight";

  public static String INST_VAL = "INST-VAL";

  public static String INST_CUM = "INST-CUM";

  public static String PER_AVER = "PER-AVER";

  public static String PER_CUM = "PER-CUM";

  /**
   * Element 0, upper-cased to ALL, is the fallback key suffix tried when no entry exists for the
   * exact type; fixParam also strips every entry here from table keys.
   */
  public static final String DSS_TYPES[] =
  {
    "All",
    INST_VAL,
    INST_CUM,
    PER_AVER,
    PER_CUM
  };

  /**
   * Cache of DataType elements.
   */
  private static Hashtable _dataTypeTable = new Hashtable();

  private static Hashtable _paramCntTable = new Hashtable();

  private static Hashtable _paramTable = new Hashtable();

  /**
   * Parameter names built from the table keys with their type suffix removed, kept in length
   * order; the same name can appear once per type defined for it.
   */
  private Vector _paramList = new Vector();

  /**
   * List of previously assigned lines used to prevent matching colors.
   */
  private Vector _locationList = new Vector();

  /**
   * Each entry records the location, parameter and line index handed out; only the parameter is
   * compared when choosing the next index.
   */
  protected List getLocationList()
  {
    return _locationList;
  }

  /**
   * Static, so the constructor and reset of any factory instance change it for all instances.
   */
  protected static boolean _debug = false;

  /**
   * Created on the first getFactory call unless setFactory supplied one first.
   */
  private static DataTypeFactory m_factory = null;

  /**
   * When set, getFileName returns it in place of the home-directory file, for both reading and
   * writing.
   */
  private static String _overrideFile;

  static
  {
    init();
  }

  protected DataTypeFactory()
  {
    // readFile must run before fillParamList, because the prefix list is built from the keys that
    // reading puts into the static table.
    _debug = Logger.canDebug("dataTypeFactory");
    readFile();
    fillParamList();
  }

  public static void setFactory(DataTypeFactory factory)
  {
    m_factory = factory;
  }

  public static DataTypeFactory getFactory()
  {
    // Constructing the factory reads both configuration files, so the first call carries that
    // cost.
    if (m_factory == null)
      m_factory = new DataTypeFactory();

    return m_factory;
  }

  private static boolean init()
  {
    return true;
  }

  /**
   * Reinitialize the contents of this factory.
   */
  public void reset()
  {
    // Clearing this restarts every parameter's colour sequence at index 0; the DataType table and
    // prefix list are left as loaded.
    _locationList.clear();
    _debug = Logger.canDebug("dataTypeFactory");
  }

  public List<LineProperties> getLineProperties(
      List<? extends G2dObject> dataContainers)
  {
    return getLineProperties(dataContainers, null, true);
  }

  public List<LineProperties> getLineProperties(
      List<? extends G2dObject> dataContainers, boolean useDataTypeStyles)
  {
    return getLineProperties(dataContainers, null, useDataTypeStyles);
  }

  public List<LineProperties> getLineProperties(
      List<? extends G2dObject> dataContainers, String paramOverride)
  {
    return getLineProperties(dataContainers, paramOverride, true);
  }

  public List<LineProperties> getLineProperties(
      List<? extends G2dObject> dataContainers, String param,
      boolean useDataTypeStyles)
  {
    // One entry is normally added per curve, not per list element, so the result can be longer or
    // shorter than the input.
    if (dataContainers == null)
      return null;

    if (_debug)
    {
      System.out.println("getLineProperties: looking for " + dataContainers.size()
          + " lines paramOverride " + param);
    }

    Vector<LineProperties> retVec = new Vector<LineProperties>();

    G2dLineProperties props = null;

    // orderLines leaves the list as it is, so lines are assigned in list order.
    orderLines(dataContainers);

    for (int i = 0; i < dataContainers.size(); i++)
    {
      Object obj = dataContainers.get(i);
      // An element that is not a G2dObject gets an undefined line chosen by its list position, and
      // the method returns at once, skipping all later elements.
      if (!(obj instanceof G2dObject))
      {
        //use undefined lines
        Vector<LineProperties> lines = getUndefinedDataType().getG2dLinesList();
        int idx = i % lines.size();
        retVec.add(lines.get(idx));

        return retVec;
      }

      // A collection takes its style from its first time series only, and every curve in it
      // receives that same object.
      if (obj instanceof G2dDssTimeSeriesCollection)
      {
        int curveCount = ((G2dObject) obj).getCurveCount();
        if (curveCount > 0)
        {
          DataContainer dc = ((G2dDssTimeSeriesCollection) obj).getTimeSeriesContainer().get(0);
          props = getLineProperties(dc, param, useDataTypeStyles);
        }

        // if greater than 1, create maximum amount of transparency settings
        // 10% to 90%
        if (curveCount > 1)
        {
          int tMax = 90;
          int tMin = 10;
          // Integer division: 4 curves give step 80 / 4 = 20 and transparency 70; 2 curves give
          // step 40 and transparency 50.
          int step = (tMax - tMin) / curveCount;
          props._lineTransparency = tMax - step;
        }

        for (int j = 0; j < curveCount; j++)
        {
          retVec.add(props);
        }
      }
      else
      {
        int curveCount = ((G2dObject) obj).getCurveCount();

        // Each curve calls down to the private lookup again, which records a new LocationIndex, so
        // successive curves of one object advance through the type's lines.
        for (int j = 0; j < curveCount; j++)
        {
          // The wrapper is replaced by its contained data on the first pass, so later passes test
          // the unwrapped object.
          if (obj instanceof TimeSeriesDataSet)
            obj = ((TimeSeriesDataSet) obj)._timeSeries;
          if (obj instanceof PairedDataSet)
            obj = ((PairedDataSet) obj)._pairedData;

          // Dispatch order matters: a DataContainer is tested first, then a G2dDssObject, then any
          // G2dObject when styles are on.
          if (obj instanceof DataContainer)
          {
            DataContainer dc = (DataContainer) obj;
            props = getLineProperties(dc, param, useDataTypeStyles);
            retVec.add(props);
          }
          else if (obj instanceof G2dDssObject)
          {
            G2dDssObject data = (G2dDssObject) obj;
            props = getLineProperties(data, param,
                useDataTypeStyles);
            retVec.add(props);
          }
          else if (obj instanceof G2dObject && useDataTypeStyles)
          {
            props = getLineProperties((G2dObject) obj, param, useDataTypeStyles);
            retVec.add(props);
          }
          else //need to use default lines
          {
            Vector<LineProperties> lines = getUndefinedDataType().getG2dLinesList();
            // The index uses the element's list position i, not the curve number j, so all curves
            // of one element get the same undefined line.
            int idx = i % lines.size();
            retVec.add(lines.get(idx));
          }
        }
      }
    }

    return retVec;
  }

  public G2dLineProperties getLineProperties(G2dDssObject data)
  {
    return getLineProperties(data, true);
  }

  public G2dLineProperties getLineProperties(G2dDssObject data,
      boolean useDataTypeStyles)
  {
    return getLineProperties(data, null, useDataTypeStyles);
  }

  public G2dLineProperties getLineProperties(G2dDssObject data,
      String paramOverride, boolean useDataTypeStyles)
  {
    G2dLineProperties lineProps = null;

    // With no identifier the parameter comes from the override or the object's Y parameter id;
    // with one, it comes from the override or the third element of the parsed DSS path.
    DSSIdentifier dssId = data.getDSSIdentifer();

    String param;
    if (_debug && paramOverride != null)
    {
      System.out.println("getLineProperties: param override=" + paramOverride);
    }

    if (dssId == null)
    {
      if (paramOverride != null && paramOverride.length() > 0)
        param = paramOverride.toUpperCase();
      else
      {
        // no DSS Identifier, create from parameter
        int parameterId = data.getYParameterId();
        param = Parameter.getParamString(parameterId);
      }
    }
    else
    {
      String dssPath = dssId.getDSSPath();
      Vector dssPaths = DSSPathname.parseDssPath(dssPath);
      if (paramOverride != null && paramOverride.length() > 0)
        param = paramOverride;
      else
        param = (String) dssPaths.get(2);
    }

    // The override is used as given on the path branch, so the parameter is upper-cased here for
    // both branches.
    param = param.toUpperCase();

    // Splits the parameter into a known prefix and a remainder: with FLOW in the prefix list,
    // FLOW-IN gives parameter FLOW and remainder -IN.
    String parameter = getParameter(param);
    String leftOverParameter = getExcessParameter(param);

    // With no identifier the path parts, and so the location's parts, are empty.
    String dssPath = dssId == null ? null : dssId.getDSSPath();

    // Only G2dDssTimeSeries supplies a type here; any other G2dDssObject is treated as INST-VAL.
    String type = null;
    if (data instanceof G2dDssTimeSeries)
      type = ((G2dDssTimeSeries) data).getYType();

    if (type == null || type.length() == 0)
      type = INST_VAL;
    type = type.toUpperCase();

    Vector dssPathParts = DSSPathname.parseDssPath(dssPath);
    // The location joins path elements 1 and 5, then the remainder with another dash, so a
    // remainder -IN yields a location ending in --IN.
    String location = dssPathParts.get(1) + "-" + dssPathParts.get(5)
        + (leftOverParameter != null ? ("-" + leftOverParameter) : "");

    return getLineProperties(parameter, location, type, isInstanteous(type), useDataTypeStyles);
  }

  public G2dLineProperties getLineProperties(G2dObject data,
      String paramOverride, boolean useDataTypeStyles)
  {
    G2dLineProperties lineProps = null;

    String lineStyleName = "";
    if (_debug && paramOverride != null)
    {
      System.out.println("getLineProperties: param override=" + paramOverride);
    }

    // An override is used whole here and is not reduced to a known prefix, unlike the style name
    // taken from the object.
    if (paramOverride != null && paramOverride.length() > 0)
      lineStyleName = paramOverride.toUpperCase();
    else
    {
      // allow user to override the line style name
      lineStyleName = data.getLineStyleName();
      lineStyleName = getParameter(lineStyleName);
      // An object with no usable style name falls back to the name of its Y parameter id.
      if (lineStyleName == null || lineStyleName.length() < 1)
      {
        // no lineStyleName create from parameter
        int parameterId = data.getYParameterId();
        lineStyleName = Parameter.getParamString(parameterId);
      }
    }

    String param = lineStyleName.toUpperCase();
    String leftOverParameter = getExcessParameter(param);

    DataType dt = getDataType(data);
    // The type comes from the DataType matched for the object; isInstanteous treats a null type as
    // not instantaneous, so such a line gets the step style.
    String type = dt.getDSSType();
    String location = data.getName();

    return getLineProperties(param, location, type, isInstanteous(type),
        useDataTypeStyles);
  }

  /**
   * Placeholder for ordering the list of lines; currently leaves the list
   * unchanged.
   */
  private void orderLines(List dataContainers)
  {
  }

  public G2dLineProperties getLineProperties(DataContainer dc)
  {
    return getLineProperties(dc, true);
  }

  public G2dLineProperties getLineProperties(DataContainer dc,
      boolean useDataTypeStyles)
  {
    return getLineProperties(dc, null, useDataTypeStyles);
  }

  public G2dLineProperties getLineProperties(DataContainer dc,
      String paramOverride, boolean useDataTypeStyles)
  {
    String param;
    String type, leftOverParameter = null;
    boolean isInstanteous;

    if (_debug && paramOverride != null)
    {
      System.out.println("getLineProperties: param override=" + paramOverride);
    }

    // Only time-series and paired containers are handled; any other container yields null, which
    // getLine turns into a default line.
    if (dc instanceof TimeSeriesContainer)
    {
      TimeSeriesContainer tsc = (TimeSeriesContainer) dc;

      if (paramOverride != null && paramOverride.length() > 0)
        param = paramOverride.toUpperCase();
      else
        param = tsc.parameter.toUpperCase();

      type = (tsc.type != null) ? tsc.type.toUpperCase() : null;

      if (type != null)
      {
        // A missing type or an empty one counts as instantaneous here, and so does any type
        // starting with INST-.
        if (type.startsWith("INST-") || (type.length()==0))
          isInstanteous = true;
        else
          isInstanteous = false;
      }
      else
        isInstanteous = true; // default to instantaneous
    }
    else if (dc instanceof PairedDataContainer)
    {
      PairedDataContainer pdc = (PairedDataContainer) dc;
      // The override is not upper-cased on this branch, but getParameter below upper-cases its
      // result anyway.
      if (paramOverride != null && paramOverride.length() > 0)
        param = paramOverride;
      else
        param = pdc.yparameter.toUpperCase();

      type = pdc.ytype;
      // Paired data never gets the step style, whatever its Y type says.
      isInstanteous = true; // force instantaneous for paired data
    }
    else
      return null;

    String parameter = getParameter(param);
    leftOverParameter = getExcessParameter(param);
    // The location joins the container's location and version, then the unmatched part of the
    // parameter.
    String location = dc.location + "-" + dc.version
        + (leftOverParameter != null ? ("-" + leftOverParameter) : "");

    return getLineProperties(parameter, location, type, isInstanteous, useDataTypeStyles);
  }

  private G2dLineProperties getLineProperties(String parameter,
      String location, String type, boolean isInstanteous,
      boolean useDataTypeStyles)
  {
    G2dLineProperties lineProps = null;

    if (type == null || type.length() == 0)
      type = INST_VAL;

    type = type.toUpperCase();

    if (_debug)
    {
      System.out.println("getLineProperties: param=" + parameter + " type=" + type
          + " loc=" + location);
    }

    DataType dt;
    int index = -1;
    String key;
    int maxIndex = -1;

    // Keys are the parameter followed directly by the type, with no separator, as in FLOWINST-VAL
    // or FLOWALL.
    key = parameter + getType(type);
    if (!useDataTypeStyles)
    {
      if (_debug)
        System.out.println("getLineProperties: not using line styles for "
            + parameter);

      dt = getUndefinedDataType();
      // Renaming the parameter makes every unstyled line share one colour sequence, whatever its
      // real parameter.
      parameter = UNDEFINED_PARAMETER;
    }
    else
    {
      if (_debug)
        System.out.println("getLineProperties: checking " + key);

      // The lookup tries the exact type first, then the ALL entry for the parameter, then the
      // undefined type.
      dt = (DataType) _dataTypeTable.get(key);
      if (dt == null)
      {
        // try general All.dss type
        String allKey = parameter + DSS_TYPES[0].toUpperCase();

        if (_debug)
          System.out.println("getLineProperties: checking " + "all " + allKey);

        dt = (DataType) _dataTypeTable.get(allKey);
        if (dt == null)
        {
          if (_debug)
            System.out.println("getLineProperties: no datatype found for " + key
                + " using defaults");
          dt = getUndefinedDataType();
          // Unmatched parameters also share the UNDEFINED colour sequence, the same one used when
          // styles are off.
          parameter = UNDEFINED_PARAMETER;
        }
        key = allKey;
      }
    }

    if (_debug)
    {
      // key should be parameter + type
      System.out.println("getLineProperties: matched (param=" + parameter + " type="
          + type + " loc=" + location + ") to key=" + key);
    }

    //get the index number (color number) associated to this location
    for (int i = 0; i < _locationList.size(); i++)
    {
      LocationIndex li = (LocationIndex) _locationList.get(i);
      // Only the parameter is compared, so earlier lines at any location and of any type count
      // towards the next index.
      if (li.parameter.equals(parameter))
      {
        maxIndex++;
        index = li.index;
      }
    }

    // we can't use this index because it's shared among "types"
    // use a new index number
    maxIndex++;
    Vector v = dt.getG2dLinesList();
    index = maxIndex % v.size();

    if (_debug)
      System.out.println("index=" + index);

    // keep track of the index number (color number) associated to this location
    _locationList.add(new LocationIndex(location, parameter, index));

    int value = index % v.size();

    if (_debug)
      System.out.println("value=" + value);

    lineProps = (G2dLineProperties) v.get(value);
    // A clone is returned, not the stored object, so callers can change transparency or step style
    // without touching the table.
    lineProps = (G2dLineProperties) lineProps.clone();

    if (!isInstanteous)
      lineProps.setLineStepStyle(1);

    return lineProps;
  }

  /**
   * This method is used when an editor needs a line property, but wants to
   * keep that line property index at 0
   */
  public G2dLineProperties getAlwaysFirstLineProperty(String parameter,
      String location, String type, boolean isInstanteous,
      boolean useDataTypeStyles, boolean override)
  {
    G2dLineProperties lineProps = null;

    if (type == null || type.length() == 0)
      type = INST_VAL;

    type = type.toUpperCase();

    if (_debug)
    {
      System.out.println("getLineProperties: param=" + parameter + " type=" + type
          + " loc=" + location);
    }

    DataType dt;
    // The index stays 0 and nothing is added to _locationList, so this call neither reads nor
    // advances any colour sequence.
    int index = 0;
    String key;

    key = parameter + getType(type);
    if (!useDataTypeStyles)
    {
      if (_debug)
        System.out.println("getLineProperties: not using line styles for "
            + parameter);

      dt = getUndefinedDataType();
      parameter = UNDEFINED_PARAMETER;
    }
    else
    {
      if (_debug)
        System.out.println("getLineProperties: checking " + key);

      // The type lookup and its fallbacks match the private getLineProperties, so both pick from
      // the same DataType.
      dt = (DataType) _dataTypeTable.get(key);
      if (dt == null)
      {
        // try general All.dss type
        key = parameter + DSS_TYPES[0].toUpperCase();
        dt = (DataType) _dataTypeTable.get(key);
        if (dt == null)
        {
          if (_debug)
            System.out.println("getLineProperties: checking " + "all " + key);
          dt = getUndefinedDataType();
          parameter = UNDEFINED_PARAMETER;
        }
      }
    }

    if (_debug)
    {
      // key should be parameter + type
      System.out.println("getLineProperties: matched (param=" + parameter + " type="
          + type + " loc=" + location + ") to key=" + key);
    }

    Vector v = dt.getG2dLinesList();

    int value = index % v.size();

    if (_debug)
      System.out.println("value=" + value);

    lineProps = (G2dLineProperties) v.get(value);
    lineProps = (G2dLineProperties) lineProps.clone();

    if (!isInstanteous)
      lineProps.setLineStepStyle(1);

    return lineProps;
  }

  public Vector getDataTypes()
  {
    // The order is that of the Hashtable's enumeration, which follows no defined sequence.
    Vector v = new Vector(_dataTypeTable.size());
    for (Enumeration e = _dataTypeTable.elements(); e.hasMoreElements();)
    {
      v.add(e.nextElement());
    }

    return v;
  }

  public Vector getDataTypes(Vector dcList)
  {
    if (dcList == null)
      return null;

    Vector v = new Vector(dcList.size());
    for (int i = 0; i < dcList.size(); i++)
    {
      Object obj = dcList.get(i);
      // Entries that are not DataContainers are skipped, so the result can be shorter than the
      // input, and it can hold null for a container with an empty parameter.
      if (obj instanceof DataContainer)
        v.add(getDataType((DataContainer) obj));
    }

    return v;
  }

  public DataType getDataType(G2dObject obj)
  {
    // A TimeSeriesDataSet is unwrapped to its _timeSeries; paired data sets and any other class
    // get the undefined type.
    if (obj instanceof TimeSeriesDataSet)
      return getDataType(((TimeSeriesDataSet) obj)._timeSeries);
    else if (obj instanceof G2dDssObject)
    {
      return getDataType((G2dDssObject) obj);
    }
    else
      return getUndefinedDataType();

  }

  public DataType getDataType(G2dDssObject data)
  {
    DSSIdentifier dssId = data.getDSSIdentifer();

    String parameter;
    String type;

    if (dssId == null)
    {
      // no DSS Identifier, create from parameter
      int parameterId = data.getYParameterId();
      parameter = Parameter.getParamString(parameterId);
      type = INST_VAL;
    }
    else
    {
      String dssPath = dssId.getDSSPath();
      Vector dssPaths = DSSPathname.parseDssPath(dssPath);
      parameter = (String) dssPaths.get(2);
      // The type here comes from the DSS identifier, whereas getLineProperties for the same object
      // takes it from the series' Y type.
      type = dssId.getType();
      if (type == null)
      {
        type = INST_VAL;
      }
    }

    parameter = parameter.toUpperCase();
    parameter = getParameter(parameter);

    String key = parameter + getType(type);
    DataType dt = (DataType) _dataTypeTable.get(key);
    if (dt == null)
    {
      // try general All.dss type
      key = parameter + DSS_TYPES[0].toUpperCase();
      dt = (DataType) _dataTypeTable.get(key);
      if (dt == null)
      {
        if (_debug)
          System.out.println("getDataType: no DataType found for " + key
              + " using defaults");

        return getUndefinedDataType();
      }
    }

    return dt;
  }

  public DataType getDataType(DataContainer dc)
  {
    String parameter;
    String type;

    if (dc instanceof TimeSeriesContainer)
    {
      TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
      parameter = tsc.parameter.toUpperCase();
      type = getType(tsc.type);
    }
    else if (dc instanceof PairedDataContainer)
    {
      PairedDataContainer pdc = (PairedDataContainer) dc;
      parameter = pdc.yparameter.toUpperCase();
      type = getType(pdc.ytype);
    }
    else
      return getUndefinedDataType();

    parameter = getParameter(parameter);
    // An empty parameter gives null here rather than the undefined type, so callers must check for
    // null.
    if (parameter == null || parameter.length() < 1)
      return null;

    String key = parameter + type;
    DataType dt = (DataType) _dataTypeTable.get(key);
    if (dt == null)
    {
      // try general All.dss type
      key = parameter + DSS_TYPES[0].toUpperCase();
      dt = (DataType) _dataTypeTable.get(key);
      if (dt == null)
      {
        if (_debug)
          System.out.println("getDataType: no DataType found for " + key
              + " using defaults");

        return getUndefinedDataType();
      }
    }

    return dt;
  }

  private DataType getUndefinedDataType()
  {
    // A definition loaded under the key UNDEFINED takes precedence over the built-in constant.
    DataType dt = (DataType) _dataTypeTable.get(UNDEFINED_PARAMETER);
    if (dt == null)
    {
      return UNDEFINED_DATA_TYPE;
    }

    return dt;
  }

  public G2dLine getLine(DataContainer dc)
  {
    G2dLineProperties lineProps = getLineProperties(dc);

    // getLineProperties returns null for containers that are neither time-series nor paired.
    if (lineProps != null)
      return new G2dLine(lineProps);

    return new G2dLine();
  }

  public String getParameter(String parameter)
  {
    if (parameter == null)
      return null;

    // Matching is by prefix and the first hit wins, so the order of _paramList decides between
    // overlapping names; with FLOW listed, FLOW-REG returns FLOW.
    parameter = parameter.toUpperCase();
    for (int i = 0; i < _paramList.size(); i++)
    {
      String param = (String) _paramList.get(i);

      if (parameter.startsWith(param))
      {
        if (_debug)
          System.out.println("getParameter:matched " + parameter + " with " + param);

        return param;
      }
    }
    if (_debug)
      System.out.println("getParameter:no match for " + parameter);
    // With no match the whole upper-cased input is returned, which getExcessParameter reads as
    // nothing left over.
    return parameter;
  }

  protected String getType(String type)
  {
    // An empty or null type is treated as INST-VAL, which keeps lookup keys from ending in
    // nothing.
    if (type != null && type.length() != 0)
      return type.toUpperCase();
    else
      return INST_VAL;
  }

  public String getExcessParameter(String parameter)
  {
    if (parameter == null)
      return null;

    String param = getParameter(parameter);
    // A differing length means a prefix matched, and the rest is returned in the caller's original
    // case: FLOW-IN gives -IN; an exact or unmatched name gives null.
    if (param.length() != parameter.length())
      return parameter.substring(param.length());

    return null;
  }

  protected BufferedReader getFileReader()
  {
    String plotLinesFile = getFileName();
    BufferedReader reader = null;

    if (_debug)
      System.out.println("readFile:plotLinesFile is " + plotLinesFile);

    try
    {
      // A missing file is normal and gives null, which readFile reports as false after the bundled
      // definitions are already loaded.
      reader = new BufferedReader(new FileReader(plotLinesFile));
    }
    catch (FileNotFoundException nfe)
    {
      if (_debug)
        System.out.println("readFile: File Not Found:" + plotLinesFile);
      reader = null;
    }

    return reader;
  }

  protected BufferedWriter getFileWriter()
  {
    String plotLinesFile = getFileName();
    BufferedWriter writer = null;

    if (_debug)
      System.out.println("writeFile:plotLinesFile is " + plotLinesFile);

    try
    {
      // FileWriter replaces the file's contents, so the file afterwards holds only what writeFile
      // writes in this pass.
      writer = new BufferedWriter(new FileWriter(plotLinesFile));
    }
    catch (IOException ioe)
    {
      System.out.println("writeLine: File Not Found:" + plotLinesFile);
      return null;
    }

    return writer;
  }

  public boolean writeFile()
  {
    BufferedWriter writer = getFileWriter();
    if (writer == null)
      return false;

    boolean error = false;
    DataType dataType;

    for (Enumeration e = _dataTypeTable.elements(); e.hasMoreElements();)
    {
      try
      {
        dataType = (DataType) e.nextElement();
        if (dataType == null)
          continue;

        // only types stored in the user's file are written
        if (dataType.getFileLocation() != 1)
          continue;

        if (_debug)
          System.out.println("writeFile:writing " + dataType.getName());

        // The output uses the same markers readFile parses, so the written file can be read back
        // as the user's definitions.
        writer.write(BEGIN_DEF);
        writer.newLine();

        // write type properties
        DataTypeProperties dataTypeProps = dataType.getProperties();
        dataTypeProps.writeProperties(writer);

        // write line properties
        Vector lineProps = dataType.getG2dLinesList();
        String indent = PropertiesSerializer.getIndent();

        for (int i = 0; i < lineProps.size(); i++)
        {
          G2dLineProperties props = (G2dLineProperties) lineProps.get(i);

          writer.write(indent + BEGIN_LINE);
          writer.newLine();
          props.writeProperties(writer, END_LINE);
        }

        PropertiesSerializer.decrementRecursion();

        // type end
        writer.write(END_DEF);
        writer.newLine();

        // The modified flag is cleared only after this type's last marker is written without
        // error.
        dataType.setModified(false);
      }
      catch (IOException ioe)
      {
        System.out.println("writeFile:Error Writing " + getFileName() + " " + ioe);
        error = true;
        // The first write error stops the loop, leaves later types marked as they were, and makes
        // the method return false; the writer is still flushed and closed below.
        break;
      }
    }

    try
    {
      if (writer != null)
      {
        writer.flush();
        writer.close();
      }      
    }
    catch (IOException ioe)
    {
      System.out.println("writeFile:Error Closing " + getFileName() + " " + ioe);
    }

    return !error;
  }

  public String getFileName()
  {
    if (_overrideFile != null)
    {
      return _overrideFile;
    }

    String dir = System.getProperty("user.home");

    // With no override the file is defaultLineStyles.config in the user.home directory.
    return dir.concat(File.separator).concat(PLOT_LINES_FILE);
  }

  protected boolean readFile()
  {
    String jarFile;
    InputStream is;

    // first read the definitions bundled in the jars
    BufferedReader reader = null;
    // Resource paths use slashes whatever the platform, so DEFAULT_PACKAGE joins the file name
    // directly.
    jarFile = DEFAULT_PACKAGE + PLOT_LINES_FILE;
    is = Thread.currentThread().getContextClassLoader().getResourceAsStream(
        jarFile);
    if (is != null)
    {
      try
      {
        reader = new BufferedReader(new InputStreamReader(is));
        // Bundled definitions load first with location 3, so a user definition with the same key,
        // read next, replaces them in the table.
        readFile(reader, 3);
      }
      catch (Exception e)
      {
        System.out.println("readFile: Error reading File in Jars:" + jarFile + " "
            + e);
      }
    }
    else
    {
      System.out.println("readFile: File Not Found in Jars:" + jarFile);
    }

    // then read from definitions from user's file
    reader = getFileReader();
    // The result reflects only the user file; a missing user file returns false even when the
    // bundled definitions loaded.
    if (reader == null)
      return false;

    return readFile(reader, 1);
  }

  protected boolean readFile(BufferedReader reader, int loc)
  {
    try
    {
      if (reader == null)
        return false;

      String line, param, type;
      DataType dataType = null;
      G2dLineProperties props = null;
      double val;
      String parameter = null;

      while ((line = reader.readLine()) != null)
      {
        line = line.trim();
        // type and param are the key and value pieces RMAIO extracts from the line around the
        // equals sign.
        type = RMAIO.getType(line, "=");

        // Each Type Begin starts a fresh DataType; anything before the first one, or between Type
        // End and the next Type Begin, is ignored.
        if (BEGIN_DEF.equalsIgnoreCase(line))
        {
          dataType = new DataType();
          dataType.setFileLocation(loc);

        }
        else if (BEGIN_LINE.equalsIgnoreCase(type))
        {
          if (dataType != null)
          {
            param = RMAIO.getParam(line, "=");
            // A line with no name starts from default properties rather than a copy.
            if (param == null || param.length() <= 0)
              props = null;
            else
            {
              param = param.toUpperCase();
              props = null;

              // A line named like an earlier line of the same type starts as a copy of that line,
              // any other from the defaults. The new line is still added, not swapped in.
              Vector v = dataType.getG2dLinesList();
              for (int i = 0; i < v.size(); i++)
              {
                G2dLineProperties p = (G2dLineProperties) v.get(i);
                if (p.getName().equals(param))
                {
                  props = p;
                  break;
                }
              }
            }

            // readLineDef consumes lines up to Line End, so those lines are never seen by this
            // loop.
            props = readLineDef(reader, props);
            dataType.addG2dLineProperties(props);
          }

        }
        else if (END_DEF.equalsIgnoreCase(line))
        {
          if (dataType != null)
          {
            DataType dt = (DataType) _dataTypeTable.get(dataType.getKey());

            if (_debug)
              System.out.println("readFile:" + loc + " adding " + dataType.getKey());

            // a later definition replaces an earlier one
            if (dt != null)
            {
              if (_debug)
                System.out.println("readFile:" + loc + " found override for "
                    + dataType.getKey());

              // A later definition with the same key always wins; within one file the last block
              // with that key is kept.
              _dataTypeTable.remove(dataType.getKey());
            }

            if (_debug)
              System.out.println("readFile: adding key=" + dataType.getKey() + " Value="
                  + dataType);

            _dataTypeTable.put(dataType.getKey(), dataType);

          }
          // Clearing this means key=value lines after Type End are ignored until the next Type
          // Begin.
          dataType = null;
        }
        else if (dataType != null)
        {
          param = RMAIO.getParam(line, "=");

          if (PARAMETER.equalsIgnoreCase(type))
            dataType.setParameter(param);
          else if (NAME.equalsIgnoreCase(type))
            dataType.setName(param);
          else if (YAXIS_REVERSED.equalsIgnoreCase(type))
            dataType.setYAxisReversed("true".equalsIgnoreCase(param));
          else if (DSS_TYPE.equals(type))
            dataType.setDSSType(param.toUpperCase());
          else if (USE_DEFAULT_MAX.equals(type))
          {
            val = RMAIO.parseDouble(param);
            // A value equal to negative infinity is ignored and leaves the default axis maximum
            // unset.
            if (val != Double.NEGATIVE_INFINITY)
            {
              dataType.setHasDefaultMaxAxisValue(true); // autoset to true
              dataType.setDefaultMaxAxisValue(val);
            }
          }
          else if (USE_DEFAULT_MIN.equals(type))
          {
            val = RMAIO.parseDouble(param);
            if (val != Double.NEGATIVE_INFINITY)
            {
              dataType.setHasDefaultMinAxisValue(true); // autoset to true
              dataType.setDefaultMinAxisValue(val);
            }
          }
          else if (USE_VIEWPORT_WEIGHT.equalsIgnoreCase(type))
          {
            val = RMAIO.parseDouble(param);
            // A weight is accepted only when positive and passing RMAConst.isValidValue; any other
            // value leaves the weight unset.
            if (val > 0 && RMAConst.isValidValue(val))
            {
              dataType.setHasViewportWeight(true); // autoset to true
              dataType.setViewportWeight(val);
            }
          }
        }
      }
      // The reader is closed after a normal read only.
      reader.close();
    }
    catch (IOException ioe)
    {
      System.out.println("readLines; IOException " + ioe);
      return false;
    }
    return true;
  }

  private G2dLineProperties readLineDef(BufferedReader reader, G2dLineProperties lp)
      throws IOException
  {
    G2dLineProperties props;

    if (lp != null)
      props = new G2dLineProperties(lp);
    else
      props = new G2dLineProperties();

    props.readProperties(reader, END_LINE);
    return props;
  }

  private void fillParamList()
  {
    // Rebuilt from scratch from the table's current keys, so this must run again after any key is
    // added for getParameter to see it.
    _paramList.clear();

    Enumeration e = _dataTypeTable.keys();
    Object[] keys = new Object[_dataTypeTable.size()];
    int[] lens = new int[_dataTypeTable.size()];

    String key;

    for (int i = 0; e.hasMoreElements(); i++)
    {
      key = ((String) e.nextElement()).toUpperCase();
      // Stripping the type suffix turns FLOWINST-VAL and FLOWALL both into FLOW, and a key such as
      // UNDEFINED with no known suffix is kept whole.
      keys[i] = fixParam(key);
      lens[i] = ((String) keys[i]).length();
    }

    // Keys are sorted by their lengths, carried in the parallel array, in the direction RMASort's
    // flag selects; getParameter depends on that order.
    RMASort.quickSort(lens, keys, false);

    for (int i = 0; i < keys.length; i++)
      _paramList.add(keys[i]);

    if (_debug)
    {
      System.out.println("fillParamList:ParamList is now:");
      for (int i = 0; i < _paramList.size(); i++)
        System.out.println(_paramList.get(i));
    }
  }

  private String fixParam(String param)
  {
    for (int i = 0; i < DSS_TYPES.length; i++)
    {
      // The suffixes are tried in DSS_TYPES order and only the first match is removed.
      if (param.endsWith(DSS_TYPES[i].toUpperCase()))
        return param.substring(0, param.length() - DSS_TYPES[i].length());
    }
    return param;
  }

  public void addDataType(String parameter, String name, String dssType,
      boolean yAxisReversed, int numLines)
  {
    if (parameter == null)
      throw new NullPointerException("Parameter is null");
    if (name == null)
      throw new NullPointerException("Name is null");

    // A negative count becomes 1, but zero is kept, so a new type can be created with no lines.
    if (numLines < 0)
      numLines = 1;

    parameter = parameter.toUpperCase();
    name = name.toUpperCase();
    String type = getType(dssType);

    // The lookup key is name plus type, while the entry is stored under the DataType's own key.
    String key = name + type;

    DataType dataType = (DataType) _dataTypeTable.get(key);
    G2dLineProperties props;

    if (dataType == null)
    {
      int lineIdx = 1;
      dataType = new DataType(name);
      // Location 1 means the new type is saved by writeFile.
      dataType.setFileLocation(1);
      dataType.setParameter(parameter);
      dataType.setDSSType(type);
      dataType.setYAxisReversed(yAxisReversed);

      // add the default number of lines
      for (int i = 0; i < numLines; i++)
      {
        // create lines if necessary
        props = new G2dLineProperties();
        // New lines are named 1, 2 and so on, and take default properties.
        props.setName(String.valueOf(i + 1));
        dataType.addG2dLineProperties(props);
      }

      if (_debug)
        System.out.println("addDataType: adding key=" + dataType.getKey() + " Value="
            + dataType);

      _dataTypeTable.put(dataType.getKey(), dataType);

      // add this parameter to paramList
      fillParamList();
    }
    else
    {
      // add lines as necessary
      Vector lineProps = dataType.getG2dLinesList();

      // put in user direcotry (always write)
      dataType.setFileLocation(1);

      for (int i = 0; i < numLines; i++)
      {
        // create lines if necessary
        props = new G2dLineProperties();
        // Each added line is named from the list's current size plus one, continuing the existing
        // numbering.
        props.setName(String.valueOf(lineProps.size() + 1));
        dataType.addG2dLineProperties(props);
      }
    }
  }

  protected static boolean isInstanteous(String type)
  {
    // A null type counts as not instantaneous here, unlike the container path in
    // getLineProperties, which treats null as instantaneous.
    if (type == null)
      return false;

    type = type.toUpperCase();
    boolean isInstanteous;

    // The prefix is INST-, so INST-VAL and INST-CUM both count as instantaneous, as does an empty
    // type.
    if (type.startsWith(INST_VAL.substring(0, 5)) || (type.length()==0))
      isInstanteous = true;
    else
      isInstanteous = false;

    return isInstanteous;
  }

  public static void setDefaultPackage(String newPackage)
  {
    // Only factories constructed after this call read the bundled resource from the new package.
    DEFAULT_PACKAGE = newPackage;
  }

  public static void setOverrideFile(String file)
  {
    // Affects later reads and writes only; definitions already in the table are not reloaded.
    _overrideFile = file;
  }

}
