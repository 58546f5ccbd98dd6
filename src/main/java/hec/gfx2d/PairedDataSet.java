/*
 * Adapts a PairedDataContainer, a set of y curves sharing one x ordinate array, into plot data for
 * the 2D graphics package. setData takes the arrays, counts, axis types and name from the
 * container, derives parameter ids and the unit system, then tells observers "reset data".
 * getBounds builds the world rectangle lazily through buildBounds, scaling percent values on
 * probability axes and transposing it when x and y are switched. setData and setSwapXYValues both
 * clear bounds so the next getBounds rebuilds it. A ReloadCookie placed in the lookup lets a
 * refresh reset and re-run load.
 */
package hec.gfx2d;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.WorldRect;
import hec.gfx2d.autoload.RefreshCookie;
import hec.io.PairedDataContainer;
import hec.util.Unit;

import java.util.Arrays;
import java.util.Vector;

import mil.army.welsatra.hec.metadata.UnitUtil;

import org.openide.util.lookup.Lookups;

import rma.util.RMAConst;

public class PairedDataSet extends G2dData implements G2dObject
{	
	public Vector labels;
	public String xtype;
	public String ytype;
	/**
	 * Indexed by ordinate; ydata below is indexed [curve][ordinate] and shares this ordinate
	 * count.
	 */
	public double[] xdata = null;
	public PairedDataContainer _pairedData;
	public double[][] ydata = null;
	public int curves = 0;
	public int size = 0;
	boolean _loaded = false;
	/**
	 * One flag per curve, sized and set to true by setData.
	 */
	public boolean[] curveDrawn;
	
	static {
		// Registers PairedDataGlyph with G2dGlyphFactory as the glyph for this data class.
		G2dGlyphFactory.addMapping(PairedDataSet.class, PairedDataGlyph.class);
	}
	
	public PairedDataSet(PairedDataContainer pairedDataContainer)
	{
		super();
		// The lookup is set before setData, so the refresh cookie exists even while data is being
		// set.
		_lookup = Lookups.fixed(createRefreshCookie());
		setData(pairedDataContainer);
	}
	
    /**
     * Sets the data of the PairedDataSet.
     * @param pairedData The PairedData object.
     */
	public void setData(PairedDataContainer pairedData)
        {
        // The arrays are assigned by reference, so later changes to the container's arrays show up
        // here.
        _pairedData = pairedData;
	bounds = null;
	xdata = _pairedData.xOrdinates;
	ydata = _pairedData.yOrdinates;
	curves = _pairedData.numberCurves;
	size = _pairedData.numberOrdinates;
	// These placeholders mean no specific units; the axis name methods test for them.
	xunits = "xunits";
	yunits = "yunits";
	xtype = _pairedData.xtype; // HEC line types
	ytype = _pairedData.ytype;
	// The overridden setter also clears bounds.
	setSwapXYValues(_pairedData.switchXyAxis);
	name = _pairedData.location;
    curveDrawn = new boolean[curves];
    Arrays.fill(curveDrawn, true);

        // Non-empty parts are appended with spaces, so location "A", other "B" and date "C" give
        // the name "A B C".
        if(_pairedData.other != null && _pairedData.other.length() > 0)
        	name = name.concat(" ").concat(_pairedData.other);
        if(_pairedData.version != null && _pairedData.version.length() > 0)
        	name = name.concat(" ").concat(_pairedData.version);
        if(_pairedData.date != null && _pairedData.date.length() > 0)
        	name = name.concat(" ").concat(_pairedData.date);
        // Unknown or unparsable parameter names give -1.
        setYParameterId(getParameterId(_pairedData.yparameter));
        setXParameterId(getParameterId(_pairedData.xparameter));
        
		// determine the unit system from the y units
        String units = mil.army.welsatra.hec.metadata.UnitUtil.getUnitsForAlias(_pairedData.yunits);
		// A null result means the alias is unknown, and the unit system is left as it was.
		if (units != null)
			{
			String[] unitsList = Unit.getUnitsForSystem("English");

			boolean foundInEnglish = false;

			for (int i = 0; (unitsList != null) && (i < unitsList.length);
				i++)
				{
				if (unitsList[i].equalsIgnoreCase(units))
					{
					setUnitSystem(Unit.ENGLISH_ID);
					foundInEnglish = true;
					break;
					}
				}

			// English is tried first, so units found in both lists select English.
			if (!foundInEnglish)
				{
				unitsList = Unit.getUnitsForSystem("SI");

				for (int i = 0; (unitsList != null) && (i < unitsList.length);
					i++)
					{
					if (unitsList[i].equalsIgnoreCase(units))
						{
						setUnitSystem(Unit.SI_ID);
						break;
						}
					}
				}
			}
			
			// fix up parameter ids for
		// percent parameters as PAIRED data has them as PROB/FREQ
		if ((xtype != null) &&
				(xtype.equalsIgnoreCase("PROB") || xtype.equalsIgnoreCase("FREQ")) &&
				(_pairedData.xunits != null) &&
				_pairedData.xunits.toLowerCase().indexOf("perc") == 0)
			setXParameterId(Parameter.PARAMID_PERCENT);

		// A PROB or FREQ y type whose units start with "perc" in any case, such as "Percent", gets
		// the percent id in place of the one from yparameter.
		if ((ytype != null) &&
				(ytype.equalsIgnoreCase("PROB") || ytype.equalsIgnoreCase("FREQ")) &&
				(_pairedData.yunits != null) &&
				_pairedData.yunits.toLowerCase().indexOf("perc") == 0)
			setYParameterId(Parameter.PARAMID_PERCENT);
			
		setChanged();
		notifyObservers("reset data");
        }
        
