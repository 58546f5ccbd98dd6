/*
 * Adapts an inherited DSS time-series reader and writer to the hec.data.tx types. Each instance
 * method unwraps its DataSetTx, DescriptionTx or template argument to the metadata-layer object
 * and calls the inherited overload. A returned series or identifier is wrapped back into a new
 * DataSetTx or DescriptionTx. Checked exceptions from the mil.army.welsatra.hec.metadata package
 * are caught and rethrown as their hec.data or hec.data.tx counterparts, so callers see only those
 * types. The static methods delegate to DSSTimeSeriesUtil in the same way, copying StringBuilder
 * results into StringBuffer and returning null where the util returns null.
 */
package hec.data.tx;

import hec.data.DataSetException;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.heclib.dss.DSSPathname;

import java.util.TimeZone;

import mil.army.welsatra.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;

@Deprecated
public class DSSTimeSeries extends DSSTimeSeriesTranslator {
    /**
     * Unwraps the template with getTimeSeriesTemplate and reads through the inherited overload,
     * then wraps the result in a new DataSetTx. A null template fails with a NullPointerException
     * before any read starts.
     */
    public DataSetTx readAndChangeUnits(DataSetTxTemplate template, TimeZone timezone) throws DataSetException {
        try {
            return new DataSetTx(readAndChangeUnits(template.getTimeSeriesTemplate(), timezone));
        } catch (mil.army.welsatra.hec.metadata.DataSetException e) {
            // Only the metadata-layer DataSetException is translated here; unchecked exceptions
            // from the read propagate unchanged.
            throw new DataSetException(e);
        }
    }

    /**
     * Same as the two-argument form, but tzOverride is also forwarded; how the override changes
     * the read is decided by the inherited overload.
     */
    public DataSetTx readAndChangeUnits(DataSetTxTemplate template, TimeZone timezone, TimeZone tzOverride) throws DataSetException {
        try {
            return new DataSetTx(readAndChangeUnits(template.getTimeSeriesTemplate(), timezone, tzOverride));
        } catch (mil.army.welsatra.hec.metadata.DataSetException e) {
            throw new DataSetException(e);
        }
    }

    /**
     * readPathname is forwarded as is, alongside the template, to the inherited read.
     */
    public DataSetTx readAndChangeUnits(DataSetTxTemplate template, TimeZone timezone, String readPathname) throws DataSetException {
        try {
            return new DataSetTx(readAndChangeUnits(template.getTimeSeriesTemplate(), timezone, readPathname));
        } catch (mil.army.welsatra.hec.metadata.DataSetException e) {
            throw new DataSetException(e);
        }
    }

    /**
     * Forwards both the time zone override and the explicit pathname, covering the two previous
     * variants at once.
     */
    public DataSetTx readAndChangeUnits(DataSetTxTemplate template, TimeZone timezone, TimeZone tzOverride, String readPathname) throws DataSetException {
        try {
            return new DataSetTx(readAndChangeUnits(template.getTimeSeriesTemplate(), timezone, tzOverride, readPathname));
        } catch (mil.army.welsatra.hec.metadata.DataSetException e) {
            throw new DataSetException(e);
        }
    }

    /**
     * Reads directly from the DSS file at dssFilePath. startTime and endTime go through unchanged,
     * so their unit and epoch are whatever the inherited readTimeSeries expects.
     */
    public DataSetTx read(String dssFilePath, long startTime, long endTime, TimeZone timezone) throws DataSetException {
        try {
            return new DataSetTx(readTimeSeries(dssFilePath, startTime, endTime, timezone));
        } catch (mil.army.welsatra.hec.metadata.DataSetException e) {
            throw new DataSetException(e);
        }
    }

    public DataSetTx read(String dssFilePath, long startTime, long endTime, TimeZone reqLocalTz, TimeZone tzOverride)
            throws DataSetException {
        try {
            return new DataSetTx(readTimeSeries(dssFilePath, startTime, endTime, reqLocalTz, tzOverride));
        } catch (mil.army.welsatra.hec.metadata.DataSetException e) {
            throw new DataSetException(e);
        }
    }

    /**
     * desc supplies the identifier through getTimeSeriesIdentifierMetaData; a null desc throws a
     * NullPointerException before the file is touched.
     */
    public DataSetTx read(String dssFilePath, DescriptionTx desc, long startTime, long endTime, TimeZone timezone)
            throws DataSetException {
        try {
            return new DataSetTx(readTimeSeries(dssFilePath, desc.getTimeSeriesIdentifierMetaData(), startTime, endTime,
                    timezone));
        } catch (mil.army.welsatra.hec.metadata.DataSetException e) {
            throw new DataSetException(e);
        }
    }

