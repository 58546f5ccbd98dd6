package hec.gfx2d.dss;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dGlyphFactory;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.intArrayContainer;
import hec.hecmath.HecMath;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;
import hec.util.Unit;

import java.util.List;

import mil.army.welsatra.hec.metadata.UnitUtil;
import mil.army.welsatra.hec.metadata.resourceservices.ParameterLookup;

import rma.util.RMAConst;

/** A time series data set collection read from DSS, with derived
	max, min, median and percentile curves.
 */
public class LocalDSSTimeSeriesCollection extends LocalDSSData implements G2dDssTimeSeriesCollection
{
	protected transient TimeSeriesCollectionContainer _dssCollectionArray = null;
	protected transient intArrayContainer _timeArray = new intArrayContainer();
	protected TimeSeriesContainer _mean;
	protected TimeSeriesContainer _median;
	protected TimeSeriesContainer _p25;
	protected TimeSeriesContainer _p75;
	protected TimeSeriesContainer _max;
	protected TimeSeriesContainer _min;
	static
	{
		G2dGlyphFactory.addMapping(LocalDSSTimeSeriesCollection.class, LocalDSSTimeSeriesCollectionGlyph.class);
	}
	public static int MAX = 5;
	public static int MIN = 4;
	public static int MEAN = 3;
	public static int SD1N = 2;
	public static int SD1P = 1;

	public int[] tdata;
	public double[][] ydata;
	public int startIdx;
	public int endIdx;
	public String xtype;
	public String ytype;
	public int numberValues;
	
	private TimeSeriesMath[] _hecMathArray;	
	private TimeSeriesMath _tsMath;
	private TimeSeriesContainer _outputDc;
	private HecMath _outputMath;
	private List<String> _collections;
	
	
	
	/// <summary>
	/// Used to distiguish if the entire data set has been loaded
	/// into memory. 
	/// </summary>
	/// <seealso cref="load">
	/// </seealso>
	boolean _loaded = false;

	public LocalDSSTimeSeriesCollection(DSSIdentifier dssId, List<String> collections)
	{
		super(dssId);
		String[] sa = DSSPathString.parsePathname(dssId.getDSSPath());
		if(sa != null)
			name = sa[1] + "." + sa[5] + "."+ sa[2] + "."+ sa[4];
		else
			name = "Time-Series";
		xunits = "min";
		xtype = "time";
		yunits = "yunits";
		ytype = "ytype";
		this._collections = collections;
		DSSPathString pathstr = new DSSPathString(dssId.getDSSPath());
		yunits = pathstr.getCPart();
		load();
	}
	
	/**
	Returns the number of series curves in this data set.
	
	@return number of series curves in this data set.
	 */
	@Override
	public int size()
	{
		if(_dssCollectionArray == null)
			return 0;
		return _dssCollectionArray.size();
	}
	
	/** 
 	Get the string name for the X Axis.
 	@return Axis title
 	 */
	@Override
	public String getXAxisName()
	{
		return "Minutes";
	}
	
	/** 
	Get the name for the Y Axis.
	@return Axis title
	 */
	@Override
	public String getYAxisName()
	{
		if((getUnitSystem() != Unit.UNDEF_ID) && getYParameterId() != -1)
			return ParameterLookup.getParamString(getYParameterId()) + " (%S)";
		return yunits;
	}
	
	/** 
	Returns the axis type for the X Axis.
	Only TYPE_ARITHMETIC, TYPE_TIME, or TYPE_CALENDAR 
	should be returned as the axis type of a DataSet.
	
	@return axis type for the X Axis.
	 */
	@Override
	public int getXAxisType()
	{
		return 1;
	}
	
	/** 
	Returns the axis type for the Y Axis.
	Only TYPE_ARITHMETIC, TYPE_TIME, or TYPE_CALENDAR 
	should be returned as the axis type of a DataSet.
	
	@return axis type for the Y Axis.
	 */
	@Override
	public int getYAxisType()
	{
		return 0;
	}
	