        /**
         * Gets the PairedData object.
         * @return The PairedData object.
         */
	public PairedDataContainer getData()
        {
		return _pairedData;
	}
        
    @Override
	public int getCurveCount(){
		return curves;
	}
	
	/**
	 * Returns -1 for null input, for a name Parameter rejects with an exception, and for a name it
	 * maps to -1.
	 */
	private int getParameterId(String parameter){
		if(parameter == null) return -1;
		try{
			Parameter param = new Parameter(parameter);
			int paramId = param.getParameterId();
			if(paramId == -1) return -1;
			return paramId;
		}catch(DataSetIllegalArgumentException e){}
		return -1;
	}
    
    @Override
	public void unload(){
		
	}

    @Override
	public WorldRect getBounds(){
		// With no y values the cached bounds are returned unchanged, which may be null.
		if (ydata == null || ydata.length == 0 || ydata[0] == null || ydata[0].length == 0) {
			return bounds;
		}

		// percent values on a probability axis are scaled to fractions
		int xdivisor = getXDivisor();
		int ydivisor = getYDivisor();
		if(bounds == null && (xdata != null || ydata != null))
			{
		    // get the boundaries
		    buildBounds(xdivisor, ydivisor);

		    // buildBounds works on the stored x and y, so the rectangle is transposed to match the
		    // swapped axes.
		    if(swapXYValues())
				swapBoundsXyValues();
		    }
        return bounds;
    }
    
	/**
	 * 100 where the x data are percent on a probability axis, so 25 percent plots at 0.25, else 1.
	 * The stored (unswapped) id goes with the axis type and data of the same name.
	 */
	int getXDivisor()
	{
		return super.getXParameterId() == Parameter.PARAMID_PERCENT && getXAxisType() == 4 ? 100 : 1;
	}

	/** As getXDivisor, for the y data. */
	int getYDivisor()
	{
		return super.getYParameterId() == Parameter.PARAMID_PERCENT && getYAxisType() == 4 ? 100 : 1;
	}

	private void swapBoundsXyValues()
	{
		// Swaps west with south and east with north, turning x extents into y extents.
		double tmp = bounds.w;
		bounds.w = bounds.s;
		bounds.s = tmp;

		tmp = bounds.e;
		bounds.e = bounds.n;
		bounds.n = tmp;
	}

