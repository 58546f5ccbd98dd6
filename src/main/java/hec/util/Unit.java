package hec.util;

import hec.lang.ClientAppCheck;
import hec.lang.Identifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RpnFunction;

/**
 * This class defines Units, unit conversions and apis for adding new and obtaining information about
 * available unit conversions.
 * 
 * This class maintains a map of unit systems, a unit system is a list of units supported for
 * conversion.
 * 
 * This class handles parsing the unitConversions.def file to build the unit system and unit
 * conversions maps. This file specifies units and the permissible conversions. A conversion applies
 * only to the explicitly specified pair of units; every known unit can also be converted to itself.
 * Straight multiplication conversions given as a factor are registered in both directions.
 * 
 * @see ConvFunction
 */
public class Unit implements Serializable {
        /**
         * Logger of the class
         */
	private static final Logger LOGGER = Logger.getLogger( Unit.class.getName() );
	/* Unit system definitions. Names of unit systems must be unique! */
	public static final String UNDEF = "undef";
	public static final int UNDEF_ID = 0;
	public static final String SI = "SI";
	public static final int SI_ID = 2;
	public static final String ENGLISH = "English";
	public static final int ENGLISH_ID = 1;
	public static final int AS_STORED_ID = 3;
	public static final String AS_STORED = "As Stored";
	public static final String FILEPATH= "config/db/definitions/unitConversions.def";
        public static final String FILEURL = "hec/util/unitConversions.def";
        /**
         * Sentinel that parseDouble returns for a token that is not a number; parseUnitConversion
         * treats a factor equal to it as "not a factor".
         */
        private static final double UNDEF_DOUBLE = -Float.MAX_VALUE;

        /**
         * Unit Systems and Defined units:
         * String key is the name of unit system. and set of units.
         * @serial
         */
        private static final NavigableMap<String, NavigableSet<String>>	_unitMap = new TreeMap<>();

        /**
         * Map of From UnitType conversion function and TO UnitType
         * @serial
         */
        private static final Map<String,Map<String,ConvFunction>>	_unitConvFrom = new HashMap<>();

        /**
         * Unit aliases and corresponding real units.
         * @serial
         */
        private static final Map<String,String>                   _aliasToUnitMap = new HashMap<>();

        // load the file during static execution
        static {
            // Runs when the class is first used, so the maps below are filled before any static
            // accessor can read them.
            load();
        }

	/**
	 * Utility method for obtaining names of the unit systems.
	 * @return The names of the unit systems.
	 */
	public static String[] getUnitSystems(){
		// Sorted in case-sensitive natural order by the TreeMap.
		final Set<String>	unitSystems = _unitMap.keySet();

		final String[]		retval = new String[unitSystems.size()];
		unitSystems.toArray(retval);


		return retval;
	}

	/**
	 * Utility method for obtaining map of unit aliases and real units.
	 *
	 * @return table of the alias units and real units
	 */
	public static Hashtable<String, String> getUnitsAliasTable(){
		// A new table on each call; changing it does not touch the alias map.
		final Hashtable<String, String> retval = new Hashtable<String, String>();

		retval.putAll(_aliasToUnitMap);

		return retval;
	}

    /**
     * Utility method for obtaining names of the unit types.
     * @return The names of the unit types.
     */
    public static String[] getUnitTypes(){
        final NavigableSet<String>	unitTypes = new TreeSet<>();
        // Union over all systems, so a unit id defined in two systems appears once.
        _unitMap.forEach((unitSystem, unitSet) -> {
            unitTypes.addAll(unitSet);
        });
        final String[]		retval = new String[unitTypes.size()];
        unitTypes.toArray(retval);
        return retval;
    }

    /**
     * Obtain list of units for unit system
     * @param forSys system desired
     * @return String array of units. Empty if there are not units for given system or system invalid
     */
    public static String[] getUnitsForSystem(String forSys){
        // An unknown or null-free missing system yields an empty array; the default set is not
        // stored.
        final NavigableSet<String> systemUnits = _unitMap.getOrDefault(forSys, new TreeSet<>());

        final String[]		retval = new String[systemUnits.size()];
        systemUnits.toArray(retval);

        return retval;
    }

    /**
     * Find the units to which this unit can be converted.
     * @param fromSys Unit system of the "FROM" unit.
     * @param fromUnit Real Unit of the "FROM" unit.
     * @return String[] Units to which "FROM" unit can be converted.
     */
    public static String[] getUnitsToConvertTo(String fromSys, String fromUnit){
        final UnitType		ut = new UnitType(fromSys, fromUnit);
        final NavigableSet<String> utTo = getUnitsToConvertTo(ut);
        final String[] retArray = new String[utTo.size()];

        utTo.toArray(retArray);

        return retArray;
    }
	
