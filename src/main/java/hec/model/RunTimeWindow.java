package hec.model;

/**
 * The time window of a simulation run, passed through to the outputs.
 */
public class RunTimeWindow
{
}
