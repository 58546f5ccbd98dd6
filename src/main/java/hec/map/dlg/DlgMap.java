/*
 * Loads a map of nodes, areas and lines from a fixed-column ASCII file and, on that first load,
 * writes a binary copy that later loads read instead. load picks the path: a file whose extension
 * contains "bin" goes to loadBin, and any other goes to loadAsciiWriteBin along with a file named
 * by appending "bin" to its path, after which the map identifier points at that binary file. Both
 * readers fill the same state: node, area and line vectors whose entries hold start offsets
 * (line0, attrib0, pt0) into shared flat vectors of line references, attributes and points. Each
 * raw coordinate passes through the four transform coefficients. Each reader ends by building
 * per-line bounding boxes and the overall extent, and unload empties this state so load reads the
 * file again.
 */
package hec.map.dlg;

import hec.appInterface.AppDaddy;
import hec.io.HecFile;
import hec.lang.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import rma.util.RMAIO;

/**
 *	DlgMap implements an MapObject class.
 *
 *	Since reading an ascii dlg file can take a while, it saves that
 *  data to a binary file once an ascii file is read.  Only the
 *  binary file gets loaded after that.
 *
 */

public class DlgMap extends MapObject implements Serializable, MapObjectInterface
{
	/**
	 * Set true by both readers once all records are parsed.
	 */
	boolean _isUTM;
	/**
	 * Text of the second title record; in the binary path it is built from at most 80 stored
	 * bytes.
	 */
	String  _title;
	/**
	 * Corner coordinates from the third and fourth columns of each corner record; a value read as
	 * exactly zero is held as negative infinity, though the binary file keeps the zero.
	 */
	WorldPt _swUTM,_seUTM,_nwUTM,_neUTM;
	/**
	 * Corner coordinates from the first two columns of each corner record, with the same zero
	 * rule.
	 */
	WorldPt _sw,_se,_nw,_ne;
// Node
	int _numNodes;
	/**
	 * Node entries indexed from zero; _numNodes counts those filled by the last read.
	 */
	Vector  _nodeVec;
// Area
	int _numAreas;
	/**
	 * Area entries indexed from zero; their references and attributes follow the nodes' entries in
	 * the shared vectors.
	 */
	Vector  _areaVec;
// Line
	int _numLines;
	/**
	 * Line entries, each with zero-based node and area indexes, a contiguous run of points
	 * starting at pt0, and its own bounding box.
	 */
	Vector  _lineVec;
// Pts, attributes & interesting lines
	int _numPts,_numAttrib,_numILines;
	/**
	 * Flat vectors shared by all entries; valid items lie below _numPts, _numAttrib and
	 * _numILines, and slots past those counts stay null.
	 */
	Vector  _ptVec, _attribVec, _ilineVec;

	/**
	 * Map coordinates are e' = _a1*e + _a2*n + _a3 and n' = _a1*n - _a2*e + _a4; with _a1=2,
	 * _a2=1, _a3=_a4=0, raw (e=3, n=4) gives (10, 5).
	 */
	private double    _a1,_a2,_a3,_a4;					// transform coefficients
	/**
	 * Union of all line boxes; with no lines it keeps the value init gave it.
	 */
	private WorldRect _rc;// extent of dlg file in map units

	/**
	 *  Constructor
	 */
	public DlgMap(String fileName)
	{
		// Each constructor ends in init so the vectors exist before load or unload calls methods
		// on them.
		super(fileName);
		init();
	}
	public DlgMap(MapIdentifier id)
	{
		super(id);
		init();
	}
	public DlgMap()
	{
		init();
	}
	/**
	 * Allocates fresh corner points, empty vectors and an empty extent; _loaded is left as it is.
	 */
	void init()
	{
	// vectors
		_swUTM = new WorldPt();
		_seUTM = new WorldPt();
		_nwUTM = new WorldPt();
		_neUTM = new WorldPt();
		_sw    = new WorldPt();
		_se    = new WorldPt();
		_nw    = new WorldPt();
		_ne    = new WorldPt();

		_nodeVec   = new Vector();
		_areaVec   = new Vector();
		_lineVec   = new Vector();
		_ptVec     = new Vector();
		_attribVec = new Vector();
		_ilineVec  = new Vector();

		_rc = new WorldRect();
	}

	/**
	 * Returns a new one-element Vector holding this map itself, so the whole map acts as a single
	 * element.
	 */
	public Vector getElements()
	{
		Vector elements = new Vector();
		elements.addElement(this);
		return elements;
	}

	public String toString()
	{
		return "Dlg map " + getName();
	}

	/**
	 * Builds a new rectangle from _rc's edges, so a caller changing the result does not change
	 * _rc.
	 */
	public WorldRect getExtent()
	{
		return new WorldRect(_rc.w, _rc.n, _rc.e, _rc.s);
	}

