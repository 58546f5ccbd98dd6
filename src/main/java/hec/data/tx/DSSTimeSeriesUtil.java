/*
 * Translates between HEC-DSS pathnames and time series identifiers. getDSSPathname fills the B, C,
 * E and F parts from an identifier's location, parameter, interval and version, and maps the
 * interval through convertIntervalToDssEPart. getDefaultDescription goes the other way: it parses
 * a pathname and an optional DSS record type and shortens parts to the length constants. It
 * borrows zone, parameter, parameter type, duration, office and offset from an optional similar
 * identifier, then throws one exception listing every problem found. getDescriptionDifferences
 * builds readable mismatch text for two identifiers; all members are static and share no mutable
 * state.
 */
package hec.data.tx;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssDataType;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import mil.army.welsatra.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException;
import mil.army.welsatra.hec.metadata.Duration;
import mil.army.welsatra.hec.metadata.DurationFactory;
import mil.army.welsatra.hec.metadata.Interval;
import mil.army.welsatra.hec.metadata.IntervalFactory;
import mil.army.welsatra.hec.metadata.IntervalOffset;
import mil.army.welsatra.hec.metadata.LocationID;
import mil.army.welsatra.hec.metadata.OfficeId;
import mil.army.welsatra.hec.metadata.Parameter;
import mil.army.welsatra.hec.metadata.ParameterType;
import mil.army.welsatra.hec.metadata.Version;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

public final class DSSTimeSeriesUtil {
	/**
	 * Length limits that getDefaultDescription applies when it shortens pathname parts; the
	 * getters below also expose them.
	 */
	private static final int LOCATION_ID_STR_LEN = 64;
	private static final int BASE_LOCATION_STR_LEN = 16;
	private static final int SUB_LOCATION_STR_LEN = 32;
	private static final int SUB_PARAMETER_STR_LEN = 32;
	private static final int VERSION_STR_LEN = 32;
	
	private DSSTimeSeriesUtil() {
		// Throwing here keeps the class from being instantiated, even through reflection.
		throw new AssertionError("Utility class");
	}
	
	/**
	 * @return
	 * Maximum allowed number of character in a DSS Description location identifier part
	 */
	public static int getLocationIdStrLen() {
		return LOCATION_ID_STR_LEN;
	}
	
	/**
	 * @return
	 * Maximum allowed number of character in the DSS Description location identifier 
	 * before a hyphen is required.
	 */
	public static int getBaseLocationStrLen() {
		return BASE_LOCATION_STR_LEN;
	}
	
	/**
	 * @return
	 * Maximum allowed number of character in the DSS Description location identifier 
	 * hyphen.
	 */
	public static int getSubLocationStrLen() {
		return SUB_LOCATION_STR_LEN;
	}
	
	/**
	 * @return
	 * Maximum allowed number of character in the DSS Description parameter identifier 
	 * hyphen.
	 */
	public static int getSubParameterStrLen() {
		return SUB_PARAMETER_STR_LEN;
	}
	
	/**
	 * @return
	 * Maximum allowed number of character in the DSS Description version identifier
	 */
	public static int getVersionStrLen() {
		return VERSION_STR_LEN;
	}
	
	/**
	 * @param dataSetTxTemplate
	 * A time series data set object.
	 * @return
	 * A suggested DSS pathname generated from the descritption of the data set.
	 */
	public static String getDefaultPathname(TimeSeriesTemplate dataSetTxTemplate) {
		return getDefaultPathname(dataSetTxTemplate.getTimeSeriesIdentifier());
	}
	
	/**
	 * @param description
	 * A time series description object
	 * @return
	 * A suggested DSS pathname generated from the descritption of the data set.
	 */
	public static String getDefaultPathname(TimeSeriesIdentifier description) {
		return getDSSPathname(description).getPathname();
	}
	
	
	/**
	 * @param dataSetTxTemplate
	 * A time series data set.
	 * @return
	 * A DSSPathname object suitable for reading and writing to a DSS file.
	 */
	public static DSSPathname getDSSPathname(TimeSeriesTemplate dataSetTxTemplate) {
		return getDSSPathname(dataSetTxTemplate.getTimeSeriesIdentifier());
	}
	
