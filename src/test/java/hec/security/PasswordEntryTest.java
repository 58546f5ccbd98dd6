/*
 * Checks how password lines separated by pipes are parsed and written. A line with too few fields
 * gives null, and a leading # and a trailing LOCKED mark an entry as locked. Writing an entry and
 * parsing the output gives the same fields, and writing that again gives the same text.
 */
package hec.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

class PasswordEntryTest
{
	/**
	 * Joins every compared field into one string, so a failed assertion shows all of them at once.
	 */
	private static String fields(PasswordEntry pe)
	{
		return pe.getUserName() + "|" + pe.getPassword() + "|" + pe.getUserTypeNames() + "|"
				+ pe.getUserFullName() + "|" + pe.getEdipi() + "|" + pe.getUserDir() + "|" + pe.isLocked();
	}

	@Test
	void parsesALineAndWritesItBack() throws Exception
	{
		assertNull(PasswordEntry.parseLine("jdoe|secret|admin"));
		PasswordEntry pe = PasswordEntry.parseLine("#jdoe|secret|admin,user|John Doe|1234567890|/home/jdoe|LOCKED");
		assertEquals("jdoe|secret|[admin, user]|John Doe|1234567890|/home/jdoe|true", fields(pe));

		// Adds a six-field line ending in LOCKED and a four-field line, so these shorter layouts
		// must also survive the round trip.
		for (PasswordEntry entry : List.of(pe, PasswordEntry.parseLine("ann|pw| |Ann|0|LOCKED"),
				PasswordEntry.parseLine("bob|pw|user|Bob")))
		{
			StringWriter w = new StringWriter();
			entry.writeLine(w);
			PasswordEntry back = PasswordEntry.parseLine(w.toString());
			assertEquals(fields(entry), fields(back), w.toString());
			StringWriter again = new StringWriter();
			back.writeLine(again);
			assertEquals(w.toString(), again.toString());
		}
		StringWriter w = new StringWriter();
		pe.writeLine(w);
		assertTrue(w.toString().startsWith("#jdoe|"));
	}
}
