package hec.gfx2d.dss;

/**
 * A DSS time series in a plot.
 */
public interface G2dDssTimeSeries extends G2dDssObject
{
	/** The DSS data type, e.g. "INST-VAL" or "PER-AVER". */
	String getYType();
}
