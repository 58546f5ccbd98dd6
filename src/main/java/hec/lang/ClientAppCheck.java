package hec.lang;

import java.lang.reflect.Method;

/**
 * Tells whether the library runs inside a client application: true only while a host has
 * registered its application with hec.appInterface.AppDaddy. AppDaddy is looked up by name so
 * that hec.lang does not link hec.appInterface.
 */
public final class ClientAppCheck
{
	private ClientAppCheck()
	{
	}

	public static boolean haveClientApp()
	{
		try
		{
			Method getApp = Class.forName("hec.appInterface.AppDaddy").getDeclaredMethod("getApp");
			return getApp.invoke(null) != null;
		}
		catch (ReflectiveOperationException | RuntimeException | LinkageError e)
		{
			return false;
		}
	}
}