	/**
	 * Turns Fortran-style exponents into Java ones before parsing, so "1.5D+03" becomes "1.5E+03"
	 * and yields 1500.0. An empty string returns 0 at once; text that still fails to parse prints
	 * the exception and also yields 0, so a bad field reads the same as a zero field.
	 * Double.valueOf ignores leading and trailing blanks, which fixed-width columns carry.
	 */
	public double parseDouble(String s)
	{
		String tmp = s;
		int idx;
		double val = 0;

		if ( tmp.length() == 0) return 0;

		idx = tmp.indexOf('D');
		if ( idx >= 0) tmp = tmp.replace('D','E');

		idx = tmp.indexOf('d');
		if ( idx >= 0) tmp = tmp.replace('d','E');

		try
		{
			val = Double.valueOf(tmp).doubleValue();
		}
		catch (Exception e)
		{
			val = 0.;
			System.out.println(e);
		}

		return val;
	}
	/**
	 * Trims the column text and parses it as a decimal int, so "    42" gives 42. Blank fields and
	 * text that fails to parse both give 0, the latter after printing the exception.
	 */
	public int parseInt(String s)
	{
		String tmp = s.trim();
		int val=0;
		if ( tmp.length() == 0) return 0;
		try
		{
			val = Integer.valueOf(tmp);
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		return val;
	}
	/**
	 * Same rules as parseInt, then Java's narrowing to short, so a field holding 40000 comes back
	 * as -25536.
	 */
	public short parseShort(String s)
	{
		String tmp = s.trim();
		short val=0;
		if ( tmp.length() == 0) return 0;
		try
		{
			val = (Integer.valueOf(tmp)).shortValue();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		return val;
	}
	/**
	 *  Deletes the objects internal data.
	 */
	public void unload()
	{
	// vectors
		_swUTM = new WorldPt();
		// Replaces every corner point and the extent, clears all six vectors, then clears _loaded
		// so the next load reads the file again.
		_seUTM = new WorldPt();
		_nwUTM = new WorldPt();
		_neUTM = new WorldPt();
		_sw    = new WorldPt();
		_se    = new WorldPt();
		_nw    = new WorldPt();
		_ne    = new WorldPt();

		// Clearing keeps each Vector object, so anything holding one of these vectors now sees it
		// empty.
		_nodeVec.removeAllElements();
		_areaVec.removeAllElements();
		_lineVec.removeAllElements();
		_ptVec.removeAllElements();
		_attribVec.removeAllElements();
		_ilineVec.removeAllElements();

		_rc = new WorldRect();
		_loaded = false;
	}

	/**
	 *  Create the internal data from the current map identifier file.
	 *  Currently the only file format that can be loaded is DLG.
	 */
	public void load() throws IOException
	{
		// Does nothing once loaded; otherwise it reads either the binary file or the ASCII file
		// and marks the map loaded only if the read returns normally.
		if (!_loaded)
		{
			HecFile file = _mapId.getFile();
			boolean binary = false;
			String name = file.getName();
			// The extension is what follows the last dot; any extension containing "bin", such as
			// "dlgbin", counts as binary, and a name with no dot counts as ASCII.
			int idx = name.lastIndexOf(".");
			if(idx > -1){
				String ext = name.substring(idx+1);
				if(ext.lastIndexOf("bin") > -1){
					binary = true;
				}
			}
			if(binary){
				loadBin(file);
			}
			else{
				// For an ASCII path such as "maps/quad.dlg" the binary path is "maps/quad.dlgbin".
				String pathname = _mapId.getPath() + "bin";
				Identifier pathId = new Identifier(pathname);
				pathId.setName(RMAIO.getFileFromPath(pathname));
				// When createFile returns null the code opens the file at that path and reads it
				// as binary instead of parsing the ASCII file; a non-null result gets a fresh
				// parse written into it. If neither call yields a file, an IOException ends the
				// load.
				Identifier idOut = AppDaddy.getWorkspace().createFile(pathId);
				if(idOut == null){
					idOut = AppDaddy.getWorkspace().openFile(pathId, true);
					if(idOut != null){
						loadBin(idOut.getFile());
					}
					else{
						throw new IOException("Cannot create or open " + pathname);
					}
				}
				else{
					loadAsciiWriteBin(file, idOut.getFile());
				}
				// set identifiers and references
				getMapIdentifier().setIdentifier(pathId);
				// Both ASCII branches retarget this map's identifier to the binary file, so later
				// loads and mapIdentifierEquals see the binary path.
				getMapIdentifier().setFile(idOut.getFile());
			}
			// A read that stops partway throws before this, so the map is not marked loaded.
			_loaded = true;
		}
	}
	/**
	 *  Load data from binary DLG file.
	 */
	public void loadBin(HecFile file)
		throws IOException
	{
		
		// Reads records in exactly the order loadAsciiWriteBin writes them: two length-prefixed
		// title records, four coefficients, four corner groups, three counts, then all nodes, all
		// areas and all lines. Any exception, runtime ones included, closes the file and is
		// rethrown as an IOException carrying it as the cause.
		DataInputStream in = null;
		// Scratch buffers sized to the most entries one record can hold: 12 line references, 6
		// attribute pairs or 3 points.
		int lineRefs[] = new int[12];
		int major[]  = new int[6];
		int minor[]  = new int[6];
		double ee[]     = new double[3];
		double nn[]     = new double[3];
		byte  typeByte[] = new byte[1];
		String type;
		int nnodes, nareas, nlines;
		
		try
		{
			long t1,t2;
			// Each debug message reports whole seconds since this point, not since the previous
			// step.
			t1 = new java.util.Date().getTime();
	// open/read file
			
			in = file.getDataInputStream();
			
	// Header - read first two title records
			int length = checkRecordSize(in.readInt(), 80);
			// The stored length was checked to lie in 0..80 before the buffer is sized from it.
			byte[] firstTitleLine = new byte[length];
			in.read(firstTitleLine);

			length = checkRecordSize(in.readInt(), 80);
			byte[] secondTitleLine = new byte[length];
			in.read(secondTitleLine);

			// The first title record is read only to move past it.
			_title = new String(secondTitleLine);

// Extract transform coefficients between particular grid system and length in meters
			_a1 = in.readDouble();
			_a2 = in.readDouble();
			_a3 = in.readDouble();
			_a4 = in.readDouble();

			// Each corner group holds four doubles in the order n, e, UTM e, UTM n, and the groups
			// come sw, nw, ne, se. The zero-to-negative-infinity rule is applied here because the
			// binary file stores the zeros as read.
			_sw.n    = in.readDouble();
			_sw.e    = in.readDouble();
			_swUTM.e = in.readDouble();
			_swUTM.n = in.readDouble();
			if( _sw.n    == 0.) _sw.n    = Double.NEGATIVE_INFINITY;
			if( _sw.e    == 0.) _sw.e    = Double.NEGATIVE_INFINITY;
			if( _swUTM.e == 0.) _swUTM.e = Double.NEGATIVE_INFINITY;
			if( _swUTM.n == 0.) _swUTM.n = Double.NEGATIVE_INFINITY;

			_nw.n    = in.readDouble();
			_nw.e    = in.readDouble();
			_nwUTM.e = in.readDouble();
			_nwUTM.n = in.readDouble();
			if( _nw.n    == 0.) _nw.n    = Double.NEGATIVE_INFINITY;
			if( _nw.e    == 0.) _nw.e    = Double.NEGATIVE_INFINITY;
			if( _nwUTM.e == 0.) _nwUTM.e = Double.NEGATIVE_INFINITY;
			if( _nwUTM.n == 0.) _nwUTM.n = Double.NEGATIVE_INFINITY;

			_ne.n    = in.readDouble();
			_ne.e    = in.readDouble();
			_neUTM.e = in.readDouble();
			_neUTM.n = in.readDouble();
			if( _ne.n    == 0.) _ne.n    = Double.NEGATIVE_INFINITY;
			if( _ne.e    == 0.) _ne.e    = Double.NEGATIVE_INFINITY;
			if( _neUTM.e == 0.) _neUTM.e = Double.NEGATIVE_INFINITY;
			if( _neUTM.n == 0.) _neUTM.n = Double.NEGATIVE_INFINITY;

			_se.n    = in.readDouble();
			_se.e    = in.readDouble();
			_seUTM.e = in.readDouble();
			_seUTM.n = in.readDouble();

			if( _se.n    == 0.) _se.n    = Double.NEGATIVE_INFINITY;
			if( _se.e    == 0.) _se.e    = Double.NEGATIVE_INFINITY;
			if( _seUTM.e == 0.) _seUTM.e = Double.NEGATIVE_INFINITY;
			if( _seUTM.n == 0.) _seUTM.n = Double.NEGATIVE_INFINITY;

			nnodes = in.readInt();
			nareas = in.readInt();
			nlines = in.readInt();
			// it is more efficient to set the size of a
			// Vector to the estimated number of elements
			_nodeVec.setSize(nnodes);
			// Initial guesses are 50 points per line, two attributes per entry and ten references
			// per node or area. setSize fills with nulls, so setElementAt can write any index
			// below the size; the grow checks below add 50 spare slots when a run might not fit.
			_areaVec.setSize(nareas);
			_lineVec.setSize(nlines);
			_ptVec.setSize(nlines*50);
			_attribVec.setSize((nnodes+nareas+nlines)*2);
			_ilineVec.setSize((nnodes+nareas)*10);
			// These three counters also serve as the next write index into their vectors.
			_numPts     = 0;
			_numAttrib  = 0;
			_numILines  = 0;
			
			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg BINARY Load - read header took : " + ((t2-t1)/1000) + " seconds.");

			// Node
			_numNodes = 0;
			int icnt = 0;
			for (int i=0; i<nnodes; i++)
			{
				DlgNode nd = new DlgNode();
				// Entries are placed by index because setSize already made room for all nnodes of
				// them.
				_nodeVec.setElementAt(nd, i);
				
				// The type byte is read to keep the stream aligned; its value is not stored.
				in.read(typeByte);
				type = new String(typeByte);
				double e = in.readDouble();
				double n = in.readDouble();
				nd.numLines = in.readInt();
				nd.numAttrib = in.readInt();

				// map coords
				nd.pt.e = _a1*e + _a2*n + _a3;
				nd.pt.n = _a1*n - _a2*e + _a4;

				// lines
				nd.line0 = _numILines;
				// line0 marks where this node's references start in _ilineVec; icnt counts how
				// many of them are stored so far, across all of the node's records.
				icnt = 0;
				int imax;
				// Ceiling of numLines/12 records: 25 references take (25+11)/12 = 3 records,
				// holding 12, 12 and 1.
				for( int j=0; j<(nd.numLines+11)/12; j++)
				{
					// Each record starts with its stored entry count, checked to lie in 0..12 so
					// it cannot overrun lineRefs.
					imax = checkRecordSize(in.readInt(), lineRefs.length);
					for ( int jj = 0; jj < imax; jj++)
					{
						lineRefs[jj] = in.readInt();
					}
					int k = 0;
					// Grows the vector when this node's whole run might pass the current size,
					// keeping 50 spare slots.
					if ( this._ilineVec.size() <= (_numILines+nd.numLines))
						_ilineVec.setSize(_numILines+nd.numLines+50);
					// k walks this record's slots and icnt stops the copy at numLines, so the last
					// of three records for 25 references contributes only 1.
					for ( ; (icnt<nd.numLines)&&(k<12); icnt++,k++)
					{
						_ilineVec.setElementAt(new DlgILine(lineRefs[k]),_numILines);
						_numILines++;
					}
				}
				// attributes
				nd.attrib0 = _numAttrib;
				icnt = 0;
				// Attributes come six pairs per record, so 7 attributes take (7+5)/6 = 2 records.
				for( int j=0; j<(nd.numAttrib+5)/6; j++)
				{
					imax = checkRecordSize(in.readInt(), major.length);
					for ( int jj = 0; jj < imax; jj++)
					{
						major[jj] = in.readInt();
						minor[jj] = in.readInt();
					}
					int k = 0;
					if ( this._attribVec.size() <= (_numAttrib+nd.numAttrib))
						_attribVec.setSize(_numAttrib+nd.numAttrib+50);
					for ( ; (icnt<nd.numAttrib)&&(k<6); icnt++,k++)
					{
						_attribVec.setElementAt(new DlgAttrib(major[k],minor[k]), _numAttrib);
						_numAttrib++;
					}
				}
				_numNodes++;
			}
	
			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg Binary Load - read nodes took : " + ((t2-t1)/1000) + " seconds.");

			// Area
			_numAreas = 0;
			// Area records use the same layout and rules as node records and append to the same
			// reference and attribute vectors after the nodes.
			for (int i=0; i<nareas; i++)
			{
				DlgArea a = new DlgArea();
				_areaVec.setElementAt(a, i);
				
				in.read(typeByte);
				type = new String(typeByte);
				double e = in.readDouble();
				double n = in.readDouble();
				a.numLines = in.readInt();
				a.numAttrib = in.readInt();

				// map coords
				a.pt.e = _a1*e + _a2*n + _a3;
				a.pt.n = _a1*n - _a2*e + _a4;

				// lines
				a.line0 = _numILines;
				icnt = 0;
				for( int j=0; j<(a.numLines+11)/12; j++)
				{
					int imax = checkRecordSize(in.readInt(), lineRefs.length);
					for ( int jj = 0; jj < imax; jj++)
					{
						lineRefs[jj] = in.readInt();
					}
					int k = 0;
					if ( this._ilineVec.size() <= (_numILines+a.numLines))
						_ilineVec.setSize(_numILines+a.numLines+50);
					for ( ; (icnt<a.numLines)&&(k<12); icnt++,k++)
					{
						_ilineVec.setElementAt(new DlgILine(lineRefs[k]),_numILines);
						_numILines++;
					}
				}
				// attribs
				a.attrib0 = _numAttrib;
				icnt = 0;
				for( int j=0; j<(a.numAttrib+5)/6; j++)
				{
					int imax = checkRecordSize(in.readInt(), major.length);
					for ( int jj = 0; jj < imax; jj++)
					{
						major[jj] = in.readInt();
						minor[jj] = in.readInt();
					}
					int k = 0;
					if ( this._attribVec.size() <= (_numAttrib+a.numAttrib))
						_attribVec.setSize(_numAttrib+a.numAttrib+50);
					for ( ; (icnt<a.numAttrib)&&(k<6); icnt++,k++)
					{
						_attribVec.setElementAt(new DlgAttrib(major[k],minor[k]), _numAttrib);
						_numAttrib++;
					}
				}
				_numAreas++;
			}

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg Binary Load - read areas took : " + ((t2-t1)/1000) + " seconds.");

			// Line
			_numLines = 0;
			for (int i=0; i<nlines; i++)
			{
				DlgLine l = new DlgLine();
				_lineVec.setElementAt(l, i);
				
				in.read(typeByte);
				type = new String(typeByte);
				// Node and area indexes are taken as stored; the ASCII reader already made them
				// zero-based.
				l.upNode    = in.readInt();
				l.dwnNode   = in.readInt();
				l.leftArea  = in.readInt();
				l.rightArea = in.readInt();
				l.numPts    = in.readInt();
				l.numAttrib = in.readInt();
				// coords
				l.pt0 = _numPts;
				// pt0 is this line's first index in _ptVec; its numPts points follow it
				// contiguously.
				icnt = 0;
				// Three points per record, so 7 points take (7+2)/3 = 3 records; each point is
				// stored as an easting then a northing and is transformed before it is saved.
				for(int j=0; j<(l.numPts+2)/3; j++)
				{
					int imax = checkRecordSize(in.readInt(), ee.length);
					for ( int k = 0; k < imax; k++)					
					{
						ee[k] = in.readDouble();
						nn[k] = in.readDouble();
					}
					int k = 0;
					if ( this._ptVec.size() <= (_numPts+l.numPts))
						_ptVec.setSize(_numPts+l.numPts+50);
					for ( ; (icnt<l.numPts)&&(k<3); icnt++,k++)
					{
						WorldPt pt = new WorldPt();
						pt.e = _a1*ee[k] + _a2*nn[k] + _a3;
						pt.n = _a1*nn[k] - _a2*ee[k] + _a4;
						_ptVec.setElementAt(pt, _numPts);
						_numPts++;
					}
				}
				// attributes
				l.attrib0 = _numAttrib;
				icnt = 0;
				for( int j=0; j<(l.numAttrib+5)/6; j++)
				{
					int imax = checkRecordSize(in.readInt(), major.length);
					for ( int k = 0; k < imax; k++)
					{
						major[k] = in.readInt();
						minor[k] = in.readInt();
					}
					int k = 0;
					if ( this._attribVec.size() <= (_numAttrib+l.numAttrib))
						_attribVec.setSize(_numAttrib+l.numAttrib+50);
					for ( ; (icnt<l.numAttrib)&&(k<6); icnt++,k++)
					{
						_attribVec.setElementAt(new DlgAttrib(major[k],minor[k]), _numAttrib);
						_numAttrib++;
					}
				}
				_numLines++;
			}

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg Binary Load - read lines took : " + ((t2-t1)/1000) + " seconds.");

			// trimToSize only shrinks capacity to the current size, so the null slots past each
			// counter remain.
			_ptVec.trimToSize();
			_ilineVec.trimToSize();
			_attribVec.trimToSize();

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg Binary Load - trimed vectors took : " + ((t2-t1)/1000) + " seconds.");

			
	// extracted coords are treated as UTM
			_isUTM = true;

	// build bounding box for all lines
			for ( int i=0; i<_numLines; i++)
			{
				// Each line's box starts at its first point and grows over all numPts points from
				// pt0; the map extent copies the first line's box and grows by each later one.
				int np  = ((DlgLine)_lineVec.elementAt(i)).numPts;
				int ip0 = ((DlgLine)_lineVec.elementAt(i)).pt0;
				((DlgLine)_lineVec.elementAt(i)).rc.initToPoint((WorldPt)_ptVec.elementAt(ip0));
				for ( int j = ip0; j < np+ip0; j++)
				{
					((DlgLine)_lineVec.elementAt(i)).rc.growToPoint((WorldPt)_ptVec.elementAt(j));
				}
				if ( i == 0) _rc.copy(((DlgLine)_lineVec.elementAt(i)).rc);
				else         _rc.growToRect(((DlgLine)_lineVec.elementAt(i)).rc);
			}

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg Binary Load - build bounding boxes took : " + ((t2-t1)/1000) + " seconds.");

			// Hands the inherited setter a separate copy of the extent.
			this.setExtent(new WorldRect(_rc.w, _rc.n, _rc.e, _rc.s));

			// On success only the stream is closed here; failures reach the catch, which closes
			// the file.
			in.close();
		}
		catch ( Exception e)
		{
			file.close();
			throw new IOException("Cannot read binary DLG file " + file.getPath(), e);
		}
	}
	/**
	 *  Load data from ASCII DLG file and write it out to a binary file.
	 */
	public void loadAsciiWriteBin(HecFile inFile, HecFile outFile)
		throws IOException
	{
		// Parses fixed-column ASCII records and writes each parsed value to the binary file right
		// away, in the order loadBin reads them back. A line shorter than a requested column range
		// makes substring throw. On that or any other exception both files are closed, the partial
		// binary file is deleted so no later load reads it as the whole map, and an IOException is
		// thrown.
		BufferedReader in = null;
		String line;
		DataOutputStream out = null;
		// Same scratch buffers as loadBin; their sizes cap how many entries one ASCII record can
		// supply.
		int lineRefs[] = new int[12];
		int major[]  = new int[6];
		int minor[]  = new int[6];
		double ee[]     = new double[3];
		double nn[]     = new double[3];
		String type;
		int nnodes, nareas, nlines;
		
		try
		{
			long t1,t2;
			t1 = new java.util.Date().getTime();
// open files/read in file and write out a binary file
			
			out = outFile.getDataOutputStream();
			
			in = inFile.getBufferedReader();
			
// Header - read first two title records
			line = in.readLine();
			// Each title record is written as its byte count, capped at 80, followed by that many
			// bytes, so a longer title is cut in the binary file while _title keeps the whole
			// second line.
			byte[] byteArray = line.getBytes();
			int length = byteArray.length;
			if(length > 80) length = 80;
			out.writeInt(length);
			out.write(byteArray, 0, length);
			line = in.readLine();
			_title = line;
			byteArray = line.getBytes();
			length = byteArray.length;
			if(length > 80) length = 80;
			out.writeInt(length);
			out.write(byteArray, 0, length);

// read in xy and alidade information
			for ( int i=0; i<7; i++)
			{
				// Seven header records are read and discarded; none of their content reaches the
				// map or the binary file.
				line = in.readLine();
			}
// Extract transform coefficients between particular grid system and length in meters
			line = in.readLine();
			// Four 18-character columns starting at offsets 0, 18, 36 and 54.
			_a1 = parseDouble(line.substring(0,18));
			_a2 = parseDouble(line.substring(18,36));
			_a3 = parseDouble(line.substring(36,54));
			_a4 = parseDouble(line.substring(54,72));
			out.writeDouble(_a1);
			out.writeDouble(_a2);
			out.writeDouble(_a3);
			out.writeDouble(_a4);

			line = in.readLine();
			// Corner records hold two 12-character columns at offsets 6 and 18, then the UTM pair
			// at 36 and 48; the literal 06 is octal but equals 6. The raw values are written
			// before zeros become negative infinity.
			_sw.n    = parseDouble(line.substring(06,18));
			_sw.e    = parseDouble(line.substring(18,30));
			_swUTM.e = parseDouble(line.substring(36,48));
			_swUTM.n = parseDouble(line.substring(48,60));
			out.writeDouble(_sw.n);
			out.writeDouble(_sw.e);
			out.writeDouble(_swUTM.e);
			out.writeDouble(_swUTM.n);
			if( _sw.n    == 0.) _sw.n    = Double.NEGATIVE_INFINITY;
			if( _sw.e    == 0.) _sw.e    = Double.NEGATIVE_INFINITY;
			if( _swUTM.e == 0.) _swUTM.e = Double.NEGATIVE_INFINITY;
			if( _swUTM.n == 0.) _swUTM.n = Double.NEGATIVE_INFINITY;

			line = in.readLine();
			_nw.n    = parseDouble(line.substring(06,18));
			_nw.e    = parseDouble(line.substring(18,30));
			_nwUTM.e = parseDouble(line.substring(36,48));
			_nwUTM.n = parseDouble(line.substring(48,60));
			out.writeDouble(_nw.n);
			out.writeDouble(_nw.e);
			out.writeDouble(_nwUTM.e);
			out.writeDouble(_nwUTM.n);
			if( _nw.n    == 0.) _nw.n    = Double.NEGATIVE_INFINITY;
			if( _nw.e    == 0.) _nw.e    = Double.NEGATIVE_INFINITY;
			if( _nwUTM.e == 0.) _nwUTM.e = Double.NEGATIVE_INFINITY;
			if( _nwUTM.n == 0.) _nwUTM.n = Double.NEGATIVE_INFINITY;

			line = in.readLine();
			_ne.n    = parseDouble(line.substring(06,18));
			_ne.e    = parseDouble(line.substring(18,30));
			_neUTM.e = parseDouble(line.substring(36,48));
			_neUTM.n = parseDouble(line.substring(48,60));
			out.writeDouble(_ne.n);
			out.writeDouble(_ne.e);
			out.writeDouble(_neUTM.e);
			out.writeDouble(_neUTM.n);
			if( _ne.n    == 0.) _ne.n    = Double.NEGATIVE_INFINITY;
			if( _ne.e    == 0.) _ne.e    = Double.NEGATIVE_INFINITY;
			if( _neUTM.e == 0.) _neUTM.e = Double.NEGATIVE_INFINITY;
			if( _neUTM.n == 0.) _neUTM.n = Double.NEGATIVE_INFINITY;

			line = in.readLine();
			_se.n    = parseDouble(line.substring(06,18));
			_se.e    = parseDouble(line.substring(18,30));
			_seUTM.e = parseDouble(line.substring(36,48));
			_seUTM.n = parseDouble(line.substring(48,60));
			out.writeDouble(_se.n);
			out.writeDouble(_se.e);
			out.writeDouble(_seUTM.e);
			out.writeDouble(_seUTM.n);
			if( _se.n    == 0.) _se.n    = Double.NEGATIVE_INFINITY;
			if( _se.e    == 0.) _se.e    = Double.NEGATIVE_INFINITY;
			if( _seUTM.e == 0.) _seUTM.e = Double.NEGATIVE_INFINITY;
			if( _seUTM.n == 0.) _seUTM.n = Double.NEGATIVE_INFINITY;

			line = in.readLine();
			// Counts sit in six-character columns at offsets 30, 46 and 62.
			nnodes = parseInt(line.substring(30,36));
			nareas = parseInt(line.substring(46,52));
			nlines = parseInt(line.substring(62,68));
			out.writeInt(nnodes);
			out.writeInt(nareas);
			out.writeInt(nlines);
			// it is more efficient to set the size of a
			// Vector to the estimated number of elements
			_nodeVec.setSize(nnodes);
			_areaVec.setSize(nareas);
			_lineVec.setSize(nlines);
			_ptVec.setSize((nlines)*50);
			_attribVec.setSize((nnodes + nareas + nlines)*2);
			_ilineVec.setSize((nnodes + nareas)*10);
			_numPts     = 0;
			_numAttrib  = 0;
			_numILines  = 0;
			
			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg ASCII Load - read header took : " + ((t2-t1)/1000) + " seconds.");

			// Node
			_numNodes = 0;
			int icnt = 0;
			for (int i=0; i<nnodes; i++)
			{
				DlgNode nd = new DlgNode();
				_nodeVec.setElementAt(nd, i);
				
				line = in.readLine();
				// The record's first character is its type, written to the binary file as one
				// byte.
				type = line.substring(0,1);
				double e = parseDouble(line.substring(06,18));
				double n = parseDouble(line.substring(18,30));
				nd.numLines = parseInt(line.substring(36,42));
				nd.numAttrib = parseInt(line.substring(48,54));
				byteArray = type.getBytes();
				out.write(byteArray, 0, 1);
				out.writeDouble(e);
				out.writeDouble(n);
				out.writeInt(nd.numLines);
				out.writeInt(nd.numAttrib);

				// map coords
				nd.pt.e = _a1*e + _a2*n + _a3;
				nd.pt.n = _a1*n - _a2*e + _a4;

				// lines
				nd.line0 = _numILines;
				icnt = 0;
				for( int j=0; j<(nd.numLines+11)/12; j++)
				{
					line = in.readLine();
					int imax = 12;
					// A record supplies as many whole six-character fields as its length allows,
					// up to 12, so a 40-character record yields 6. That count is written first so
					// loadBin knows how many ints follow.
					if(line.length()/6 < imax) imax = line.length()/6;
					out.writeInt(imax);
					for ( int jj = 0; jj < imax; jj++)
					{
						lineRefs[jj] = parseInt(line.substring(jj*6,(jj+1)*6));
						out.writeInt(lineRefs[jj]);
					}
					int k = 0;
					if ( (_numILines + nd.numLines) > this._ilineVec.size())
						_ilineVec.setSize(_numILines + nd.numLines + 50 );
					for ( ; (icnt<nd.numLines)&&(k<12); icnt++,k++)
					{
						_ilineVec.setElementAt(new DlgILine(lineRefs[k]),_numILines);
						_numILines++;
					}
				}
				// attributes
				nd.attrib0 = _numAttrib;
				icnt = 0;
				for( int j=0; j<(nd.numAttrib+5)/6; j++)
				{
					line = in.readLine();
					int imax = 6;
					// Each attribute is a 12-character field, major in the first six characters
					// and minor in the next six, with at most 6 per record.
					if(line.length()/12 < imax) imax = line.length()/12;
					out.writeInt(imax);
					for ( int jj = 0; jj < imax; jj++)
					{
						major[jj] = parseInt(line.substring(jj*12,jj*12+6));
						minor[jj] = parseInt(line.substring(jj*12+6,jj*12+12));
						out.writeInt(major[jj]);
						out.writeInt(minor[jj]);
					}
					int k = 0;
					if ( (_numAttrib + nd.numAttrib) > this._attribVec.size())
						_attribVec.setSize(_numAttrib + nd.numAttrib + 50 );
					for ( ; (icnt<nd.numAttrib)&&(k<6); icnt++,k++)
					{
						_attribVec.setElementAt(new DlgAttrib(major[k],minor[k]), _numAttrib);
						_numAttrib++;
					}
				}
				_numNodes++;
			}

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg ASCII Load - read nodes took : " + ((t2-t1)/1000) + " seconds.");

			// Area
			_numAreas = 0;
			// Area records are parsed and written with the same columns and rules as node records.
			for (int i=0; i<nareas; i++)
			{
				DlgArea a = new DlgArea();
				_areaVec.setElementAt(a, i);
				
				line = in.readLine();
				type = line.substring(0,1);
				double e = parseDouble(line.substring(06,18));
				double n = parseDouble(line.substring(18,30));
				a.numLines = parseInt(line.substring(36,42));
				a.numAttrib = parseInt(line.substring(48,54));
				byteArray = type.getBytes();
				out.write(byteArray, 0, 1);
				out.writeDouble(e);
				out.writeDouble(n);
				out.writeInt(a.numLines);
				out.writeInt(a.numAttrib);

				// map coords
				a.pt.e = _a1*e + _a2*n + _a3;
				a.pt.n = _a1*n - _a2*e + _a4;

				// lines
				a.line0 = _numILines;
				icnt = 0;
				for( int j=0; j<(a.numLines+11)/12; j++)
				{
					line = in.readLine();
					int imax = 12;
					if(line.length()/6 < imax) imax = line.length()/6;
					out.writeInt(imax);
					for ( int jj = 0; jj < imax; jj++)
					{
						lineRefs[jj] = parseInt(line.substring(jj*6,(jj+1)*6));
						out.writeInt(lineRefs[jj]);
					}
					int k = 0;
					if ( (_numILines + a.numLines) > this._ilineVec.size())
						_ilineVec.setSize(_numILines + a.numLines + 50 );
					for ( ; (icnt<a.numLines)&&(k<12); icnt++,k++)
					{
						_ilineVec.setElementAt(new DlgILine(lineRefs[k]),_numILines);
						_numILines++;
					}
				}
				// attribs
				a.attrib0 = _numAttrib;
				icnt = 0;
				for( int j=0; j<(a.numAttrib+5)/6; j++)
				{
					line = in.readLine();
					int imax = 6;
					if(line.length()/12 < imax) imax = line.length()/12;
					out.writeInt(imax);
					for ( int jj = 0; jj < imax; jj++)
					{
						major[jj] = parseInt(line.substring(jj*12,jj*12+6));
						minor[jj] = parseInt(line.substring(jj*12+6,jj*12+12));
						out.writeInt(major[jj]);
						out.writeInt(minor[jj]);
					}
					int k = 0;
					if ( (_numAttrib + a.numAttrib) > this._attribVec.size())
						_attribVec.setSize(_numAttrib + a.numAttrib + 50 );
					for ( ; (icnt<a.numAttrib)&&(k<6); icnt++,k++)
					{
						_attribVec.setElementAt(new DlgAttrib(major[k],minor[k]), _numAttrib);
						_numAttrib++;
					}
				}
				_numAreas++;
			}

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg ASCII Load - read areas took : " + ((t2-t1)/1000) + " seconds.");

			// Line
			_numLines = 0;
			for (int i=0; i<nlines; i++)
			{
				DlgLine l = new DlgLine();
				_lineVec.setElementAt(l, i);
				
				line = in.readLine();
				type = line.substring(0,1);
				// The file's node and area numbers count from 1; subtracting 1 makes them vector
				// indexes, so a stored 0 becomes -1, and the adjusted values are what the binary
				// file gets.
				l.upNode    = parseInt(line.substring(06,12))-1;
				l.dwnNode   = parseInt(line.substring(12,18))-1;
				l.leftArea  = parseInt(line.substring(18,24))-1;
				l.rightArea = parseInt(line.substring(24,30))-1;
				l.numPts    = parseInt(line.substring(42,48));
				l.numAttrib = parseInt(line.substring(48,54));
				byteArray = type.getBytes();
				out.write(byteArray, 0, 1);
				out.writeInt(l.upNode);
				out.writeInt(l.dwnNode);
				out.writeInt(l.leftArea);
				out.writeInt(l.rightArea);
				out.writeInt(l.numPts);
				out.writeInt(l.numAttrib);
				// coords
				l.pt0 = _numPts;
				icnt = 0;
				for(int j=0; j<(l.numPts+2)/3; j++)
				{
					line = in.readLine();
					int imax = 3;
					// Each point field is 24 characters, easting in the first 12 and northing in
					// the next 12, with at most 3 per record.
					if(line.length()/24 < imax) imax = line.length()/24;
					out.writeInt(imax);
					for ( int k = 0; k < imax; k++)
					{
						ee[k] = parseDouble(line.substring(k*24,k*24+12));
						nn[k] = parseDouble(line.substring(k*24+12,k*24+24));
						out.writeDouble(ee[k]);
						out.writeDouble(nn[k]);
					}
					int k = 0;
					if ( (_numPts + l.numPts) > this._ptVec.size())
						_ptVec.setSize(_numPts + l.numPts + 50 );
					for ( ; (icnt<l.numPts)&&(k<3); icnt++,k++)
					{
						WorldPt pt = new WorldPt();
						pt.e = _a1*ee[k] + _a2*nn[k] + _a3;
						pt.n = _a1*nn[k] - _a2*ee[k] + _a4;
						_ptVec.setElementAt(pt, _numPts);
						_numPts++;
					}
				}
				// attributes
				l.attrib0 = _numAttrib;
				icnt = 0;
				for( int j=0; j<(l.numAttrib+5)/6; j++)
				{
					line = in.readLine();
					int imax = 6;
					if(line.length()/12 < imax) imax = line.length()/12;
					out.writeInt(imax);
					for ( int k = 0; k < imax; k++)
					{
						major[k] = parseInt(line.substring(k*12,k*12+6));
						minor[k] = parseInt(line.substring(k*12+6,k*12+12));
						out.writeInt(major[k]);
						out.writeInt(minor[k]);
					}
					int k = 0;
					if ( (_numAttrib + l.numAttrib) > this._attribVec.size())
						_attribVec.setSize(_numAttrib + l.numAttrib + 50 );
					for ( ; (icnt<l.numAttrib)&&(k<6); icnt++,k++)
					{
						_attribVec.setElementAt(new DlgAttrib(major[k],minor[k]), _numAttrib);
						_numAttrib++;
					}
				}
				_numLines++;
			}

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg ASCII Load - read lines took : " + ((t2-t1)/1000) + " seconds.");

			_ptVec.trimToSize();
			_ilineVec.trimToSize();
			_attribVec.trimToSize();

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg ASCII Load - trimed vectors took : " + ((t2-t1)/1000) + " seconds.");

			
	// extracted coords are treated as UTM
			_isUTM = true;

	// build bounding box for all lines
			for ( int i=0; i<_numLines; i++)
			{
				int np  = ((DlgLine)_lineVec.elementAt(i)).numPts;
				int ip0 = ((DlgLine)_lineVec.elementAt(i)).pt0;
				((DlgLine)_lineVec.elementAt(i)).rc.initToPoint((WorldPt)_ptVec.elementAt(ip0));
				for ( int j = ip0; j < np+ip0; j++)
				{
					((DlgLine)_lineVec.elementAt(i)).rc.growToPoint((WorldPt)_ptVec.elementAt(j));
				}
				if ( i == 0) _rc.copy(((DlgLine)_lineVec.elementAt(i)).rc);
				else         _rc.growToRect(((DlgLine)_lineVec.elementAt(i)).rc);
			}

			t2 = new java.util.Date().getTime();
			if(_debug)System.out.println("*Dlg ASCII Load - build bounding boxes took : " + ((t2-t1)/1000) + " seconds.");

			this.setExtent(new WorldRect(_rc.w, _rc.n, _rc.e, _rc.s));

			// Only after a full parse is the binary file flushed, closed and saved; a failure
			// before this leaves the catch to discard it.
			in.close();
			out.flush();
			out.close();
			outFile.save();
		}
		catch ( Exception e)
		{
			inFile.close();
			outFile.close();
			new File(outFile.getPath()).delete();
			throw new IOException("Cannot read DLG file " + inFile.getPath(), e);
		}
	}
	/**
	 * Returns size unchanged when it lies between 0 and max inclusive, and otherwise throws with
	 * the bad value in the message. loadBin runs every count it takes from the file through this
	 * before filling a fixed buffer with it.
	 */
	private static int checkRecordSize(int size, int max) throws IOException
	{
		if (size < 0 || size > max)
		{
			throw new IOException("Invalid record size " + size + " in binary DLG file");
		}
		return size;
	}
	/**
	 * Both hooks use the default field-by-field form, so each non-static, non-transient field, the
	 * six vectors included, is written and read back as is.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
	}

	/**
	 * True when the identifiers are equal. Otherwise, if mapid's path has extension ".dlg" and
	 * this map's path ends with ".dlgbin", the paths are compared after dropping "bin", so
	 * "data/quad.dlg" matches a map loaded from "data/quad.dlgbin". Every other case gives false,
	 * including a null mapid not equal to this map's identifier.
	 */
	public boolean mapIdentifierEquals(MapIdentifier mapid) {
		if (getMapIdentifier().equals(mapid)) {
			return true;
		}
		if(mapid == null) return false;

		String thatExt = RMAIO.getFileExtension(mapid.getPath());
		if(".dlg".equals(thatExt)) {
			String asciiFile = getMapIdentifier().getPath();
			if (asciiFile.endsWith(".dlgbin")) {
				// strip the trailing "bin" to get the ascii file path
				asciiFile = asciiFile.substring(0, asciiFile.length()-3);
				return RMAIO.pathsEqual(mapid.getPath(), asciiFile);
			}
		}
		else 
		{
			return false;
		}

		return false;
	}

	/**
	 * Holds three public boolean flags; as an inner class each instance belongs to an enclosing
	 * DlgMap.
	 */
	public class DlgFlag {

		public boolean interm, canal, marsh;

	}

}
