/*
 * Round-trips map annotations through JAXB XML: a label annotation carrying a point, text, icon
 * path and a WGS84 coordinate system is marshalled to a string and unmarshalled, and then the same
 * is done for a plain annotation. The checks cover text, icon path, location, coordinate system
 * WKT and the Swing component each one builds. The label builds a JLabel showing its text, and the
 * plain annotation builds none.
 */
package hec.map.annotations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.map.WorldPt;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import jakarta.xml.bind.JAXBContext;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class AnnotationXmlTest
{
	/**
	 * The text is compared exactly with toWKT after the round trip, so it has to be written in the
	 * same form that toWKT produces.
	 */
	private static final String WGS84 = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,"
			+ "298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";

	@Test
	void annotationsGoToXmlAndBackWithPointTextIconAndProjection() throws Exception
	{
		CoordinateReferenceSystem crs = CRS.getDefault().parseWkt(WGS84);
		// Both classes are registered so that one context can marshal either kind and unmarshal
		// each back to the class that was written, which the casts below rely on.
		JAXBContext ctx = JAXBContext.newInstance(Annotation.class, LabelAnnotation.class);

		StringWriter xml = new StringWriter();
		ctx.createMarshaller().marshal(new LabelAnnotation(new WorldPt(-93.5, 45.25), crs, "Gauge 7", "icons/gauge.png"), xml);
		LabelAnnotation label = (LabelAnnotation) ctx.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertEquals("Gauge 7", label.getText());
		assertEquals("icons/gauge.png", label.iconPath);
		assertEquals(-93.5, label.getAnnotatedLocation().e);
		assertEquals(45.25, label.getAnnotatedLocation().n);
		assertEquals(WGS84, label.getCoordinateReferenceSystem().toWKT());
		assertEquals("Gauge 7", ((JLabel) label.createComponent()).getText());

		xml = new StringWriter();
		ctx.createMarshaller().marshal(new Annotation(new WorldPt(1, 2), crs), xml);
		Annotation base = (Annotation) ctx.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertEquals(2.0, base.getAnnotatedLocation().n);
		assertEquals(WGS84, base.getCoordinateReferenceSystem().toWKT());
		assertEquals(null, base.createComponent());
	}
}
