/*
 * Collects world edges for pictures. The constructor fills a table with one row per file and blank
 * edge cells, and OK runs finish, which parses every edge and, on success, stores them and clears
 * the canceled flag. Callers read isCanceled and getImageBounds after the dialog closes; Cancel
 * and the close button only dispose, so those leave canceled true and the bounds empty.
 */
package hec.map.image;

import hec.map.WorldRect;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Asks for the world coordinates of the west, north, east and south edges of each picture that has
 * no georeferencing, one table row per .img file. OK is accepted only when every edge is a number;
 * closing the dialog cancels.
 */
public class DefineWorldCoordinatesWizardDialog extends JDialog
{
	private static final String[] COLUMNS = {"Image", "West", "North", "East", "South"};

	private final List<File> _imgFiles;
	private final DefaultTableModel _model;
	private final JTable _table;
	private final Map<File, WorldRect> _bounds = new LinkedHashMap<>();
	/**
	 * True until finish succeeds, so every way of closing except a valid OK reports canceled.
	 */
	private boolean _canceled = true;

	public DefineWorldCoordinatesWizardDialog(Frame owner, boolean modal, List imgFiles)
	{
		super(owner, "Define World Coordinates", modal);
		_imgFiles = imgFiles;
		_model = new DefaultTableModel(COLUMNS, 0)
		{
			@Override
			public boolean isCellEditable(int row, int col)
			{
				// The file name column is read-only, and the four edge columns can be edited.
				return col > 0;
			}
		};
		for (File f : _imgFiles)
		{
			_model.addRow(new Object[] {f.getName(), "", "", "", ""});
		}
		_table = new JTable(_model);
		// Allows 20 pixels plus 18 per file, so three files ask for 74.
		_table.setPreferredScrollableViewportSize(new java.awt.Dimension(520, 20 + 18 * _imgFiles.size()));

		JButton ok = new JButton("OK");
		ok.addActionListener(e -> finish());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(new JLabel(" Enter the map coordinates of the edges of each image:"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void finish()
	{
		if (_table.isEditing())
		{
			// Commits a cell still being typed in; without this the model would hold that edge's
			// earlier text when OK is pressed.
			_table.getCellEditor().stopCellEditing();
		}
		// Filled locally so that a bad entry, which returns early, adds nothing to _bounds.
		Map<File, WorldRect> bounds = new LinkedHashMap<>();
		for (int row = 0; row < _imgFiles.size(); row++)
		{
			double[] v = new double[4];
			for (int col = 1; col <= 4; col++)
			{
				try
				{
					// Surrounding spaces are trimmed, and a blank cell fails to parse. On failure
					// the message names the column and the file, and the dialog stays open.
					v[col - 1] = Double.parseDouble(String.valueOf(_model.getValueAt(row, col)).trim());
				}
				catch (NumberFormatException e)
				{
					JOptionPane.showMessageDialog(this, COLUMNS[col] + " of " + _model.getValueAt(row, 0)
							+ " is not a number.", getTitle(), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// Values go in column order (west, north, east, south), matching the WorldRect
			// constructor. A file listed twice keeps only its last row.
			bounds.put(_imgFiles.get(row), new WorldRect(v[0], v[1], v[2], v[3]));
		}
		_bounds.putAll(bounds);
		_canceled = false;
		dispose();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The edges entered, keyed by the .img files given to the constructor. */
	public Map<File, WorldRect> getImageBounds()
	{
		// Empty unless OK succeeded, and ordered like the files that were given.
		return _bounds;
	}
}
