package hec.gfx2d;

import hec.util.Unit;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;

/**
 * A window holding a plot panel, with a View menu choosing the unit system values are shown in
 * (1 English, 2 SI).
 */
public class G2dDialog extends JDialog
{
	private final G2dPanel _plotPanel = new G2dPanel();
	private int _unitSystem = Unit.ENGLISH_ID;

	public G2dDialog()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_plotPanel, BorderLayout.CENTER);
		JMenuBar bar = new JMenuBar();
		JMenu view = new JMenu("View");
		ButtonGroup group = new ButtonGroup();
		for (int sys = 1; sys <= 2; sys++)
		{
			final int s = sys;
			JRadioButtonMenuItem item = new JRadioButtonMenuItem((sys == Unit.ENGLISH_ID) ? "English Units" : "SI Units", sys == _unitSystem);
			item.addActionListener(e -> {
				_unitSystem = s;
				updateUnitSystem(_plotPanel);
			});
			group.add(item);
			view.add(item);
		}
		bar.add(view);
		setJMenuBar(bar);
		setSize(640, 480);
	}

	public G2dPanel getPlotpanel()
	{
		return _plotPanel;
	}

	/** Shows the panel's values in this dialog's unit system. */
	public void updateUnitSystem(G2dPanel panel)
	{
		panel.setDisplayUnitSystem(_unitSystem);
	}
}
