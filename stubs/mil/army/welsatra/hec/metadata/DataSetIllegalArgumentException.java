/* Stand-in for the separate time-series metadata library: the exception for an invalid part of a description; the list form reports several problems at once. */
package mil.army.welsatra.hec.metadata;

import java.util.List;
import java.util.stream.Collectors;

public class DataSetIllegalArgumentException extends DataSetException {
    public DataSetIllegalArgumentException(String message) {
        super(message);
    }

    /** One message made of every problem's message, one a line, in list order. */
    public DataSetIllegalArgumentException(List<Exception> problems) {
        super(problems.stream().map(Exception::getMessage).collect(Collectors.joining("\n")));
    }
}
