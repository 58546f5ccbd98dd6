package hec.appInterface;

import java.awt.Frame;

/**
 * Where the library finds the running client application, its main frame and its workspace. A
 * host registers them with the setters; each getter returns null when nothing is registered.
 */
public final class AppDaddy
{
	private static volatile ClientApp _app;
	private static volatile Frame _frame;
	private static volatile Workspace _workspace;

	private AppDaddy()
	{
	}

	public static ClientApp getApp()
	{
		return _app;
	}

	public static void setApp(ClientApp app)
	{
		_app = app;
	}

	public static Frame getFrame()
	{
		return _frame;
	}

	public static void setFrame(Frame frame)
	{
		_frame = frame;
	}

	public static Workspace getWorkspace()
	{
		return _workspace;
	}

	public static void setWorkspace(Workspace workspace)
	{
		_workspace = workspace;
	}
}
