package hec.heclib.dss;

import hec.util.PhotoViewerInfo;

/** Stores image files as records (type 610) and reads them for a photo viewer. */
public class HecDssImage extends HecDssFileStore {

    public HecDssImage() {
    }

    @Override
    protected int recordType() {
        return 610;
    }

    /** Fills info with the image bytes of this object's pathname. Returns 0 or negative. */
    public int read(PhotoViewerInfo info) throws Exception {
        byte[] bytes = bytes();
        if (bytes == null) {
            return _errorCode;
        }
        info.imageBytes = bytes;
        info.pathname = _pathname;
        info.fileName = _fileName;
        return 0;
    }
}
