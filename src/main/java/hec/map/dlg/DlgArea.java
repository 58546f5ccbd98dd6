package hec.map.dlg;

/**
 * A DLG area: its representative point, bounding line references and attributes, laid out like a
 * node.
 */
class DlgArea extends DlgNode
{
}
