/*
 * Imports picture files as map layers, georeferencing each one before it is added to the map
 * panel. For every picture chosen in the file chooser, actionPerformed finds bounds from an
 * existing .img file, a companion world file, or the embedded GeoTIFF fields, and writes a new
 * .img description through writeImageFile when needed. Pictures with no bounds go to
 * DefineWorldCoordinatesWizardDialog in one batch. All resulting .img files are then loaded by
 * addMaps on a worker thread while a modeless progress dialog is shown. The setters must be called
 * before the action fires, because mMapPanel and _parent are used without further setup.
 */
package hec.map.image;

import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.WorldRect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.GeoTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.openide.util.Lookup;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ImportImageAction extends AbstractAction
{
	/**
	 * Base directory against which the picture path stored in each .img file is made relative;
	 * empty until setRootDirctory is called.
	 */
	private String mRootDirectory	= "";
	/**
	 * Folder that receives the generated .img files and where the file chooser opens; when null or
	 * empty, each .img goes beside its picture.
	 */
	private String mMapsDirectory	= "";
	private MapPanel mMapPanel		= null;
	/**
	 * Owner for the chooser, the progress dialog and the error message boxes; may stay null.
	 */
	Component _parent				= null;

	/**
	 * Service looked up through the default Lookup to supply the chooser's file filters;
	 * ImageFilterProviderImpl below is the built-in list.
	 */
	public interface ImageFilterProvider
	{
		public List<FileFilter> getFileFilters();
	}

	public ImportImageAction()
	{
		// set the name of the action
		putValue(NAME, ResourceBundle.getBundle("hec/map/image/ImageMap").getString("Image.Import.Action.label"));
	}
	public void setMapsDirectory(String mapsDirectory)
	{
		mMapsDirectory = mapsDirectory;
	}
	public void setMapPanel(MapPanel mapPanel)
	{
		mMapPanel = mapPanel;
	}
	public void setParentComponent(Component parent)
	{
	    _parent = parent;
	}
	/**
	 * Every .img and world-file path in actionPerformed is built through this hook, so a subclass
	 * can substitute its own File objects.
	 */
	protected File createFile(String path)
	{
		return new File(path);
	}
	/**
	 * The chooser returns null when the user cancels, and the whole import then stops before
	 * anything is written.
	 */
	public void actionPerformed(ActionEvent e)
	{
		File[] imageFiles = getImageFiles();
		if (imageFiles == null)
		{
			return;
		}
		// The two "WithOut" lists are filled in step so that the same index pairs an .img target
		// with its picture; the wizard loop below relies on that pairing.
		List filesWithGeoReferencing = new ArrayList();
		List filesWithOutGeoReferencing = new ArrayList();
		List pictureWithOutGeoReferencing = new ArrayList();
		for (int i=0; i < imageFiles.length; i++)
		{
			File f = imageFiles[i];
			String path = f.getAbsolutePath();
			// check for world file
			int idx = path.lastIndexOf('.');
			// A path with no dot, or whose only dot is at index 0, is skipped without producing an
			// .img or a message.
			if (idx > 0)
			{
				String ext = path.substring(idx);
				String worldFilePath = path.substring(0, idx);
				// The world-file extension is the first and last letters of the picture extension
				// plus "w", for example ".tiff" gives ".tfw" and ".jpg" gives ".jgw".
				String worldFileExt = "." +  ext.charAt(1) +  ext.charAt(ext.length()-1) + "w";
				File worldFile = createFile(worldFilePath + worldFileExt);
				
				// The .img file keeps the picture's base name, so "C:/pics/site.png" with no maps
				// directory becomes "C:/pics/site.img".
				String imgFilePath = mMapsDirectory == null || mMapsDirectory.length() <= 0 
					? RMAIO.getDirectoryFromPath(path) : mMapsDirectory;
				if (!imgFilePath.endsWith("/") && !imgFilePath.endsWith("\\"))
				{
					imgFilePath += "/";
				}
				String imgFileName = RMAIO.getFileNameNoExtension(path);
				File imgFile = createFile(imgFilePath + imgFileName + ".img");
				// An existing .img file takes priority and is reused as is, even if a world file
				// or GeoTIFF tags are also present.
				if (imgFile.exists())
				{
					filesWithGeoReferencing.add(imgFile);
				}
				else if(worldFile.exists())
				{
					// When the world file cannot be read or parsed, rect is null and the picture
					// falls back to the wizard.
					WorldRect rect = getWorldFileExtents(worldFile, f);
					if (rect != null)
					{
					writeImageFile(imgFile, f,rect, 0);
					filesWithGeoReferencing.add(imgFile);
				}
				else
				{
					filesWithOutGeoReferencing.add(imgFile);
					pictureWithOutGeoReferencing.add(f);
				}
				}
				else 
				{
					// Only TIFF pictures without a world file are checked for embedded
					// georeferencing; other formats go straight to the wizard.
					String filePath = f.getAbsolutePath().toLowerCase();
	                if(filePath.endsWith(".tiff") || filePath.endsWith(".tif"))
	                {
						WorldRect wr = readGeoTiffExtents(f);
						if(wr != null)
						{
							writeImageFile(imgFile, f, wr, 0);
							filesWithGeoReferencing.add(imgFile);
						}
						else
						{
							filesWithOutGeoReferencing.add(imgFile);
							pictureWithOutGeoReferencing.add(f);
						}
					}
					else
					{
						filesWithOutGeoReferencing.add(imgFile);
						pictureWithOutGeoReferencing.add(f);
					}
				}
		
			}
		}
		
		// The wizard is modal, so this call blocks until the user finishes or cancels; on cancel
		// those pictures are dropped and only the already georeferenced files are imported.
		if (filesWithOutGeoReferencing.size() > 0)
		{
			DefineWorldCoordinatesWizardDialog dialog = 
				new DefineWorldCoordinatesWizardDialog( null, true, filesWithOutGeoReferencing);
			dialog.pack();
			dialog.setVisible(true);
			if(!dialog.isCanceled())
			{
				Map<File, WorldRect> map = dialog.getImageBounds();
				// Bounds are looked up by the .img File as the map key, and each picture is
				// written at rotation 0.
				for(int z = 0; z < filesWithOutGeoReferencing.size(); z++)
				{
					File imgFile = (File)filesWithOutGeoReferencing.get(z);
					File pictureFile = (File)pictureWithOutGeoReferencing.get(z);
					WorldRect bounds = map.get(imgFile);
					writeImageFile(imgFile, pictureFile, bounds, 0);
					filesWithGeoReferencing.add(imgFile);
				}
			}
		}
		// The wait cursor is set and then restored in finally as soon as the worker thread has
		// started, not when loading ends.
		try
		{
			if (mMapPanel != null)
			{
				mMapPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}			
			JDialog dialog = buildProgressDialog();
			
			final List mapsToAdd = filesWithGeoReferencing;
			if (_parent != null)
				dialog.setLocationRelativeTo(_parent);
			dialog.setVisible(true);
			// start the process on a separate thread
			// Modeless dialog will take over the thread and 
			// draw itself on the screen
			Thread t = new Thread(new Runnable()
			{
				// Runs off the calling thread so the modeless progress dialog can keep painting
				// while the .img files load; the dialog is hidden on the event thread when addMaps
				// returns, including after an error has been reported.
				public void run()
				{
					addMaps(mapsToAdd);
					SwingUtilities.invokeLater(() -> dialog.setVisible(false));
				}
			});
			t.start();
		}
		finally
		{
			if (mMapPanel != null)
			{
				mMapPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
	
	/**
	 * Create progress bar.  
	 */
	private JDialog buildProgressDialog()
	{		
		JDialog dialog = null;
		// The owner is the window that holds _parent; when it is not a Frame it is cast to Dialog,
		// and a null window gives an unowned dialog.
		Window window = _parent != null ? SwingUtilities.windowForComponent(_parent) : null;
		if(window instanceof Frame)
		{			
            dialog = new JDialog((Frame)window, "Import Images", false);            
        }
        else
        {
			dialog = new JDialog((Dialog)window, "Import Images", false);
        }
		
		Container c = dialog.getContentPane();
		c.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabel label = new JLabel("Importing images ...");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		c.add(label, gbc);
		
		JProgressBar bar = new JProgressBar();
		// Indeterminate, because addMaps reports no per-file progress.
		bar.setIndeterminate(true);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 10, 5);
		c.add(bar, gbc);
		
		// Fixed 250 by 75 size, centred on _parent.
		dialog.setSize(250, 75);
		dialog.setLocationRelativeTo(_parent);
		return dialog;
	}
	
	/**
	 * Reads the width and height from fields 256 and 257 of the TIFF directory. Every reader
	 * returned overwrites the same Dimension, so the last one wins. It returns null when field 256
	 * is missing, and a 0 by 0 Dimension when the file cannot be opened.
	 */
	public Dimension getTiffBounds(File tiffFile)
	{	
		Dimension d = new Dimension();
		try (ImageInputStream stream = ImageIO.createImageInputStream(tiffFile))
		{
			Iterator<ImageReader> iterator = ImageIO.getImageReaders(stream);
			while (iterator.hasNext())
			{
				ImageReader reader = iterator.next();
				try
				{
					reader.setInput(stream);
					IIOMetadata metadata = reader.getImageMetadata(0);
					TIFFDirectory tiffDir = TIFFDirectory.createFromMetadata(metadata);
					TIFFField tiffField = tiffDir.getTIFFField(BaselineTIFFTagSet.TAG_IMAGE_WIDTH);
					if(tiffField == null)
						return null;
					
					d.width = tiffField.getAsInt(0);
					tiffField = tiffDir.getTIFFField(BaselineTIFFTagSet.TAG_IMAGE_LENGTH);
					d.height = tiffField.getAsInt(0);
				}
				finally
				{
					reader.dispose();
				}
			}
		}
		catch (IOException e) { }
		
		return d;
	}

	/**
	 * Computes the extent from the GeoTIFF fields: values 3 and 4 of field 33922 give west and
	 * north, and field 33550 gives the pixel scales. For example, west 1000, north 5000, scale 2
	 * by 2 and a 100 by 50 image give east 1200 and south 4900. It returns null when field 33922,
	 * 256 or 33550 is absent.
	 */
	public WorldRect readGeoTiffExtents(File tiffFile)
	{
		WorldRect wr = null;
		try (ImageInputStream stream = ImageIO.createImageInputStream(tiffFile))
		{
			Iterator<ImageReader> iterator = ImageIO.getImageReaders(stream);
			// only the first reader is used
			if (iterator.hasNext())
			{
				ImageReader reader = iterator.next();
				try
				{
					reader.setInput(stream);
					IIOMetadata metadata = reader.getImageMetadata(0);
					TIFFDirectory tiffDir = TIFFDirectory.createFromMetadata(metadata);
					TIFFField tiffField = tiffDir.getTIFFField(GeoTIFFTagSet.TAG_MODEL_TIE_POINT);
					if(tiffField == null)
						return null;
					
					wr = new WorldRect();
					wr.w = ((double[])tiffField.getData())[3];
					wr.n = ((double[])tiffField.getData())[4];
					
					tiffField = tiffDir.getTIFFField(BaselineTIFFTagSet.TAG_IMAGE_WIDTH);
			        if(tiffField == null)
			            return null;
			        
					double imgWidth = tiffField.getAsDouble(0);
					
					tiffField = tiffDir.getTIFFField(BaselineTIFFTagSet.TAG_IMAGE_LENGTH);
					double imgHeight= Double.valueOf(tiffField.getAsDouble(0));
			        
					tiffField = tiffDir.getTIFFField(GeoTIFFTagSet.TAG_MODEL_PIXEL_SCALE);
			        if(tiffField == null)
			            return null;
					double pixelScaleX = ((double[]) tiffField.getData())[0];
					double pixelScaleY = ((double[]) tiffField.getData())[1];
					
					   wr.e = wr.w + (pixelScaleX * imgWidth);
					   wr.s = wr.n - (pixelScaleY * imgHeight);
				}
				finally
				{
					reader.dispose();
				}
			}
		}
		catch (IOException e) 
		{
			System.out.println(e);
		}
		
		return wr;
	}
	
	/**
	 * Each .img file becomes an ImageMap that is marked shown and loaded from its text. The whole
	 * list reaches the panel on the event thread in one addMaps call, followed by an extents update
	 * and a repaint. A file that cannot be opened is reported by getBufferedReader and skipped; an
	 * IOException on any file shows a message, and then none of the files are added.
	 */
	protected void addMaps(List<File> maps)
	{
		List mapObjects = new ArrayList();
		try
		{
			for (int i=0; i < maps.size(); i++)
			{
				File f = maps.get(i);
				ImageMap imgMap = new ImageMap();
				// The identifier is the absolute .img path, so importing the same picture twice
				// gives the same identifier.
				MapIdentifier mapId = new MapIdentifier(f.getAbsolutePath());
				mapId.setMapShown(true);
				imgMap.setMapIdentifier(mapId);
				
				BufferedReader reader = getBufferedReader(f);
				if (reader == null)
				{
					continue;
				}
				try (reader)
				{
					imgMap.load(reader, true);
				}
				mapObjects.add(imgMap);
			}
			SwingUtilities.invokeLater(() -> {
				mMapPanel.addMaps(mapObjects);
				mMapPanel.updateExtents();
				mMapPanel.paintMap();
			});
		}
		catch (IOException ioe)
		{
			JOptionPane.showMessageDialog(_parent, ioe.getMessage(), "", JOptionPane.ERROR_MESSAGE);		
			ioe.printStackTrace();
		}
	}

	/**
	 * These three openers report a failure in a message box and return null instead of throwing;
	 * callers must check for null.
	 */
	public InputStream getInputStream(File f)
	{
		try
		{
			return  new FileInputStream(f);		
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(_parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);		
		}
		return null;

	}
	public BufferedReader getBufferedReader(File f)
	{
		try
		{
			return  new BufferedReader(new FileReader(f.getAbsolutePath()));		
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(_parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);		
		}
		return null;
	}
	public BufferedWriter getBufferedWriter(File f)
	{
		try
		{
			return  new BufferedWriter(new FileWriter(f.getAbsolutePath()));		
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(_parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);		
		}
		return null;
	}
		
	/**
	 * Multi-selection is enabled, and the method returns null unless the user presses the Import
	 * button.
	 */
	protected File[] getImageFiles()
	{
		JFileChooser fileChooser = new JFileChooser(mMapsDirectory);
		
		List<FileFilter> fileFilters = getFileFilters();
		for (int i=0; fileFilters != null && i < fileFilters.size(); i++)
		{
			FileFilter ff = fileFilters.get(i);
			fileChooser.addChoosableFileFilter(ff);
		}
		
		fileChooser.setApproveButtonText("Import");
		fileChooser.setApproveButtonToolTipText("Import");
		
		File[] selectedFiles = null;
		fileChooser.setMultiSelectionEnabled(true);
		int status = fileChooser.showOpenDialog(_parent);
		if (status == JFileChooser.APPROVE_OPTION)
		{
			selectedFiles = fileChooser.getSelectedFiles();
		}
		return selectedFiles;
	}
	
	/**
	 * With no registered provider the chooser gets only its default filter, because an empty list
	 * adds nothing.
	 */
	protected List<FileFilter> getFileFilters()
	{	
		// create a file filter manager
		ImageFilterProvider provider = Lookup.getDefault().lookup(ImageFilterProvider.class);
		if (provider == null)
		{
			return Collections.emptyList();
		}			
		return provider.getFileFilters();
	}

	/**
	 * Builds the ImageMap in memory, stores the picture path relative to mRootDirectory, creates
	 * the .img folder if needed and writes the description. An IOException is swallowed, so the
	 * returned map does not prove that the file was written.
	 */
	protected ImageMap writeImageFile(File imgFile, File pictureFile, WorldRect rect, double rotation)
	{
		ImageMap imageMap = new ImageMap();
		imageMap.setExtent(rect);
		imageMap.setRotation(rotation);
		imageMap.setImageFilePath(RMAIO.getRelativePath(mRootDirectory, pictureFile.getAbsolutePath()));
		try 
		{
			File mapDirectory = imgFile.getParentFile();
			if (!mapDirectory.exists())
			{
				mapDirectory.mkdirs();
			}
			BufferedWriter writer = getBufferedWriter(imgFile);
			if (writer == null)
			{
				return imageMap;
			}
			imageMap.write(writer);
			writer.flush();
			writer.close();
	} 
		catch (IOException ioe)	{  }
	
	    return imageMap;
} 

   
	public void setRootDirctory(String rootDirectory)
	{
		mRootDirectory = rootDirectory;
	}
	
	private WorldRect getWorldFileExtents(File worldFile, File imageFile)
	{
		ImageInfo imgInfo = new ImageInfo();
		imgInfo.setInput(getInputStream(imageFile));
		imgInfo.check();
		int imageWidth = 0;
		int imageHeight = 0;
		
		String filePath = imageFile.getAbsolutePath().toLowerCase();
		// TIFF sizes come from the directory fields through getTiffBounds; other formats use the
		// ImageInfo probe, which is run for every picture.
		if(filePath.endsWith(".tiff") || filePath.endsWith(".tif"))
		{
			Dimension d = getTiffBounds(imageFile);
			imageWidth = d.width;
			imageHeight = d.height;
		}
		else
		{
		    imageWidth = imgInfo.getWidth();
		    imageHeight = imgInfo.getHeight();
		}
		// A world file that cannot be opened has already been reported by getBufferedReader, so
		// the method returns null quietly.
		BufferedReader reader = getBufferedReader(worldFile);
		if (reader == null)
		{
			return null;
		}
		WorldRect wr = null;
		List dataList = new ArrayList();
		String line = null;
		try (reader)
		{
			while((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0)
				{
					dataList.add(line);
				}
			}
		}
		catch (IOException e)
		{
			String message = "The following error occurred while parsing\n" +
				worldFile.getAbsolutePath() + "\n\n" ;
			JOptionPane.showMessageDialog(_parent, 
					message + e.getMessage(), "", JOptionPane.ERROR_MESSAGE);			
			return null;
		}
		// Fewer than six lines or a value that is not a number lands in the catch below, which
		// reports the problem and leaves wr null.
		try
		{
			double xscale = Double.valueOf(dataList.get(0).toString()).doubleValue();
			// the rotation terms are parsed but not used
			Double.valueOf(dataList.get(1).toString()).doubleValue();
			Double.valueOf(dataList.get(2).toString()).doubleValue();
			double yscale = Math.abs(Double.valueOf(dataList.get(3).toString()).doubleValue());
			// C and F give the centre of the top-left pixel; its corner is half a pixel west and north.
			double x = Double.valueOf(dataList.get(4).toString()).doubleValue() - xscale / 2;
			double y = Double.valueOf(dataList.get(5).toString()).doubleValue() + yscale / 2;
			wr = new WorldRect(x, y, x + imageWidth*xscale,
					               y - imageHeight*yscale);
		}
		catch (Exception e)
		{
			String message = "The following error occurred while parsing\n" +
				worldFile.getAbsolutePath() + "\n\n" ;
			JOptionPane.showMessageDialog(_parent, 
					message + e.getMessage(), "", JOptionPane.ERROR_MESSAGE);			
		}
		return wr;
	}
	
	/** 
	 * The default implementation for a file filter provider.
	 * To override this add something like <br>
	 * 
	 * <code>
	 * META-INF/services/hec.map.image.ImportImageAction$ImageFilterProvider<br>
	 * </code>
	 * 
	 */
	public static class ImageFilterProviderImpl implements ImageFilterProvider
	{
		/**
		 * @see hec.map.image.ImportImageAction.ImageFilterProvider#getFileFilters()
		 */
		public List<FileFilter> getFileFilters()
		{
			// Five filters in a fixed order; the JPEG and TIFF entries each accept two extensions.
			List<FileFilter> filters = new ArrayList<FileFilter>();
			filters.add(new RMAFilenameFilter("gif", "GIF (*.gif)"));
			filters.add(new RMAFilenameFilter("png", "PNG (*.png)"));
			filters.add(new RMAFilenameFilter(new String[] {"jpg","jpeg"}, "JPEG (*.jpg,*.jpeg)"));
			filters.add(new RMAFilenameFilter(new String[] {"tif","tiff"}, "TIFF (*.tif, *.tiff)"));
			filters.add(new RMAFilenameFilter("bmp", "Bitmap(*.bmp)"));			
			return filters;
		}
		
	}
}