    /**
     * Find the function to which this unit can be converted.
     * @param fromSys Unit system of the "FROM" unit.
     * @param fromId Real Unit of the "FROM" unit.
     * @param toSys Unit system of the "TO" unit conversion.
     * @param toId Real Unit of the "TO" unit conversion.
     * 
     * @return RpnFunction unit conversion function. Null if there is no conversion.
     */
    public static RpnFunction getConvFunction(String fromSys, String fromId, String toSys, String toId){
            final UnitType fromUt = new UnitType(fromSys, fromId);
            final UnitType toUt = new UnitType(toSys, toId);
            return getConvFunction(fromUt, toUt);
    }

    /**
     * Load unit definitions and conversions.
     * Attempts to load unit from three different locations.
     * Locations tried: server, CWMS_HOME, and heclib.jar
     */
    public static void load(){
        // Locations are tried in order (server, CWMS_HOME, classpath resource) and the first
        // successful load ends the search. Each call adds to the existing maps.
        boolean loadedUnits = false;

        StringBuilder attemptedFilePaths = new StringBuilder();
        // Numbers the attempts listed in the failure message, starting at 1.
        int failedCount = 1;

        if(ClientAppCheck.haveClientApp()){
            Identifier id = null;
            try {
                id = downloadParameterFile();
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                // A reflection failure only means the server copy is skipped; loading moves on to
                // the next location.
                LOGGER.log(Level.FINE, "Error downloading Parameter file. ", ex);
            }
            if(id != null){
                attemptedFilePaths.append(failedCount++).append(": ").append(id.getPath()).append("\n");
                loadedUnits = loadFromFile(id.getPath());
            }
            else{
                attemptedFilePaths.append(failedCount++).append(": ").append("Server does not have unitConversion.def file\n");
            }
        }

        if(!loadedUnits){
            final String systemHome = getSystemHomeDirectory();
                // An empty property counts as unset.
                if(systemHome != null && systemHome.length() > 0){
                    StringBuilder sb = new StringBuilder(systemHome);
                    // Ensures one separator before FILEPATH. Example: "home" becomes
                    // "home/config/db/definitions/unitConversions.def".
                    if(sb.charAt(sb.length() - 1) != '/'){
                        sb.append('/');
                    }
                    
                    sb.append(FILEPATH);
                    attemptedFilePaths.append(failedCount++).append(": ").append(sb.toString()).append("\n");
                    loadedUnits = loadFromFile(sb.toString());
                }
                else{
                    attemptedFilePaths.append(failedCount++).append(": ").append("CWMS_HOME undefined will look in heclib.jar file.\n");
                }
        }

        if(!loadedUnits){
            attemptedFilePaths.append(failedCount++).append(": ").append(FILEURL);
            loadedUnits = loadFromUrl(FILEURL);
        }

        if(!loadedUnits){
            String unableToLoadMessage = "Could not load unit definition and conversion file, checked the following paths:\n" + attemptedFilePaths.toString();
            // Failure is only logged; the maps stay as they were, and with nothing loaded every
            // conversion lookup returns null.
            LOGGER.info(unableToLoadMessage);
        }

    }

    /**
     * Load the file from a url through a file reference
     * @param filepath reference to the file within a jar file
     * @return Returns true if file loaded.
     */
    public static boolean loadFromUrl(String filepath){
            boolean retval = false;

            if(filepath == null || filepath.trim().isEmpty()){
                return retval;
            }


            // Resource path has no leading slash because it goes through a ClassLoader; a missing
            // resource returns false without logging.
            try (InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(filepath)) {
                if(is != null){
                    try(BufferedReader br = new BufferedReader(new InputStreamReader(is))){
                        retval = loadFromReader(br);
                    }
                }
            }
            catch(IOException ioe)
            {
                LOGGER.log(Level.INFO,"Error loading unit definition and conversion file.",ioe);
            }
            return retval;
    }

