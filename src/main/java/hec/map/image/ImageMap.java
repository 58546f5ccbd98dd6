/*
 * ImageMap reads a small key=value descriptor giving an image's extent edges, rotation and image
 * location, then optionally loads the picture it names. load() finds the descriptor's HecFile,
 * parses it with readImg, loads the image, then reads a sibling .prj projection file. loadImage
 * needs _URLstring from readImg first. It resolves the location through getImageID, which prefixes
 * the workspace path for relative locations. It decodes TIFF and BMP with Image I/O and other
 * formats with the AWT toolkit. write emits the same keys readImg accepts, and getFilenames lists
 * every file the map depends on.
 */
package hec.map.image;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.io.HecFile;
import hec.lang.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import rma.util.RMAIO;

/**
 * Class for holding an image as a map.
 *
 */
public class ImageMap extends MapObject
  implements MapObjectInterface
{
  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  /**
   * Decoded picture; null until loadImage succeeds, and null again after unload.
   */
  Image _image = null;
  /**
   * Image location from the "Image URL" key or setImageFilePath; it may be relative to the
   * workspace path.
   */
  protected String _URLstring = null;
  /**
   * Cached result of getImageID, dropped when the location is set; it may be null when the image
   * file could not be opened.
   */
  protected Identifier _imageID = null;
  double _rotation = 0;

  /**
   * Constructor of object
   * @param path String object file path.
   */
  public ImageMap(String path)
  {
    super(path);
  }

  public ImageMap(MapIdentifier id)
  {
    super(id);
  }

  public ImageMap()
  {
    super();
  }

  /**
   * Method for getting raw Image instance of image.
   * @return Image
   */
  public Image getImage()
  {
    return _image;
  }


  /**
   * Sets the rotation angle.
   * @param rotation
   */
  public void setRotation(double rotation)
  {
    _rotation = rotation;
  }

  /**
   * Gets the rotation angle.
   * @return double
   */
  public double getRotation()
  {
    return _rotation;
  }

  public String getURLString()
  {
    return _URLstring;
  }

  public void load() throws IOException
  {
    load(true);
  }

  /**
   * With loadImage false only the descriptor is parsed, which is how getFilenames learns the image
   * location without decoding it.
   */
  public void load(boolean loadImage) throws IOException
  {
    HecFile file = _mapId.getFile();
    if (file == null)
    {
      // With no file on the identifier yet, the opener is asked, and the result is stored on
      // _mapId so later loads and writes reuse it.
      Identifier tempMapId = _fileOpener.openFile(_mapId, true);
      if (tempMapId == null)
      {
        LOGGER.atWarning().log("Null image file in ImageMap");

        return;
      }
      file = tempMapId.getFile();
      _mapId.setFile(file);
    }

    BufferedReader input = null;
    try
    {
      input = file.getBufferedReader();
      if (input == null)
      {
        LOGGER.atWarning().log("Null Buffered Reader generated from Image File \"" + file + "\"");
        return;
      }
      load(input, loadImage);
      input.close();

      String path = file.getPath();
      if ((path != null) && (!path.isEmpty()))
      {
        // The match ignores case but the substring keeps the original case, e.g. "maps/Base.IMG"
        // finds ".img" at 9 and yields "maps/Base.prj"; only the first ".img" occurrence counts.
        int index = path.toLowerCase().indexOf(".img");
        if (index >= 0)
        {
          path = path.substring(0, index) + ".prj";
          readProjection(new Identifier(path));
        }
      }
    }
    catch (IOException e)
    {
      LOGGER.atSevere().withCause(e).log("Error loading image file: " + file);
    }
  }

  protected void load(BufferedReader input, boolean loadImage)
    throws IOException
  {
    // The descriptor must be parsed first because loadImage reads _URLstring set here.
    readImg(input);
    if (loadImage)
    {
      loadImage();
    }
  }

  /**
   * Each non-empty line is split at "=" into key and value; key matching is exact and
   * case-sensitive, unknown keys are ignored, and a repeated key overwrites the earlier value. A
   * read error goes to the caller.
   */
  protected void readImg(BufferedReader input)
    throws IOException
  {
    try
    {
      String buffer = input.readLine();
      while (buffer != null)
      {
        if (buffer.length() == 0)
        {
          buffer = input.readLine();
          continue;
        }
        String type = RMAIO.getType(buffer, "=");
        String param = RMAIO.getParam(buffer, "=");
        if (type.compareTo("Image South") == 0)
        {
          _extent.s = RMAIO.parseDouble(param);
        }
        else if (type.compareTo("Image West") == 0)
        {
          _extent.w = RMAIO.parseDouble(param);
        }
        else if (type.compareTo("Image North") == 0)
        {
          _extent.n = RMAIO.parseDouble(param);
        }
        else if (type.compareTo("Image East") == 0)
        {
          _extent.e = RMAIO.parseDouble(param);
        }
        else if (type.compareTo("Rotation") == 0)
        {
          _rotation = RMAIO.parseDouble(param, 0.0);
        }
        else if (type.compareTo("Image URL") == 0)
        {
          _URLstring = param.trim();
          _imageID = null;
        }
        buffer = input.readLine();
      }
    }
    catch (IOException e)
    {
      throw e;
    }
  }

  /**
   * Writes through the HecFile's writer when the map has a file, otherwise creates a plain file at
   * the map path.
   */
  public void write()
    throws IOException
  {
    HecFile file = _mapId.getFile();
    try
    {
      BufferedWriter output = null;
      if (file != null)
      {
        output = file.getBufferedWriter();
      }
      else
      {
        output = new BufferedWriter(new FileWriter(_mapId.getPath()));
      }
      write(output);
    }
    catch (IOException e)
    {
      throw e;
    }
  }

  /**
   * Emits exactly the keys readImg recognises, the location only when it is set, so a written
   * descriptor reads back to the same extent, rotation and location; the writer is closed here and
   * must not be used by the caller afterwards.
   */
  public void write(BufferedWriter output)
      throws IOException
    {
      try
      {
        output.write("Image West="+_extent.w);        output.newLine();
        output.write("Image North="+_extent.n);       output.newLine();
        output.write("Image East="+_extent.e);        output.newLine();
        output.write("Image South="+_extent.s);       output.newLine();
        output.write("Rotation="+_rotation);            output.newLine();
        if (_URLstring != null) { output.write("Image URL="+_URLstring); output.newLine(); }
      }
      finally
      {
        output.close();
      }
    }




  /**
   * Sets the path/url string of the image.
   * @param path String
   */
  public void setImageFilePath(String path)
  {
    _URLstring = path;
    _imageID = null;
  }

  /**
   * Only the picture is dropped; extent, rotation and location stay, so loadImage can rebuild it
   * later.
   */
  public void unload()
  {
    _image = null;
    _loaded = false;
  }

  /**
   * Result order is the descriptor path, then the image file if it resolves, then the .prj file if
   * it exists on disk.
   */
  public List getFilenames()
  {
    List filenames = new ArrayList();
    String path = _mapId.getPath();
    filenames.add(path);

    try
    {
      load(false);
    }
    catch (IOException ioe)
    {
      System.out.println("getFilenames:failed to load Image file " + filenames.get(0));
      return filenames;
    }

    // Refreshes _imageID as a side effect, which the following check reads.
    getImageID();
    if (_imageID != null)
    {
      filenames.add(_imageID.getPath());
    }

    int index = path.toLowerCase().indexOf(".img");
    if (index >= 0)
    {
      String projectionPath = path.substring(0, index) + ".prj";
      if (new File(projectionPath).exists())
      {
        filenames.add(projectionPath);
      }
    }

    return filenames;
  }
  /**
   * An empty location or an unopened file still marks the map loaded, while stream or decode
   * failures return before _loaded is set.
   */
  public void loadImage() {
      Toolkit tk=Toolkit.getDefaultToolkit();
      if (_URLstring != null && !_URLstring.equals("")) {


          // A previously resolved identifier is reused until the location is set again.
          if (_imageID == null) {
              getImageID();
          }
          if (_imageID == null || _imageID.getFile() == null) {
              System.out.println("ImageMap.loadImage: failed to open " + _URLstring);
          } else {
              String path = _imageID.getPath();
              // TIFF and BMP images are decoded through Image I/O
              String lowerPath = path.toLowerCase();
              if(    lowerPath.endsWith(".tif") || lowerPath.endsWith(".tiff") || lowerPath.endsWith(".bmp") ) {
                  InputStream input = _imageID.getFile().getDataInputStream();
                  if (input == null) {
                      LOGGER.atSevere().log("ImageMap.loadImage: failed to open a stream on " + path);
                      return;
                  }

                  try {
                      _image = decode(input);
                  } catch (IOException e) {
                      LOGGER.atSevere().withCause(e).log("ImageMap.loadImage: failed to decode " + path);
                      return;
                  } finally {
                      try {
                          input.close();
                      } catch (IOException e) {
                          LOGGER.atFine().withCause(e).log("ImageMap.loadImage: failed to close input stream for " + path);
                      }
                  }
              } else {
                  // The toolkit receives the whole file as bytes and may finish loading the image
                  // asynchronously.
                  byte[] imageBytes = _imageID.getFile().getByteArray();
                  _image = tk.createImage(imageBytes);
              }

          }
      }


      _loaded = true;
  }

    /**
     * Only raster data types the standard colour models do not scale are rewrapped; everything
     * else comes back exactly as Image I/O read it. It throws when no reader recognises the
     * stream.
     */
    static Image decode(InputStream input) throws IOException {
        // allow ImageIO to decode fully so that the raw bytes of sample images
        // can be access for further processing.
        BufferedImage image = ImageIO.read(input);
        if (image == null) {
            throw new IOException("no Image I/O reader recognized the image");
        }

        WritableRaster raster = image.getRaster();
        int dataType = raster.getDataBuffer().getDataType();
        // TYPE_BYTE and TYPE_USHORT rasters fall through unchanged here.
        if ((dataType != DataBuffer.TYPE_SHORT) &&
                (dataType != DataBuffer.TYPE_INT) &&
                (dataType != DataBuffer.TYPE_FLOAT) &&
                (dataType != DataBuffer.TYPE_DOUBLE)) {
            return image;
        }
        int colorSpaceType;
        // One band is treated as gray and three as sRGB; other band counts, such as four with
        // alpha, are left as read.
        switch (raster.getNumBands()) {
            case 1:
                colorSpaceType = ColorSpace.CS_GRAY;
                break;
            case 3:
                colorSpaceType = ColorSpace.CS_sRGB;
                break;
            default:
                return image; // Only gray and RGB data are converted
        }
        ColorModel colorModel = normalizingColorModel(ColorSpace.getInstance(colorSpaceType), dataType);
        // The same raster is reused, so no pixels are copied; only how samples are turned into
        // colours changes, and it is marked not premultiplied.
        return new BufferedImage(colorModel, raster, false, null);
    }

    private static ColorModel normalizingColorModel(ColorSpace colorSpace, int dataType) {
    // Opaque with no alpha band, matching the one- and three-band rasters decode passes in.
    return new ComponentColorModel(colorSpace, false, false, ComponentColorModel.OPAQUE, dataType) {
        public int getRed(Object inData) {
            return getRGBComponent(inData, 0);
        }

        public int getGreen(Object inData) {
            return getRGBComponent(inData, 1);
        }

        public int getBlue(Object inData) {
            return getRGBComponent(inData, 2);
        }

        // Samples are normalised by the colour model, converted to sRGB, and scaled with rounding,
        // e.g. 0.5 gives 0.5*255+0.5=128.0 and so 128, while 1.0 gives 255.5 and so 255.
        private int getRGBComponent(Object inData, int idx) {
            float[] norm = getNormalizedComponents(inData, null, 0);
            float[] rgb = getColorSpace().toRGB(norm);
            return (int)((rgb[idx] * 255.0f) + 0.5f);
        }
    };
    }


    /**
     * A relative location is joined to the workspace path with "/"; with no workspace it returns
     * null and leaves the earlier _imageID untouched, otherwise _imageID is overwritten with the
     * opener's result, which may be null.
     */
    protected Identifier getImageID() {
        Identifier id = new Identifier(_URLstring);
        if (RMAIO.isFullPath(_URLstring) == false)
        {
          Workspace w = AppDaddy.getWorkspace();
          if (w == null) {
            return null;
          }
          id = new Identifier(w.getWorkspacePath()+ "/" + _URLstring);
        }
        _imageID = _fileOpener.openFile(id, false);
        if (_imageID != null && _imageID.getFile() == null) {
        }
        return _imageID;
    }
}
