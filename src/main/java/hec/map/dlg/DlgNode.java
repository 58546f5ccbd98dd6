package hec.map.dlg;

import hec.map.WorldPt;

import java.io.Serializable;

/**
 * A DLG node: its map point, and where its line references and attributes start in the map's
 * shared lists, with their counts.
 */
class DlgNode implements Serializable
{
	WorldPt pt = new WorldPt();
	int numLines;
	int numAttrib;
	int line0;
	int attrib0;
}
