package hec.gfx2d.autoload;

/**
 * Found in a data set's lookup: tells it that its source changed and it should reload.
 */
public interface RefreshCookie
{
	void refresh(String msg);
}