	/** 
	Forces the data set to load all data into memory. The
	<code>isLoaded</code> method can be used to determine if
	this method needs to be called.
	 */
	@Override
	public void load()
	{
		if(_loaded)
			return;

		if(_dssId == null)
			return;
		String fullPathname = _dssId.getFileName() + "::" + _dssId.getDSSPath();
		HecTimeSeries timeSeries = new HecTimeSeries();
		timeSeries.setDSSFileName(_dssId.getFileName());
		timeSeries.setPathname(_dssId.getDSSPath().toUpperCase());
		timeSeries.setStartTime(_dssId.getStartTime());
		timeSeries.setEndTime(_dssId.getEndTime());
		
		_dssCollectionArray = new TimeSeriesCollectionContainer();
		// Reads every sequence of the collection record, bounded by the identifier's start and end
		// times, into the container in one call.
		timeSeries.read(_dssCollectionArray, true);
		
		if (_dssCollectionArray == null ||_dssCollectionArray.getTimes()== null ||_dssCollectionArray.get()== null)
		{
			System.out.println("\nSimpleDSSTimeSeriesCollection; No data for record " + fullPathname + "\n");
			return;
		}
			// Drops every sequence whose name is not in the list passed to the constructor. A null
			// list makes contains throw here, so callers must pass a list, even an empty one.
			String[] sequences = _dssCollectionArray.getSequences();
			for(int i = 0; i < sequences.length; i++)
			{
				if(!_collections.contains(sequences[i]))
				{
					TimeSeriesContainer tsc = _dssCollectionArray.get(sequences[i]);
					_dssCollectionArray.remove(tsc);
				}
			}
		
			// The statistics are computed after filtering, so they cover only the kept sequences.
			// Each getter builds its math array on first use, and later calls reuse that array, so
			// this order fixes which members feed every statistic.
			_max = getMax();
			_min = getMin();
			_median = getMedian();
			_p25 = getP25();
			_p75 = getP75();
			// The derived curves are appended after the members, so the last five curves, in this
			// order, are max, min, median, 25th percentile and 75th percentile.
			if(_max != null) _dssCollectionArray.add(_max);
			if(_min != null) _dssCollectionArray.add(_min);
			if(_median != null) _dssCollectionArray.add(_median);
			if(_p25 != null) _dssCollectionArray.add(_p25);
			if(_p75 != null) _dssCollectionArray.add(_p75);
			
			// Fewer than two sequences left make the getters return null, and a null statistic is
			// left out. The row width taken from the first container assumes there is at least one
			// curve.
			TimeSeriesContainer[] tsContainers = _dssCollectionArray.get();
			// Each row is replaced below by the container's own value array, so the second
			// dimension only sizes a placeholder.
			ydata = new double[tsContainers.length][tsContainers[0].values.length];
			for (int i = 0; i < tsContainers.length; i++)
			{
				TimeSeriesContainer tsc = tsContainers[i];
				// The time axis is taken from the first curve only; every curve is assumed to
				// share these times.
				if(i == 0)
				{
					_timeArray.array = tsc.times;
					tdata = tsc.times;	
				}
				ydata[i] = tsc.values;
			}
					
				ytype = _dssCollectionArray.get()[0].type;
				numberValues = _dssCollectionArray.get()[0].numberValues;
				
				// For non-instantaneous types, each curve gets one leading slot ahead of the first
				// stored value. This applies only when the type is set and there is at least one
				// time.
				if(ytype != null && ytype.length() > 0 && !ytype.toUpperCase().startsWith("INST") && tdata.length > 0)
				{
					for(int j = 0; j < ydata.length; j++)
					{
						int istart = 0;
						for(int i=0; i< ydata[j].length; i++)
						{
							if(RMAConst.isValidValue(ydata[j][i]))
							{
								istart =i;
							}
							// Only the first step grows the arrays by one at the front; each later
							// step's else branch rebuilds them from the unshifted source arrays.
							if(istart == 0 && i == 0)
							{
								int[] tempTime = tdata;
								double[] tempYData = ydata[j];
								tdata = new int[tdata.length+1];
								ydata[j] = new double[ydata[j].length+1];
								System.arraycopy(tempTime, 0, tdata, 1, tempTime.length);
								System.arraycopy(tempYData, 0, ydata[j], 1, tempYData.length);
								ydata[j][0] = ydata[j][1];
								// The new leading time is one interval before the old first time.
								// The interval comes from the first two original times, and it
								// stays 0 when three or fewer times exist after the shift.
								int interval = 0;
								if (tdata.length > 3)
									interval = tdata[2] - tdata[1];
								tdata[0] = tdata[1] - interval;
								// HecTime is used to step back one interval from the first time.
								// Its result overwrites the plain subtraction just above.
								HecTime time0 = new HecTime(1);
								time0.setMinutes(tdata[1]);
								time0.increment(-1, interval);
								tdata[0] = time0.value();
								
							}
							else{
								tdata = new int[_timeArray.array.length];
								ydata[j] = new double[_dssCollectionArray.get(j).values.length];
								System.arraycopy(_timeArray.array, 0, tdata, 0, _timeArray.array.length);
								System.arraycopy(_dssCollectionArray.get(j).values, 0, ydata[j], 0, _dssCollectionArray.get(j).values.length);
								
							}
						}
					}
				}
				// startIdx and endIdx bound the plotted range. If no valid value exists, they stay
				// at the full array ends.
				startIdx = 0;
				endIdx = tdata.length-1;
					// Okay, back up, find the first value that's valid, and start the curve there
				// (remember, can't use isValidValue() because a non-filtered, unconverted value
				// can still be the undefined data value)
				for (int ii=0; ii<tdata.length; ii++)
				{
					// Only curve 0 decides where the visible range starts and ends.
					double dy = ydata[0][ii];
						if (dy != -Float.MAX_VALUE &&
							dy != -Double.MIN_VALUE		&&
							dy != Double.NEGATIVE_INFINITY)
					{
						startIdx = ii;
						break;
					}
				}
				
				
				// Similarly for the end of the curve
				for (int r=tdata.length-1; r>=0; r--)
				{
					double dy = ydata[0][r];
					if (dy != -Float.MAX_VALUE &&
						dy != -Double.MIN_VALUE 		&&
						dy != Double.NEGATIVE_INFINITY)
					{
						endIdx = r;
						break;
					}
				}
				yunits = _dssCollectionArray.get(0).units;
				ytype = _dssCollectionArray.get(0).type;
			System.out.println("Read " + _dssCollectionArray.get(0).numberValues + " values for " + fullPathname);
			// This count is checked only after the arrays and bounds above have been built. An
			// empty record leaves _loaded false, so load runs again on the next call.
			if(_dssCollectionArray.get(0).numberValues <= 0)
			{
				System.out.println("No data found for " + fullPathname);
				return;
			}
			
			// Lowercase "ft" is used so the alias lookup below can find feet.
			if(yunits.equalsIgnoreCase("FEET"))
				yunits = "ft"; //If the unit was feet then replace feet with "ft" so it can be found.
			if(UnitUtil.getUnitsForAlias(yunits) != null)
				yunits = UnitUtil.getUnitsForAlias(yunits);
				//We found a mapping for the alias, use it instead.
			if(_dssCollectionArray.get(0).timeZoneID != null && !_dssCollectionArray.get(0).timeZoneID.equals(""))
			{
				// The raw offset is in milliseconds. Dividing by 3,600,000 gives whole hours, for
				// example -18,000,000 gives -5. Fractional hours are truncated.
				super.setGmtOffset(_dssCollectionArray.get(0).timeZoneRawOffset/3600000);
			}
			
			try
			{
				// A parameter that cannot be parsed keeps the previous id and does not stop the
				// load.
				Parameter param = new Parameter(_dssCollectionArray.get(0).parameter);
				int paramId = param.getParameterId();
				if(paramId != -1)
					setYParameterId(paramId);
			}
			catch(DataSetIllegalArgumentException e)
			{
				System.out.println("--------------------------------------------------------------------------");
				System.out.println("Invalid Parameter in SimpleDSSTimeSeries.load() " + e.getMessage());
				System.out.println("Will continue using UNDEFINED parameter");
				System.out.println("--------------------------------------------------------------------------");
			}
			// The unit system is set to 1 for English and 2 for SI. The English list is checked
			// first, so a unit in both lists counts as English. A unit in neither list leaves the
			// unit system unchanged.
			String units = UnitUtil.getUnitsForAlias(_dssCollectionArray.get(0).units);
			if (units != null)
			{
				String[] unitsList = Unit.getUnitsForSystem("English");
				boolean foundInEnglish = false;
				for (int i = 0; unitsList != null && i < unitsList.length; i++)
				{
					if (unitsList[i].equalsIgnoreCase(units))
					{
						setUnitSystem(Unit.ENGLISH_ID);
						foundInEnglish = true;
						break;
					}
				}
				if(!foundInEnglish)
				{
					unitsList = Unit.getUnitsForSystem("SI");
					for (int i = 0; unitsList != null && i < unitsList.length; i++)
					{
						if (unitsList[i].equalsIgnoreCase(units))
						{
							setUnitSystem(Unit.SI_ID);
							break;
						}
					}
				}
			}
		// This is reached only after a successful read with at least one value.
		_loaded = true;
		return;
	}
	
