package hec.model;

/**
 * Where a computation sends its messages, such as a console window.
 */
public interface UserInterface {
    void printMessage(String msg);
}