	protected void buildBounds(int xdivisor, int ydivisor)
	{

		// Axis type 3 is what getXAxisType returns for LOG.
		boolean isLogX = getXAxisType() == 3;
		boolean isLogY = getYAxisType() == 3;

		// find 1st non-bogus xval
		for (int k = 0; k < xdata.length; k++)
			{

			// Seeds the rectangle with the first point that is valid and, on log axes, positive;
			// for log x with xdata {0,2,5} and ydata[0] {1,3,4} it seeds at index 1 as the point
			// (2,3).
			if(!isLogX || !(xdata[k] <= 0))
				{
				if(!RMAConst.isValidValue(xdata[k]/xdivisor))
					continue;
				if(RMAConst.isValidValue(ydata[0][k]/ydivisor))
					{
					if(!isLogY || !((ydata[0][k]/ydivisor) <= 0))
						{
						bounds = new WorldRect(xdata[k]/xdivisor, ydata[0][k]/ydivisor, xdata[k]/xdivisor, ydata[0][k]/ydivisor);
						break;
						}
					}
				}
			}
		// Without any usable seed point the rectangle falls back to one built from 0,1,0,1.
		if(bounds == null)
			bounds = new WorldRect(0,1,0,1);

			for (int i = 0; i < size; i++)
				{
				if(!RMAConst.isValidValue(xdata[i]) || (isLogX && xdata[i] <= 0))
					continue;
				// The else-if is enough because the seed makes w equal e, so one value cannot be
				// both below w and above e.
				if(bounds.w > xdata[i]/xdivisor)
					bounds.w = xdata[i]/xdivisor;
				else if(bounds.e < xdata[i]/xdivisor)
					bounds.e = xdata[i]/xdivisor;
				}

		// Every curve widens the y extent, although only the first curve took part in seeding.
		for (int k = 0; k < curves; k++)
		    {
		    for (int j = 0; j < size; j++)
				{

				// With a divisor of 100, a y of 25 is compared as 0.25.
				if(isLogY && ((ydata[k][j]/ydivisor) <= 0))
					continue;
				if(!RMAConst.isValidValue(ydata[k][j]/ydivisor))
					continue;
				if(bounds.s > ydata[k][j]/ydivisor)
					bounds.s = ydata[k][j]/ydivisor;
				else if(bounds.n < ydata[k][j]/ydivisor)
					bounds.n = ydata[k][j]/ydivisor;
				}
			}
		}
                
	public int size() {
		return size;
	}
	
	public int numYCoord() {
		return curves;
	}
    @Override
	public String getXAxisName(){
		String parameterdString = Parameter.getParamString(getXParameterId());

		// Axis names use parameter and units only when both the unit system and the parameter id
		// are known; a percent parameter is labeled "Probability".
		if (getUnitSystem() != Unit.UNDEF_ID && getXParameterId() != -1){

				if (getXParameterId() == Parameter.PARAMID_PERCENT){
					return "Probability";
				}else{
					// The "%S" stays in the label as a marker for display units.
					if(useDisplayUnits())
						parameterdString  += ( " (%S) " );
					else
					{
						String units = null;
						String aUnits = "";
						// When swapped, the x axis shows the data's y units.
						String tempUnits = (swapXYValues() ? _pairedData.yunits : _pairedData.xunits);
						units = UnitUtil.getUnitsForAlias(tempUnits);
						// An alias UnitUtil does not know is shown as given.
						if(units == null)
						{
							aUnits = tempUnits;
							units = tempUnits;
						}
						else
							aUnits = units;
						
						parameterdString += " (" + aUnits + ")";

					}
		}
		return parameterdString;
	}
	else if(xunits.equals("xunits")) // not defined specifically
		{
		if(swapXYValues())
			return _pairedData.yunits + " " + _pairedData.yparameter;
	
		return _pairedData.xunits + " " + _pairedData.xparameter;
		}
	// Reached only when xunits was changed from its placeholder.
	return xunits + " " + _pairedData.xparameter;
	}
    
