package hec.gfx2d;

import hec.geometry.Scale;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Knows which glyph class draws which data class. Data classes register themselves from static
 * blocks; createGlyph walks up the data's superclasses to find a mapping.
 */
public class G2dGlyphFactory
{
	private static final Map<Class<?>, Class<? extends G2dGlyph>> _map = new HashMap<>();

	public static synchronized void addMapping(Class<? extends G2dObject> dataClass,
		Class<? extends G2dGlyph> glyphClass)
	{
		_map.put(dataClass, glyphClass);
	}

	/**
	 * Builds the glyph for data through the glyph's (Viewport, data class, Scale) constructor;
	 * null when no glyph is mapped or it cannot be built.
	 */
	public static G2dGlyph createGlyph(Viewport view, G2dObject data, Scale scale)
	{
		for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass())
		{
			Class<? extends G2dGlyph> gc;
			synchronized (G2dGlyphFactory.class)
			{
				gc = _map.get(c);
			}
			if (gc == null)
				continue;
			for (Constructor<?> con : gc.getConstructors())
			{
				Class<?>[] p = con.getParameterTypes();
				if (p.length == 3 && p[0].isAssignableFrom(Viewport.class) && p[1].isInstance(data)
					&& p[2].isAssignableFrom(Scale.class))
				{
					try
					{
						return (G2dGlyph) con.newInstance(view, data, scale);
					}
					catch (ReflectiveOperationException e)
					{
						System.out.println("G2dGlyphFactory: cannot build " + gc.getName() + ": " + e);
						return null;
					}
				}
			}
		}
		return null;
	}
}
