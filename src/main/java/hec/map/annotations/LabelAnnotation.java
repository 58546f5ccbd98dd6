/*
 * Annotation shown as a JLabel with text and an optional icon, with text and iconPath written to
 * XML next to the base fields. The full constructor builds the label at once, while
 * createComponent builds it on demand whenever the cache is null, as after unmarshalling or
 * setText.
 */
package hec.map.annotations;

import hec.map.WorldPt;
import hec.map.crs.CoordinateReferenceSystem;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import rma.swing.RmaImage;

@XmlRootElement(name = "LabelAnnotation")
@XmlType(name = "LabelAnnotation")
public class LabelAnnotation extends Annotation{
	
	@XmlElement(name = "text")
	String text = "";
	
	@XmlElement(name = "iconPath")
	String iconPath = "";
	
	@Deprecated
	public LabelAnnotation() {
	}

	public LabelAnnotation(WorldPt locationToAnnotate, CoordinateReferenceSystem crs, String text, String iconPath) {
	 super(locationToAnnotate, crs);
	 this.text = text;
	 this.iconPath = iconPath;
	 component = new JLabel(text);	 
	 // The icon is applied only when RmaImage resolves the path to a non-null icon.
	 Icon icon = RmaImage.getImageIcon(iconPath);
	 if (icon != null) {
	   ((JLabel)component).setIcon(icon);
	 }
	}
		
	@Override
	public JComponent createComponent() {
	  JComponent rcomponent = super.createComponent();
	  if (rcomponent == null) {
	     component = new JLabel(text);	 
	     Icon icon = RmaImage.getImageIcon(iconPath);
	     if (icon != null) {
	       ((JLabel)component).setIcon(icon);
	     }
	     rcomponent = component;
	  }
	  return rcomponent;
	}
	
	public String getText() {
	 return text;
	}
	
	public void setText(String text) {
	  // Drops the cached label so the next createComponent shows the new text.
	  this.component = null;
	  this.text = text;
	}
	
  
}