	/**
	 * @param description
	 * A time series description object
	 * @return
	 * A DSSPathname object suitable for reading and writing to a DSS file.
	 */
	public static DSSPathname getDSSPathname(TimeSeriesIdentifier description) {
		// The A and D parts are left blank; only location, parameter, interval and version are
		// carried into the pathname.
		DSSPathname dssPathname = new DSSPathname();
		dssPathname.setAPart("");
		dssPathname.setBPart(description.getLocationId().toString());
		// Uses the parameter's full text; parameter type and duration are not written into the C
		// part, so getDefaultDescription must recover them from the record type or a similar
		// identifier.
		dssPathname.setCPart(description.getParameter().getParameter());
		dssPathname.setDPart("");
		// An interval with no DSS equivalent yields an empty E part rather than an exception.
		dssPathname.setEPart(convertIntervalToDssEPart(description.getInterval()));
		dssPathname.setFPart(description.getVersion().toString());
		return dssPathname;
	}
	
	/**
	 * @param cwmsInterval
	 * The interval to convert to a DSS E-Part.
	 * @return
	 * The DSS E-Part.
	 */
	public static String convertIntervalToDssEPart(Interval cwmsInterval) {
		// Single-element array that the DSS call writes its status into; any nonzero value blanks
		// the result below.
		int[] status = new int[1];
		String ePart;
		
		// Only the exact irregular interval maps to this fixed E part; other irregular intervals
		// are handled as pseudo-regular below.
		if (cwmsInterval.equals(IntervalFactory.irregular())) {
			ePart = "IR-MONTH";
		}
		else {
			// Recorded before the interval may be swapped, so the tilde can be restored on the
			// computed E part.
			boolean startsWithPseudoRegularPrefix = cwmsInterval.getInterval().startsWith("~");
			Interval regularInterval = cwmsInterval;
			// For a pseudo-regular interval, the seconds come from a regular interval of the same
			// family that has a 7-character DSS form; if none is found, the original interval is
			// used.
			if (cwmsInterval.isIrregular()) {
				Predicate<Interval> filter = IntervalFactory.matchesIntervalFamily(cwmsInterval.getInterval())
																	.and(IntervalFactory.isRegular());
				
				// Grab first 7-char form we find of pseudo-regular interval
				regularInterval = IntervalFactory.findAnyDss7(filter).orElse(cwmsInterval);
			}
			
			ePart = DSSPathname.getRegularTsEPartFromInterval(7,
					regularInterval.getSeconds(),
					status);
			
			if (startsWithPseudoRegularPrefix) {
				ePart =  "~" + ePart;
			}
			
			// Checked after the prefix is added, so a failed conversion gives an empty string and
			// never a lone tilde.
			if (status[0] != 0) {
				ePart = "";
			}
		}
		
		return ePart;
	}
	
	/**
	 * @param dssType
	 * The DSS data type.
	 * @return
	 * The ParameterType that corresponds to the supplied DSS data type;
	 * or null if no such ParameterType exists.
	 */
	public static ParameterType getParameterType(String dssType) {
		// A null result for an unknown type is what getDefaultDescription treats as an
		// undetermined parameter type.
		return DssDataType.getParameterType(dssType);
	}
	
	public static String getDSSType(TimeSeriesIdentifier description) {
		return getDSSType(description.getParameter(), description.getParameterType());
	}
	
	public static String getDSSType(Parameter parameter, ParameterType parameterType) {
		return DssDataType.getDSSType(parameter, parameterType);
	}
	
