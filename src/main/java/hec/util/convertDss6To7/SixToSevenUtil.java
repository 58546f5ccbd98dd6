/*
 * Converts a list of DSS files from version 6 to version 7 in place, and can then verify and clean
 * up the results. convert checks that each file exists and opens, renames version 6 files to a _v6
 * copy to free the original path, writes version 7 data to that path, and builds a version 6 to
 * version 7 map. dssCompare reads every catalog record from both files of each pair and compares
 * them, and the delete methods remove old files. Each step stores its outcomes in Result maps that
 * the next step reads, so convert must run first.
 */
package hec.util.convertDss6To7;

import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rma.util.RMAIO;

public class SixToSevenUtil
{
	/**
	 * Inserted before the extension when a version 6 file is renamed, so the version 7 output can
	 * take the original path.
	 */
	private static final String V6 = "_v6";
	/**
	 * Extension of the sidecar file that renameV6 moves along with a DSS file and deleteDSCFiles
	 * removes.
	 */
	private static final String DSC = ".dsc";
	
	/**
	 * Zero is compared against status values returned by the DSS calls, and is also what
	 * Success.getError returns.
	 */
	private static final int SUCCESS = 0;
	/**
	 * Codes 1 to 5 are this class's own failure codes, stored in Failure results and tallied by
	 * the two print methods.
	 */
	private static final int NOT_DSS_6= 1;
	private static final int ERROR_CONVERT = 2;
	private static final int ERROR_OPEN = 3;
	private static final int ERROR_RENAME = 4;
	private static final int FILE_DIFFERENT = 5;
	
		
	/**
	 * Input files in caller order; findValidDSSFilesThatExist reads this list by index alongside
	 * its own copy.
	 */
	private List<File> _files = Collections.emptyList();
	/**
	 * Files from _files that exist, are regular files and open as DSS. The empty defaults here and
	 * below mean that methods run before convert find nothing to process; for example, dssCompare
	 * would compare zero files.
	 */
	private List<File> _validFiles = Collections.emptyList();
	/**
	 * Keyed by original file; a success holds the renamed version 6 file, and a failure holds
	 * NOT_DSS_6, ERROR_OPEN or ERROR_RENAME.
	 */
	private Map<File,Result<File>> _renameResults = Collections.emptyMap();
	/**
	 * Keyed by the renamed version 6 file; a success holds the original path, where the version 7
	 * file was written.
	 */
	private Map<File,Result<File>> _upgradeResults = Collections.emptyMap();
	/**
	 * Maps each version 6 file to its version 7 file, for successful upgrades only; dssCompare and
	 * both delete methods work from it.
	 */
	private Map<File,File> _successfulUpgradeFiles = Collections.emptyMap();
	/**
	 * Keyed by version 7 file; a success holds the version 6 file, which
	 * deleteSuccessfullyConverted then deletes.
	 */
	private Map<File,Result<File>> _comparisonResults = Collections.emptyMap();
	/**
	 * False by default, so log writes nothing and logError only prints to standard error until
	 * setCreateLog(true) is called.
	 */
	private boolean _createLog;
	
	public SixToSevenUtil(List<File> files)
	{
		_files = files;
	}
	
	/**
	 * The log path is the file's directory plus its name without extension plus ".6to7", so a.dss
	 * logs to a.6to7 beside it. The file is opened in append mode, so entries accumulate across
	 * calls and runs, and each message opens and closes its own writer.
	 */
	private BufferedWriter getWriterForFile(File file) throws IOException
	{
		String fileDir = file.getParent();
		String fileName = RMAIO.getFileNameNoExtension(file.getPath());
		String logFileName = RMAIO.concatPath(fileDir, fileName);
		logFileName = logFileName + ".6to7";
		File logFile = new File(logFileName);
		if (!logFile.exists())
		{
			logFile.createNewFile();
		}

		return new BufferedWriter(new FileWriter(logFile,true));
	}
	
