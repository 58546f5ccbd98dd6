/*
 * JAXB adapter that stores a CRS as a WKT string: marshal writes toWKT output, and unmarshal
 * parses it back through CRS.getDefault().parseWkt.
 */
package hec.map.annotations;

import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter to convert a CoordinateReferenceSystem to a WKT string for serialization
 *
 */
public class ProjectionXmlAdapter extends XmlAdapter<String, CoordinateReferenceSystem> {

  public ProjectionXmlAdapter() {
  }

  @Override
  public CoordinateReferenceSystem unmarshal(String v) throws Exception {
    return CRS.getDefault().parseWkt(v);
  }

  @Override
  public String marshal(CoordinateReferenceSystem v) throws Exception {
    return v.toWKT();
  }

}