	/**
	 * Generates a new description from an existing description template using information provided in the
	 * DSS Pathname and DSS record type string.
	 * 
	 * @param dssPath
	 * The DSS Pathname
	 * @param dssType
	 * The DSS record type
	 * @param similarDesc
	 * An optional existing description (or null) for which the new description does not have to be exactly the same but,
	 * if possible, certain attributes should be inherited from it (e.g., office id, parameter type, duration)
	 * @return
	 * The new time series description.
	 */
	public static TimeSeriesIdentifier getDefaultDescription(String dssPath, String dssType,
			TimeSeriesIdentifier similarDesc) 
					throws DataSetIllegalArgumentException {
		
		DSSPathname dssPathname = new DSSPathname(dssPath);
		LocationID location;
		Parameter parameter;
		ParameterType paramType;
		Interval interval;
		Duration duration;
		Version version;
		
		// LOCATION ID
		String locStr = dssPathname.bPart().replace('.', '_').replace(';', '_');
		// Dots and semicolons in the B part have already become underscores; a single leading hash
		// is dropped here.
		if (locStr.indexOf("#") == 0) locStr = locStr.substring(1);
		// A base longer than 16 characters gets a hyphen inserted after character 16. Example: a
		// 20-character B part with no hyphen becomes its first 16 characters, a hyphen, then the
		// last 4.
		if (locStr.indexOf("-") > BASE_LOCATION_STR_LEN 
				|| (!locStr.contains("-") && locStr.length() > BASE_LOCATION_STR_LEN)) {
			
			locStr = locStr.substring(0, BASE_LOCATION_STR_LEN) + "-" + locStr.substring(BASE_LOCATION_STR_LEN);
		}

		// The text after the first hyphen is cut so that the hyphen and what follows span 32
		// characters. Example: a 4-character base, a hyphen and 40 more characters give length 45;
		// 45 - 4 = 41 exceeds 32, so the first 36 characters are kept.
		if (locStr.length()-locStr.indexOf("-") > SUB_LOCATION_STR_LEN && locStr.contains("-")) {			
			locStr = locStr.substring(0, locStr.indexOf("-")+SUB_LOCATION_STR_LEN);
		}
		if (locStr.length() > LOCATION_ID_STR_LEN) {
			locStr = locStr.substring(0, LOCATION_ID_STR_LEN - 1);
		}
		
		// Without a similar identifier, the location gets a null zone.
		ZoneId zoneId = null;
		if (similarDesc != null) {
			zoneId = similarDesc.getLocationId().getZoneId().orElse(null);
		}
		location = new LocationID(new LocationID(locStr, zoneId));
		
		// PARAMETER
		int index;
		// Problems in any part are collected here instead of thrown at once, so a single exception
		// can report all of them.
		List<Exception> exceptionList = new ArrayList<>();
		parameter = null;
		String param = dssPathname.cPart().replace('.', '_').replace(';', '_');

		// A double hyphen splits the C part: the text before it is the parameter, and the text
		// after it is parsed later for parameter type and duration. Example: for Flow--Ave-1Hour
		// the index is 4, so the parameter text is Flow.
		index = param.indexOf("--");
		String paramStr = index > 0 ? param.substring(0, index) : param;
		// The same 32-character cut as for the sub-location, applied to the parameter after its
		// first hyphen.
		if (paramStr.length()-paramStr.indexOf("-") > SUB_PARAMETER_STR_LEN && paramStr.contains("-")) {			
			paramStr = paramStr.substring(0, paramStr.indexOf("-")+SUB_PARAMETER_STR_LEN);
		}
		try {
			parameter = new Parameter(paramStr);
		} catch (DataSetIllegalArgumentException e) {
			// An unrecognised parameter falls back to the similar identifier's parameter; only
			// when there is none is it an error.
			if (similarDesc != null) {
				parameter = similarDesc.getParameter();
			} else {
				String excep = " DSS Parameter: \"" + param + "\" is not recognized\" in C-Part."  ;
				exceptionList.add(new DataSetIllegalArgumentException(excep));
				
			}
		}
		
		// PARAMETER TYPE and DURATION (Part 1)...
		paramType = null;
		// Receives the duration text that follows the parameter type in the C part; stays null
		// when the C part encodes none.
		String durationText = null;
		
		// INTERVAL
		String ePart = dssPathname.ePart();
		try {
			// When the similar identifier's interval name matches the E part, ignoring case, that
			// interval object is reused as is.
			if (similarDesc != null && similarDesc.getInterval().getInterval().equalsIgnoreCase(ePart)) {
				interval = similarDesc.getInterval();
			} else {
				Interval dssInterval = IntervalFactory.findAnyDss(IntervalFactory.equalsName(ePart))
						.orElseThrow(() -> new DataSetIllegalArgumentException("No DSS interval found matching: " + ePart));
				
				if (dssInterval.isRegular()) {
					// Should match exact seconds or "pseudo-regular" interval
					interval = IntervalFactory.findAny(IntervalFactory.equalsSeconds(dssInterval.getSeconds()).and(Interval::isRegular))
						.orElseThrow(() -> new DataSetIllegalArgumentException("No CWMS interval found matching: " + dssInterval.getSeconds() + " seconds"));
				} else {
					// All irregular intervals are interchangeable
					interval = IntervalFactory.irregular();
				}
			}
		} catch (DataSetIllegalArgumentException e) {
			// Any lookup failure is reported with the E part text, and interval stays null, so the
			// interval-based duration step below is skipped.
			String excep = " DSS Interval \"" + ePart + "\" is not recognized in the DSS E-Part!";
			exceptionList.add(new DataSetIllegalArgumentException(excep));
			interval = null;
		}

		
		// VERSION
		String verStr = dssPathname.fPart().replace('.', '_').replace(';', '_');
		// A version longer than 32 characters keeps its first 32.
		if (verStr.length() > VERSION_STR_LEN) {
			verStr = verStr.substring(0, VERSION_STR_LEN);
		}
		version = new Version(verStr);

		// PARAMETER TYPE and DURATION (Part 2)...
		// PARAMETER TYPE
		paramType = null;
		try {
			// Continuing the earlier example, Ave-1Hour remains after the double hyphen; the
			// hyphen at index 3 gives type text Ave and duration text 1Hour.
			if ((index = param.indexOf("--")) > 0) {
				param = param.substring(index + 2);
				if ((index = param.indexOf("-")) > 0) {
					durationText = param.substring(index+1);
					paramType = ParameterType.from(param.substring(0, index));
				} else {
					paramType = ParameterType.from(param);
				}
			}
			
			// A record type, when given, overrides any type parsed from the C part. An exception
			// from either lookup skips the rest of this block and leaves paramType as last set.
			if (dssType != null) {
				paramType = getParameterType(dssType);
			}
		} catch (DataSetIllegalArgumentException e) {
			// handled below
		}
		
		// Without a type, the similar identifier's type is used; otherwise the message depends on
		// whether the record type was missing, blank or unknown.
		if (paramType == null) {
			if (similarDesc != null) {
				paramType = similarDesc.getParameterType();
			} else if (dssType == null) {
				exceptionList.add(new DataSetIllegalArgumentException(" DSS data type could not be determined."));
			} else if (dssType.trim().length() == 0) {
				exceptionList.add(new DataSetIllegalArgumentException(" DSS data type was not set."));
			} else {
				String excep = " DSS data type: \"" + dssType + "\" is not recognized";
				exceptionList.add(new DataSetIllegalArgumentException(excep));
			}
		}
		
		// DURATION
		duration = null;
		// If we have a duration, search for that...
		if (durationText != null) {
			// Duration text taken from the C part must name a known duration, or an error is
			// recorded.
			Optional<Duration> find = DurationFactory.findAny(DurationFactory.equalsName(durationText));
			if (find.isPresent()) {
				duration = find.get();
			} else {
				String excep = " Duration: \"" + durationText + "\" is not recognized\" as encoded in C-Part.";
				exceptionList.add(new DataSetIllegalArgumentException(excep));
			}
		}
		// Otherwise set based on regular/irregular
		else if ( paramType != null && paramType.getParameterType().equals("Inst")) {
			// Instantaneous data get no duration when the C part names none.
			duration = DurationFactory.noDuration();
		} else if (interval != null) {
			// Otherwise the duration is named after the interval, with the tilde and Local markers
			// removed.
			String durationStr = interval.getInterval()
					.replace("~", "")
					.replace("Local", "");
			Optional<Duration> find = DurationFactory.findAny(DurationFactory.equalsName(durationStr));
			if (find.isPresent()) {
				duration = find.get();
			} else {
				String excep = " Duration: \"" + durationText + "\" is not recognized\" as encoded in C-Part.";
				exceptionList.add(new DataSetIllegalArgumentException(excep));
			}
		}
		// The similar identifier's duration replaces the one found above when it agrees with the
		// type: zero for Inst, nonzero for any other type. When they disagree, the duration found
		// above is kept.
		if (similarDesc != null && paramType != null) {
			String duraTest = similarDesc.getDuration().toString();
			if ((duraTest.equals("0") && paramType.toString().equals("Inst")) ||
					(!duraTest.equals("0") && !paramType.toString().equals("Inst"))) {
				try {
					duration = DurationFactory.findAny(DurationFactory.equalsName(duraTest))
							.orElseThrow(() -> new DataSetIllegalArgumentException("No duration found matching: " + duraTest));
				} catch (DataSetIllegalArgumentException e) {
					exceptionList.add(e);
				}
			}
		}
		
		// The heading message is placed first, followed by each part's problem in the order found.
		if (!exceptionList.isEmpty()) {
			String excep = "Unable to describe time series using DSS Pathame:\n" +
					"\"" + dssPath;
			exceptionList.add(0, new DataSetIllegalArgumentException(excep));
			throw new DataSetIllegalArgumentException(exceptionList);

		}
		TimeSeriesIdentifier newDescription = null;
		try {
			// Office and interval offset can only come from the similar identifier, so without one
			// the shorter factory form is used.
			if (similarDesc == null) {
				newDescription = TimeSeriesIdentifierFactory.from(location, parameter, 
						paramType, interval, duration, version);
			} else {
				IntervalOffset intervalOffset = similarDesc.getIntervalOffset();
				OfficeId officeId = similarDesc.getOfficeId().orElse(null);
				newDescription = TimeSeriesIdentifierFactory.from(officeId, location, parameter, 
						paramType, interval, duration, version, intervalOffset);
			}
		} catch (DataSetIllegalArgumentException e) {
			// A failure while building the identifier is reported through the same combined
			// exception as the parsing errors.
			String excep = "Resulting " + e.getMessage();
			exceptionList.add(new DataSetIllegalArgumentException(excep));
		}
		if (!exceptionList.isEmpty()) {
			String excep = "Unable to describe time series using DSS Pathame:\n" +
					"\"" + dssPath;
			exceptionList.add(0, new DataSetIllegalArgumentException(excep));
			throw new DataSetIllegalArgumentException(exceptionList);
		}
		return newDescription;
	}

