package hec.model;

import java.util.List;

/**
 * An output variable that also offers scalar results.
 */
public interface ScalarOutputterContainer
{
	boolean hasScalarOutputters();

	/** rtw may be null. */
	List<ScalarOutputter> getScalarOutputters(RunTimeWindow rtw);
}
