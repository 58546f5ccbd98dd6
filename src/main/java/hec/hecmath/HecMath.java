package hec.hecmath;

import hec.io.DataContainer;

/**
 * Math on one data set held as a container. Operations return a new HecMath and leave the
 * receiver unchanged.
 */
public abstract class HecMath {

    /** Copies the data into target. */
    public abstract void getData(DataContainer target) throws HecMathException;
}