	/**
	 * This overload and the ones below forward to the six-argument form; they pass null for any
	 * absent pathname or record type, which then adds no label.
	 */
	public static StringBuilder getDescriptionDifferences(TimeSeriesIdentifier desc1, TimeSeriesIdentifier desc2) {
		return getDescriptionDifferences(desc1, null, null, desc2, null, null);
	}

	public static StringBuilder getDescriptionDifferences(TimeSeriesIdentifier desc1, String desc1DssType,
			TimeSeriesIdentifier desc2) {
		return getDescriptionDifferences(desc1, null, desc1DssType, desc2, null, null);
	}

	public static StringBuilder getDescriptionDifferences(TimeSeriesIdentifier desc1, TimeSeriesIdentifier desc2, 
			String desc2DssType) {
		return getDescriptionDifferences(desc1, null, null, desc2, null, desc2DssType);
	}

	public static StringBuilder getDescriptionDifferences(TimeSeriesIdentifier desc1, String pathname1,
			String desc1DssType, TimeSeriesIdentifier desc2) {
		return getDescriptionDifferences(desc1, pathname1, desc1DssType, desc2, null, null);
		
	}

	public static StringBuilder getDescriptionDifferences(TimeSeriesIdentifier desc1, TimeSeriesIdentifier desc2, 
			String pathname2, String desc2DssType) {
		return getDescriptionDifferences(desc1, null, null, desc2, pathname2, desc2DssType);
	}

