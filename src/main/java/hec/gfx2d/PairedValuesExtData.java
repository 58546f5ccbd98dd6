package hec.gfx2d;

import hec.geometry.WorldRect;
import hec.model.PairedValuesExt;

import rma.util.RMAConst;

/**This class holds the PairedValuesExt data.
 * @see hec.model.PairedValuesExt
 */

public class PairedValuesExtData extends G2dData implements G2dObject
{
//	-------------------------------------------------------------------------
	// Fields
//	-------------------------------------------------------------------------
	

    /** X data array. */
	public double xdata[];

	/** Two dimensional Y data array. */
	public double ydata[][];

	/** Array of curve labels. */
	public String curveLabels[];

	/** Number of Y curves. */
	public int numberCurves = 0;

	/** Original X data array. */
	public double xdataOrg[];

	/** Original two dimensional Y data array. */
	public double ydataOrg[][];
	
	/** The x axis type. (defaults to linear)*/
    int _xAxisType = 0;
    
    /** The y axis type. (defaults to linear)*/
    int _yAxisType = 0;
    
    /** The PairedValuesExt Object. */
    protected PairedValuesExt _pv;
    
    /** The interpolation type. (defaults to linear) */
	protected String _interpolationType = "linear";
	
	/** Flag - true if x vs y is to be plotted instead of y vs x. */
	boolean _plotXvsY = false;
	
	/** Flag - true if the data is loaded. */
	boolean _loaded = false;

	/** Flag - true if all of the Y curves are plotted */
	boolean _plotAll = true;

	static
		{
		// Runs once, when the class loads, so the glyph factory builds a PairedValuesExtDataGlyph
		// for this class.
		G2dGlyphFactory.addMapping(PairedValuesExtData.class, PairedValuesExtDataGlyph.class);
		}

	/**
	 * Create a PairedValuesExtData object.
	 */
	public PairedValuesExtData() { this(true);}
        
    /**
     * Create a PairedValuesExtData object.
     * @param createDefaults If true then default data is created.
     */
	public PairedValuesExtData(boolean createDefaults)
        {
		super();
		name = "Simple Table Data";
		xunits = "xunits";
		yunits = "yunits";
        if(createDefaults)
            createDefaultData();
	}

    /**
     * Creates default PairedValuesExtData.
     */
    protected void createDefaultData() 
    {
		// One curve of 100 points, y = 5 sin(pi i / 20): a period of 40 points and an amplitude of
		// 5, so i = 10 gives 5.
		xdata = new double[100];
		numberCurves = 1;
		ydata = new double[numberCurves][100];
		for(int i=0; i<100; i++)
        {
	    	xdata[i] = i;
	    	ydata[0][i] = 5 * Math.sin(Math.PI * i / 20.);
		}
    }

    /**
     * Gets the x axis name.
     * @return The x axis name.
     */
	public String getXAxisName()
	{
		return xunits;
	}

    /**
     * Gets the y axis name.
     * @return The y axis name.
     */
	public String getYAxisName()
	{
		return yunits;
	}

    /**
     * Gets the x axis type.
     * @return The x axis type.
     */
    public int getXAxisType(){
		return _xAxisType;
	}

    /**
     * Gets the y axis type.
     * @return The y axis type.
     */
	public int getYAxisType(){
		return _yAxisType;
	}
	
	/**
	 * Sets the x axis type.
	 * @param xAxis The x axis type.
	 */
	public void setXAxisType(int xAxis) {
		_xAxisType = xAxis;
	}

	/**
	 * Sets the y axis type.
	 * @param yAxis The y axis type.
	 */
	public void setYAxisType(int yAxis) {
		_yAxisType = yAxis;
	}

    /**
     * When x is plotted against y, the stored ids are read swapped.
     */
    public int getXParameterId(){
	if(_plotXvsY)
	    return super.getYParameterId();
	return super.getXParameterId();
    }

    public int getYParameterId(){
	if(_plotXvsY)
	    return super.getXParameterId();
	return super.getYParameterId();
    }
	
