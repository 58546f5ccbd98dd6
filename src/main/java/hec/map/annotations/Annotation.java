/*
 * Base map annotation: a world point with its CRS, read and written by JAXB, plus an optional
 * Swing component. With access type NONE only the annotated point and projection fields reach XML;
 * the projection is stored as WKT through ProjectionXmlAdapter, and the component is never
 * written.
 */
package hec.map.annotations;

import hec.map.WorldPt;
import hec.map.crs.CoordinateReferenceSystem;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.swing.JComponent;

@XmlRootElement(name = "Annotation")
@XmlType(name = "Annotation")
@XmlAccessorType(XmlAccessType.NONE)
public class Annotation {	
	@XmlTransient
	JComponent component = null;
	
	@XmlElement(name = "annotationPt")
	WorldPt locationToAnnotate;
	
	@XmlElement(name = "projection")
	@XmlJavaTypeAdapter(ProjectionXmlAdapter.class)
	CoordinateReferenceSystem crs;
	
	/**
	 * Used by JAXB; crs stays null until it is unmarshalled.
	 */
	public Annotation() {
		locationToAnnotate = new WorldPt();
	}
	
	public Annotation(WorldPt locationToAnnotate, CoordinateReferenceSystem crs) {
	  this.locationToAnnotate = locationToAnnotate;
	  this.crs = crs;
	}
	
	/**
	 * Returns the cached component; this class never creates one, so the result is null unless a
	 * subclass sets it.
	 */
	public JComponent createComponent() {	  
	  return component;
	}
	
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
	  return crs;
	}

  public WorldPt getAnnotatedLocation() {
    return locationToAnnotate;
  }
 
}