    /**
     * Loads unit conversions from a file reference.
     * File format should follow unitConversion.def file.
     * Function may be mathematical functions in simplified RPN form or
     * strait multiplication or division.
     * @param filepath file resource to load.
     * @return Returns true if file loaded.
     */
    public static boolean loadFromFile(String filepath){
        if(filepath == null || filepath.trim().isEmpty()){
            return false;
        }

        LOGGER.log(Level.FINE, "Unit.loadFromFile: loading from {0}", filepath);

        File file = new File(filepath);

        // Also false when the file does not exist, so a missing file only logs at FINE.
        if(!file.canRead()){
            LOGGER.log(Level.FINE, "Unable to read unit resource file: {0}", filepath);
            return false;
        }

        try(BufferedReader br = new BufferedReader(new FileReader(file))){
            return loadFromReader(br);
        }
        catch(IOException e){
            String error = String.format("Unable to load unit definition and conversion file: %s",filepath);
            LOGGER.log(Level.INFO, error, e);
        }
        return false;
    }

    /**
     * Load from a BufferedReader
     * @param br BufferedReader containing unit and/or conversion definitions.
     * @return True if it was able to open and read the file
     */
    public static boolean loadFromReader(BufferedReader br){
        String line = null;
        if(br == null){
            return false;
        }
        try{
            line = br.readLine();
            while(line != null){
                line = line.trim();
                // Blank lines and lines starting with "//" are skipped.
                if(line.isEmpty() || line.startsWith("//")){
                    line = br.readLine();
                    continue;
                }

                // A '>' anywhere in the line makes it a conversion; other lines are unit
                // definitions.
                if(line.indexOf('>') == -1){
                    parseUnitDefinition(line);
                }
                else{
                    parseUnitConversion(line);
                }

                line = br.readLine();
            }

            // True once the whole stream is read, even if every line was skipped; definitions from
            // earlier lines stay in the maps when a later read fails.
            return true;

        }
        catch(IOException exception){
            LOGGER.log(Level.INFO,"Error loading unit definition and conversion file.",exception);
        }

        return false;
    }

    /**
     * Parse unit definition line adding units to its system.
     * @param line UnitDefinition line to add to system.
     */
    private static void parseUnitDefinition(String line){
        String type;
        // Definition form is "system;unit;alias;..."; a line with fewer than two tokens is ignored
        // without a log entry.
        StringTokenizer st = new StringTokenizer(line,";", false);
        if(st.countTokens() >= 2){
            String system = st.nextToken();
            type = st.nextToken();
            addUnit(system, type);

            // id is also an alias
            _aliasToUnitMap.put(type, type);

            while(st.hasMoreTokens()){
                String alias = st.nextToken();
                // The alias map is shared by all systems, so a later line reusing an alias
                // replaces the earlier mapping.
                _aliasToUnitMap.put(alias,type);
            }
        }
    }

    /**
     * Parse unit conversion definition line. adding unit conversion to map.
     * First two tokens are "from" unit, next two are "to" unit, the following
     * token is the factor or the function.
     * @param line UnitConversions line to add to map.
     */
    private static void parseUnitConversion(String line){
        String fromSys = null;
        String fromType = null;

        String toSys = null;
        String toType = null;

        String func = null;
        double val = Double.NEGATIVE_INFINITY;

        // Line form is "fromSys;fromUnit>toSys;toUnit;function". StringTokenizer drops empty
        // tokens, so repeated delimiters do not count as fields.
        StringTokenizer lineSplit = new StringTokenizer(line,">",false);

        if(lineSplit.countTokens() >= 2){
            StringTokenizer fromSplit = new StringTokenizer(lineSplit.nextToken(),";",false);
            // The from part must have exactly two tokens and the to part at least three; extra
            // tokens in the to part and text after a second '>' are ignored.
            if(fromSplit.countTokens() == 2){
                fromSys = fromSplit.nextToken();
                fromType = fromSplit.nextToken();
            }

            StringTokenizer toSplit = new StringTokenizer(lineSplit.nextToken(),";",false);
            if(toSplit.countTokens() >= 3){
                toSys = toSplit.nextToken();
                toType = toSplit.nextToken();
                func = toSplit.nextToken();
                val = parseDouble(func);
            }
        }

        // A line that does not fit is only logged at FINE and skipped; loading goes on.
        if(fromSys == null || fromType == null || toSys == null || toType == null){
            LOGGER.log(Level.FINE, "Unit resource file line failed to parse: {0}", line);
        }
        else{
            // a token that is not a number is an RPN function
            if(val != Double.NEGATIVE_INFINITY && val != UNDEF_DOUBLE){
                addConvFunction(fromSys, fromType, toSys, toType, val);
            }
            else{
                addConvFunction(fromSys, fromType, toSys, toType,func);
            }
        }
    }

