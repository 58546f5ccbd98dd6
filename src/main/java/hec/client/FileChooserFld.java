/*
 * Lets a path field open a Swing file chooser and write the chosen path back into the field.
 * displayFileChooserDialog picks a starting directory by one of two routes, depending on whether
 * ClientAppCheck reports a client app. With one, the default directory falls back to the AppDaddy
 * workspace path; otherwise it falls back to the platform default directory. Both routes split the
 * current text into a directory and a file name and pass them to the shared
 * displayFileChooserDialog(path, filename), which configures and shows a single reused
 * JFileChooser. The text model is widened to accept Windows paths and backslashes.
 */
package hec.client;

import hec.appInterface.AppDaddy;
import hec.gui.AbstractFileChooserField;
import hec.lang.ClientAppCheck;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.Document;

import rma.swing.text.PathnameDocument;
import rma.util.RMAIO;

/**
 * FileChooserFld is a class that builds and uses a JFileChooser to pick
 * a path for the field.
 *
 * @see hec.gui.AbstractFileChooserField
 **/

public class FileChooserFld extends AbstractFileChooserField
{
  /**
   * Created on the first display and reused afterwards, so later calls pass their directory only
   * through the preselected file.
   */
  private JFileChooser _fileChooserDialog;

  /**
   * default constructor, builds a new instance
   */
  public  FileChooserFld()
  {
    super();
  }

  /**
   * Builds a new instance, and sets the text to the path.
   */
  public FileChooserFld(String fullpath)
  {
    super(fullpath);
  }

  /**
   * Builds a new instance, and sets the text to path, with the specified
   * number of columns for the field.
   */
  public FileChooserFld(String fullpath, int cols)
  {
    super(fullpath,cols);
  }

  /**
   * Displays a file chooser dialog, if the field is editable and enabled.
   */
  @Override
  public boolean displayFileChooserDialog()
  {
    // Returns false without showing anything when the field is read-only or disabled; otherwise
    // the result is that of the chosen route.
    if (isEditable() && isEnabled())
    {
      if (ClientAppCheck.haveClientApp())
      {
        return displayFileChooserDialogForCWMS();
      }
      else
      {
        return displayFileChooserDialogForStandalone();
      }
    }
    return false;
  }
  /**
   * Lets the pathname document accept Windows-style paths and the backslash separator, so typed
   * Windows paths are not rejected; other document types are returned unchanged.
   */
  @Override
  protected Document createDefaultModel()
  {
    Document d = super.createDefaultModel();
    if (d instanceof PathnameDocument)
    {
      final PathnameDocument pd = (PathnameDocument) d;
      pd.setAllowWindowsPath(true);
      pd.addAllowableChar('\\', -1);

    }
    return d;
  }




  private boolean displayFileChooserDialogForStandalone()
  {
    String path=getPath();
    String filename=null;
    // A default directory is filled in once and then kept, so later calls reuse it.
    if (getDefaultPath()==null)
    {
      setDefaultPath(FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath());
    }
    if (path==null || path.trim().length()<1)
    {
      path=getDefaultPath();
    }
    else
    {
      filename=RMAIO.getFileFromPath(path);
      String newPath=RMAIO.getDirectoryFromPath(path);
      // When splitting yields the same string as the text, there is no separate directory part, so
      // the default directory is used while the file name is still preselected.
      if (path.equals(newPath))
      {
        path=getDefaultPath();
        }
        else
        {
          path=newPath;
        }
      }

    return displayFileChooserDialog(path, filename);
  }


  /**
   * Returns true when the user approves and false on cancel or error; filename may be null, in
   * which case no file is preselected.
   */
  protected boolean displayFileChooserDialog(String path, String filename)
  {
    if (_fileChooserDialog==null)
    {
      _fileChooserDialog=new JFileChooser(path);
    }
    if (getChooserTitle()!=null)
    {
      _fileChooserDialog.setDialogTitle(getChooserTitle());
    }
    if (filename!=null)
    {
      File f=new File(path+File.separator+filename);
      _fileChooserDialog.setSelectedFile(f);
    }
    if (getFilters()!=null)
    {
      List filters=getFilters();
      for(int i=0; i<filters.size(); i++)
      {
        // Entries that are not FileFilter instances are skipped.
        if (filters.get(i) instanceof FileFilter)
        {
          FileFilter filter=(FileFilter) filters.get(i);
          _fileChooserDialog.addChoosableFileFilter(filter);
        }
      }
    }
    else
    { // we have no file filters, use the "AcceptAll" filter
      _fileChooserDialog.setAcceptAllFileFilterUsed(true);
    }
    int option;

    if (isOpening())
    {
      // Open type 0 selects files only; any other value restricts the chooser to directories.
      if (getOpenType()==0)
      {
        _fileChooserDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
      }
      else
      {
        _fileChooserDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      }
      option=_fileChooserDialog.showOpenDialog(SwingUtilities.windowForComponent(this));
    }
    else
    {
      _fileChooserDialog.setDialogType(JFileChooser.SAVE_DIALOG);
      option=_fileChooserDialog.showSaveDialog(SwingUtilities.windowForComponent(this));

    }
    if (option!=JFileChooser.APPROVE_OPTION)
    {
      return false;
    }
    else
    {
      File f=_fileChooserDialog.getSelectedFile();
      // Only a non-null selection marks the field modified and notifies file-chosen listeners; a
      // null one just clears the text, yet the result still counts as approved.
      if (f!=null)
      {
        setText(f.getPath());
        setModified(true);
        fireFileChosen();
      }
      else
      {
        setText("");
      }
      return true;
    }
  }

  private boolean displayFileChooserDialogForCWMS()
  {
    String path=getPath();
    String filename=null;
    if (getDefaultPath()==null)
    {
      // Prefers the workspace path as the default directory whenever a workspace exists.
      if (AppDaddy.getWorkspace()!=null)
      {
        setDefaultPath(AppDaddy.getWorkspace().getWorkspacePath());
      }
      else
      {
        setDefaultPath(FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath());
      }
    }
    if (path==null || path.trim().length()<1)
    {
      path=getDefaultPath();
    }
    else
    {
      filename=RMAIO.getFileFromPath(path);
      String newPath=RMAIO.getDirectoryFromPath(path);
      if (path.equals(newPath))
      {
        path=getDefaultPath();
        }
        else
        {
          path=newPath;
        }
      }
    return displayFileChooserDialog(path, filename);

  }

}
