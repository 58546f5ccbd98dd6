package hec.map.dlg;

import java.io.Serializable;

/**
 * A DLG attribute code: major and minor parts.
 */
class DlgAttrib implements Serializable
{
	int major;
	int minor;

	DlgAttrib(int major, int minor)
	{
		this.major = major;
		this.minor = minor;
	}
}
