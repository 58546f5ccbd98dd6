package hec.map.image;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the pixel size of a picture (any format Image I/O reads: GIF, PNG, JPEG, BMP, TIFF) from
 * its header. check() reads the stream given to setInput and closes it.
 */
public class ImageInfo
{
	private InputStream _input;
	private int _width;
	private int _height;

	public void setInput(InputStream input)
	{
		_input = input;
	}

	/** @return true when the size was read; a null or unknown input leaves 0 by 0 */
	public boolean check()
	{
		_width = 0;
		_height = 0;
		if (_input == null)
		{
			return false;
		}
		try (InputStream in = _input; ImageInputStream stream = ImageIO.createImageInputStream(in))
		{
			Iterator<ImageReader> readers = stream == null ? null : ImageIO.getImageReaders(stream);
			if (readers == null || !readers.hasNext())
			{
				return false;
			}
			ImageReader reader = readers.next();
			try
			{
				reader.setInput(stream);
				_width = reader.getWidth(0);
				_height = reader.getHeight(0);
				return true;
			}
			finally
			{
				reader.dispose();
			}
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}
}
