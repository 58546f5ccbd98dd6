/*
 * Checks that I18n builds Swing components whose text, tooltip, mnemonic, name, icon, keystroke
 * and color come from bundle keys under the caller's prefix. The keystroke is bound in the
 * focused-window input map, so it fires the button, and a menu item gets it as its accelerator.
 * The format call fills the {0} placeholder of the text.
 */
package hec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class I18nTest
{
	/** A caller's I18n: its prefix over the test bundle hec/util/i18ntest.properties. */
	static class TestI18n extends I18n
	{
		TestI18n(String prefix)
		{
			super(prefix, "hec.util.i18ntest");
		}
	}

	@Test
	void builtComponentsTakeTheirPropertiesFromTheBundle()
	{
		I18n save = new TestI18n("save");
		JButton button = save.createJButton();
		assertEquals("Save {0}", button.getText());
		assertEquals("Save the file", button.getToolTipText());
		assertEquals('S', button.getMnemonic());
		assertEquals("saveButton", button.getName());
		assertNotNull(button.getIcon());
		assertEquals("Save report.txt", save.format("report.txt"));

		// the keystroke is bound window-wide and clicks the button
		AtomicInteger clicks = new AtomicInteger();
		button.addActionListener(e -> clicks.incrementAndGet());
		KeyStroke ctrlS = KeyStroke.getKeyStroke("control S");
		Object key = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ctrlS);
		// Invoking the bound action must click the button exactly once.
		button.getActionMap().get(key).actionPerformed(new ActionEvent(button, 0, null));
		assertEquals(1, clicks.get());

		// A fresh I18n with the same prefix gives the menu item the same keystroke as its
		// accelerator, and the argument array fills the placeholder.
		JMenuItem item = new TestI18n("save").createMenuItem(new Object[] {"all"});
		assertEquals("Save all", item.getText());
		assertEquals(ctrlS, item.getAccelerator());

		// ".text" falls back to ".label"
		JCheckBox box = new TestI18n("wrap").createJCheckBox();
		assertEquals("Wrap lines", box.getText());
		assertEquals('W', box.getMnemonic());
		assertNull(box.getToolTipText());

		JLabel label = new TestI18n("title").createJLabel();
		assertEquals("Title", label.getText());
		assertEquals("The title", label.getToolTipText());
		assertEquals(Color.RED, label.getForeground());

		// A prefix with no matching key gives the key name between exclamation marks instead of
		// throwing.
		assertEquals("!none.label!", new TestI18n("none").getText());
	}
}