    @Override
	public String getYAxisName(){

		if (getUnitSystem() != Unit.UNDEF_ID && getYParameterId() != -1){
		
			String parameterdString = Parameter.getParamString(getYParameterId());
				if(useDisplayUnits())
					parameterdString  += ( " (%S) " );
				else
				{
					String units = null;
					String aUnits = "";
					String tempUnits = (swapXYValues() ? _pairedData.xunits : _pairedData.yunits);
					units = Units.getUnitsForAlias(tempUnits); 

					if(units == null)
					{
						aUnits = tempUnits;
						units = tempUnits;
					}
					else
						aUnits = units;
					
					parameterdString += " (" + aUnits + ")";
				}
		return parameterdString;
		}
		else if(yunits.equals("yunits")) // not defined specifically
			{
			if(swapXYValues())
				return _pairedData.xunits + " " + _pairedData.xparameter;
		
			return _pairedData.yunits + " " + _pairedData.yparameter;
			}

		// Unlike the x axis, explicit y units are returned without the parameter.
		return yunits;
	}
    
    @Override
	public int getXAxisType(){
		// Type codes: 3 for LOG, 4 for PROB or FREQ in any case, 0 for null or anything else.
		if(xtype == null)
			return 0;
		if(xtype.equalsIgnoreCase("LOG"))
			return 3;
		if(xtype.equalsIgnoreCase("PROB"))
			return 4;
		if(xtype.equalsIgnoreCase("FREQ"))
			return 4;

		return 0;
	}
    
    @Override
	public int getYAxisType(){
		if(ytype == null)
			return 0;
		if(ytype.equalsIgnoreCase("LOG"))
			return 3;
		if(ytype.equalsIgnoreCase("PROB"))
			return 4;
		if(ytype.equalsIgnoreCase("FREQ"))
			return 4;

		return 0;
	}

    @Override
    public int getXParameterId(){
    	// Reports the id for the axis as displayed; the divisors use the super getters, so they
    	// stay tied to the stored data.
    	if(swapXYValues())
    		return super.getYParameterId();
    	return super.getXParameterId();
    }

    @Override
    public int getYParameterId(){
    	if(swapXYValues())
    		return super.getXParameterId();
    	return super.getYParameterId();
    }
    
    @Override
    public void load()
    	{
    	// Loading only sets the flag; no data is read here.
    	if(_loaded)
    	    return;
	_loaded = false;
	_loaded = true;
    	}

    public boolean isLoaded() {
    	return _loaded;
	}
    
    @Override
	public void setSwapXYValues(boolean b) {
		super.setSwapXYValues(b);
		// Cleared so that getBounds builds them again for the new axes.
		bounds = null;
	}

    @Override
	public boolean canSwapXYValues() {
		return true;
	}
    
    /**
     * Indices outside the curve range read as not drawn.
     */
    public boolean isCurveDrawn(int lineNum){
    	if(lineNum >= 0 && lineNum < curveDrawn.length)
    		return curveDrawn[lineNum];
    	else
    		return false;
    }
    
    /**
     * Indices outside the curve range are ignored.
     */
    public void setCurveDrawn(int lineNum, boolean drawLine){
    	if(lineNum >= 0 && lineNum < curveDrawn.length)
    		curveDrawn[lineNum] = drawLine;
    }
    
    boolean _visible = true;
    
    public void setVisible(boolean tf) {_visible = tf;}    
    public boolean isVisible() { return _visible; }


    @Override
	public double[] getYValues(int curveNum)
	{
	// Returns the stored array itself, so changes by the caller change the plotted data.
	if((ydata != null) && (curveNum >= 0) && (curveNum < ydata.length))
	    return ydata[curveNum];
	return null;
	}
    
    /**
     * Returns false when there are no curves or every flag is cleared.
     */
    public boolean hasVisibleCurve()	{
    	for(int i=0;i<curveDrawn.length;i++)        {
    		if(curveDrawn[i])
    			return true;
        }
    	return false;
	}


	public void setLoaded(boolean b) 
	{
	_loaded = b;		
	}
	
    /**
     * This runs from the constructor, so an override runs before a subclass's field initializers.
     */
    protected RefreshCookie createRefreshCookie()
        {
	return new ReloadCookie();
	}

    private class ReloadCookie implements RefreshCookie  {
	@Override
	public void refresh(String msg)		{
	    // The flag is cleared first, or load would return at once.
	    setLoaded(false);
	    load();
	}

    }
}
