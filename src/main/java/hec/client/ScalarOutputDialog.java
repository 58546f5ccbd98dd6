/*
 * Shows a plot of one output variable at a time, chosen in two steps: a combo of variable types,
 * then a selector of the variables of that type. The constructor groups the given variables by
 * type into _ovMap. Selecting a type fills the selector from that map. Selecting a variable
 * rebuilds the plot from its paired data and, for ScalarOutputterContainer variables, adds a
 * column of read-only name/value rows in the bottom panel. Item listeners drive this chain, so the
 * public setters re-run the change handlers themselves after adjusting the selection.
 */
package hec.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.PairedDataSet;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputter;
import hec.model.ScalarOutputterContainer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.list.RmaListModel;

/**
 * ScalarOutputDialog is a class that takes care of displaying a single
 * plot when different elements are selected from 2 selectors. There is
 * one selector to select a type, followed by a selector to select
 * specific elements of that type to display.
 */
public class ScalarOutputDialog extends G2dDialog
{
  private RmaJComboBox _varTypeCombo;
  private hec.gui.SelectorPanel _selectorPanel;
  /**
   * Maps each type string to the variables of that type, in input order; rebuilt by buildOvMap and
   * read by typeComboChanged.
   */
  private Map<String, List<OutputVariable>> _ovMap = new HashMap<String, List<OutputVariable>> ();
  /**
   * Variables of the currently selected type; an empty list when no type is selected.
   */
  private List<OutputVariable> _ovList;
  /**
   * May be null; passed as is to getScalarOutputters when scalar rows are built.
   */
  private RunTimeWindow _rtw;
  /**
   * Rows currently in _scalarPanel, kept so they can be removed before the next variable's rows
   * are added.
   */
  private List<JPanel> _scalarOutputPanels = new ArrayList<JPanel>();
  private JPanel _scalarPanel;

  public ScalarOutputDialog(final List<OutputVariable> ovList, final RunTimeWindow rtw)
  {
    _rtw = rtw;
    // Listeners are attached before the map is built because buildOvMap selects the first type,
    // and that selection event is what fills the variable selector.
    buildControls();
    addListeners();
    buildOvMap(ovList);
    setSize(getWidth()+ 100, getHeight());
    setLocationRelativeTo(getParent());
  }
  public ScalarOutputDialog(final List<OutputVariable> ovList)
  {
    this(ovList, null);
  }

