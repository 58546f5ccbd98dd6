/*
 * Deprecated pass-through to hec.gui.RenameDlg: each constructor forwards its Frame or Dialog
 * parent, optional title and modality unchanged to the superclass.
 */
package hec.client;

import java.awt.Dialog;
import java.awt.Frame;

/** 
 * @deprecated Use hec.gui.RenameDlg
 **/
@Deprecated
public class RenameDlg extends hec.gui.RenameDlg
{
  public RenameDlg(Frame parent, boolean modal)
  {
    super(parent, modal);
  }
  public RenameDlg(Dialog parent, boolean modal)
  {
    super(parent, modal);
  }
  public RenameDlg(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
  }
  public RenameDlg(Dialog parent, String title, boolean modal)
  {
    super(parent, title, modal);
  }
}