    public DataSetTx read(String dssFilePath, DescriptionTx desc, long startTime, long endTime, TimeZone reqLocalTz,
            TimeZone tzOverride) throws DataSetException {
        try {
            return new DataSetTx(readTimeSeries(dssFilePath, desc.getTimeSeriesIdentifierMetaData(), startTime, endTime, reqLocalTz, tzOverride));
        } catch (mil.army.welsatra.hec.metadata.DataSetException e) {
            throw new DataSetException(e);
        }
    }

    /**
     * Writes the DataSetTx's time series to the file at dssFilePath and returns the inherited
     * write's int result unchanged. The metadata illegal-argument exception becomes hec.data's
     * DataSetIllegalArgumentException, and DataSetTimeSeriesException becomes DataSetTxException.
     * DSSTimeSeriesWriteException is declared and passes through untranslated.
     */
    public int write(DataSetTx dst, TimeZone tzOfDsetData, String dssFilePath) throws DataSetIllegalArgumentException, DataSetTxException, DSSTimeSeriesWriteException {
        try {
            return write(dst.getTimeSeries(), tzOfDsetData, dssFilePath);
        } catch (mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException e) {
            throw new DataSetIllegalArgumentException(e);
        } catch (DataSetTimeSeriesException e) {
            throw new DataSetTxException(e);
        }
    }

    /**
     * The mode string is forwarded as is; the values it accepts are defined by the inherited
     * write.
     */
    public int write(DataSetTx dst, TimeZone tzOfDsetData, String dssFilePath, String mode)
            throws DataSetIllegalArgumentException, DataSetTxException, DSSTimeSeriesWriteException {
        try {
            return write(dst.getTimeSeries(), tzOfDsetData, dssFilePath, mode);
        } catch (mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException e) {
            throw new DataSetIllegalArgumentException(e);
        } catch (DataSetTimeSeriesException e) {
            throw new DataSetTxException(e);
        }
    }

    public int write(DataSetTx dst, TimeZone tzOfDsetData, DSSPathname newPathname)
            throws DataSetIllegalArgumentException, DataSetTxException, DSSTimeSeriesWriteException {
        try {
            // The pathname names the record; the string overloads take the file's path instead.
            return write(dst.getTimeSeries(), tzOfDsetData, newPathname);
        } catch (mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException e) {
            throw new DataSetIllegalArgumentException(e);
        } catch (DataSetTimeSeriesException e) {
            throw new DataSetTxException(e);
        }
    }

    /**
     * There is no try block, so every checked exception the inherited two-argument write can throw
     * must fit the two types declared here; nothing is translated.
     */
    public int write(DataSetTx dst, TimeZone tzOfDsetData) throws DataSetTxEmptyException, DSSTimeSeriesWriteException {
        return write(dst.getTimeSeries(), tzOfDsetData);
    }

    /**
     * Stores only the unwrapped metadata identifier; a null desc throws a NullPointerException.
     */
    public void setDescription(DescriptionTx desc) {
        setDescription(desc.getTimeSeriesIdentifierMetaData());
    }