    /**
     * Adds a unit to the appropriate unit system.
     * @param unitSys Name of unit system that unit will be added too.
     * @param unitId unit identifier added to unit system.
     */
    public static void addUnit(String unitSys, String unitId){
        final UnitType		ut = new UnitType(unitSys, unitId);
        addUnit(ut);
    }

    /**
     * Determine if unit already exists.
     * @param unitSys Name of unit system.
     * @param unitId Unit identifier.
     * @return true if a unit is contained within the specified unit system.
     */
    public static boolean doesUnitExist(String unitSys, String unitId){
        final UnitType		ut = new UnitType(unitSys, unitId);
        return doesUnitExist(ut);
    }

    /**
     * Adds a mathematical function from one unit to another.
     * Functions are in RPN form.
     * @param fromSys Unit system of "FROM" unit.
     * @param fromId Unit of "FROM" unit.
     * @param toSys Unit system of "TO" unit.
     * @param toId Unit of "TO" unit.
     * @param strFunction RPN string representing conversion function.
     */
    public static void addConvFunction(String fromSys, String fromId, String toSys, String toId, String strFunction){
            final UnitType fromUt = new UnitType(fromSys, fromId);
            final UnitType toUt = new UnitType(toSys, toId);
            final RpnFunction function = new RpnFunction(strFunction);
            addConvFunction(fromUt, toUt, function);
    }
    
    /**
     * Adds a mathematical conversion function from one unit to another.
     * @param fromSys Unit system of "FROM" unit.
     * @param fromId Unit of "FROM" unit.
     * @param toSys Unit system of "TO" unit.
     * @param toId Unit of "TO" unit.
     * @param function mathematical function to convert UnitType from to UnitType to.
     */
    public static void addConvFunction(String fromSys, String fromId, String toSys, String toId, RpnFunction function){
            final UnitType fromUt = new UnitType(fromSys, fromId);
            final UnitType toUt = new UnitType(toSys, toId);
            addConvFunction(fromUt, toUt, function);
    }

    /**
     * Adds multiplication and division conversion between systems.
     * Example addConvFunction("Time","day", "Time", "sec", 60*60*24);
     * @param fromSys Unit system of "FROM" unit.
     * @param fromId Unit of "FROM" unit.
     * @param toSys Unit system of "TO" unit.
     * @param toId Unit of "TO" unit.
     * @param factor System multiplication factor.
     */
    public static void addConvFunction(String fromSys, String fromId, String toSys, String toId, double factor){
            final UnitType fromUt = new UnitType(fromSys, fromId);
            final UnitType toUt = new UnitType(toSys, toId);
            StringBuilder sbFunction = new StringBuilder();

            // Both directions
            sbFunction.append("Arg 0|");
            // Forward function multiplies by the factor, the reverse multiplies by its inverse.
            // Example: factor 86400 for day to sec gives "Arg 0|86400.0|*" and, for sec to day,
            // about "Arg 0|1.1574E-5|*".
            sbFunction.append(factor);
            sbFunction.append("|*");
            RpnFunction function = new RpnFunction(sbFunction.toString());
            addConvFunction(fromUt, toUt, function);

            sbFunction.setLength(0);
            sbFunction.append("Arg 0|");
            sbFunction.append(1.0 / factor);
            sbFunction.append("|*");
            function = new RpnFunction(sbFunction.toString());
            // Registers the reverse direction, replacing any reverse conversion already defined
            // for this pair.
            addConvFunction(toUt, fromUt, function);
    }
    
    /**
     * Finds units to which UnitType ut can be converted.
     * @param ut Unit conversion key containing units system and id.
     * @return List of combined unit and system Strings which UnitType ut can be converted.
     */
    private static NavigableSet<String> getUnitsToConvertTo(UnitType ut){
        final NavigableSet<String> retval = new TreeSet<>();

        final Map<String,ConvFunction> unitConvMap = _unitConvFrom.get(ut.key());

        if(unitConvMap != null){
            for(ConvFunction convFunction : unitConvMap.values()){
                // Entries are "System.Unit" strings in the case used when the conversion was
                // added, and include the unit itself through its identity conversion.
                retval.add(convFunction.getTo().toString());
            }
        }
        return retval;
    }

