/*
 * These tests cover DataTypeFactory, a shared instance reached through static getFactory. It picks
 * line styles from the parameter and DSS type of data. Each data type rotates through its own list
 * of lines, and reset starts every rotation again. A collection shares one style across its
 * members. Types added at run time can be written to the override file and read back. Each test
 * points the factory at a temporary override file and clears the shared instance at start and end.
 */
package hec.gfx2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.gfx2d.dss.G2dDssTimeSeriesCollection;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTypeFactoryTest
{
	/**
	 * Only location, version, parameter and type are set, and that is enough for the factory to
	 * pick a style.
	 */
	static TimeSeriesContainer tsc(String loc, String param, String type)
	{
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.location = loc;
		t.version = "OBS";
		t.parameter = param;
		t.type = type;
		return t;
	}

	@Test
	void stylesByParameterAndTypeRotateColoursAndSurviveReload(@TempDir File dir)
	{
		DataTypeFactory.setOverrideFile(new File(dir, "lines.config").getPath());
		// Setting the factory to null drops the shared instance, so the next getFactory builds a
		// new one from the override file.
		DataTypeFactory.setFactory(null);
		DataTypeFactory f = DataTypeFactory.getFactory();
		f.reset();

		// FLOW lines rotate blue, red, ...; STAGE keeps its own sequence; unknown falls to UNDEFINED
		assertEquals(Color.blue, f.getLineProperties(tsc("A", "FLOW", "INST-VAL"))._lineColor);
		// FLOW-IN is styled as FLOW and takes the second FLOW colour.
		assertEquals(Color.red, f.getLineProperties(tsc("B", "FLOW-IN", "INST-VAL"))._lineColor);
		assertEquals(new Color(0, 0, 153), f.getLineProperties(tsc("A", "STAGE", "INST-VAL"))._lineColor);
		assertEquals(Color.black, f.getLineProperties(tsc("A", "WHATEVER", "INST-VAL"))._lineColor);
		G2dLineProperties per = f.getLineProperties(tsc("C", "FLOW", "PER-AVER"));
		// PER-AVER data gets step style 1.
		assertEquals(1, per._lineStepStyle, "period data is drawn as steps");
		f.reset();
		assertEquals(Color.blue, f.getLineProperties(tsc("A", "FLOW", "INST-VAL"))._lineColor);

		// a collection of 4 members shares one style, 90 - (90-10)/4 = 70 percent transparent
		TimeSeriesCollectionContainer tcc = new TimeSeriesCollectionContainer();
		tcc.add(tsc("D", "FLOW", "INST-VAL"));
		// The list has one entry per curve, and all four are the same object.
		List<LineProperties> l = f.getLineProperties(List.of(new Collection(tcc, 4)));
		assertEquals(4, l.size());
		assertSame(l.get(0), l.get(3));
		assertEquals(70, ((G2dLineProperties) l.get(0))._lineTransparency);

		// a type added and written is read back from the file by a new factory
		f.addDataType("SWE", "SWE", "INST-VAL", true, 2);
		assertEquals(true, f.writeFile());
		f.addDataType("SWE", "SWE", "INST-VAL", true, 1);
		assertEquals(3, f.getDataType(tsc("A", "SWE", "INST-VAL")).getG2dLinesList().size());
		DataTypeFactory.setFactory(null);
		DataType swe = DataTypeFactory.getFactory().getDataType(tsc("A", "SWE", "INST-VAL"));
		// The key joins the parameter and the DSS type.
		assertEquals("SWEINST-VAL", swe.getKey());
		assertEquals(2, swe.getG2dLinesList().size());
		assertEquals("2", ((G2dLineProperties) swe.getG2dLinesList().get(1)).getName());
		// with no DSS type a second call adds lines to the type the first one made
		DataTypeFactory g = DataTypeFactory.getFactory();
		g.addDataType("ICE", "ICE", null, false, 1);
		g.addDataType("ICE", "ICE", null, false, 1);
		// With a null DSS type, the two calls add to one type, giving two lines.
		assertEquals(2, g.getDataType(tsc("A", "ICE", null)).getG2dLinesList().size());
		// The override file and shared instance are cleared so that other tests get the normal
		// factory.
		DataTypeFactory.setOverrideFile(null);
		DataTypeFactory.setFactory(null);
	}

	@Test
	void namedLineStartsFromDefaultsAndDataWithNoIdentifierIsStyled(@TempDir File dir) throws Exception
	{
		File file = new File(dir, "lines.config");
		// A type block gives its keys, then one Line Begin to Line End block per line. Text after
		// "Line Begin=" names that line.
		java.nio.file.Files.writeString(file.toPath(), "Type Begin\nparameter=HAIL\nname=HAIL\ntype=INST-VAL\n"
			+ "Line Begin\nlineColor=255,0,0\nLine End\nLine Begin=SECOND\nLine End\nType End\n");
		DataTypeFactory.setOverrideFile(file.getPath());
		DataTypeFactory.setFactory(null);
		DataTypeFactory f = DataTypeFactory.getFactory();
		List<LineProperties> lines = f.getDataType(tsc("A", "HAIL", "INST-VAL")).getG2dLinesList();
		assertEquals(Color.black, ((G2dLineProperties) lines.get(1))._lineColor, "not a copy of the line before");
		// A collection with a null container is styled by the parameter given, so FLOW gives blue.
		assertEquals(Color.blue, f.getLineProperties(new Collection(null, 1), "FLOW", true)._lineColor);
		DataTypeFactory.setOverrideFile(null);
		DataTypeFactory.setFactory(null);
	}

	/**
	 * This stub collection reports a fixed curve count and a null DSS identifier.
	 */
	static class Collection extends PairedValuesExtData implements G2dDssTimeSeriesCollection
	{
		final TimeSeriesCollectionContainer tcc;
		final int n;

		Collection(TimeSeriesCollectionContainer tcc, int n)
		{
			super(false);
			this.tcc = tcc;
			this.n = n;
		}

		public TimeSeriesCollectionContainer getTimeSeriesContainer() { return tcc; }
		public int size() { return n; }
		public int getCurveCount() { return n; }
		public String getYType() { return "INST-VAL"; }
		public DSSIdentifier getDSSIdentifer() { return null; }
	}
}
