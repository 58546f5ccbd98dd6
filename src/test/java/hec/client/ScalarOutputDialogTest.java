/*
 * This test drives ScalarOutputDialog with stub variables. Picking a type narrows the selector to
 * the variables of that type. Picking a variable plots one glyph per paired-data curve and adds
 * labelled rows from the variable's scalar outputters. All dialog work runs inside one
 * invokeAndWait on the event thread.
 */
package hec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputter;
import hec.model.ScalarOutputterContainer;

import java.awt.Component;
import java.awt.Container;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScalarOutputDialogTest
{
	/**
	 * In this stub, curves sets both how many paired-data containers and how many outputters there
	 * are. Only variables with more than one curve report scalar outputters, so "a" has none.
	 */
	static class Var implements OutputVariable, ScalarOutputterContainer
	{
		final String name, type;
		final int curves;

		Var(String name, String type, int curves)
		{
			this.name = name;
			this.type = type;
			this.curves = curves;
		}

		public String getType() { return type; }
		public String toString() { return name; }

		public List<PairedDataContainer> getPairedDataList()
		{
			List<PairedDataContainer> l = new ArrayList<>();
			for (int i = 0; i < curves; i++)
			{
				PairedDataContainer p = new PairedDataContainer();
				p.location = name;
				p.yparameter = "Flow";
				p.xOrdinates = new double[] { 1, 2, 3 };
				// Each container holds one curve of three points, with its y values raised by the
				// curve index. Curve 1, for example, is 1, 3, 2.
				p.yOrdinates = new double[][] { { i, i + 2, i + 1 } };
				p.numberOrdinates = 3;
				p.numberCurves = 1;
				l.add(p);
			}
			return l;
		}

		public boolean hasScalarOutputters() { return curves > 1; }

		public List<ScalarOutputter> getScalarOutputters(RunTimeWindow rtw)
		{
			ScalarOutputter peak = ov -> new AbstractMap.SimpleEntry<>(name + " peak", 2.0 + curves);
			// The same outputter is repeated once per curve. Each copy gives the entry "name peak"
			// with value 2.0 + curves, so "b" gives two "b peak" rows worth 4.0.
			return Collections.nCopies(curves, peak);
		}
	}

	/**
	 * This collects label texts from the whole tree, nested containers included, in depth-first
	 * order.
	 */
	static List<String> labels(Container c, List<String> out)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof JLabel)
				out.add(((JLabel) k).getText());
			if (k instanceof Container)
				labels((Container) k, out);
		}
		return out;
	}

	@Test
	void typePicksVariablesAndVariablePlotsWithScalarRows() throws Exception
	{
		Var a = new Var("a", "Reach", 1), b = new Var("b", "Reach", 2), c = new Var("c", "Reservoir", 3);
		SwingUtilities.invokeAndWait(() -> {
			ScalarOutputDialog d = new ScalarOutputDialog(List.of(a, b, c));
			d.setSelectedType("Reservoir");
			assertEquals(List.of(c), d.getSelectorPanel().getSelectorItems());
			d.setSelectedType("Reach");
			assertEquals(List.of(a, b), d.getSelectorPanel().getSelectorItems());

			d.setSelectedVariable(b);
			assertEquals(b, d.getSelectedVariable());
			// Variable "b" has two curves, so there are two glyphs and two "b peak" labels.
			assertEquals(2, d.getPlotpanel().getViewport().getGlyphs().size());
			List<String> l = labels(d.getContentPane(), new ArrayList<>());
			assertEquals(2, Collections.frequency(l, "b peak"));

			d.setSelectedVariable(a);
			assertEquals(1, d.getPlotpanel().getViewport().getGlyphs().size());
			// Switching to "a", with one curve and no scalar outputters, removes the rows built
			// for "b".
			assertTrue(!labels(d.getContentPane(), new ArrayList<>()).contains("b peak"));
			d.dispose();
		});
	}
}
