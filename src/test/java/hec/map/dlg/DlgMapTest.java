/*
 * Builds a small DLG file in character format, with a title, seven skipped header lines,
 * projection coefficients, four corners, a category line, then node, area and line records. It
 * loads the file through the map factory and checks counts, extent, transformed points, topology
 * and attributes. The first load also leaves a .dlgbin cache beside the file, and a second load
 * must give an identical summary. A second test checks that a truncated file gives no map and no
 * cache. Each test installs a workspace, and tearDown clears it.
 */
package hec.map.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.appInterface.AppDaddy;
import hec.appInterface.LocalWorkspace;
import hec.map.MapIdentifier;
import hec.map.MapObjectFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DlgMapTest
{
	@TempDir
	Path dir;

	@AfterEach
	void tearDown()
	{
		// The workspace is global, so clearing it keeps one test's temporary directory from
		// leaking into the next test.
		AppDaddy.setWorkspace(null);
	}

	/** An 80-column record with the values right-aligned in the given [from,to) columns. */
	private static String rec(Object... fields)
	{
		// Fields come in triples of from column, end column and value, and every column starts out
		// blank.
		char[] c = new char[80];
		Arrays.fill(c, ' ');
		for (int i = 0; i < fields.length; i += 3)
		{
			int from = (Integer) fields[i];
			int to = (Integer) fields[i + 1];
			String v = String.valueOf(fields[i + 2]);
			// Right-aligns the value so that it ends just before column to. For example, rec(0, 6,
			// 1) puts "1" at index 5 and leaves indexes 0 to 4 blank.
			v.getChars(0, v.length(), c, to - v.length());
			// A value longer than its field would run into the previous field, so it is refused.
			if (to - v.length() < from)
			{
				throw new IllegalArgumentException(v);
			}
		}
		// Dropping the trailing blanks makes each line end at its last value.
		return new String(c).stripTrailing();
	}

	private static String corner(String name, double lat, double lon, double x, double y)
	{
		// The name overwrites the first columns, then latitude fills 6 to 18, longitude 18 to 30,
		// x 36 to 48 and y 48 to 60.
		return name + rec(6, 18, lat, 18, 30, lon, 36, 48, x, 48, 60, y).substring(name.length());
	}

	/** Nodes, areas, lines, points, attributes and line references as one comparable text. */
	private static String summary(DlgMap m)
	{
		// Areas are listed after nodes and read as DlgNode too. Every count, vector entry and the
		// extent go into one string, so two loads can be compared with a single assertEquals.
		StringBuilder b = new StringBuilder(m._title + "|" + m._numNodes + "," + m._numAreas + "," + m._numLines
				+ "," + m._numPts + "," + m._numAttrib + "," + m._numILines + "|" + m.getExtent());
		for (int i = 0; i < m._numNodes + m._numAreas; i++)
		{
			DlgNode n = (DlgNode) (i < m._numNodes ? m._nodeVec.get(i) : m._areaVec.get(i - m._numNodes));
			b.append("|").append(n.pt).append(n.numLines).append(n.line0).append(n.numAttrib).append(n.attrib0);
		}
		for (int i = 0; i < m._numLines; i++)
		{
			DlgLine l = (DlgLine) m._lineVec.get(i);
			b.append("|L").append(l.upNode).append(l.dwnNode).append(l.leftArea).append(l.rightArea)
					.append(l.numPts).append(l.pt0).append(l.rc);
		}
		for (int i = 0; i < m._numPts; i++)
		{
			b.append(m._ptVec.get(i));
		}
		for (int i = 0; i < m._numAttrib; i++)
		{
			DlgAttrib a = (DlgAttrib) m._attribVec.get(i);
			b.append("|A").append(a.major).append('/').append(a.minor);
		}
		for (int i = 0; i < m._numILines; i++)
		{
			b.append("|I").append(((DlgILine) m._ilineVec.get(i)).lineRef);
		}
		return b.toString();
	}

	@Test
	void asciiLoadWritesBinaryCacheThatReloadsTheSame() throws Exception
	{
		StringBuilder t = new StringBuilder();
		t.append("USGS-NMD  DLG DATA - CHARACTER FORMAT - 09-29-82 VERSION\n");
		t.append("TEST QUAD, XX       ROADS AND TRAILS\n");
		// These seven lines are filler between the quad line and the coefficients.
		for (int i = 0; i < 7; i++)
		{
			t.append("skipped header ").append(i).append('\n');
		}
		// The coefficients 1, 0, 500000 and 4000000 are in D-exponent form. The assertions show
		// that they move point (300, 250) to (500300, 4000250).
		t.append(rec(0, 18, "0.100000000000D+01", 18, 36, "0.000000000000D+00",
				36, 54, "0.500000000000D+06", 54, 72, "0.400000000000D+07")).append('\n');
		// The extent asserted below comes from the x and y of these corners (W 500100, E 500400, S
		// 4000200, N 4000600), not from the line's points.
		t.append(corner("SW", 36.0, -94.0, 500100.0, 4000200.0)).append('\n');
		t.append(corner("NW", 36.1, -94.0, 500100.0, 4000600.0)).append('\n');
		t.append(corner("NE", 36.1, -93.9, 500400.0, 4000600.0)).append('\n');
		t.append(corner("SE", 36.0, -93.9, 500400.0, 4000200.0)).append('\n');
		// The counts 2, 1 and 1 in this category line match the node, area and line counts
		// asserted after loading.
		t.append("ROADS AND TRAILS" + rec(30, 36, 2, 46, 52, 1, 62, 68, 1).substring(16)).append('\n');
		t.append("N" + rec(0, 6, 1, 6, 18, "100.00", 18, 30, "200.00", 36, 42, 1, 48, 54, 0).substring(1)).append('\n');
		t.append(rec(0, 6, 1)).append('\n');
		t.append("N" + rec(0, 6, 2, 6, 18, "400.00", 18, 30, "600.00", 36, 42, 1, 48, 54, 1).substring(1)).append('\n');
		t.append(rec(0, 6, -1)).append('\n');
		t.append(rec(0, 6, 170, 6, 12, 201)).append('\n');
		t.append("A" + rec(0, 6, 1, 6, 18, "250.00", 18, 30, "400.00", 36, 42, 1, 48, 54, 1).substring(1)).append('\n');
		t.append(rec(0, 6, 1)).append('\n');
		t.append(rec(0, 6, 170, 6, 12, 0)).append('\n');
		t.append("L" + rec(0, 6, 1, 6, 12, 1, 12, 18, 2, 18, 24, 1, 24, 30, 1, 42, 48, 4, 48, 54, 0).substring(1)).append('\n');
		t.append(rec(0, 12, "100.00", 12, 24, "200.00", 24, 36, "300.00", 36, 48, "250.00", 48, 60, "350.00", 60, 72, "500.00")).append('\n');
		t.append(rec(0, 12, "400.00", 12, 24, "600.00")).append('\n');
		File dlg = dir.resolve("roads.dlg").toFile();
		Files.writeString(dlg.toPath(), t);
		LocalWorkspace ws = new LocalWorkspace(dir.toString());
		AppDaddy.setWorkspace(ws);

		DlgMap first = (DlgMap) MapObjectFactory.newMapObject(ws, new MapIdentifier(dlg.getPath()));
		assertEquals(2, first._numNodes);
		assertEquals(1, first._numAreas);
		assertEquals(1, first._numLines);
		assertEquals(4, first._numPts);
		WorldRect ext = first.getExtent();
		assertEquals(500100.0, ext.w);
		assertEquals(4000600.0, ext.n);
		assertEquals(500400.0, ext.e);
		assertEquals(4000200.0, ext.s);
		WorldPt p = (WorldPt) first._ptVec.get(1);
		assertEquals(500300.0, p.e);
		assertEquals(4000250.0, p.n);
		DlgLine line = (DlgLine) first._lineVec.get(0);
		// Node ids 1 and 2 in the file are stored as indexes 0 and 1.
		assertEquals(0, line.upNode);
		assertEquals(1, line.dwnNode);
		DlgAttrib a = (DlgAttrib) first._attribVec.get(0);
		assertEquals(170, a.major);
		assertEquals(201, a.minor);
		// The line-reference records are kept in file order (node 1 gives 1, node 2 gives -1, the
		// area gives 1), so entry 1 is the -1.
		assertEquals(-1, ((DlgILine) first._ilineVec.get(1)).lineRef);
		// The cache is the .dlg path with "bin" added. The map then reports that cache as its
		// identifier but still matches an identifier for the original path.
		assertTrue(new File(dlg.getPath() + "bin").length() > 0);
		assertTrue(first.getMapIdentifier().getPath().endsWith(".dlgbin"));
		assertTrue(first.mapIdentifierEquals(new MapIdentifier(dlg.getPath())));

		// This second load happens with the cache already present, and it must reproduce every
		// count, vector entry and the extent.
		DlgMap second = (DlgMap) MapObjectFactory.newMapObject(ws, new MapIdentifier(dlg.getPath()));
		assertEquals(summary(first), summary(second));
	}

	@Test
	void aFileThatCannotBeReadOrCachedGivesNoMap() throws Exception
	{
		LocalWorkspace ws = new LocalWorkspace(dir.toString());
		AppDaddy.setWorkspace(ws);
		String cutShort = "TITLE\nQUAD\n1\n2\n3\n4\n5\n6\n7\n0.100000000000D+01\n"; // coefficients end after the first
		File cut = dir.resolve("cut.dlg").toFile();
		Files.writeString(cut.toPath(), cutShort);
		// A failed read gives null from the factory and leaves no partial cache behind.
		assertNull(MapObjectFactory.newMapObject(ws, new MapIdentifier(cut.getPath())));
		assertFalse(new File(cut.getPath() + "bin").exists());

		File blocked = dir.resolve("blocked.dlg").toFile();
		Files.writeString(blocked.toPath(), cutShort);
		Files.createDirectory(dir.resolve("blocked.dlgbin")); // the binary cache can be neither made nor opened
		assertNull(MapObjectFactory.newMapObject(ws, new MapIdentifier(blocked.getPath())));
	}
}
