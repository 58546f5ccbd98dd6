package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.heclib.util.HecTime;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import mil.army.welsatra.hec.metadata.UnitUtil;
import mil.army.welsatra.hec.metadata.UnitsConversionException;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Draws each curve as polylines of up to 10000 points, broken at missing values.
 */
public class PairedValuesExtDataGlyph extends G2dGlyph
{
    PairedValuesExtData _obj;

    public PairedValuesExtDataGlyph(Viewport view,PairedValuesExtData data, Scale scl)    {
	super(view, data, scl);
	_obj = data;
	
	G2dLineProperties prop = _line.getProperties();
	prop._drawPoints = true;
	prop._symbolSize = 3;
	_line.setProperties(prop);
	
	// Each line is named after the data plus its curve label, or its index when there are no
	// labels. curveLabels needs one entry per line.
	for(int i=0; i<_lineArray.length;i++)
	    _lineArray[i].setName(_obj.getName() + " " + ((_obj.curveLabels != null) ? _obj.curveLabels[i] : (" " + i)));

    }
        
	public void draw(Graphics g)
	{
	    Rectangle rect = getVisibleRect();
	
	
	    if(_obj.xdata == null || _obj.ydata == null)
	        return;
	
	    // These buffers are reused for every chunk and curve, and only the first icnt entries are
	    // drawn.
	    double[] xarray = new double[10000];
	    double[] yarray = new double[10000];
	    int ilen = _obj.xdata.length;
	
	    int icnt = 0;
	    int i = 0;
	    // draw each curve in chunks of up to 10000 points, splitting at missing values
	    for(int icurve=0; icurve< _obj.numberCurves; icurve++)
	    {
	    	for(int ioff = 0; ioff < ilen; ioff += i) 
	        {	
				// After a chunk that drew points, step back one index so a full chunk shares its
				// last point with the next one and the line has no gap.
				if((ioff > 0) && (icnt > 0))
				     ioff--;
				i = 0;
				int imax = 10000;
				if(imax > (ilen - ioff))
					imax = ilen - ioff;
					
				icnt = 0;			
				for(i = 0; i < imax; i++) 
				{			
				    double dx = _obj.xdata[i + ioff];
				    if(_obj.ydata[icurve] == null)
						continue;
				    double dy = _obj.ydata[icurve][i + ioff];
	                    		    
				    // An invalid point ends the chunk, and the i++ moves the next chunk's start
				    // past it.
				    if(!RMAConst.isValidValue(dx) || !RMAConst.isValidValue(dy))
				    {
					    i++;
						break;
				    }
				    xarray[i] = dx;
				    yarray[i] = dy;
				    icnt = icnt + 1;		   
				}
	    				
				// The buffers themselves are swapped rather than copied.
				if(_obj.getPlotXvsY())
				{
				    double[] tmpArray = xarray; 
					xarray = yarray; 
					yarray = tmpArray; 
				    tmpArray = null;
				}
				
				if(icnt > 0)
				{
				    _lineArray[icurve].setLineData(xarray, yarray,icnt);				   	
				    _lineArray[icurve].drawLine(g,rect);
				}
	    	}
		}
	}
        
        @Override
    public String getToolTipText(MouseEvent e) 
	{
	if(e == null)
	    return null;

	LocalPt pt = new LocalPt(e.getX(), e.getY());
	
	    for(int icurve=0; icurve<_lineArray.length; icurve++)
	    {
		_line = _lineArray[icurve];
		if (_line.contains(pt))
		{	    
		    WorldPt wp = new WorldPt();
		    double distance = _line.getNearestDataPt(pt, wp);
		    if (distance != Double.NEGATIVE_INFINITY)
		    {
			// With x plotted against y the line holds (y, x), so the point is turned back.
			if(_obj.getPlotXvsY())
			    wp.init(wp.n, wp.e);
			// The point's x is taken as minutes and divided into whole days, so 2880 gives day 2.
			int julianDay = (int)(wp.e/1440);
			String xvalstr = HecTime.juldat(julianDay,4);
			xvalstr = xvalstr.substring(0,xvalstr.length()-4);
			try 
			{

			    // y is converted from the data's unit system to the display system. On failure,
			    // the raw value is shown. With x plotted against y, getXParameterId is y's.
			    int yParam = _obj.getPlotXvsY() ? _obj.getXParameterId() : _obj.getYParameterId();
			    double yVal = UnitUtil.convertUnits(wp.n, yParam, _obj.getUnitSystem(), _scale.getDisplayUnitSystem());
			    return new String("[" + xvalstr + " ," + RMAIO.setPrecision2(yVal, 0) + "]");

			} 
			catch(UnitsConversionException exp)
			{
			    return new String("[" + xvalstr + " ," + RMAIO.setPrecision2(wp.n, 0)+ "]");
			}
		    }
		}
	    }
	return null;

	}
}
