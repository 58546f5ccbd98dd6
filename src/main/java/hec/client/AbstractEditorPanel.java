package hec.client;

/**
 * @deprecated  Use hec.gui.AbstractEditorPanel
 */
@Deprecated
public abstract class AbstractEditorPanel extends hec.gui.AbstractEditorPanel
{
}
