package hec.util;

/** An image read from a record file for a photo viewer: its bytes and names. */
public class PhotoViewerInfo {
    public String pathname;
    public String fileName;
    public byte[] imageBytes;
}