	public static StringBuilder getDescriptionDifferences(TimeSeriesIdentifier desc1, String pathname1, String dssType1,
			TimeSeriesIdentifier desc2, String pathname2, String dssType2) {
		String notEquals = " != ";
		String dssIntervalLab1;
		// A pathname contributes only its E part, shown in parentheses after the matching
		// interval.
		if (pathname1 == null) {
			dssIntervalLab1 = "";
		} else {
			DSSPathname pn = new DSSPathname(pathname1);
			dssIntervalLab1 = "(" + pn.ePart() + ")";
		}
		String dssIntervalLab2;
		if (pathname2 == null) {
			dssIntervalLab2 = "";
		} else {
			DSSPathname pn = new DSSPathname(pathname2);
			dssIntervalLab2 = "(" + pn.ePart() + ")";
		}
		String dssTypeLab1;
		// Record types are shown in parentheses after the matching parameter types.
		if (dssType1 == null) {
			dssTypeLab1 = "";
		} else {
			dssTypeLab1 = "(" + dssType1 + ")";
		}
		String dssTypeLab2;
		if (dssType2 == null) {
			dssTypeLab2 = "";
		} else {
			dssTypeLab2 = "(" + dssType2 + ")";
		}
		
		StringBuilder sb = null;
		// Returns null when describesSameDataAs reports a match. Otherwise only base parameter,
		// parameter type, interval, duration and interval offset are compared, so the builder can
		// come back empty when the difference lies elsewhere.
		if (!desc1.describesSameDataAs(desc2)) {
			sb = new StringBuilder();
			if (!desc1.getParameter().getBaseParameter().equals(desc2.getParameter().getBaseParameter())) {
				sb.append("\n   Parameters not equal: ")
					.append(desc1.getParameter().getBaseParameter()).append(notEquals)
					.append(desc2.getParameter().getBaseParameter());
			}
			if (!desc1.getParameterType().equals(desc2.getParameterType())) {
				sb.append("\n   Parameter types not equal: ")
					.append(desc1.getParameterType().toString()).append(dssTypeLab1).append(notEquals)
					.append(desc2.getParameterType().toString()).append(dssTypeLab2);
			}
			if (!desc1.getInterval().equals(desc2.getInterval())) {
				sb.append("\n   Intervals not equal: ")
					.append(desc1.getInterval().toString()).append(dssIntervalLab1).append(notEquals)
					.append(desc2.getInterval().toString()).append(dssIntervalLab2);
			}
			if (!desc1.getDuration().equals(desc2.getDuration())) {
				sb.append("\n   Durations not equal: ")
					.append(desc1.getDuration().toString()).append(notEquals)
					.append(desc2.getDuration().toString());
			}
			if (!desc1.getIntervalOffset().equals(desc2.getIntervalOffset())) {
				sb.append("\n   Interval Offsets not equal: ")
					.append(desc1.getIntervalOffset().toString()).append(notEquals)
					.append(desc2.getIntervalOffset().toString());
			}
		}
		return sb;
	}

}