    /**
     * Scan universe of conversion functions for conversions between requested units,
     * returning functions that will convert the desired units.
     * @param fromUt From Unit to be converted.
     * @param toUt To Unit to be converted.
     * @return RpnFunction that will convert units. Or null if no conversion exist.
     */
    private static RpnFunction getConvFunction(UnitType fromUt, UnitType toUt){
        RpnFunction retval = null;

            // Conversion lookups go through key() and so ignore case, while the unit sets in
            // _unitMap keep the case they were given.
            final Map<String,ConvFunction> functionMap = _unitConvFrom.get(fromUt.key());
            if(functionMap != null){
                ConvFunction convFunction = functionMap.get(toUt.key());
                if(convFunction != null){
                    final RpnFunction rpnFunction = convFunction.getFunction();
                    if(rpnFunction != null){
                        // The caller gets a new RpnFunction built from the stored string, not the
                        // stored instance.
                        retval = new RpnFunction(rpnFunction.getFunctionString());
                    }
                }
            }
        return retval;
    }

    /**
     * Adds new unit to defined unitSystem together with its identity conversion.
     * If unit is already within the specified unit system, then the unit is not
     * added to the undering map set.
     * @param unitType new unit and system. Must not be null.
     */
    private static void addUnit(UnitType unitType){
            if(!doesUnitExist(unitType)){
                final String unitSystem = unitType.getUnitSystem();

                    // The default set is not stored by getOrDefault; the put below is what
                    // registers a new system.
                    final NavigableSet<String> unitSet = _unitMap.getOrDefault(unitSystem, new TreeSet<>());
                    // The unit must be in its set before the identity conversion is added:
                    // addConvFunction calls addUnit for any unit not yet present, so adding it
                    // later would recurse without end.
                    unitSet.add(unitType.getUnitId());
                    _unitMap.put(unitSystem, unitSet);

                    StringBuilder sbFunction = new StringBuilder();
                    sbFunction.append("Arg 0|");
                    sbFunction.append(1.0);
                    sbFunction.append("|*");
                    RpnFunction function = new RpnFunction(sbFunction.toString());
                    // Identity conversion "Arg 0|1.0|*", so every known unit converts to itself
                    // and lists itself in getUnitsToConvertTo.
                    addConvFunction(unitType, unitType, function);
            }
    }

    /**
     * Search the specified unit system for the unit.
     * Will not search other unit systems.
     * @param ut Key containing unit system and id.
     * @return Returns true if unit exists within the unit system, false otherwise.
     */
    private static boolean doesUnitExist(UnitType ut){
		boolean retval = false;

		final String system = ut.getUnitSystem();

		// The default set is not stored, so checking a system does not create it.
		final NavigableSet<String> unitTypes = _unitMap.getOrDefault(system, new TreeSet<>());

		if(unitTypes.contains(ut.getUnitId())){
			retval = true;
		}


		return retval;
	}

    /**
     * Adds unit conversion function that relates two units.
     * Units that do not exist within the unitMap are added
     * to their unit system.
     * @param fromUt UnitType from which all conversion to UnitType
     * @param toUt UnitType which conversions to UnitType may be routed
     * @param function RpnFunction that relates the UnitType units
     */
    private static void addConvFunction(UnitType fromUt, UnitType toUt, RpnFunction function){
            // Units seen only in a conversion line are registered here, with their identity
            // conversion, in the system named on that line.
            if(!doesUnitExist(fromUt)){
                    addUnit(fromUt);
            }
            if(!doesUnitExist(toUt)){
                    addUnit(toUt);
            }


            addConvFunctionBase(fromUt, toUt, function);

    }

    /**
     * Insures the function map between From UnitType units and to UnitType units
     * @param fromUt UnitType from which all conversion to UnitType
     * @param toUt UnitType which conversions to UnitType may be routed
     * @param function RpnFunction that relates the UnitType units
     */
    private static void addConvFunctionBase(UnitType fromUt, UnitType toUt, RpnFunction function){
            // As in addUnit, a new map only takes effect through the put below. An existing entry
            // for the same target key is replaced, so the last definition of a pair wins.
            final Map<String,ConvFunction> functionMap = _unitConvFrom.getOrDefault(fromUt.key(), new HashMap<>());

            ConvFunction cf = new ConvFunction(fromUt, toUt, function);
            functionMap.put(toUt.key(), cf);
            _unitConvFrom.put(fromUt.key(),functionMap);
    }

	//<editor-fold defaultstate="collapsed" desc="Unit Private inner class">
	private static final class UnitType implements Comparable<Object> {
            private String _unitSystem = null;
            private String _unitId = null;

            /**
             * Creates the unit identified by its unit system and unit id.
             *
             * @param unitSystem Name of the unit system.
             * @param unitId Unit identifier.
             */
            private UnitType(String unitSystem, String unitId){
                _unitSystem = unitSystem;
                _unitId = unitId;
            }
		