    /**
     * Gets the curve count.
     * @return The curve count.
     */
	public int getCurveCount()
	{
		return numberCurves;
	}
	
    /**
     * Sets the data.
     * @param xd The x data array.
     * @param yd The y data array.
     */
	public void setData(double[] xd, double[][] yd)
        {
        	// A null array leaves everything unchanged and sends no notification.
        	if((xd == null) || (yd == null))
        		return;
        
		xdata = xd;
		ydata = yd;
		numberCurves = yd.length;
		// calcPlotArrays reads only _pv, so the arrays become the model in place of any earlier one.
		_pv = new PairedValuesExt(xd, yd, curveLabels, getUnitSystem(), super.getXParameterId(), super.getYParameterId());

		bounds = null;

		if(!calcPlotArrays())
		{
			System.out.println("ERROR <SimplePairedValuesData.setData(PairedValues)> : Error calculating new plot arrays");
			return;
		}
			
		setChanged();
		notifyObservers("reset data");
	}
        
	public void setData(PairedValuesExt pv) 
    {
		_pv = pv;
		// _pv is stored even when it has fewer than two x values, but the other fields keep their
		// old values.
		if((_pv == null) || (_pv.getXArray() == null) || (_pv.getXArray().length < 2))
			return;

		xdata = _pv.getXArray();
		ydata = _pv.getYData();
		numberCurves = _pv.getNumberCurves();
		curveLabels = _pv.getCurveLabels();
		setUnitSystem(_pv.getUnitSystem());

		bounds = null;

		if(!calcPlotArrays())
		{
			System.out.println("ERROR <SimplePairedValuesData.setData(PairedValues)> : Error calculating new plot arrays");
			return;
		}
            
		setChanged();
		notifyObservers("reset data");
	}

	public void resetData() 
    {
		xdata = null;
		ydata = null;
		bounds = null;
		setChanged();
		notifyObservers("reset data");
		clearChanged();
	}

	/**
	 * Unknown types keep the previous setting. A null argument throws.
	 */
	public void setInterpolationType(String interpType) 
    {		
		if(interpType.equalsIgnoreCase("linear") || 
			interpType.equalsIgnoreCase("step") || 
			interpType.equalsIgnoreCase("cubic"))
		{ 
			_interpolationType = interpType;
		}
	}

	public void setPlotXvsY(boolean tf) {
		_plotXvsY = tf;
	}

	public boolean getPlotXvsY() {
		return _plotXvsY;
	}

