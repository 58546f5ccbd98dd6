/*
 * Passes every constructor straight to hec.gui.NameDialog and adds no behavior of its own. It
 * offers parent-frame and parent-dialog forms, with or without a title. The constructors that take
 * only a parent make a non-modal dialog.
 */
package hec.server;

import java.awt.Dialog;
import java.awt.Frame;

@Deprecated
public class NameDialog extends hec.gui.NameDialog
{
	/**
	 * Constructs the dialog.
	 * @param frame the parent frame.
	 * @param modality the modality of the dialog.
	  */
	public NameDialog(Frame frame, boolean modality)
     {
         super(frame, modality);
     }

    /**
     * Constructs the dialog.
     * @param dialog the parent dialog.
     * @param modality the modality of the dialog.
     */
    public NameDialog(Dialog dialog, boolean modality)
    {
        super(dialog, modality);
    }

    /**
     *  Constructs the dialog.
     * @param dialog the parent dialog.
     * @param title the title of the dialog.
     * @param modality the modality of the dialog.
     */
    public NameDialog(Dialog dialog, String title, boolean modality)
    {
        super(dialog, title, modality);
    }

    /**
     * Constructs the dialog.
     * @param frame the parent frame.
     * @param title the title of the dialog.
     * @param modality the modality of the dialog.
     */
       public NameDialog(Frame frame, String title, boolean modality)
     {
         super(frame, title, modality);
     }

    /**
     *  Constructs a non-modal dialog.
     * @param frame the parent frame.
     */
    public NameDialog(Frame frame)
    {
        // Passing false selects the non-modal frame constructor.
        this(frame, false);
    }

    /**
     * Constructs a non-modal dialog.
     * @param dialog the parent dialog.
     */
    public NameDialog(Dialog dialog)
    {
        this(dialog, false);
    }
}