    /**
     * Builds a new DescriptionTx from the current identifier on each call. An illegal-argument
     * exception from either getting the identifier or wrapping it is translated to the hec.data
     * type.
     */
    public DescriptionTx getDescription() throws DataSetIllegalArgumentException {
        try {
            return new DescriptionTx(getTimeSeriesIdentifier());
        } catch (mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException e) {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    // statics
    @Deprecated
    public static String getDefaultPathname(DataSetTxTemplate template) {
        // Unwraps the template and lets DSSTimeSeriesUtil build the pathname string.
        return DSSTimeSeriesUtil.getDefaultPathname(template.getTimeSeriesTemplate());
    }

    @Deprecated
    public static String getDefaultPathname(DescriptionTx desc) {
        return DSSTimeSeriesUtil.getDefaultPathname(desc.getTimeSeriesIdentifierMetaData());
    }

    @Deprecated
    public static ParameterType getParameterType(String dssType) throws DataSetIllegalArgumentException {
        // Converts the DSS type string through DSSTimeSeriesUtil. When the util returns null, this
        // method also returns null, so callers must check for it.
        mil.army.welsatra.hec.metadata.ParameterType parameterType = DSSTimeSeriesUtil.getParameterType(dssType);
        // Re-creates the hec.data ParameterType from the metadata type's getParameterType value,
        // so no metadata-layer object escapes.
        if (parameterType != null) return new ParameterType(parameterType.getParameterType());
        return null;
    }

    @Deprecated
    public static String getDSSType(DescriptionTx desc) {
        return DSSTimeSeriesUtil.getDSSType(desc.getTimeSeriesIdentifierMetaData());
    }

    @Deprecated
    public static String getDSSType(Parameter parameter, ParameterType parameterType) {
        // Works in the opposite direction from getParameterType: parameterType is unwrapped with
        // getParameterTypeMetaData, so a null one throws a NullPointerException, while parameter
        // is passed through as is.
        return DSSTimeSeriesUtil.getDSSType(parameter, parameterType.getParameterTypeMetaData());
    }

    @Deprecated
    public static DescriptionTx getDefaultDescription(String pathName, String dssType, DescriptionTx template)
            throws DataSetIllegalArgumentException {
        // The template is optional: when it is null, a null identifier is handed to the util
        // instead of failing.
        TimeSeriesIdentifier id = null;
        if (template != null) {
            id = template.getTimeSeriesIdentifierMetaData();
        }
        try {
            return new DescriptionTx(DSSTimeSeriesUtil.getDefaultDescription(pathName, dssType, id));
        } catch (mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException e) {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    @Deprecated
    public static StringBuffer getDescriptionDifferences(DescriptionTx desc1, DescriptionTx desc2) {
        TimeSeriesIdentifier id1 = desc1.getTimeSeriesIdentifierMetaData();
        TimeSeriesIdentifier id2 = desc2.getTimeSeriesIdentifierMetaData();
        // The util computes the differences. A non-null StringBuilder is copied into a new
        // StringBuffer, which copies its characters, and a null result stays null. Both
        // descriptions must be non-null because they are unwrapped first.
        StringBuilder differences = DSSTimeSeriesUtil.getDescriptionDifferences(id1, id2);
        if (differences != null) {
            return new StringBuffer(differences);
        }
        return null;
    }

    @Deprecated
    public static StringBuffer getDescriptionDifferences(DescriptionTx desc1, String dss1Type, DescriptionTx desc2) {
        TimeSeriesIdentifier id1 = desc1.getTimeSeriesIdentifierMetaData();
        TimeSeriesIdentifier id2 = desc2.getTimeSeriesIdentifierMetaData();
        StringBuilder differences = DSSTimeSeriesUtil.getDescriptionDifferences(id1, dss1Type, id2);
        if (differences != null) {
            return new StringBuffer(differences);
        }
        return null;
    }

    @Deprecated
    public static StringBuffer getDescriptionDifferences(DescriptionTx desc1, DescriptionTx desc2, String dssType2) {
        TimeSeriesIdentifier id1 = desc1.getTimeSeriesIdentifierMetaData();
        TimeSeriesIdentifier id2 = desc2.getTimeSeriesIdentifierMetaData();
        StringBuilder differences = DSSTimeSeriesUtil.getDescriptionDifferences(id1, id2, dssType2);
        if (differences != null) {
            return new StringBuffer(differences);
        }
        return null;
    }

    /**
     * pathname1 and dssType1 describe the first side only; the second description is compared
     * using its identifier alone.
     */
    @Deprecated
    public static StringBuffer getDescriptionDifferences(DescriptionTx desc1, String pathname1, String dssType1,
                                                         DescriptionTx desc2){
        TimeSeriesIdentifier id1 = desc1.getTimeSeriesIdentifierMetaData();
        TimeSeriesIdentifier id2 = desc2.getTimeSeriesIdentifierMetaData();
        StringBuilder differences = DSSTimeSeriesUtil.getDescriptionDifferences(id1,
                pathname1, dssType1, id2);
        if (differences != null) {
            return new StringBuffer(differences);
        }
        return null;
    }

    /**
     * Mirror of the previous overload: the pathname and type describe the second side, and the
     * first side uses its identifier alone.
     */
    @Deprecated
    public static StringBuffer getDescriptionDifferences(DescriptionTx desc1, DescriptionTx desc2,
                                                         String pathname2, String dssType2) {
        TimeSeriesIdentifier id1 = desc1.getTimeSeriesIdentifierMetaData();
        TimeSeriesIdentifier id2 = desc2.getTimeSeriesIdentifierMetaData();
        StringBuilder differences = DSSTimeSeriesUtil.getDescriptionDifferences(id1, id2,
                pathname2, dssType2);
        if (differences != null) {
            return new StringBuffer(differences);
        }
        return null;
    }

    /**
     * Fullest form: each side carries its own pathname and DSS type, and all six values are handed
     * to the util in the same order.
     */
    @Deprecated
    public static StringBuffer getDescriptionDifferences(DescriptionTx desc1, String pathname1, String dssType1,
                                                         DescriptionTx desc2, String pathname2, String dssType2) {
        TimeSeriesIdentifier id1 = desc1.getTimeSeriesIdentifierMetaData();
        TimeSeriesIdentifier id2 = desc2.getTimeSeriesIdentifierMetaData();
        StringBuilder differences = DSSTimeSeriesUtil.getDescriptionDifferences(id1, pathname1, dssType1, id2,
                pathname2, dssType2);
        if (differences != null) {
            return new StringBuffer(differences);
        }
        return null;
    }
}