	/**
	 * Rebuilds xdata and ydata from _pv using the interpolation type. Returns false with no _pv,
	 * fewer than two x values, null y data or an unknown type. With zero curves, xdata ends up
	 * null.
	 */
	public boolean calcPlotArrays() 
    {		
		if(_pv == null)
			return false;

		setXParameterId(_pv.getParametersIds()[0]);
		setYParameterId(_pv.getParametersIds()[1]);
				
		xdata = _pv.getXArray();
		xdataOrg = _pv.getXArray();
		ydataOrg = _pv.getYData();
		ydata = new double[numberCurves][];

		if((xdata == null) || (xdata.length < 2) || (ydataOrg == null))
			return false;
        
		double[] pXarray = null;
		double[] pYarray = null;
		for(int icurve=0; icurve<numberCurves; icurve++)
		{
			double[] yvalues = _pv.getYArray(icurve);
			int numPts;
			int npts = xdata.length;
			pYarray = null;
			if(_interpolationType.equalsIgnoreCase("linear")) 
			{
				numPts = npts;
				pXarray = new double [numPts];
				pYarray = new double [numPts];
				System.arraycopy(xdata, 0, pXarray, 0, npts);
			    System.arraycopy(yvalues, 0, pYarray, 0, npts);
			}
			else if(_interpolationType.equalsIgnoreCase("step")) 
			{
				// Step mode gives 2n - 1 points. For n = 3: (x0,y0) (x1,y0) (x1,y1) (x2,y1)
				// (x2,y2). In x-vs-y mode the riser comes first, as (x0,y0) (x0,y1) (x1,y1), so
				// the steps stay level once the axes swap.
				numPts = npts * 2 - 1;
				pXarray = new double [numPts];
				pYarray = new double [numPts];
				if(_plotXvsY)
				{
					for(int i=0; i<(npts-1); i++)
				    {
				    	pXarray[(i * 2)] = xdata[i];
				        pYarray[(i * 2)] = yvalues[i];
				        pXarray[(i * 2) + 1] = xdata[i];
				        pYarray[(i * 2) + 1] = yvalues[i + 1];
				    }
					pXarray[(numPts - 1)] = xdata[npts - 1];
			        pYarray[(numPts - 1)] = yvalues[npts - 1];
				}
				else
				{
					for(int i=0; i<(npts-1); i++)
					{
						pXarray[(i * 2)] = xdata[i];
						pYarray[(i * 2)] = yvalues[i];
						pXarray[(i * 2) + 1] = xdata[i + 1];
						pYarray[(i * 2) + 1] = yvalues[i];
					}
					pXarray[(numPts - 1)] = xdata[npts - 1];
					pYarray[(numPts - 1)] = yvalues[npts - 1];
				}
			}
			else if(_interpolationType.equalsIgnoreCase("cubic"))
			{
				// 101 evenly spaced samples from the first to the last x. x from 0 to 50 gives dx
				// = 0.5.
				numPts = 101;
				pXarray = new double [numPts];
				pYarray = new double [numPts];
				double dx = (xdata[npts-1] - xdata[0]) / (numPts - 1);
				for(int i=0; i<numPts; i++)
				{
					double xval = xdata[0] + (i * dx);
					pXarray[i] = xval;
					pYarray[i] = _pv.interpolateValueCubicSpline(xval, icurve);
				}
			}
			else
				return false;

			ydata[icurve] = pYarray;
		}
		// Every curve builds its x array the same way from xdata, so the last one fits every ydata
		// row.
		xdata = pXarray;
		
		return true;
	}
        
    public void load()
    {
	}

    public void unload()
    {
    }

    public WorldRect getBounds()
    {
		if((xdata == null) || (ydata == null) || (xdata.length < 1) || (ydata.length < 1))
			return null;

		if(bounds == null) 
		{
			// The seed is the first valid x with a valid y in any curve.
			for(int k=0; k<xdata.length; k++)
			{
				if(RMAConst.isValidValue(xdata[k]))
				{
					boolean found = false;
					int icurve = 0;
					for(icurve=0; icurve<numberCurves; icurve++)
					{
						if((ydata[icurve] != null) && RMAConst.isValidValue(ydata[icurve][k]))
						{
							found = true;
							break;
						}
					}
					if(found)
					{
					    bounds = new WorldRect(xdata[k], ydata[icurve][k], xdata[k], ydata[icurve][k]);
					    break;
					}
				}
			}
			
			for(int i=0; i<xdata.length; i++)
			{
				double dx = xdata[i];
				if(!RMAConst.isValidValue(dx))
				    continue;
				for(int icurve=0; icurve<numberCurves; icurve++)
				{
					if(ydata[icurve] == null)
					    continue;
					double dy = ydata[icurve][i];
					if(!RMAConst.isValidValue(dy))
					    continue;
					if(bounds.w > dx) bounds.w = dx;
					else if(bounds.e < dx) bounds.e = dx;
					if(bounds.s > dy) bounds.s = dy;
					else if(bounds.n < dy) bounds.n = dy;
				}
			}

			// In x-vs-y mode, w/e take the y range and s/n the x range.
			if(_plotXvsY && bounds != null) 
			{
				double tmp = bounds.w;
				bounds.w = bounds.s;
				bounds.s = tmp;
				tmp = bounds.e;
				bounds.e = bounds.n;
				bounds.n = tmp;
			}
		}
			
		return bounds;
    }
}
