package hec.hecmath;

import hec.io.DataContainer;

/**
 * Math on one data set held as a container. Operations return a new HecMath and leave the
 * receiver unchanged.
 */
public abstract class HecMath {

    /** A copy of the data, or null when none is set. */
    public abstract DataContainer getData();

    /** Holds a copy of the container. */
    public abstract void setData(DataContainer dc) throws HecMathException;

    /** Copies the data into target. */
    public abstract void getData(DataContainer target) throws HecMathException;

    /** The data's pathname, "" when there is no data. */
    public abstract String getPath();

    public abstract void setPathname(String pathname);

    public abstract HecMath add(HecMath other) throws HecMathException;

    public abstract HecMath subtract(HecMath other) throws HecMathException;
}
