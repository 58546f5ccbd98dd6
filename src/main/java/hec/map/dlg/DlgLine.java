package hec.map.dlg;

import hec.map.WorldRect;

import java.io.Serializable;

/**
 * A DLG line: its from and to nodes and left and right areas (0-based indices), where its points
 * and attributes start in the map's shared lists with their counts, and its bounding box.
 */
class DlgLine implements Serializable
{
	int upNode;
	int dwnNode;
	int leftArea;
	int rightArea;
	int numPts;
	int numAttrib;
	int pt0;
	int attrib0;
	WorldRect rc = new WorldRect();
}