            /**
             * Compare Objects as UnitType, ignoring case.
             * @param obj same class to compare to.
             * @return true when objects are for the same unit.
             */
            @Override
            public boolean equals(Object obj) {
                if(!(obj instanceof UnitType)){
                    return false;
                }

                UnitType ut = (UnitType)obj;

                // Case is ignored, matching the upper-case key used for the conversion maps.
                if(!_unitSystem.equalsIgnoreCase(ut.getUnitSystem())){
                    return false;
                }

                if(!_unitId.equalsIgnoreCase(ut.getUnitId())){
                    return false;
                }

                return true;
	}
		
	/**
	 * @inheritDoc
	 */
	@Override
	public String toString(){
            StringBuilder sb = new StringBuilder();
            sb.append(_unitSystem);
            sb.append(".");
            sb.append(_unitId);

            return sb.toString();
        }
		
        private String getUnitSystem() {
            return _unitSystem;
        }

        private String getUnitId() {
            return _unitId;
        }
		
        /**
         * Produces key of the unitType, wraps the structure of the key
         * @return upper case "System.Unit" key
         */
        private String key(){
            // always use upper case for key
            return this.toString().toUpperCase();
        }

        @Override
        public int hashCode(){
            return Objects.hash(_unitSystem, _unitId);
        }

            @Override
            public int compareTo(Object o){
                int retval;
                if(o instanceof UnitType){
                    // For two UnitTypes only the unit ids decide the order, case-sensitively; the
                    // unit system is not compared.
                    retval = _unitId.compareTo(((UnitType)o).getUnitId());
                }
                else{
                    retval = this.toString().compareTo(o.toString());
                }

                return retval;
            }
	}
    //</editor-fold>
    
        //<editor-fold defaultstate="collapsed" desc="Class ConvFunction">
	private static final class ConvFunction{
		private UnitType    _fromUt = null;
		private UnitType    _toUt = null;
		private RpnFunction _rpnFunction = null;
		
		private ConvFunction(UnitType from, UnitType to, RpnFunction function){
			_fromUt = from;
			_toUt = to;
			_rpnFunction = function;
		}

		private UnitType getFrom(){
			return _fromUt;
		}

		private UnitType getTo(){
			return _toUt;
		}

		private RpnFunction getFunction(){
			return _rpnFunction;
		}
	}
    //</editor-fold>

	private static Identifier downloadParameterFile() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// Resolved by name at run time; if the class is absent, ClassNotFoundException reaches
		// load, which falls back to the file locations.
		Class<?> appDaddyClass = Class.forName("hec.appInterface.AppDaddy");
		Method getAppMethod = appDaddyClass.getDeclaredMethod("getApp");
		Object appInstance = getAppMethod.invoke(appDaddyClass);
		Class<? extends Object> appInstanceClass = appInstance.getClass();
		Class<? extends Object>[] paramTypes = null;
		Method getFileMethod = appInstanceClass.getMethod("downLoadParameterFile", paramTypes);
		Object fileInstance = getFileMethod.invoke(appInstance, (Object[]) null);
		// Any other result, including null, is reported as no server file.
		if (fileInstance instanceof Identifier) {
			return (Identifier)fileInstance;
		}
		return null;
	}

	private static String getSystemHomeDirectory(){
		// These are Java system properties, not environment variables; the "$CWMS_HOME" name is
		// tried only when "CWMS_HOME" is unset.
		String systemHome = System.getProperty("CWMS_HOME");
		if (systemHome == null) {
			systemHome = System.getProperty("$CWMS_HOME");
		}
		return systemHome;
	}

        private static double parseDouble(String str){

            if(str == null || str.isEmpty()){
                return UNDEF_DOUBLE;
            }
            int idx;
            // Check D
            String tmp = str;
            // Fortran-style exponents are accepted: every 'D' or 'd' becomes 'E', so "1.0D3"
            // parses as 1000.0.
            idx = tmp.indexOf('D');
            if(idx >= 0){
                tmp = tmp.replace('D', 'E');
            }

            // f-90 style numbers
            idx = tmp.indexOf('d');
            if(idx >= 0){
                tmp = tmp.replace('d', 'E');
            }

            try{
                return Double.parseDouble(tmp);

            }
            catch(NumberFormatException ex){
                // not a number, fall through to the undefined value
            }

            return UNDEF_DOUBLE;

        }

}
