package hec.client;

/** 
 * @deprecated Use hec.gui.SelectorPanel
 **/
@Deprecated
public class SelectorPanel extends hec.gui.SelectorPanel
{
}
