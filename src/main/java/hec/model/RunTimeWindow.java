package hec.model;

/**
 * The time window of a simulation run, in minutes (see HecTime), passed through to the outputs.
 */
public class RunTimeWindow
{
	private final int _startTime;
	private final int _endTime;

	public RunTimeWindow(int startTime, int endTime)
	{
		_startTime = startTime;
		_endTime = endTime;
	}

	public int getStartTime()
	{
		return _startTime;
	}

	public int getEndTime()
	{
		return _endTime;
	}
}