	/** 
	This method does nothing for the typical data set, but is included
	because some may not support holding all the data in memory all the time.
	 */
	@Override
	public void unload()
	{
	}
	
	/** 
   Returns the bounding rect of all of the data in the curve data set, in WorldSpace.
   @return bounding rect of all of the data in the curve data set, in WorldSpace.
	 */
	@Override
	public WorldRect getBounds()
	{
		// The result is cached. Data changed after the first call is not reflected until bounds is
		// cleared.
		if (bounds==null)
		{
						int i;
			for (i = startIdx; i <= endIdx; i++)
			{
				double d1 = tdata[i];
				if (!RMAConst.isValidValue(d1))
					continue;

				//check if there are default max and min y values
				if(hasDefaultMaxYValue())
					getDefaultMaxYValue();
				if(hasDefaultMinYValue())
					getDefaultMinYValue();

				// The first valid time sets the initial rectangle, with its vertical range taken
				// from the overall max and min curves. This is the only use of the default max and
				// min checks, whose results are discarded.
				double max = getMax().maxmimumValue();
				double min = getMin().minimumValue();
				
				bounds = new WorldRect(d1, max, d1, min);
				// Skips past the point that seeded the rectangle. If no valid time is found, i
				// passes endIdx, bounds stays null, and the loop below does not run.
				i++;
				break;
			}

			while (i <= endIdx)
			{
				double dx = tdata[i];
				double dy = ydata[0][i];
				// Widening uses only curve 0. The else-if is enough because the rectangle already
				// contains its seed point.
				if (RMAConst.isValidValue(dx) && RMAConst.isValidValue(dy))
				{
					// If the data point is not within our existing bounding rect, then
					// we need to enlarge our bounding rect for this new point, since
					// ultimately, we will be adding this data point to this bounding
					// rect
					if (bounds.w > dx)
						bounds.w = dx;
					else if (bounds.e < dx)
						bounds.e = dx;
					if (bounds.s > dy)
						bounds.s = dy;
					else if (bounds.n < dy)
						bounds.n = dy;
				}
				i++;
			}
		}
		
		return bounds;
	}
	
	
	/** 
	Get the time series collection for this data set, loading it
	first if it has not been loaded yet.

	@return the loaded TimeSeriesCollectionContainer, or null if it
	        could not be loaded.
	 */
	@Override
	public TimeSeriesCollectionContainer getTimeSeriesContainer()
	{
		// A failed load leaves _loaded false, so a later call retries the read.
		if(!_loaded)
			load();
		
		if(!_loaded)
		{
			System.out.println("Unable to retrieve data set: " + _dssId.getFileName() + "::"+_dssId.getDSSPath());
			return null;
		}
		return _dssCollectionArray;
	}

	
	/** 
		Returns the number of data curve in this data set curve.

		@return the number of data curve in this data set curve.
		 */
	@Override
	public int getCurveCount()
	{
		// Throws if the collection was never read, whereas size() returns 0 in that case.
		return _dssCollectionArray.size();
	}
	
		
	/** 
		Get the Y values for the specified curve.

		@param curveNum number of curves
		@return The array of the Y values.
		 */
	@Override
	public double[] getYValues(int curveNum)
	{

		// curveNum indexes rows in container order: the filtered members first, then the five
		// derived curves.
		return ydata[curveNum];
	}

