package hec.map.raster;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A modeless window showing how far the building of a raster map has come. Its setters may be
 * called from any thread.
 */
public class RasterImportProgressIndicator extends JDialog
{
	private final JProgressBar _bar = new JProgressBar(0, 100);

	public RasterImportProgressIndicator(Dialog owner, String mapName)
	{
		super(owner, "Building " + mapName, false);
		JLabel label = new JLabel("Building raster map " + mapName);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		getContentPane().add(label, BorderLayout.NORTH);
		_bar.setStringPainted(true);
		getContentPane().add(_bar, BorderLayout.CENTER);
		setLocationRelativeTo(owner);
	}

	/** @param percent 0 to 100 */
	public void setProgress(int percent)
	{
		SwingUtilities.invokeLater(() -> _bar.setValue(percent));
	}

	/** Closes the window. */
	public void done()
	{
		SwingUtilities.invokeLater(this::dispose);
	}
}
