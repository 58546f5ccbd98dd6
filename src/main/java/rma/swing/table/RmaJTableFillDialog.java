/*
 * Shows a dialog of fill operations for the selected range of an RmaJTable and hands the chosen
 * one to the matching table method. Eight radio buttons share one ButtonGroup, so one option is
 * picked at a time, and some options enable their own input fields. The caller should call
 * setSelectedColumn and setRowDate before showing the dialog, because setVisible uses the column
 * to decide whether the repeat-to-date and repeat-N controls appear, and fillTable checks the
 * entered date against the row date. Pressing OK runs fillTable; the dialog closes only if the
 * input passes validation, and isCanceled then reports false.
 */
package rma.swing.table;

import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDateTimeField;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class RmaJTableFillDialog extends RmaJDialog {

	/**
	 * Linear fill starts out selected, so pressing OK right away runs a linear fill.
	 */
	private final RmaJRadioButton _linearFillCB = new RmaJRadioButton("Linear Fill", true);
	private final RmaJRadioButton _repeatFillCB = new RmaJRadioButton("Repeat Fill");
	private final RmaJRadioButton _fillToEndCB = new RmaJRadioButton("Repeat to End");
	private final RmaJRadioButton _repeatToDateCB = new RmaJRadioButton("Repeat to:");
	private final RmaJRadioButton _repeatNCB = new RmaJRadioButton("Repeat N:");
	private final RmaJRadioButton _constantFillCB = new RmaJRadioButton("Add Constant:");
	private final RmaJRadioButton _averageFIllCB = new RmaJRadioButton("Average");
	private final RmaJRadioButton _factorFillCB = new RmaJRadioButton("Multiple Factor:");
	/**
	 * These input fields start disabled and are enabled by listeners in addListeners only while
	 * their radio button is selected.
	 */
	private final RmaJDecimalField _constantTxt = new RmaJDecimalField();
	private final RmaJDecimalField _factorTxt = new RmaJDecimalField();
	private final RmaJDateTimeField _repeatToDateTxt = new RmaJDateTimeField();
	private final RmaJIntegerField _repeatNTxt = new RmaJIntegerField();
	/**
	 * Starts with every RepeatIntervalType value; buildControls removes Timestep_Interval when the
	 * table has no time-step data.
	 */
	private final RmaJComboBox<RepeatIntervalType> _repeatNCombo = new RmaJComboBox<>(RepeatIntervalType.values());
	private final ButtonGroup _buttonGroup = new ButtonGroup();
	/**
	 * Holds the repeat-to-date and repeat-N controls so setVisible can show or hide them as one
	 * block.
	 */
	private final JPanel _repeatDatePanel = new JPanel(new GridBagLayout());
	private final RmaJTable _table;
	/**
	 * Starts true and is cleared only after a successful OK, so closing the dialog any other way
	 * counts as canceled.
	 */
	private boolean _canceled = true;
	/**
	 * Defaults to 0 until setSelectedColumn is called, so column 0 decides the panel visibility if
	 * the caller never sets it.
	 */
	private int _selectedColumn;
	/**
	 * Stays null until setRowDate receives a non-null time; fillTable uses it as the lower limit
	 * for the repeat-to-date value.
	 */
	private HecTime _origRowDate;

	/**
	 * _table must be assigned before initComponents, because buildControls calls
	 * _table.hasTimeStepData.
	 */
	protected RmaJTableFillDialog(Frame frame, RmaJTable table) {
		super(frame, true);
		_table = table;
		initComponents();
	}

	protected RmaJTableFillDialog(Dialog dialog, RmaJTable table) {
		super(dialog, true);
		_table = table;
		initComponents();
	}

	/**
	 * Builds the whole layout once. The sizing calls at the end run after the controls are added,
	 * so the window fits them.
	 */
	private void initComponents() {
		setTitle("Table Fill Options");
		getContentPane().setLayout(new BorderLayout(5, 5));
		// 12: OK and Cancel buttons
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		cmdPanel.addCmdPanelListener(this::commandPanelActionPerformed);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		// buildControls also calls addListeners, so the listeners and the button group are in
		// place by the time the dialog is packed.
		JPanel panel = buildControls();
		getContentPane().add(panel, BorderLayout.CENTER);
		registerEnterKey(true);
		registerEscapeKey(true);
		pack();
		setSize(getPreferredSize());
		setLocationRelativeTo(_table);
		setResizable(false);
	}

	/**
	 * Handles the command panel buttons by comparing the event ID with the button constants. On OK
	 * the dialog stays open whenever fillTable returns false, so the user can correct the input.
	 */
	private void commandPanelActionPerformed(ActionEvent e) {
		int id = e.getID();
		// 8: OK pressed, 4: Cancel pressed
		if (id == ButtonCmdPanel.OK_BUTTON) {
			// The wait cursor covers the table update, and the finally block restores the default
			// cursor even if the fill throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				if (fillTable()) {
					_canceled = false;
					setVisible(false);
				}
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
		} else if (id == ButtonCmdPanel.CANCEL_BUTTON) {
			_canceled = true;
			setVisible(false);
		}
	}

	/**
	 * Uses the table's window as the owner. If that window is a Dialog, the Dialog constructor is
	 * used; anything else is cast to Frame.
	 */
	public static RmaJTableFillDialog getFillDialog(RmaJTable table) {
		RmaJTableFillDialog dialog;
		Window w = SwingUtilities.windowForComponent(table);
		if (w instanceof Dialog) {
			dialog = new RmaJTableFillDialog((Dialog) w, table);
		} else {
			dialog = new RmaJTableFillDialog((Frame) w, table);
		}
		return dialog;
	}

	/**
	 * Every control is added through one shared GridBagConstraints, so any field that is not set
	 * again keeps its value from the previous add. For example, weighty 0.001 is set only for the
	 * final factor field.
	 */
	protected JPanel buildControls() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		//********************************************************************
		// 1st ROW
		//********************************************************************
		_linearFillCB.setToolTipText("Interpolate between values in the first and last cells of the selected range to fill the cells in between");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_linearFillCB, gbc);

		//*******************************************************************
		// 2nd ROW
		//*******************************************************************
		_repeatFillCB.setToolTipText("Use first value to fill all cells in the selected range");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_repeatFillCB, gbc);

		//********************************************************************
		// 3rd ROW
		//********************************************************************
		_fillToEndCB.setToolTipText("Use first value to fill all cells to the end of the column");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_fillToEndCB, gbc);

		//********************************************************************
		// 4th & 5th ROW (Panel for Repeat To and N)
		//********************************************************************
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		panel.add(_repeatDatePanel, gbc);

		//*************************************************************
		// Repeat To Date radio button
		//*************************************************************
		_repeatToDateCB.setToolTipText("Use selected value to fill all cells to the specified date and time");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_repeatDatePanel.add(_repeatToDateCB, gbc);
		//---------------------------------------------------------------
		//Repeat To Date Text Field
		//---------------------------------------------------------------
		_repeatToDateTxt.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_repeatDatePanel.add(_repeatToDateTxt, gbc);
		//*************************************************************
		// Repeat N radio button
		//*************************************************************
		_repeatNCB.setToolTipText("Use selected value to fill all cells through n");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_repeatDatePanel.add(_repeatNCB, gbc);
		//---------------------------------------------------------------
		//Repeat N Text Field
		//---------------------------------------------------------------
		_repeatNTxt.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 20, 0, 5);
		_repeatDatePanel.add(_repeatNTxt, gbc);
		//---------------------------------------------------------------
		// Repeat Time Combo Box
		//---------------------------------------------------------------
		_repeatNCombo.setEnabled(false);
		// The combo box can offer a timestep interval only when the table has time-step data.
		if (!_table.hasTimeStepData()) {
			_repeatNCombo.removeItem(RepeatIntervalType.Timestep_Interval);
		}
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_repeatDatePanel.add(_repeatNCombo, gbc);
		//********************************************************************
		// 6th ROW
		//********************************************************************
		// Constant Fill and Constant Fill Text Field
		//********************************************************************
		_constantFillCB.setToolTipText("Add a constant to cells in the selected range");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_constantFillCB, gbc);
		//********************************************************************
		// Constant Fill Text
		//********************************************************************
		_constantTxt.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_constantTxt, gbc);

		//********************************************************************
		// 7th ROW
		//********************************************************************
		// Average Fill
		//********************************************************************
		_averageFIllCB.setToolTipText("Replace all values in the selected range with the average value");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_averageFIllCB, gbc);

		//********************************************************************
		// 8th ROW
		//********************************************************************
		// Factor Fill and Factor Fill Text Field
		//********************************************************************
		_factorFillCB.setToolTipText("Multiply all values in the selected range by a constant");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_factorFillCB, gbc);
		//********************************************************************
		// Factor Text
		//********************************************************************
		_factorTxt.setEnabled(false);
		_factorTxt.setToolTipText("Enter a multiplication factor");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// The small vertical weight on the last row lets that row absorb extra height, which keeps
		// the rows above pinned to the top.
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		panel.add(_factorTxt, gbc);
		addListeners();
		return panel;
	}

	/**
	 * The constant and factor fields use item listeners, which react to both selection and
	 * deselection. The repeat fields use action listeners and read the radio button's state when
	 * it is clicked.
	 */
	protected void addListeners() {
		// add listeners
		_constantFillCB.addItemListener(
				(ItemEvent ie) -> _constantTxt.setEnabled(ie.getStateChange() == ItemEvent.SELECTED));

		// Selecting Multiple Factor enables the factor field, and leaving that option disables the
		// field again.
		_factorFillCB.addItemListener(
				(ItemEvent ie) -> _factorTxt.setEnabled(ie.getStateChange() == ItemEvent.SELECTED));

		_repeatToDateCB.addActionListener(
				(ActionEvent ie) -> _repeatToDateTxt.setEnabled(_repeatToDateCB.isSelected()));

		_repeatNCB.addActionListener(
				(ActionEvent ie) -> {
					boolean selected = _repeatNCB.isSelected();
					_repeatNTxt.setEnabled(selected);
					_repeatNCombo.setEnabled(selected);
				});

		// add cb to button group
		_buttonGroup.add(_linearFillCB);
		// All eight options belong to one group, so selecting one clears the previous choice.
		_buttonGroup.add(_repeatFillCB);
		_buttonGroup.add(_fillToEndCB);
		_buttonGroup.add(_constantFillCB);
		_buttonGroup.add(_factorFillCB);
		_buttonGroup.add(_averageFIllCB);
		_buttonGroup.add(_repeatToDateCB);
		_buttonGroup.add(_repeatNCB);
	}

	/**
	 * Returns true until an OK press passes validation, including when the dialog was never shown.
	 */
	public boolean isCanceled() {
		return _canceled;
	}

	/**
	 * Checks the radio buttons in order and calls the table method for the first one selected.
	 * Each option that needs input shows an error, focuses the empty field and returns false.
	 * Returns true once the table method has been called, or when no case matches.
	 */
	protected boolean fillTable() {
		if (_linearFillCB.isSelected()) {
			_table.linearFill();
		} else if (_repeatFillCB.isSelected()) {
			_table.repeatFill();
		} else if (_fillToEndCB.isSelected()) {
			_table.fillToEnd();
		} else if (_averageFIllCB.isSelected()) {
			_table.averageFill();
		} else if (_constantFillCB.isSelected()) {
			// Only an empty field is rejected here; any other text is passed along through
			// getValue.
			if (_constantTxt.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Please enter a constant to add to the selected cells.", "No Constant Entered", JOptionPane.ERROR_MESSAGE);
				_constantTxt.requestFocus();
				return false;
			}
			_table.constantFill(_constantTxt.getValue());
		} else if (_factorFillCB.isSelected()) {
			if (_factorTxt.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Please enter a Factor to multiple the selected cells by.", "No Factor Entered", JOptionPane.ERROR_MESSAGE);
				_factorTxt.requestFocus();
				return false;
			}
			_table.factorFill(_factorTxt.getValue());
		} else if (_repeatToDateCB.isSelected()) {
			if (_repeatToDateTxt.getText().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Please enter a Repeat to Date value for the selected cells.", "No Date Entered", JOptionPane.ERROR_MESSAGE);
				_repeatToDateTxt.requestFocus();
				return false;
			}
			String date = _repeatToDateTxt.getText();
			// The text is parsed here only for the comparison below; repeatToDate itself receives
			// the raw string.
			HecTime fillToDate = new HecTime(date);
			// The comparison is skipped when the text does not parse to a defined time, so that
			// text still goes to repeatToDate. For example, with a row date of 02Jan2020 1200, an
			// entry of 01Jan2020 1200 is rejected and the dialog stays open.
			if (fillToDate.isDefined() && fillToDate.lessThan(_origRowDate)) {
				JOptionPane.showMessageDialog(this, "Selected Repeat to Date " + fillToDate + " can't be less than the selected row date " + _origRowDate, "Invalid Repeat to Date", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			_table.repeatToDate(date);
		} else if (_repeatNCB.isSelected()) {
			// Repeat N needs both a count and an interval type; a missing value in either shows
			// the same message and puts focus on the count field.
			if (_repeatNTxt.getText().isEmpty() || _repeatNCombo.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(this, "Please enter a Repeat N value and/or selection for the selected cells.", "No Repeat N Entered", JOptionPane.ERROR_MESSAGE);
				_repeatNTxt.requestFocus();
				return false;
			}
			_table.repeatToN(_repeatNTxt.getValue(), (RepeatIntervalType) _repeatNCombo.getSelectedItem());
		}
		return true;
	}

	/**
	 * Exposes the shared group to subclasses, for example so they can add their own options to it.
	 */
	protected final ButtonGroup getButtonGroup() {
		return _buttonGroup;
	}

	/**
	 * Must be called before setVisible(true), because the column chosen here decides whether the
	 * repeat panel is shown.
	 */
	public void setSelectedColumn(int column) {
		_selectedColumn = column;
	}

	/**
	 * The repeat panel's visibility is recalculated each time the dialog is shown, and the dialog
	 * is packed again so its size matches the controls that are now visible.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			List<Integer> dateCols = _table.getDateColumns();
			// The panel shows only when the table has date columns and the selected column is not
			// one of them. With date columns [0], column 0 hides the panel and column 2 shows it;
			// with no date columns it is always hidden.
			boolean datePanelVisible = !dateCols.isEmpty() && !dateCols.contains(_selectedColumn);
			_repeatDatePanel.setVisible(datePanelVisible);
			pack();
		}
		super.setVisible(visible);
	}

	/**
	 * A null argument is ignored, which leaves any earlier row date and the text field as they
	 * were.
	 */
	public void setRowDate(HecTime rowDate) {
		if (rowDate == null) {
			return;
		}
		// The time is formatted, then run through removeChar for commas and then colons before it
		// fills the date field.
		String dateAndTime = rowDate.dateAndTime(104);
		dateAndTime = RMAIO.removeChar(dateAndTime, ',');
		dateAndTime = RMAIO.removeChar(dateAndTime, ':');
		// Keeps the original HecTime so fillTable compares against the row's time rather than the
		// edited text.
		_origRowDate = rowDate;
		_repeatToDateTxt.setText(dateAndTime);
	}
}