	/** 
	Overrides Object.equals() to return true if the argument
	is a LocalDSSTimeSeriesCollection and has the same DSSIdentifier
	as this LocalDSSTimeSeriesCollection.

	@return true if the objects are equal.
 	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof LocalDSSTimeSeriesCollection)
		{
			return equals((LocalDSSTimeSeriesCollection) obj);
		}

		return false;
	}

	/** 
	Returns true if the passed in LocalDSSTimeSeriesCollection has the same DSSIdentifier
	as this LocalDSSTimeSeriesCollection.

	@return true if the objects are equal.
 	 */
	public boolean equals(LocalDSSTimeSeriesCollection tsObj)
	{
		if(tsObj == null)
			return false;

		// Equality depends only on the DSS identifier, not on the loaded values or the sequence
		// filter.
		return _dssId.equals(tsObj._dssId);
	}

	public WorldPt getNearestDataPt(WorldPt pt)
	{
	/***************************************************************
	*						getNearestDataPt						*
	***************************************************************/
		if(size() == 0)
			{
			return null;
			}

		double x1 = -1.0;
		double y1 = -1.0;
		double x2 = -1.0;
		double y2 = -1.0;
		double dist = Double.POSITIVE_INFINITY;

		WorldPt closestPt = null;
		
		// Searches the time points of curve 0.
		for(int z = 0; z < tdata.length; z++)
			{
			// Distance is plain Euclidean across minutes and y units, with no scaling between the
			// axes.
			if(closestPt == null)
				closestPt = new WorldPt(tdata[0], ydata[0][0]);
			x1 = tdata[z];
			y1 = ydata[0][z];
			double dx = pt.e - x1;
			double dy = pt.n - y1;
			if(dx == 0  && dy ==0)
				{
				// An exact hit returns the caller's own point object rather than a new one.
				return pt;
				}
				double tmp = Math.sqrt(dx*dx +dy*dy);
				if(tmp < dist)
					{
					dist = tmp;
					closestPt.init(x1, y1);
				}
			
		}
		return closestPt;
	}
	
