package hec.data.tx;

import hec.data.DataSetException;

/** An exception class for use by DSSTimeSeries during a read operation
 * @see DSSTimeSeries
 */
public class DSSTimeSeriesReadException extends DataSetException {

	/**
	 * Fixed serial version so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 2949379108442591188L;

	/** Constructs a DSSTimeSeriesReadException with a detail message
	 */
	public DSSTimeSeriesReadException(String message) {
		super(message);
	}
	
	/** Constructs a DSSTimeSeriesReadException with a detail message and a cause
	 */
	public DSSTimeSeriesReadException(String message, Exception e) {
		super(message, e);
	}

	/** Constructs a DSSTimeSeriesReadException wrapping the given exception
	 */
	public DSSTimeSeriesReadException(Exception e) {
		// Wraps a lower-level failure as the cause, so callers can catch one read-specific type.
		super(e);
	}
}
