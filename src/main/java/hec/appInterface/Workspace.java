package hec.appInterface;

import hec.lang.Identifier;

import java.util.Collection;

/**
 * The host application's workspace: a root folder whose files are opened, created and listed
 * through Identifiers. The library never creates one; a host registers it with
 * AppDaddy.setWorkspace.
 */
public interface Workspace extends FileOpener
{
	/** The workspace root directory. */
	String getWorkspacePath();

	/**
	 * Creates an empty file, and its directories, at id.getPath().
	 *
	 * @return an Identifier with its file set, or null when the file already exists or cannot be
	 *         created
	 */
	Identifier createFile(Identifier id);

	/**
	 * @param dir the directory to list
	 * @param pattern a glob such as "*.tif"
	 * @return Identifiers of the files in dir that match pattern; empty, never null
	 */
	Collection<Identifier> getFileList(String dir, String pattern);
}
