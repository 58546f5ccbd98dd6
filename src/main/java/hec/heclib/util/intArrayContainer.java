package hec.heclib.util;

/** Holder through which a method hands back an int array. */
public class intArrayContainer {
    public int[] array;
}
