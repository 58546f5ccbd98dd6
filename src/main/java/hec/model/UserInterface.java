package hec.model;

/**
 * Where a computation sends its messages and progress, such as a console window.
 */
public interface UserInterface {
    void printMessage(String msg);

    void printErrorMessage(String msg);

    void printWarningMessage(String msg);

    void printStatus(String status);

    void setProgress(int percent);

    /** @return true when the user asked to stop the computation */
    boolean isCanceled();

    void computeComplete();
}