	/**
	 * Writes one "Info:" line with the file name; an I/O failure is reported on standard error and
	 * does not stop the caller.
	 */
	private void log(File toGetLogfileFor, String message)
	{
		if(_createLog)
		{
			try(BufferedWriter writer = getWriterForFile(toGetLogfileFor))
			{
				writer.write("Info: ");
				writer.write(toGetLogfileFor.getName());
				writer.write(":");
				writer.write(message);
				writer.newLine();
			}
			catch(IOException e)
			{
				System.err.println("Error when logging for file "+toGetLogfileFor.getAbsolutePath());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike log, this always echoes the message to standard error, even when no log file is kept.
	 */
	private void logError(File toGetLogfileFor, String message)
	{
		if(_createLog)
		{
			try(BufferedWriter writer = getWriterForFile(toGetLogfileFor))
			{
				writer.write("Error: ");
				writer.write(":");
				writer.write(message);
				writer.newLine();			
			}
			catch(IOException e)
			{
				System.err.println("Error when logging for file "+toGetLogfileFor.getAbsolutePath());
			}
		}
		System.err.println(toGetLogfileFor.getName()+" "+message);
	}
	
	/**
	 * Relies on convert having filled _successfulUpgradeFiles; progHandler may be null. The
	 * per-file outcomes replace _comparisonResults, which changes what deleteSuccessfullyConverted
	 * deletes afterwards.
	 */
	public void dssCompare(ProgressHandler progHandler)
	{
		Map<File,Result<File>> results = new HashMap<File,Result<File>>();

		List<File> dss6Files = new ArrayList<File>(_successfulUpgradeFiles.keySet());
		int numberFilesToCompare = dss6Files.size();
		for(int i = 0; i < numberFilesToCompare; i++)
		{
			// Fresh utilities on each pass, so each file pair is opened and closed independently.
			HecDSSUtilities dssUtil6 = new HecDSSUtilities();
			HecDSSUtilities dssUtil7 = new HecDSSUtilities();

			if(progHandler != null)
			{
				// Progress counts only the files finished before this one: with 4 files it reports
				// 0, 25, 50 and 75, never 100 inside the loop.
				float numberDone = i;
				float percentDone = numberDone / numberFilesToCompare;
				progHandler.updateProgress((int)(percentDone*100.0));
			}
			File dss6File = dss6Files.get(i);
			File dss7File = _successfulUpgradeFiles.get(dss6File);
			log(dss7File, "Comparing file: "+dss7File.getAbsolutePath());
			
			// Default outcome: unless a later branch overwrites it with ERROR_OPEN or a success,
			// the pair counts as different.
			results.put(dss7File, Failure.of(FILE_DIFFERENT));
			
			int status = dssUtil6.setDSSFileName(dss6File.getAbsolutePath());
			if(status != SUCCESS)
			{
				logError(dss7File, "Error: Opening file "+dss6File.getAbsolutePath() +" failed.");
				results.put(dss7File, Failure.of(ERROR_OPEN));
				// Nothing was opened in this pass, so there is nothing to close.
				continue;
			}
			// If opening the version 7 file fails, the already open version 6 handle is released
			// before moving on.
			status = dssUtil7.setDSSFileName(dss7File.getAbsolutePath());
			if(status != SUCCESS)
			{
				logError(dss7File, "Error: Opening file "+dss7File.getAbsolutePath() +" failed.");
				results.put(dss7File, Failure.of(ERROR_OPEN));
				dssUtil6.done();
				dssUtil6.close();
				continue;
			}
			// Only a full match stores the version 6 file as the success result, which later marks
			// that file for deletion.
			if(compareDSSFiles(dss6File,dss7File,dssUtil6,dssUtil7))
			{
				log(dss7File, "Files appear to be identical!");
				results.put(dss7File, Success.of(dss6File));
			}
			else
			{
				logError(dss7File, "Files are not identical!");
			}
			dssUtil6.done();
			dssUtil6.close();
			dssUtil7.done();
			dssUtil7.close();
		}
		_comparisonResults = results;
		printComaprisonResults();
		
	}
	
	/**
	 * Returns true only if both catalogs have the same length and every record read from both
	 * files compares equal; it stops at the first difference.
	 */
	private boolean compareDSSFiles(File dss6File, File dss7File, HecDSSUtilities dssUtil6, HecDSSUtilities dssUtil7)
	{
		boolean same = true;
		String[] catalog6 = dssUtil6.getCatalog(true, "");
		String[] catalog7 = dssUtil7.getCatalog(true, "");
		// A length mismatch sets same to false, which also keeps the loop below from indexing past
		// the end of the shorter catalog.
		if(catalog6.length != catalog7.length)
		{
			String message = "Catalog length for "+dss6File.getAbsolutePath()+" does not match "+dss7File.getAbsolutePath();
			logError(dss7File, message);
			same = false;
		}
		int catalogLength = catalog6.length;
		DataContainer dc6;
		DataContainer dc7;
		for(int catalogIndex = 0; catalogIndex < catalogLength && same; catalogIndex++)
		{
			String recordAt6 = catalog6[catalogIndex];
			String recordAt7 = catalog7[catalogIndex];
			dc6 = null;
			dc7 = null;
			// Entries are paired by position and matched case-insensitively. When the names
			// differ, both files are still read using the version 6 name, so a record missing from
			// one file shows up as a null container.
			if(recordAt6.equalsIgnoreCase(recordAt7))
			{
				dc7 = readDataContainer(dssUtil7, recordAt6);
				dc6 = readDataContainer(dssUtil6, recordAt6);
			}
			else
			{
				logError(dss7File, "Catalog entry in DSS 6 and 7 file doesn't match!  record6: "+recordAt6+" record7: "+recordAt7);
				log(dss7File, "Trying to read DSS6 path from DSS7 Container");
				dc7 = readDataContainer(dssUtil7, recordAt6);
				dc6 = readDataContainer(dssUtil6, recordAt6);
			}
			// A null container, for example from an unknown record type, ends the comparison with
			// the files counted as different.
			if(dc6 == null)
			{
				logError(dss7File, "Unable to load Datacontainer for path "+recordAt6+" from DSS6 file.");
				same = false;
				break;
			}
			else
			{
				log(dss7File, "Successfully loaded Datacontainer for path "+recordAt6+" from DSS6 file.");
			}
			if(dc7 == null)
			{
				logError(dss7File, "Unable to load Datacontainer for path "+recordAt6+" from DSS6 file.");
				same = false;
				break;
			}
			else
			{
				log(dss7File, "Successfully loaded Datacontainer for path "+recordAt6+" from DSS7 file.");				
			}
			// Each record overwrites same, and the loop condition stops the walk at the first
			// false.
			same = compareDataContainer(dss7File, dc6, dc7);
		}
		return same;
		
	}
	
	/**
	 * Both containers must have the same runtime class. Paired data and time series are compared
	 * value by value; any other type is logged and still counts as identical.
	 */
	private boolean compareDataContainer(File dss7File, DataContainer dc6, DataContainer dc7)
	{
		boolean same = true;
		String dc6Type = dc6.getClass().getName();
		String dc7Type = dc7.getClass().getName();
		if(Objects.equals(dc6Type, dc7Type))
		{
			log(dss7File, "DSS 6 and 7 have same Datacontainer type for "+dc6.fullName);
		}
		else
		{
			logError(dss7File, "DSS 6 and 7 do NOT have the same Datacontainer type for "+dc6.fullName);
			same = false;
			// Containers of different types are not compared value by value.
			return same;
		}
		// The two classes are known to be equal here, so testing either container's type decides
		// the cast for both.
		if(dc6 instanceof PairedDataContainer)
		{
			if(!comparePDC(dss7File, (PairedDataContainer)dc6,(PairedDataContainer)dc7))
			{
				same = false;
			}
		}
		else if(dc7 instanceof TimeSeriesContainer)
		{
			if(!compareTSC(dss7File, (TimeSeriesContainer)dc6, (TimeSeriesContainer)dc7))
			{
				same = false;
			}
		}
		else
		{
			logError(dss7File, "No Comparison for datacontainer type "+dc6Type+" pathname "+dc6.fullName);
		}		
		return same;
	}
	
	private boolean comparePDC(File originalFileName, PairedDataContainer pdc6, PairedDataContainer pdc7)
	{
		boolean same = true;
		
		// Counts are checked first. X ordinates are compared only if both counts match, and Y
		// curves only if everything so far matches.
		if(pdc6.numberOrdinates != pdc7.numberOrdinates)
		{
			logError(originalFileName, "PDC has different number ordinates! "+pdc6.fullName);
			same = false;
		}
		if(pdc6.numberCurves != pdc7.numberCurves)
		{
			logError(originalFileName, "PDC has different number curves! "+pdc6.fullName);
			same = false;
		}
		if(same)
		{
			int numberOrdinates = pdc6.numberOrdinates;
			for(int ordinateIndex = 0; ordinateIndex < numberOrdinates; ordinateIndex++)
			{
				// Values are compared with exact equality, with no tolerance.
				if(pdc6.xOrdinates[ordinateIndex] != pdc7.xOrdinates[ordinateIndex])
				{
					logError(originalFileName, "PDC "+pdc6.fullName+" has different X ordinate at "+ordinateIndex);
					same = false;
					break;
				}
			}
		}
		
		int numberCurves = pdc6.numberCurves;
		// Testing same in the loop condition ends the outer loop after an inner break, so only the
		// first differing value is logged.
		for(int curveIndex  = 0; curveIndex < numberCurves && same; curveIndex++)
		{
			double[] curve6 = pdc6.yOrdinates[curveIndex];
			double[] curve7 = pdc7.yOrdinates[curveIndex];
			if(curve6.length != curve7.length)
			{
				logError(originalFileName, "PDC "+pdc6.fullName+" has different curve length at curve "+curveIndex);
				same = false;
				break;
			}
			int curveLength = curve6.length;
			for(int i = 0; i < curveLength;i++)
			{
				if(curve6[i] != curve7[i])
				{
					logError(originalFileName, "PDC "+pdc6.fullName+" has a different value in curve "+curveIndex+" at index "+i);
					same = false;
					break;
				}
			}
		}
		if(same)
		{
			log(originalFileName, "Records appear to be identical: "+pdc6.fullName+" "+pdc7.fullName);
		}
		else
		{
			logError(originalFileName, "Records are not identical: "+pdc6.fullName+" "+pdc7.fullName);
		}
		return same;
	}
	
	/**
	 * Checks end time, start time and value count, then walks values and times together. The
	 * arrays are indexed only when numberValues matches, and the first mismatch stops the walk.
	 */
	private boolean compareTSC(File orignalFileName, TimeSeriesContainer tsc6, TimeSeriesContainer tsc7)
	{
		boolean same = true;
		if(tsc6.endTime != tsc7.endTime)
		{
			logError(orignalFileName, "End times are not the same: "+tsc6.fullName);
			same = false;
		}
		if(tsc6.startTime != tsc7.startTime)
		{
			logError(orignalFileName, "Start times are not the same: "+tsc6.fullName);
			same = false;
		}
		if(tsc6.numberValues != tsc7.numberValues)
		{
			logError(orignalFileName, "Number values are not the same: "+tsc6.fullName);
			same = false;
		}
		if(same)
		{
			int numberValues = tsc6.numberValues;
			for(int i = 0; i < numberValues; i++)
			{
				if(tsc6.values[i] != tsc7.values[i])
				{
					logError(orignalFileName, "Values are not the same at ordinate "+i+" in record "+tsc6.fullName);
					same = false;
					break;
				}
				if(tsc6.times[i] != tsc7.times[i])
				{
					logError(orignalFileName, "Times are not the same at ordinate "+i+" in record "+tsc6.fullName);
					same = false;
					break;
				}
			}
		}
		if(same)
		{
			log(orignalFileName, "Records appear to be identical: "+tsc6.fullName+" "+tsc7.fullName);
		}
		else
		{
			logError(orignalFileName, "Records are not identical: "+tsc6.fullName+" "+tsc7.fullName);
		}
		return same;
	}
	
	/**
	 * Tallies _comparisonResults. Every file that did not succeed, including files that failed to
	 * open, is listed under "Files that were different".
	 */
	private void printComaprisonResults()
	{
		int successful = 0;
		int errorOpening = 0;
		int fileDifferent = 0;
		int unknown = 0;
		StringBuilder differentFiles = new StringBuilder();
		List<File> dss7Files = new ArrayList<File>(_comparisonResults.keySet());
		for(int i = 0; i < dss7Files.size(); i++)
		{
			File f = dss7Files.get(i);
			Result<File> result = _comparisonResults.get(f);
			if(!result.wasSuccessful())
			{
				differentFiles.append(f.getAbsolutePath());
				differentFiles.append("\n");
				switch(result.getError())
				{
				case SixToSevenUtil.ERROR_OPEN:
					errorOpening++;
					break;
				case SixToSevenUtil.FILE_DIFFERENT:
					fileDifferent++;
					break;
				default:
					unknown++;
				}
			}
			else
			{
				successful++;
			}
		}
		System.out.println("Comparison Complete");
		StringBuilder status = new StringBuilder();
		StringBuilder error = new StringBuilder();
		status.append("Status: \n");
		status.append(successful);
		status.append(" successful comparisons\n");
		if(errorOpening > 0)
		{
			error.append(errorOpening);
			error.append(" files that were unable to be opened.\n");
		}
		if(unknown > 0)
		{
			error.append(unknown);
			error.append(" unknown errors.\n");
		}
		if(fileDifferent > 0)
		{
			error.append(fileDifferent);
			error.append(" files that were different.\n");
		}		
		System.out.println(status.toString());
		if(error.length() > 0)
		{
			System.err.println(error.toString());	
			System.err.println("Files that were different: ");
			System.err.println(differentFiles.toString());
		}
	}
	
	/**
	 * Picks the container from the record type the manager reports for the path. The first group
	 * of codes is read as a time series, 200 as paired data, and any other code is logged and
	 * returns null.
	 */
	public DataContainer readDataContainer(HecDataManager dataManager, String path)
	{
		int recordType = dataManager.recordType(path);

		switch(recordType)
		{
			case 100:
			case 101:
			case 105:
			case 110:
			case 111:
			case 115:
			{
				HecTimeSeries ts = new HecTimeSeries();

				TimeSeriesContainer toReadInto = new TimeSeriesContainer();
				toReadInto.setFullName( path );
				toReadInto.fileName = dataManager.DSSFileName();
				ts.read( toReadInto, false);
				ts.done();
				return toReadInto;
			}
			case 200:
			{
				HecPairedData pd = new HecPairedData();
				PairedDataContainer pdc = new PairedDataContainer();
				pdc.setFullName( path );
				pdc.fileName = dataManager.DSSFileName();
				pd.read( pdc );
				pd.done();
				return pdc;
			}
			default:
				log(new File(dataManager.DSSFileName()), "readDataContainer:unknown record type "+recordType+ " for "+path);
		}
		return null;
	}
	
	/**
	 * Deletes the .dsc file next to each successfully upgraded version 6 file, which is where
	 * renameV6 moved it.
	 */
	public void deleteDSCFiles(ProgressHandler progHandler)
	{
		List<File> successfulConversions = new ArrayList<File>(_successfulUpgradeFiles.keySet());
		for(int i = 0; i < successfulConversions.size(); i++)
		{
			File file = successfulConversions.get(i);
			File dscFile = getDSCFileFor(file);
			if(dscFile.exists())
			{
				dscFile.delete();
			}
		}
	}
	
	/**
	 * Must be called before convert for the conversion steps to be written to log files.
	 */
	public void setCreateLog(boolean createLog)
	{
		_createLog = createLog;
	}
	
	/**
	 * Runs the steps in a fixed order, each reading the field the previous step wrote. progHandler
	 * is used without a null check here, and the subtask number advances once after each of the
	 * first three steps.
	 */
	public boolean convert(ProgressHandler progHandler)
	{
		findValidDSSFilesThatExist(progHandler);
		progHandler.setSubtask(progHandler.getSubtask()+1);
		renameV6(progHandler);
		progHandler.setSubtask(progHandler.getSubtask()+1);
		upgradeV6(progHandler);
		progHandler.setSubtask(progHandler.getSubtask()+1);
		// True means some upgrade failed for a reason other than the file not being version 6.
		// Files dropped during validation or renaming never reach _upgradeResults, so they do not
		// affect this value.
		boolean anyFailed = generateSuccessfulFilesMap();
		printStatus();
		return anyFailed;
	}
	
	/**
	 * Opening errors combine files dropped during validation with files that failed to open while
	 * renaming or upgrading, so each file is counted at the stage where it stopped. The successful
	 * count covers only upgrade successes.
	 */
	private void printStatus()
	{
		int successful=0, notDSS6 = 0, errorConverting = 0,errorOpening = 0 ,errorRenaming =0 ,unknown=0;
		for(int i = 0; i < _files.size(); i++)
		{
			File f = _files.get(i);
			// A file is missing from _validFiles when it did not exist, was not a regular file, or
			// did not open as DSS.
			if(!_validFiles.contains(f))
			{
				errorOpening++;	
			}
		}
		List<File> renamedFileOrig = new ArrayList<File>(_renameResults.keySet());
		for(int i = 0; i < renamedFileOrig.size(); i++)
		{
			File f = renamedFileOrig.get(i);
			Result<File> result = _renameResults.get(f);
			if(!result.wasSuccessful())
			{
				switch(result.getError())
				{
				case SixToSevenUtil.NOT_DSS_6:
					notDSS6++;
					break;
				case SixToSevenUtil.ERROR_OPEN:
					errorOpening++;
					break;
				case SixToSevenUtil.ERROR_RENAME:
					errorRenaming++;
					break;
				default:
					unknown++;
				}			
			}
		}
		List<File> convertedOrig = new ArrayList<File>(_upgradeResults.keySet());
		for(int i = 0; i < convertedOrig.size(); i++)
		{
			File f = convertedOrig.get(i);
			Result<File> result = _upgradeResults.get(f);
			if(!result.wasSuccessful())
			{
				switch(result.getError())
				{
				case SixToSevenUtil.NOT_DSS_6:
					notDSS6++;
					break;
				case SixToSevenUtil.ERROR_CONVERT:
					errorConverting++;
					break;
				case SixToSevenUtil.ERROR_OPEN:
					errorOpening++;
					break;
				case SixToSevenUtil.ERROR_RENAME:
					errorRenaming++;
					break;				
				default:
					unknown++;
				}
			}
			else
			{
				successful++;
			}
		}
		System.out.println("Operation Complete");
		StringBuilder status = new StringBuilder();
		StringBuilder error = new StringBuilder();
		status.append("Status: \n");
		status.append(successful);
		status.append(" successful conversions\n");
		// Files that are not version 6 go into the status text, not the error text printed to
		// standard error.
		if(notDSS6 > 0)
		{
			status.append(notDSS6);
			status.append(" files that were not DSS 6\n");
		}
		if(errorOpening > 0)
		{
			error.append(errorOpening);
			error.append(" files that were unable to be opened.\n");
		}
		if(errorRenaming > 0)
		{
			error.append(errorRenaming);
			error.append(" files that were unable to be renamed.\n");
		}
		if(errorConverting > 0)
		{
			error.append(errorConverting);
			error.append(" files that were unable to be converted.\n");
		}
		if(unknown > 0)
		{
			error.append(unknown);
			error.append(" unknown errors.\n");
		}
		System.out.println(status.toString());
		if(error.length() > 0)
		{
			System.err.println(error.toString());
		}
	}
	
	/**
	 * Builds _successfulUpgradeFiles from the successful upgrades and reports whether any upgrade
	 * ended in another kind of failure.
	 */
	private boolean generateSuccessfulFilesMap()
	{
		boolean anyFailed = false;
		Map<File,File> sixToSevenFiles = new HashMap<>();
		List<File> convertedOrig = new ArrayList<File>(_upgradeResults.keySet());
		for(int i = 0; i < convertedOrig.size(); i++)
		{
			File f = convertedOrig.get(i);
			Result<File> result = _upgradeResults.get(f);
			if(result.wasSuccessful())
			{
				sixToSevenFiles.put(f, result.getResult());
			}
			else if( result.getError() != SixToSevenUtil.NOT_DSS_6)
			{
				anyFailed = true;
			}
		}
		_successfulUpgradeFiles = sixToSevenFiles;
		return anyFailed;
	}
	
	/**
	 * Without comparison results, every upgraded version 6 file is deleted; after dssCompare, only
	 * those whose comparison succeeded are. An empty comparison map, as when dssCompare had
	 * nothing to compare, takes the first branch.
	 */
	public void deleteSuccessfullyConverted(ProgressHandler handler)
	{
		if(_comparisonResults.isEmpty())
		{
			List<File> dss6Files = new ArrayList<File>(_successfulUpgradeFiles.keySet());
			int numberFiles = dss6Files.size();
			for(int i = 0; i < dss6Files.size(); i++)
			{
				if(handler != null)
				{
					// Progress counts the current file as done: with 4 files it reports 25, 50, 75
					// and 100.
					float percentDone = (i+1)/(float)numberFiles;
					handler.updateProgress((int)(percentDone*100.0));
				}
				File f = dss6Files.get(i);
				File dss7File = _successfulUpgradeFiles.get(f);
				String message = "Deleting "+f.getAbsolutePath();
				log(dss7File, message);
				
				f.delete();
			}	
		}
		else
		{
			List<File> dss7Files = new ArrayList<File>(_comparisonResults.keySet());
			int numberFiles = dss7Files.size();
			for(int i = 0; i < dss7Files.size(); i++)
			{
				if(handler != null)
				{
					float percentDone = (i+1)/(float)numberFiles;
					handler.updateProgress((int)(percentDone*100.0));
				}
				File f = dss7Files.get(i);
				Result<File> dss7FileResults = _comparisonResults.get(f);
				if(dss7FileResults.wasSuccessful())
				{
					log(f, "Deleting DSS 6 file after successful comparison.");
					// The success result carries the version 6 file, so this removes the old file
					// and keeps the version 7 file at f.
					dss7FileResults.getResult().delete();
				}
			}
		}		
	}
	
	
	
	/**
	 * Inverts each successful rename into an entry from the version 6 file to Success(original
	 * path). convertVersion then writes version 7 data from the open version 6 file to that path.
	 * A failure replaces the entry, so _upgradeResults still holds every renamed file.
	 */
	private void upgradeV6(ProgressHandler progHandler)
	{
		Map<File,Result<File>> upgradedFiles = new HashMap<>();
		for(Map.Entry<File, Result<File>> entry : _renameResults.entrySet()) 
		{
			if(entry.getValue().wasSuccessful())
			{
				upgradedFiles.put(entry.getValue().getResult(),Success.of(entry.getKey()));	
			}
		}
		List<File> filesToUpgrade = new ArrayList<File>(upgradedFiles.keySet());
		HecDSSUtilities dssUtil = new HecDSSUtilities();
		int numFilesToUpgrade = filesToUpgrade.size();
		// Walks backward, with progress computed as (n - i) / n: with 4 files it reports 25, 50,
		// 75 and 100.
		for(int i = numFilesToUpgrade-1; i >= 0; i--)
		{
			if(progHandler != null)
			{
				float numberDone = (float)numFilesToUpgrade-i;
				float percentDone = numberDone / numFilesToUpgrade;
				progHandler.updateProgress((int)(percentDone*100.0));
			}
			File fileToUpgrade = filesToUpgrade.get(i);
			File originalPath = upgradedFiles.get(fileToUpgrade).getResult();
			String absolutePath6 = fileToUpgrade.getAbsolutePath();
			String absolutePath7 = originalPath.getAbsolutePath();
			int status = dssUtil.setDSSFileName(absolutePath6);
			if(status == SUCCESS)
			{
				status = dssUtil.convertVersion(absolutePath7);
				// This one status is logged as an error but leaves the entry successful, so the
				// file counts as converted.
				if(status == 0xCCCCCCCC)
				{
					String message = "DSS returned -858993460, possible empty file? Continuing";
					logError(originalPath, message);
				}
				else if(status != SUCCESS)
				{
					upgradedFiles.put(fileToUpgrade, Failure.of(ERROR_CONVERT));
					String message = "Converting "+absolutePath6+" to "+absolutePath7+ " failed with status "+status;
					logError(originalPath, message);
				}	
				if(upgradedFiles.get(fileToUpgrade).wasSuccessful())
				{
					String message = "Successfully converted "+fileToUpgrade.getAbsolutePath()+" to version 7: "+originalPath.getAbsolutePath();
					log(originalPath, message);
				}
			}
			else
			{
				upgradedFiles.put(fileToUpgrade, Failure.of(ERROR_OPEN));
				String message = "Opening "+absolutePath6+ " failed with status "+status;
				logError(originalPath, message);
			}
			// The file is closed on each pass so the single utility can open the next one.
			dssUtil.close();
		}
		dssUtil.done();
		dssUtil.close();
		_upgradeResults  = upgradedFiles;
	}

	
		
	/**
	 * Same directory and base name as the DSS file, with the .dsc extension; for example, a.dss
	 * maps to a.dsc.
	 */
	private static File getDSCFileFor(File dssFile)
	{
		String fileNoExt = getPathNoExt(dssFile);
		String dscFileName = fileNoExt+DSC;
		return new File(dscFileName);
	}
	
	private static String getPathNoExt(File file)
	{
		String path = file.getParent();
		String fileName = RMAIO.getFileNameNoExtension(file.getAbsolutePath());
		return RMAIO.concatPath(path, fileName);
	}
	/**
	 * For each valid file that reports version 6, inserts V6 before the extension in its name and
	 * moves a matching .dsc file along with it. Other versions get NOT_DSS_6, open failures get
	 * ERROR_OPEN, and rename failures get ERROR_RENAME.
	 */
	private void renameV6(ProgressHandler progHandler)
	{
		Map<File,Result<File>> renamedFiles = new HashMap<File,Result<File>>();
		// Prefills a null result for every valid file; the loop overwrites each one.
		_validFiles.stream().forEach( f -> renamedFiles.put(f, null));
		
		int filesToCheck = _validFiles.size();
		
		HecDSSUtilities dssUtil = new HecDSSUtilities();
		for(int i = filesToCheck -1 ; i >= 0; i--)
		{
			if(progHandler != null)
			{
				float numberDone = (float)filesToCheck-i;
				float percentDone = numberDone / filesToCheck;
				progHandler.updateProgress((int)(percentDone*100.0));
			}
			File file = _validFiles.get(i);
			String absolutePath = file.getAbsolutePath();
			
			String fileExt = RMAIO.getFileExtension(absolutePath);
			String fileNoExt = RMAIO.getFileNameNoExtension(absolutePath);
			String fileDir = file.getParent();
			// A file given without a directory gets its renamed copy relative to the working
			// directory, which is also where its absolute path points.
			if(fileDir != null)
			{
				fileNoExt = RMAIO.concatPath(fileDir, fileNoExt);
			}
			
			int status = dssUtil.setDSSFileName(absolutePath);
			if(status == SUCCESS)
			{
				int dssFileVersion = dssUtil.getDssFileVersion();
				if(dssFileVersion == 6)
				{
					File newFileName = new File(fileNoExt+ V6 +fileExt);
					try
					{
						// File.renameTo reports failure by returning false rather than throwing;
						// the throw records it as a failed rename.
						if(!file.renameTo(newFileName))
						{
							throw new IOException("rename failed");
						}
						File dscFile = getDSCFileFor(file);
						File dsc6File = getDSCFileFor(newFileName);
						// A missing .dsc file is not an error, and the result of moving it is not
						// checked, so the rename still counts as successful.
						if(dscFile.exists())
						{
							dscFile.renameTo(dsc6File);
						}
						renamedFiles.put(file, Success.of(newFileName));
						String message = "Successfully renamed "+file.getAbsolutePath() +" to "+newFileName.getAbsolutePath();
						log(file, message);
					}
					catch(Exception e)
					{
						renamedFiles.put(file, Failure.of(ERROR_RENAME));
						String message = "Error: Failed to rename "+file.getAbsolutePath() +" to "+newFileName.getAbsolutePath();
						logError(file, message);
					}	
				}
				else
				{
					String message = "Ignoring DSS file "+absolutePath +" because it is not DSS 6";
					log(file, message);
					renamedFiles.put(file, Failure.of(NOT_DSS_6));
				}
			}
			else
			{
				String message = "Error opening file for version check "+absolutePath+ " failed with status "+status;
				logError(file, message);
				renamedFiles.put(file,Failure.of(ERROR_OPEN));
			}
			dssUtil.close();
		}
		dssUtil.close();
		_renameResults = renamedFiles;
	}
	
	/**
	 * Walks _files backward and removes failing entries from a copy by index. Going backward keeps
	 * the indexes still to be visited equal in both lists, so _files.get(i) and
	 * validFiles.remove(i) refer to the same file.
	 */
	private void findValidDSSFilesThatExist(ProgressHandler progHandler)
	{
		List<File> validFiles = new ArrayList<File>(_files);
		HecDSSUtilities dssUtil = new HecDSSUtilities();
		int fileCheckCount = validFiles.size();
		for(int i = fileCheckCount - 1; i >= 0; i--)
		{
			if(progHandler != null)
			{
				float numberDone = (float)fileCheckCount-i;
				float percentDone = numberDone / fileCheckCount;
				progHandler.updateProgress((int)(percentDone*100.0));
			}
			File file = _files.get(i);
			
			String absolutePath = file.getAbsolutePath();
			if(file.exists() && file.isFile())
			{
				int status = dssUtil.setDSSFileName(absolutePath);
				if(status != SUCCESS)
				{
					String message = "DSS Opening "+absolutePath + " failed with status: "+status;
					logError(file, message);
					validFiles.remove(i);
				}
				// Opening here only tests the file; closing it right away frees the utility for
				// the next file.
				dssUtil.close();
				if(status == SUCCESS)
				{
					String message = "Successfully opened file "+absolutePath;
					log(file, message);
				}
			}
			else
			{
				String message = absolutePath + " is not a file or does not exist.";
				logError(file, message);
				validFiles.remove(i);
			}
		}
		_validFiles = validFiles;	
	}
	/**
	 * Progress callback: updateProgress receives a whole percentage from 0 to 100, and convert
	 * advances the subtask number between its steps.
	 */
	public interface ProgressHandler
	{
		void updateProgress(int percent);
		void setSubtask(int subtask);
		int getSubtask();
		void setSubtaskCount(int subtaskCount);
	}

	/**
	 * Outcome of one step for one file: either a success carrying a File or a failure carrying one
	 * of this class's error codes.
	 */
	public interface Result<T>
	{
		boolean wasSuccessful();
		int getError();
		T getResult();
	}
	
	/**
	 * Successful outcome; getError returns SUCCESS.
	 */
	private static class Success<T> implements Result<T>
	{
		private T _result;
		
		private Success(T result)
		{
			_result = result;
		}
		@Override
		public boolean wasSuccessful()
		{
			return true;
		}

		@Override
		public int getError()
		{
			// Callers check wasSuccessful before reading the error.
			return SUCCESS;
		}

		@Override
		public T getResult()
		{
			return _result;
		}
		
		public static <T> Result<T> of(T result)
		{
			return new Success<T>(result);
		}
		
	}
	
	/**
	 * Failed outcome; getResult returns null, so callers must check wasSuccessful before using the
	 * result.
	 */
	private static class Failure<T> implements Result<T>
	{
		int _error;
		
		private Failure(int error)
		{
			_error = error;
		}
		@Override
		public boolean wasSuccessful()
		{
			return false;
		}

		@Override
		public int getError()
		{
			return _error;
		}

		@Override
		public T getResult()
		{
			return null;
		}
		
		public static <T> Result<T> of(int error)
		{
			return new Failure<T>(error);
		}
		
	}
}
