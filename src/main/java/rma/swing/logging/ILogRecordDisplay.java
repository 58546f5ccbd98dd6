/*
 * A component that lists log records; DialogLogHandler places it in its window and feeds it on the
 * EDT.
 */
package rma.swing.logging;

import java.awt.Component;
import java.util.logging.LogRecord;

public interface ILogRecordDisplay {
    void addLogRecord(LogRecord record);

    void clearAllLogRecords();

    Component getComponent();
}
