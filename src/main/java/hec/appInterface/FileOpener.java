package hec.appInterface;

import hec.lang.Identifier;

/**
 * Opens the file an Identifier names.
 */
public interface FileOpener
{
	/**
	 * @param id the file to open
	 * @param fetchContents true when the caller reads the contents right away
	 * @return an Identifier whose getFile() reads and writes the file, or null when the file does
	 *         not exist
	 */
	Identifier openFile(Identifier id, boolean fetchContents);
}