  protected void buildControls()
  {
    setTitle("Scalar Display");
    // The top row holds, left to right, the type label, the type combo and the variable selector;
    // the scalar rows go in a separate panel at the bottom.
    JPanel topPanel = new JPanel(new GridBagLayout());
    getContentPane().add(topPanel , BorderLayout.NORTH);
    JLabel label = new JLabel("Variable Type:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    topPanel.add(label, gbc);

    _varTypeCombo = new RmaJComboBox();
    label.setLabelFor(_varTypeCombo);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0; gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5005;
    topPanel.add(_varTypeCombo, gbc);

    _selectorPanel = new hec.gui.SelectorPanel(1);
    _selectorPanel.setNameLabel("Variable:");
    _selectorPanel.setDescriptionPanelVisible(false);
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 1.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0505;
    topPanel.add(_selectorPanel, gbc);

    _scalarPanel = new JPanel(new GridBagLayout());
    getContentPane().add(_scalarPanel, BorderLayout.SOUTH);

  }


  protected void addListeners()
  {
    _varTypeCombo.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // Ignoring DESELECTED events means a change of selection runs the handler once, for the
        // newly selected item only.
        if  (e.getStateChange() == ItemEvent.DESELECTED) { return; }
        typeComboChanged();
      }
    });

    _selectorPanel.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if  (e.getStateChange() == ItemEvent.DESELECTED) { return; }
        selectorPanelChanged();
      }
    });
  }

  public hec.gui.SelectorPanel getSelectorPanel()
  {
    return _selectorPanel;
  }


  /**
   * A null list leaves the combo with an empty model and no selection. Variables are grouped by
   * getType, so a list holding types A, B, A yields two combo entries; their order follows the
   * HashMap key set and need not match input order. Selecting index 0 fires the combo listener,
   * which loads that type's variables.
   */
  protected void buildOvMap(final List<OutputVariable> origOvList)
  {
    _ovMap.clear();
    if (origOvList == null)
    {
      RmaListModel newModel = new RmaListModel(true);
      _varTypeCombo.setModel(newModel);
      return;
    }

    for (int i = 0; i < origOvList.size(); i++)
    {
      OutputVariable ov = origOvList.get(i);

      String type = ov.getType();
      List<OutputVariable> ovList = _ovMap.get(type);
      if (ovList == null)
      {
        ovList = new ArrayList<OutputVariable>();
        _ovMap.put(type, ovList);
      }
      ovList.add(ov);
    }

    Set<String> keySet = _ovMap.keySet();
    RmaListModel newModel = new RmaListModel(true, keySet.toArray());
    _varTypeCombo.setModel(newModel);
    if (newModel.size() > 0)
    {
      _varTypeCombo.setSelectedIndex(0);
    }
  }


  /**
   * Anything other than an OutputVariable being selected, including no selection at all, is
   * treated as no variable and yields an empty plot.
   */
  protected void selectorPanelChanged()
  {
    Object obj = _selectorPanel.getSelectedItem();
    if (obj instanceof OutputVariable)
    {
      fillPanel((OutputVariable) obj);
    }
    else
    {
      fillPanel(null);
    }
  }

  /**
   * For null only the plot is emptied; scalar rows are cleared and rebuilt only when a variable is
   * given.
   */
  private void fillPanel(final OutputVariable ov)
  {
    if (ov == null)
    {
      fillPlot(null);
    }
    else
    {
      List<PairedDataContainer> pdcList = ov.getPairedDataList();
      fillPlot(pdcList);

      clearScalarPanels();
      if (ov instanceof ScalarOutputterContainer)
      {
        ScalarOutputterContainer so = (ScalarOutputterContainer) ov;
        if (so.hasScalarOutputters())
        {
          addScalarPanels(so);
        }
      }
    }
  }


  /**
   * Removes only the rows this dialog added, leaving any other content of _scalarPanel in place.
   */
  private void clearScalarPanels()
  {
    if(_scalarOutputPanels != null && !_scalarOutputPanels.isEmpty())
    {
      for(JPanel panel : _scalarOutputPanels)
      {
        _scalarPanel.remove(panel);
      }
      _scalarOutputPanels.clear();
    }
  }

  private void addScalarPanels(final ScalarOutputterContainer ov)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    // A RELATIVE gridy places each row below the previous one in the single column.
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.weightx = .10; gbc.weighty = .10;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;

    // Each outputter contributes one name/value row; the cast back to OutputVariable holds because
    // fillPanel only passes variables that are also containers.
    final List<ScalarOutputter> outputters = ov.getScalarOutputters(_rtw);
    for (ScalarOutputter scalarOutputter : outputters)
    {
      final Map.Entry<String, Double> scalar = scalarOutputter.getScalar((OutputVariable) ov);
      final JPanel panel = getNameValuePanel(scalar.getKey(), scalar.getValue());
      _scalarOutputPanels.add(panel);
      _scalarPanel.add(panel, gbc);
    }
  }


  /**
   * value is unboxed, so it must not be null; the field is not editable, so the row only displays
   * the number.
   */
  private JPanel getNameValuePanel(final String key, final Double value)
  {
    JPanel retval = new JPanel(new GridBagLayout());
    JLabel label = new JLabel(key);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    retval.add(label, gbc);

    RmaJDecimalField valueField = new RmaJDecimalField();
    valueField.setEditable(false);
    valueField.setValue(value.doubleValue());
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0; gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    retval.add(valueField, gbc);
    return retval;
  }

  /**
   * A null list plots nothing. Each container is wrapped in its own PairedDataSet, so three
   * containers give three data sets; the plot is then rebuilt, converted to the current unit
   * system and repainted, in that order.
   */
  private void fillPlot(final List<PairedDataContainer> pdcList)
  {
    Vector plotData = new Vector();
    if (pdcList != null)
    {
      for (int i = 0; i < pdcList.size(); i++)
      {
        PairedDataSet pds = new PairedDataSet(pdcList.get(i));
        plotData.add(pds);
      }
    }
    getPlotpanel().buildComponents(plotData);
    updateUnitSystem(getPlotpanel());
    getPlotpanel().paintGfx();
  }



  /**
   * Looks up the selected type in _ovMap; because the combo items come only from its keys, a
   * selected type always has a list here.
   */
  protected void typeComboChanged()
  {
    String type = (String) _varTypeCombo.getSelectedItem();
    if (type != null)
    {
      _ovList = _ovMap.get(type);
    }
    else
    {
      _ovList = new ArrayList<OutputVariable>();
    }

    RmaListModel newModel = new RmaListModel(true, _ovList);
    _selectorPanel.setSelectionList(_ovList);
  }

  /**
   * Set the currently selected variable in this dialog.
   * @param selectedVariable the new selected variable
   */
  public void setSelectedVariable(final OutputVariable selectedVariable)
  {
    // Does nothing when no variable is selected or the requested one is already selected. Clearing
    // the selection first means an unmatched variable leaves nothing selected; matching uses
    // equals against the selector's items.
    OutputVariable currentlySelectedVariable = getSelectedVariable();
    if (currentlySelectedVariable != null && !currentlySelectedVariable.equals(selectedVariable))
    {
      _selectorPanel.setSelectedIndex(-1);

      List selectorItems = _selectorPanel.getSelectorItems();
      for (Object object : selectorItems)
      {
        if (object.equals(selectedVariable))
        {
          _selectorPanel.setSelectedItem(object);
          break;
        }
      }

      // Called directly so the plot reflects the final selection, including the case where nothing
      // matched.
      selectorPanelChanged();
    }
  }

  /**
   * Set the currently selected type for this dialog.
   * @param newType the new selected type.
   */
  public void setSelectedType(String newType)
  {
    // Follows the same pattern as setSelectedVariable: no change when nothing is selected or the
    // type is unchanged, matching by each item's toString, and an explicit typeComboChanged so
    // that an unmatched type leaves an empty variable list.
    String currectlySelectedType = getSelectedType();
    if (currectlySelectedType != null && !currectlySelectedType.equals(newType))
    {
      _varTypeCombo.setSelectedIndex(-1);
      for (int i = 0; i < _varTypeCombo.getItemCount(); i++)
      {
        Object object = _varTypeCombo.getItemAt(i);
        if (object.toString().equals(newType))
        {
          _varTypeCombo.setSelectedIndex(i);
          break;
        }
      }
      typeComboChanged();
    }
  }

  /**
   * Get the currently selected type for this dialog.
   * @return the currently selected type.
   */
  public String getSelectedType()
  {
    // Combo items are the String keys of _ovMap, so the cast holds; the result is null when
    // nothing is selected.
    return (String) _varTypeCombo.getSelectedItem();
  }

  /**
   * Get the currently selected variable in this dialog.
   * @return the currently selected variable.
   */
  public OutputVariable getSelectedVariable()
  {
    OutputVariable retval = null;
    Object obj = _selectorPanel.getSelectedItem();
    if (obj instanceof OutputVariable)
    {
      retval = (OutputVariable) obj;
    }
    return retval;
  }

  /**
   * Adds item to the menu bar's menu titled View, unless an item with the same text is already
   * there; if there is no View menu, nothing is added. A menu bar must already be set.
   */
  public void addViewMenuItem(JMenuItem item)
  {
    JMenuBar jmenuBar = getJMenuBar();

    JMenu viewMenu = null;

    for (int i = 0; i < jmenuBar.getMenuCount(); i++)
    {
      JMenu menu = jmenuBar.getMenu(i);
      if ("View".equals(menu.getText()))
      {
        viewMenu = menu;
        break;
      }
    }
    if (viewMenu != null)
    {
      String itemText = item.getText();
      boolean alreadyExists = false;
      for (int i = 0; i < viewMenu.getItemCount(); i++)
      {
        JMenuItem menuItem = viewMenu.getItem(i);
        if (itemText.equals(menuItem.getLabel()))
        {
          alreadyExists = true;
          break;
        }
      }
      if (!alreadyExists)
      {
        viewMenu.add(item);
      }
    }
  }


}
