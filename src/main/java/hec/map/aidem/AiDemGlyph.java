/*
 * Renders a gridded elevation surface as a shaded, color-contoured image on a map panel, and
 * answers elevation queries by passing them to the AiDemBaseMap it is bound to. createImage reads
 * the map's flat float grid and colors each valid cell through the data record's ColorContour,
 * optionally dimming it by a hillshade factor taken from the four neighbors and the record's
 * aspect angle. It then waits on a MediaTracker, copies the result into an ARGB BufferedImage and
 * reprojects it into the display CRS. draw rebuilds this cached image when it is missing, when the
 * data record reports a change, or when the display CRS object differs from the one recorded at
 * build time, then draws it with the record's alpha. fillMap(true) builds the image and
 * fillMap(false) releases it.
 */
package hec.map.aidem;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.ElevationGlyph;
import hec.map.GlyphDataRecord;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import rma.util.ColorContour;
import rma.util.RMAIO;

/**
 * <p>Description: This glyph is used to display surface data as described by
 * a AiDemBaseMap.</p>
 *
 */

public class AiDemGlyph
        extends MapGlyph
        implements Serializable, ImageObserver, ElevationGlyph {

  /**
   * Cached display image; createImage returns at once while this is non-null, so it must be set
   * back to null before any rebuild.
   */
  protected Image _img = null;
  /**
   * Grid size copied from the map; MIN_VALUE means not yet known, and draw paints nothing until
   * both sizes are set.
   */
  protected int _areaWidth = Integer.MIN_VALUE;
  protected int _areaHeight = Integer.MIN_VALUE;

  MediaTracker _tracker = null;
  int _buildCount = 0;
  /**
   * Packed pixels, one per grid cell in row-major order, reused across rebuilds until setMap drops
   * it.
   */
  int[] _pix = null;

  /**
   * Construct an AiDemGlyph.
   */
  public AiDemGlyph() {
    init();
  }

  /** Construct a AiDemGlyph with a map panel and a map. */
  public AiDemGlyph(MapPanel panel, AiDemBaseMap map) {
    setMapPanel(panel);
    setMap(map);
  }

  @Override
  protected void init() {
    // Does nothing until both map and panel are set, so the no-arg constructor always returns
    // here.
    if (_map == null || _mapPanel == null) {
      return;
    }
    AiDemBaseMap map = (AiDemBaseMap) _map;
    _areaWidth = map.getAreaWidth();
    _areaHeight = map.getAreaHeight();
  }

  @Override
  public void setMap(MapObjectInterface map) {
    // The buffer's length comes from the old grid, so it is dropped before switching maps.
    _pix = null; // reset the pixel data
    super.setMap(map);
  }

  @Override
  public GlyphDataRecord getDefaultDataRecord() {
    return new AiDemGlyphDataRecord();
  }

  @Override
  public void fillMap(boolean load) {
    //see if we are loading or cleaning up
    super.fillMap(load);
    if (load) {
      createImage();
    }
    else if (_img != null) {
      clearImage();
    }
  }

  /**
   * Drops the cached image so the next draw or fillMap(true) builds a new one; createImage has
   * already untracked the toolkit image it was copied from.
   */
  private void clearImage() {
    if (_img == null) {
      return;
    }
    try {
      _tracker.removeImage(_img);
    }
    catch (Exception e) {
      System.out.println("Error removing image from tracker.  " + e);
    }
    _img = null;
  }

  @Override
  public double getNoDataValue() {
    if (_map == null) {
      return Double.NEGATIVE_INFINITY;
    }
    return ((AiDemBaseMap) _map).getNoDataValue();
  }

  public double getElevation(WorldPt pt) {
    if (_map == null) {
      return Double.NEGATIVE_INFINITY;
    }
    AiDemBaseMap map = (AiDemBaseMap) _map;
    return map.getElevation(pt);
  }

  @Override
  public double getMaximumElevation() {
    if (_map == null) {
      return Double.NEGATIVE_INFINITY;
    }
    AiDemBaseMap map = (AiDemBaseMap) _map;
    return map.getMaximumElevation();
  }

  @Override
  public double getMinimumElevation() {
    if (_map == null) {
      return Double.NEGATIVE_INFINITY;
    }
    AiDemBaseMap map = (AiDemBaseMap) _map;
    return map.getMinimumElevation();
  }

  /**
   * Build an internal buffered image representation of the entire elevation
   * data set for this map.
   */
  protected synchronized void createImage() {
    if (_map == null || _img != null || _mapPanel == null) {
      return;
    }
    double[] rgb3 = new double[3];
    try {
      long t1 = new Date().getTime();
      AiDemGlyphDataRecord data = (AiDemGlyphDataRecord) getDataRecord();
      if (data == null) {
        data = new AiDemGlyphDataRecord();
        setDataRecord(data);
      }
      if (data.getSet() == false) {
        data.setGlyph(this); // add ourselves as the glyph
      }
      AiDemBaseMap map = (AiDemBaseMap) _map;
      _areaWidth = map.getAreaWidth();
      _areaHeight = map.getAreaHeight();
      float[] elevations = map.getData();
      if (elevations == null) {
        return;
      }
      float[][] matrix = new float[_areaHeight][_areaWidth];
      WorldRect extent = map.getExtent();

      //fill 2D array from data received
      int ptr = 0;
      for (int row = 0; row < _areaHeight; row++) {
        for (int col = 0; col < _areaWidth; col++) {
          matrix[row][col] = elevations[ptr++];
        }
      }
      CoordinateReferenceSystem refSystem = map.getCoordinateReferenceSystem(); //the reference system from which this is coming from
      String[] filenames = map.getFilenames();

      // Allocated once per map at height times width; cells skipped below keep their old value,
      // which is zero in a new buffer.
      if (_pix == null) {
        _pix = new int[_areaHeight * _areaWidth];
      }

      //orientation (convert degrees to the radians)
      double aa = data.getAspectAngle();
      // Light direction: aspect angle 90 gives theta 0 and the raw vector (1, 0, 0.5), which
      // dividing by sqrt(1.25) turns into about (0.894, 0, 0.447); an angle of 0 gives about (0,
      // 0.894, 0.447).
      double theta = -0.017453292519943295 * (aa - 90.0);
      double cosTheta = Math.cos(theta);
      double sinTheta = Math.sin(theta);
      double sinPhi = 0.50;
      double aaMag = Math.sqrt(cosTheta * cosTheta + sinTheta * sinTheta +
                               sinPhi * sinPhi);
      cosTheta = cosTheta / aaMag;
      sinTheta = sinTheta / aaMag;
      sinPhi = sinPhi / aaMag;
      double[] vec0 = new double[3];
      double[] vec1 = new double[3];
      double[] cross = new double[3];
      // Stays 1.0, full brightness, whenever aspect shading is off.
      double lafc = 1.0; //light angle factor correction

      double mapResX = map.getResolutionX();
      double mapResY = map.getResolutionY();

      double dot, nMag;
      int in, ie, is, iw;
      float eleN, eleE, eleS, eleW;
      ColorContour cc = data.getColorContour();
      boolean onOff = data.getAspectEnabled();

      HashMap value = new HashMap();
      new FloatContainer(0.0f);
      FloatContainer ival = null;
      //to place on the pixel data array with size ByDimension
      for (int id = 0; id < elevations.length; id++) {
        float val = elevations[id]; //each data point calculated to rgb, for image
        // Cells equal to the no-data value or NaN get no pixel written.
        if (val != map._nodata && !Float.isNaN(val)) {

          // Neighbors come from the flat array with a row length of _numcol; where a neighbor
          // falls outside the grid the cell's own value is used, giving zero slope across that
          // edge.
          if (onOff) {
            in = id - map._numcol;
            if (in < 0) {
              eleN = val;
            }
            else {
              eleN = elevations[in];
            }
            ie = id + 1;
            // A remainder of zero for id + 1 means id is in the last column, where id + 1 would
            // wrap into the next row.
            if ( (ie % map._numcol) == 0) {
              eleE = val;
            }
            else {
              eleE = elevations[ie];
            }
            is = id + map._numcol;
            if (is >= elevations.length) {
              eleS = val;
            }
            else {
              eleS = elevations[is];
            }
            iw = id - 1;
            if ( (id % map._numcol) == 0) {
              eleW = val;
            }
            else {
              eleW = elevations[iw];
            }

            //Calculate based on triangle areas
            vec0[0] = 2.0 * mapResX;
            vec0[1] = 0.0;
            vec0[2] = (eleE - eleW) * 10;

            vec1[0] = 0.0;
            vec1[1] = 2.0 * mapResY;
            vec1[2] = (eleN - eleS) * 10;

            // vec0 and vec1 are tangents spanning two cells in x and y, with height differences
            // scaled by 10; their cross product is the surface normal, e.g. flat ground gives (0,
            // 0, 4 * resX * resY).
            cross[0] = vec0[1] * vec1[2] - vec0[2] * vec1[1];
            cross[1] = vec0[2] * vec1[0] - vec0[0] * vec1[2];
            cross[2] = vec0[0] * vec1[1] - vec0[1] * vec1[0];
            nMag = Math.sqrt(cross[0] * cross[0] + cross[1] * cross[1] +
                             cross[2] * cross[2]);

            //calculate the dot product
            dot = 1.0;
            // A zero-length normal keeps dot at 1, so the cell is fully lit.
            if (nMag != 0) {
              dot = (cosTheta * cross[0] + sinTheta * cross[1] + sinPhi * cross[2]) / nMag;
            }
            // Flips the result when the normal's z part is negative, such as with a negative
            // resolution, so the sign of the shading stays the same.
            if (cross[2] < 0.0)  {
              dot *= -1.0;
            }

            // Maps dot from [-1, 1] onto [0.111, 1]: dot 1 gives 1.0, dot 0 gives 0.556, dot -1
            // gives 0.111; flat ground at angle 90 has dot 0.447 and gives about 0.754.
            lafc = (dot + 1.25) / 2.25;
          }
          // place rgb values based on lighting and chosen colors
          _pix[id] = cc.getRGB(rgb3, val, lafc);
        }
      }

      // Created once against the panel and reused for every build.
      if (_tracker == null) {
        _tracker = new MediaTracker(_mapPanel);
      }

      MemoryImageSource mis = new MemoryImageSource(_areaWidth, _areaHeight,
          _pix, 0, _areaWidth);
      if (_img != null) {
        try {
          _tracker.removeImage(_img);
        }
        catch (Exception e) {
          System.out.println("Error removing image from tracker.  " + e);
        }
      }
      _img = Toolkit.getDefaultToolkit().createImage(mis);

      _tracker.addImage(_img, 0);
      try {
        // Blocks until the toolkit has built the image from the pixel array, so its width and
        // height are known for the copy below.
        _tracker.waitForAll();
      }
      catch (Exception e) {
        System.out.println("Error waiting for image from tracker.  " + e);
      }

      //transform the image from the map's reference system into the display reference system
      CoordinateReferenceSystem viewSystem = null;
      try {
        viewSystem = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
      } catch (Exception e) {
        System.out.println(e.getMessage());
      }
      // The copy into a TYPE_INT_ARGB BufferedImage is what the CRS transform receives.
      BufferedImage buffImg = new BufferedImage(_img.getWidth(null), _img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = buffImg.createGraphics();
      g2.drawImage(_img, null, null);
      g2.dispose();
      _tracker.removeImage(_img);
      _img = buffImg;
      // If either CRS is unavailable, the image stays in the map's own coordinates.
      if (refSystem != null && viewSystem != null) {
        Transform transform = CRS.getDefault().findTransform(refSystem, viewSystem, true);
        _img = transform.transform(buffImg, extent.getRectangle2D());
      }
      // Records the display CRS the image was built for; draw compares this by reference.
      displayedWKT = viewSystem;

      long t2 = new Date().getTime();
      System.out.println("**  Dem Glyph Image Build #" + _buildCount++ +
                         " took  " +
                         new Long(t2 - t1).toString() + " ms.");
    }

    catch (Exception e) {
      e.printStackTrace();
      System.out.println(e);
    }
    // Wakes threads waiting on this glyph's monitor; the early return for missing grid data leaves
    // before this point.
    notifyAll();
  }

  /**
   * from ImageObserver interface. called whenever the image status changes.
   * Notifications are ignored.
   */
  @Override
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width,
                             int height) {
    // Returning false tells AWT that no further updates for the image are wanted.
    return false;
  }

  /**
   * Draws a portion of the area that is displayed in this glyph
   * @param g Graphics handle
   * @param scl MapScale that describes scale to draw image
   */
  @Override
  public void draw(Graphics g, MapScale scl) {
    if (_map == null || _mapPanel == null) {
      return;
    }
    AiDemGlyphDataRecord data = (AiDemGlyphDataRecord)getDataRecord();
    if (data == null) {
      data = new AiDemGlyphDataRecord();
      setDataRecord(data);
    }
    // A modified record forces one rebuild, and the flag is reset so the rebuild happens only
    // once.
    if (data.isModified()) {
      clearImage();
      data.setModified(false);
    }
    CoordinateReferenceSystem displayCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
    // A different CRS object counts as a change even if it describes the same system.
    if (_img == null || displayedWKT != displayCrs) // if we dont have an image or the image crs  is changing...
    {                      // just create an image...
      _img = null;
      createImage();
    }

      //rectangle of screen corners to draw to in world coords
      WorldRect dwr = scl.getWorldRect();

      //rectangle of image corners to draw from, transformed to the display crs
      WorldRect mwr = transformRect(_map.getExtent());

      //the whole image rectangle is drawn
      WorldRect iwr = mwr;

      if (!_paintOk || iwr == null) {
      return;
    }
    if (_areaWidth == Integer.MIN_VALUE || _areaHeight == Integer.MIN_VALUE) {
      return;
    }
    // Because iwr equals mwr, the source rectangle always spans the whole grid: an extent 500
    // units wide with 1000 columns gives xscl 2 and sx2 = 500 * 2 = 1000.
    double xscl =_areaWidth / (mwr.e - mwr.w);
    double yscl = _areaHeight / (mwr.n - mwr.s);
    LocalRect ilr = scl.wr2lr(iwr);
    double zoom = scl.getZoom();
    int dx1 = ilr.l;
    int dy1 = ilr.t;
    int dx2 = ilr.r;
    int dy2 = ilr.b;
    int sx1 = (int) ( (iwr.w - mwr.w) * xscl);
    int sy1 = (int) ( (mwr.n - iwr.n) * yscl);
    int sx2 = (int) ( (iwr.e - mwr.w) * xscl);
    int sy2 = (int) ( (mwr.n - iwr.s) * yscl);

    if (g instanceof Graphics2D) {
      Graphics2D g2 = (Graphics2D) g;
      Composite oldac = g2.getComposite();
      // Blends with SRC_OVER at the record's alpha so lower layers show through.
      AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, data.getAlpha());

      //set the alpha level
      g2.setComposite(ac);

      g2.drawImage(_img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, this);
      // Restores the previous composite so later drawing on the same Graphics is not faded.
      if (oldac != null) g2.setComposite(oldac);
    }
  }

  /**
   * Display CRS the current image was built for; null until the first build.
   */
  CoordinateReferenceSystem displayedWKT = null;

  @Override
  public float getElevationAt(int ix, int iy) {
    if (_mapPanel == null || _map == null) {
      return Float.NEGATIVE_INFINITY;
    }
    WorldPt wpt = new WorldPt(_mapPanel.scale().x2e(ix),
                              _mapPanel.scale().y2n(iy));
    return (float) getElevation(wpt);
  }

  @Override
  public void drawElevationStats(Graphics g, LocalRegion region) {

  }

  /**
   * Simple mutable float container.
   */
  private class FloatContainer {
    float _value;

    public FloatContainer(float value) {
      _value = value;
    }

    public void setValue(float value) {
      _value = value;
    }

    public float getValue() {
      return _value;
    }
  }

  /**
   * Used to show the tool tip value
   */
  @Override
  public String getToolTipText(WorldPt wpt, MouseEvent e) {
    // Formats the elevation with RMAIO.setPrecision2 and 3; with no map bound this is negative
    // infinity.
    double elev = getElevation(wpt);
    return RMAIO.setPrecision2(elev, 3);
  }

}
