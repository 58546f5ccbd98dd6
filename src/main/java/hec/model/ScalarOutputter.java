package hec.model;

import java.util.Map;

/**
 * Computes one named number, such as a peak or a volume, from an output variable.
 */
public interface ScalarOutputter
{
	/** The label and value; the value is never null. */
	Map.Entry<String, Double> getScalar(OutputVariable ov);
}
