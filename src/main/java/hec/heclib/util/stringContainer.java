package hec.heclib.util;

/** Holder through which a method hands back a string. */
public class stringContainer {
    public String string;
}
