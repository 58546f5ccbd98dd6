/*
 * A dialog for assembling a SMRMP raster from layer files listed in a three-column table of layer
 * path, parameter and unit. Rows are entered by hand or through the File menu's Add Maps, which
 * picks raster files from the workspace maps folder. Build SMRMP runs buildRaster, which checks
 * the form, opens or creates the target file, and keeps only rows that load as AiDemMap layers. It
 * then starts a worker thread that calls RasterMap.importMap and shows a progress window. The
 * _buildingSmrmp flag and the build button's enabled state block a second build until that thread
 * ends.
 */
package hec.map.raster;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.client.FileChooserFld;
import hec.data.Parameter;
import hec.gui.MoverDialog;
import hec.lang.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.aidem.AiDemMap;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import mil.army.welsatra.hec.metadata.UnitUtil;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.AccessTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModel;
import rma.swing.text.FilenameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class CreateRaster extends RmaJDialog {
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	RmaJTextField _mapNameTextField;

	RmaJTextField _filenameTextField;

	RmaJRadioButton _countResampleRadioButton;

	RmaJRadioButton _averageResampleRadioButton;

	JButton _buildButton;

	RmaJTable _table;

	RmaTableModel _tableModel;

	ReflectMultiListener listener = new ReflectMultiListener();

	Frame _parent;

	/**
	 * True from just before the worker thread starts until that thread's final event-thread task
	 * runs. buildRaster returns at once while it is set, and its finally block re-enables the
	 * button only while it is clear.
	 */
	boolean _buildingSmrmp = false;

	/**
	 * The modal argument is not used: the dialog is built non-modal. Components must exist before
	 * the model is set, because _table is created in buildComponents.
	 */
	public CreateRaster(Frame parent, boolean modal) {
		super(parent, false);
		_parent = parent;
		this.setSize(400, 400);
		this.setLocation(50, 50);
		this.setTitle("Create SMRMP");
		buildComponents();
		buildMenus();
		Vector columnNames = new Vector();
		columnNames.add("Layer");
		columnNames.add("Parameter");
		columnNames.add("Unit");
		// The table starts with one empty row, which later serves as the row new input is appended
		// after.
		Vector rows = new Vector();
		Vector row = new Vector(1);
		row.add("");
		row.add("");
		row.add("");
		rows.add(row);
		Vector editable = new Vector();
		editable.add(Boolean.valueOf(true));
		editable.add(Boolean.valueOf(true));
		editable.add(Boolean.valueOf(true));
		_tableModel = new RmaTableModel(columnNames, rows, editable);
		_table.setModel(_tableModel);
		
		FileChooserFld fileCellEditor = new FileChooserFld();
		if (AppDaddy.getWorkspace() != null)
			fileCellEditor.setDefaultPath(AppDaddy.getWorkspace().getWorkspacePath() + "/maps");
		// Leading dots are stripped from the import extensions before they go to the file filter,
		// so ".xyz" becomes "xyz".
		String[] filters = new String[RasterMap.IMPORT_EXTENSIONS.length];
		for (int ii = 0; ii < RasterMap.IMPORT_EXTENSIONS.length; ii++) {
			String filter = RasterMap.IMPORT_EXTENSIONS[ii];
			if (filter.startsWith(".")) {
				filter = filter.substring(1);
			}
			filters[ii] = filter;
		}
		List<FileFilter> fileFilters = new ArrayList<FileFilter>();
		fileFilters.add(new RMAFilenameFilter(filters, "Raster Files"));
		fileCellEditor.setFilters(fileFilters);
		RmaCellEditor editor = new RmaCellEditor(fileCellEditor);
		// Column 0 takes a file chooser, and columns 1 and 2 take combo boxes of the known
		// parameters and units.
		_table.setColumnEditor(0, editor);
		_table.setComboBoxEditor(1, Parameter.getAvailableParameters());
		_table.setComboBoxEditor(2, UnitUtil.getAvailableUnits());
	}

	private void buildComponents() {
		this.getContentPane().setLayout(new GridBagLayout());
		JLabel label = new JLabel("Map Name:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		this.getContentPane().add(label, gbc);
		_mapNameTextField = new RmaJTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.getContentPane().add(_mapNameTextField, gbc);
		if (AppDaddy.getWorkspace() != null)
			label = new JLabel("Filename: " + AppDaddy.getWorkspace().getWorkspacePath() + "/maps/");
		else
			label = new JLabel("/maps/");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		this.getContentPane().add(label, gbc);
		_filenameTextField = new RmaJTextField();
		_filenameTextField.setDocument(new FilenameDocument());
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.getContentPane().add(_filenameTextField, gbc);

		JPanel resamplePanel = new JPanel(new GridBagLayout());
		TitledBorder border = new TitledBorder("Resampling Method:");
		resamplePanel.setBorder(border);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.getContentPane().add(resamplePanel, gbc);

		ButtonGroup group = new ButtonGroup();
		_countResampleRadioButton = new RmaJRadioButton("Count");
		group.add(_countResampleRadioButton);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		resamplePanel.add(_countResampleRadioButton, gbc);
		_averageResampleRadioButton = new RmaJRadioButton("Average");
		_averageResampleRadioButton.setSelected(true);
		group.add(_averageResampleRadioButton);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		resamplePanel.add(_averageResampleRadioButton, gbc);

		// The table subclass holds back a new append row while the current last row is still
		// empty. This keeps only one blank row at the end of the table.
		_table = new AccessTable(this) {
			@Override
			protected void checkAppendRow(int row) {
				int rowCount = this.getModel().getRowCount();
				// With a single row nothing is checked, so the base class decides whether to
				// append.
				if (rowCount > 1) {
					int lastRow = rowCount-1;
					if (!doesRowContainData(lastRow)) {
						return;
					}
				}
				super.checkAppendRow(row);
			}
			// Returns false for a negative index, for a row with a null cell, or when every
			// trimmed cell is at most one character long. For example, "x", "", "" counts as
			// empty, while "ab", "", "" counts as data.
			private boolean doesRowContainData(int rowToCheck) {
				if (rowToCheck >= 0) {
					Vector rowData = getRow(rowToCheck);
					if (rowData.get(0) == null || rowData.get(1) == null || rowData.get(2) == null) {
						return false;
					}
					String layerpath = rowData.get(0).toString().trim();
					String parameter = rowData.get(1).toString().trim();
					String unit = rowData.get(2).toString().trim();
					if (layerpath.length() <= 1 && parameter.length() <= 1 && unit.length() <= 1) {
						return false;
					}
					return true;
				} else {
					return false;
				}
			}
		};
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 4;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		this.getContentPane().add(_table.getScrollPane(), gbc);
		_buildButton = new JButton("Build SMRMP");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		this.getContentPane().add(_buildButton, gbc);
		// The button calls buildRaster by name through the reflective listener, so renaming that
		// method breaks the button.
		_buildButton.addActionListener(listener.add(this, _buildButton, "buildRaster"));
	}

	private void buildMenus() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.setMnemonic('F');
		menuBar.add(menu);
		JMenuItem menuItem = new JMenuItem("Add Maps", 'M');
		// Both shortcuts use Ctrl without Shift. Exit closes the window as its close box does.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK, false));
		menuItem.addActionListener(listener.add(this, menuItem, "addMaps"));
		menu.add(menuItem);
		menuItem = new JMenuItem("Exit", 'X');
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK, false));
		menuItem.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
		menu.add(menuItem);
		this.setJMenuBar(menuBar);
	}

	/**
	 * Runs on the event thread because the build button and the menu drive it. The button is
	 * disabled at the start. Every early return leaves _buildingSmrmp false, so the finally block
	 * turns the button back on.
	 */
	public synchronized void buildRaster() {
		if (_buildingSmrmp) {
			return;
		}
		try {
			_buildButton.setEnabled(false);
			// Commits any cell still being edited so its value is in the model before the rows are
			// read.
			_table.commitEdit(true);
			// Integer.MIN_VALUE means no resampling choice was made. The Average button maps to
			// the literal 10 and the Count button maps to RasterMap.COUNT.
			int chosenCategory = Integer.MIN_VALUE;
			if (_averageResampleRadioButton.isSelected()) {
				chosenCategory = 10;
			} else if (_countResampleRadioButton.isSelected()) {
				chosenCategory = RasterMap.COUNT;
			}
			if (chosenCategory == Integer.MIN_VALUE) {
				RMAIO.postError(this, "The category must be defined for the SMRMP.");
				return;
			}
			final int category = chosenCategory;
			String mapName = _mapNameTextField.getText().trim();
			if (mapName.length() < 1) {
				RMAIO.postError(this, "The map name must be defined for the SMRMP.");
				return;
			}
			String filepath = _filenameTextField.getText().trim();
			if (filepath.length() < 1) {
				RMAIO.postError(this, "The Filename must be defined for the SMRMP.");
				return;
			} else if (filepath.indexOf(".smrmp") == -1) {
				filepath = filepath.concat(".smrmp");
			}
			if (AppDaddy.getWorkspace() == null) {
				RMAIO.postError(this, "A workspace must be open to build the SMRMP.");
				return;
			}
			// Relative names are resolved under the workspace maps folder.
			filepath = AppDaddy.getWorkspace().getWorkspacePath() + "/maps/" + filepath;
			Identifier request = new Identifier(filepath);
			// The file is first opened if it exists. Only if that returns null is it created, and
			// a null from both calls stops the build.
			Identifier tmpId = AppDaddy.getWorkspace().openFile(request, false);
			if (tmpId == null) {
				tmpId = AppDaddy.getWorkspace().createFile(request);
			}
			if (tmpId == null) {
				RMAIO.postError(this, "Could not open or create the filename.");
				return;
			}
			final Identifier rasterId = tmpId;
			Vector rows = _tableModel.getDataVector();
			if (rows.size() < 1) {
				RMAIO.postError(this, "No Layers defined to build SMRMP with.");
				return;
			}
			// Each data row that fails a check shows a yes/no prompt. No aborts the whole build,
			// and Yes skips that row. Checks run in order (path, parameter, unit, open, load,
			// type), so only the first problem in a row is reported.
			List maps = new ArrayList(rows.size());
			// the last row is the table's empty append row
			for (int ii = 0; ii < rows.size() - 1; ii++) {
				String layerpath = null;
				String parameter = null;
				String unit = null;
				Vector row = (Vector) rows.get(ii);
				layerpath = row.get(0).toString().trim();
				parameter = row.get(1).toString().trim();
				unit = row.get(2).toString().trim();
				if (layerpath.length() < 1) {
					int err = RMAIO.postYesNoWarning(this,
							"Layer filename is unspecified, do you wish to continue building SMRMP?");
					if (err == JOptionPane.NO_OPTION) {
						return;
					}
				} else if (parameter.length() < 1) {
					int err = RMAIO.postYesNoWarning(this,
							"Layer parameter is unspecified, do you wish to continue building SMRMP?");
					if (err == JOptionPane.NO_OPTION) {
						return;
					}
				} else if (unit.length() < 1) {
					int err = RMAIO.postYesNoWarning(this,
							"Layer unit is unspecified, do you wish to continue building SMRMP?");
					if (err == JOptionPane.NO_OPTION) {
						return;
					}
				} else {
					request = new Identifier(layerpath);
					Identifier layerId = AppDaddy.getWorkspace().openFile(request, false);
					if (layerId == null) {
						int err = RMAIO.postYesNoWarning(this,
								"Unable to open Layer file, do you wish to continue building SMRMP?");
						if (err == JOptionPane.NO_OPTION) {
							return;
						}
					} else {
						MapIdentifier mapId = new MapIdentifier(layerId);
						FileOpener fileOpener = AppDaddy.getWorkspace();
						MapObject map = MapObjectFactory.newMapObject(fileOpener, mapId);
						if (map == null) {
							int err = RMAIO.postYesNoWarning(this,
									"Unable to load map for file: " + layerpath
											+ ". Do you wish to continue building SMRMP?");
							if (err == JOptionPane.NO_OPTION) {
								return;
							}
						} else if (map instanceof AiDemMap) {
							maps.add(new RasterImport(map, parameter, unit));
						} else {
							int err = RMAIO.postYesNoWarning(this, "Unable to import map of type: "
									+ map.getClass().getName() + ". Do you wish to continue building SMRMP?");
							if (err == JOptionPane.NO_OPTION) {
								return;
							}
						}
					}
				}
			}
			// Every row was skipped, or the table had only its trailing append row, so there is
			// nothing to import.
			if (maps.size() < 1) {
				RMAIO.postError(this, "Selected layers are not accepted types to build SMRMP.");
				return;
			}
			// Three parallel arrays are built: index i holds the map, parameter and unit of the
			// i-th accepted row, in table order.
			final AiDemMap[] aidemMaps = new AiDemMap[maps.size()];
			final String[] params = new String[maps.size()];
			final String[] units = new String[maps.size()];
			for (int ii = 0; ii < maps.size(); ii++) {
				RasterImport rasterImport = (RasterImport) maps.get(ii);
				aidemMaps[ii] = (AiDemMap) rasterImport.map;
				params[ii] = rasterImport.parameter;
				units[ii] = rasterImport.unit;
			}
			// The progress window is shown on the event thread before the worker starts and is
			// passed to importMap for updates.
			final RasterImportProgressIndicator progress = new RasterImportProgressIndicator(this, mapName);
			progress.pack();
			progress.setVisible(true);
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						// The import runs off the event thread. Failures are logged and reported in an
						// error dialog.
						RasterMap.importMap(progress, rasterId, mapName, category, params, units, aidemMaps);
					} catch (Exception e) {
						LOGGER.atSevere().withCause(e).log("Error importing raster map %s", mapName);
						SwingUtilities.invokeLater(() -> RMAIO.postError(CreateRaster.this,
								"The SMRMP " + rasterId.getPath() + " was not built: " + e));
					}
					// done() is called from the worker after both success and a caught exception.
					progress.done();
					// The flag and the button are reset on the event thread, where buildRaster runs.
					SwingUtilities.invokeLater(() -> {
						_buildingSmrmp = false;
						_buildButton.setEnabled(true);
					});
				}
			};
			Thread t = new Thread(r);
			// The flag is set before start() so that the finally block sees it and leaves the
			// button disabled for the worker to re-enable.
			_buildingSmrmp = true;
			t.start();
		} finally {
			if (!_buildingSmrmp) {
				_buildButton.setEnabled(true);
			}
		}
	}

	/**
	 * Holds one accepted row until buildRaster copies it into the arrays passed to importMap.
	 */
	public class RasterImport {
		public MapObject map;

		public String parameter;

		public String unit;

		public RasterImport(MapObject map, String parameter, String unit) {
			this.map = map;
			this.parameter = parameter;
			this.unit = unit;
		}
	}

	/**
	 * Lets the user choose workspace map files whose names match the import extensions. The dialog
	 * is modal, so the selection is read after it closes. Each chosen path becomes a row with
	 * empty parameter and unit.
	 */
	public void addMaps() {
		_table.commitEdit(true);
		if (AppDaddy.getWorkspace() == null) {
			RMAIO.postError(this, "A workspace must be open to add maps.");
			return;
		}
		MoverDialog dialog = new MoverDialog(this, true, "Add Maps");
		dialog.setMoveUpDownVisible(true);
		String path = AppDaddy.getWorkspace().getWorkspacePath() + "/maps";
		Vector available = new Vector();
		for (int ii = 0; ii < RasterMap.IMPORT_EXTENSIONS.length; ii++) {
			// One file listing is made per extension, and the results are concatenated in
			// extension order.
			available.addAll(AppDaddy.getWorkspace().getFileList(path, "*" + RasterMap.IMPORT_EXTENSIONS[ii]));
		}
		List selected = new ArrayList();
		dialog.setData(available, selected);
		dialog.setVisible(true);
		selected = dialog.getSelectedObjectsVector();
		// Only the first selected file may reuse the last table row, and only if every cell in
		// that row is null or blank. All later files are appended.
		boolean firstPass = true;
		for (int ii = 0; ii < selected.size(); ii++) {
			Identifier id = (Identifier) selected.get(ii);
			boolean firstPassRowHasData = false;
			int lastRowIdx = _table.getRowCount() - 1;
			Vector row = _table.getRow(lastRowIdx);
			if (firstPass) {
				for (int jj = 0; jj < row.size(); jj++) {
					Object o = row.get(jj);
					if (o != null && o.toString().trim().length() > 0) {
						firstPassRowHasData = true;
						break;
					}
				}
			}
			row = new Vector(3);
			row.add(id.getPath());
			row.add("");
			row.add("");
			// Example: if the last row is blank and A and B are chosen, A fills that row and B is
			// appended. If the last row already holds data, both are appended.
			if (firstPass && !firstPassRowHasData) {
				_table.setRow(lastRowIdx, row);
			} else {
				_table.appendRow(row);
			}
			firstPass = false;
		}
	}

	public static void main(String[] args) {
		runStaticTest();
	}

	/**
	 * Opens the dialog over a new Frame. Without a workspace, Build and Add Maps report that one
	 * must be open.
	 */
	public static void runStaticTest() {
		Frame frame = new Frame();
		frame.setLocation(100, 100);
		CreateRaster dialog = new CreateRaster(frame, true);
		dialog.setVisible(true);
	}
}
