package hec.map.dlg;

import java.io.Serializable;

/**
 * A line reference of a node or area: the 1-based line number, negative when the line is followed
 * in reverse.
 */
class DlgILine implements Serializable
{
	int lineRef;

	DlgILine(int lineRef)
	{
		this.lineRef = lineRef;
	}
}