	public void setLoaded(boolean b)
	{
		_loaded = b;
	}
	
	public void createHecMathArray()
	{
		// Slots whose setData fails stay null. Only slot 0 is checked before the statistics use
		// the array.
		_hecMathArray = new TimeSeriesMath[_dssCollectionArray.size()];
		for (int i = 0; i < _hecMathArray.length; i++)
		{
			TimeSeriesMath tsMath = new TimeSeriesMath();
			try
			{
				tsMath.setData(_dssCollectionArray.get(i));
				_hecMathArray[i]= tsMath;
			} catch (HecMathException e)
			{
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * The first series is the receiver and the rest are passed as arguments, so all members are
	 * combined. The result is cached in _mean after the first successful call.
	 */
	public TimeSeriesContainer getMean()
	{
		if(_hecMathArray == null)
			createHecMathArray();
		
		if(isMathArrayInvalid())
			return null;
		
		_tsMath = new TimeSeriesMath();
		
		// The cache is checked after the validity test, so an array that later becomes invalid
		// still yields null.
		if(_mean != null)
			return _mean;
								
		_mean = new TimeSeriesContainer();
		
		try
		{
			_tsMath.setData(_hecMathArray[0].getData());
			DSSPathname pathname = new DSSPathname(_tsMath.getPath());
			// The collection sequence tag names the derived record and keeps it apart from member
			// sequences.
			pathname.setCollectionSequence("00MEAN");
			_tsMath.setPathname(pathname.getPathname());
			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			_outputMath = _tsMath.mean(tsMathArray);
			_outputMath.getData(_mean);
			
			
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		// The identifier built here is not stored or returned.
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow(_dssId.getTimeWindow());
		id.setDSSPath(_mean.fullName);
		id.setFileName(_dssId.getFileName());
		return _mean;
				
	}
	
	public TimeSeriesContainer getMedian()
	{
		if(_hecMathArray == null)
			createHecMathArray();
		
		if(isMathArrayInvalid())
			return null;
		
		_tsMath = new TimeSeriesMath();
		
		if(_median != null)
			return _median;
								
		_median = new TimeSeriesContainer();
		
		try
		{
			_tsMath.setData(_hecMathArray[0].getData());
			DSSPathname pathname = new DSSPathname(_tsMath.getPath());
			pathname.setCollectionSequence("MEDIAN");
			_tsMath.setPathname(pathname.getPathname());
			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			_outputMath = _tsMath.med(tsMathArray);
			_outputMath.getData(_median);
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow(_dssId.getTimeWindow());
		id.setDSSPath(_median.fullName);
		id.setFileName(_dssId.getFileName());
		return _median;
				
	}
	
	public TimeSeriesContainer getP25()
	{
		if(_hecMathArray == null)
			createHecMathArray();
		
		if(isMathArrayInvalid())
			return null;
		
		_tsMath = new TimeSeriesMath();
		
		if(_p25 != null)
			return _p25;
								
		_p25 = new TimeSeriesContainer();
		
		try
		{
			_tsMath.setData(_hecMathArray[0].getData());
			DSSPathname pathname = new DSSPathname(_tsMath.getPath());
			pathname.setCollectionSequence("000P25");
			_tsMath.setPathname(pathname.getPathname());
			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			_outputMath = _tsMath.p25(tsMathArray);
			_outputMath.getData(_p25);
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow(_dssId.getTimeWindow());
		id.setDSSPath(_p25.fullName);
		id.setFileName(_dssId.getFileName());
		return _p25;
				
	}
	
	public TimeSeriesContainer getP75()
	{
		if(_hecMathArray == null)
			createHecMathArray();
		
		if(isMathArrayInvalid())
			return null;
		
		_tsMath = new TimeSeriesMath();
		
		if(_p75 != null)
			return _p75;
								
		_p75 = new TimeSeriesContainer();
		
		try
		{
			_tsMath.setData(_hecMathArray[0].getData());
			DSSPathname pathname = new DSSPathname(_tsMath.getPath());
			pathname.setCollectionSequence("000P75");
			_tsMath.setPathname(pathname.getPathname());
			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			_outputMath = _tsMath.p75(tsMathArray);
			_outputMath.getData(_p75);
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow(_dssId.getTimeWindow());
		id.setDSSPath(_p75.fullName);
		id.setFileName(_dssId.getFileName());
		return _p75;
				
	}
	
	/**
	 * Returns two curves: index 0 is mean plus one standard deviation, index 1 is mean minus one.
	 * The result is not cached, so each call recomputes both curves.
	 */
	public TimeSeriesContainer[] getFirstStandardDeviations()
	{
		if(_hecMathArray == null)
			createHecMathArray();
		
		if(isMathArrayInvalid())
			return null;
		
		_tsMath = new TimeSeriesMath();
		_outputDc = new TimeSeriesContainer();
		TimeSeriesContainer outputDc1 = new TimeSeriesContainer();
		TimeSeriesContainer outputDc2 = new TimeSeriesContainer();
		
		try
		{
			_tsMath.setData(_hecMathArray[0].getData());
			DSSPathname pathname = new DSSPathname(_hecMathArray[0].getPath());
			pathname.setCollectionSequence("00SD1P");
			_tsMath.setPathname(pathname.getPathname());
			//get all but the first time series from array
			TimeSeriesMath[] tsMathArray = new TimeSeriesMath[_hecMathArray.length-1];
			System.arraycopy(_hecMathArray, 1, tsMathArray, 0, tsMathArray.length);
			
			_outputMath = _tsMath.standardDeviation(tsMathArray);
			_outputMath.getData(_outputDc);
			
			
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		
		try
		{
			_tsMath = new TimeSeriesMath();
			// The mean is computed on demand. If it fails, the receiver keeps empty data and the
			// add below is expected to throw into the catch.
			if(_mean == null)
				getMean();
			if(_mean != null)
				{
					_tsMath.setData(_mean);
				}
			DSSPathname pathname = new DSSPathname(_tsMath.getPath());
			pathname.setCollectionSequence("00SD1P");
			_tsMath.setPathname(pathname.getPathname());
			//Add the mean and the std dev
			_outputMath = _tsMath.add(new TimeSeriesMath(_outputDc));
			_outputMath.getData(outputDc1);
			
			
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow(_dssId.getTimeWindow());
		id.setDSSPath(outputDc1.fullName);
		id.setFileName(_dssId.getFileName());
		TimeSeriesContainer[] cont =  new TimeSeriesContainer[2];
		cont[0] = outputDc1;
		
		try
		{
			_tsMath = new TimeSeriesMath();
			_outputMath = new TimeSeriesMath();
			//Minus std dev from mean
			_tsMath.setData(_mean);
			DSSPathname pathname = new DSSPathname(_tsMath.getPath());
			pathname.setCPart(pathname.getCPart());
			pathname.setCollectionSequence("00SD1N");
			_tsMath.setPathname(pathname.getPathname());
			_outputMath = _tsMath.subtract(new TimeSeriesMath(_outputDc));
			_outputMath.getData(outputDc2);
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		
		id = new DSSIdentifier();
		id.setTimeWindow(_dssId.getTimeWindow());
		id.setDSSPath(outputDc2.fullName);
		id.setFileName(_dssId.getFileName());
		cont[1]= outputDc2;
		return cont;
				
	}

	public TimeSeriesContainer getMax()
	{
		if(_hecMathArray == null)
			createHecMathArray();
		
		if(isMathArrayInvalid())
			return null;
		
		if(_max != null)
			return _max;
		
		_max = new TimeSeriesContainer();
		
		_tsMath = new TimeSeriesMath();
		try
		{
			_tsMath.setData(_hecMathArray[0].getData());
			DSSPathname pathname = new DSSPathname(_tsMath.getPath());
			pathname.setCPart(pathname.getCPart());
			pathname.setCollectionSequence("000MAX");
			_tsMath.setPathname(pathname.getPathname());
			// Unlike the mean and percentiles, max and min pass the whole array, including the
			// receiver's own series.
			_outputMath = _tsMath.max(_hecMathArray);
			_outputMath.getData(_max);
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow(_dssId.getTimeWindow());
		id.setDSSPath(_max.fullName);
		id.setFileName(_dssId.getFileName());
		return _max;
				
	}

	public TimeSeriesContainer getMin()
	{
		if(_hecMathArray == null)
			createHecMathArray();
		
		if(isMathArrayInvalid())
			return null;
		
		if(_min != null)
			return _min;
		
		_min = new TimeSeriesContainer();
		
		_tsMath = new TimeSeriesMath();
		try
		{
			_tsMath.setData(_hecMathArray[0].getData());
			DSSPathname pathname = new DSSPathname(_tsMath.getPath());
			pathname.setCollectionSequence("000MIN");
			_tsMath.setPathname(pathname.getPathname());
			_outputMath = _tsMath.min(_hecMathArray);
			_outputMath.getData(_min);
		} catch (HecMathException e)
		{
			System.out.println("Unable to calculate Mean for time series collection: " + _dssId.getDSSPath() + e);
			e.printStackTrace();
			return null;
		}
		
		DSSIdentifier id = new DSSIdentifier();
		id.setTimeWindow(_dssId.getTimeWindow());
		id.setDSSPath(_min.fullName);
		id.setFileName(_dssId.getFileName());
		return _min;
				
	}

	@Override
	public String getYType()
	{
		return ytype;
	}

	private boolean isMathArrayInvalid()
	{
		// At least two series are required because the statistics split the array into one
		// receiver and the remaining arguments.
		return (_hecMathArray == null || _hecMathArray.length < 2 || _hecMathArray[0] == null);
	}
	
}
