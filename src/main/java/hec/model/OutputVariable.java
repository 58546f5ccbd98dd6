package hec.model;

import hec.io.PairedDataContainer;

import java.util.List;

/**
 * A model result that can be plotted: grouped by its type, shown by its toString.
 */
public interface OutputVariable
{
	String getType();

	/** The curves to plot, one data set each. */
	List<PairedDataContainer> getPairedDataList();
}
