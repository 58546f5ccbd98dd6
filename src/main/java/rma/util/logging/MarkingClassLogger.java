package rma.util.logging;

import java.util.logging.Level;

import com.google.common.flogger.AbstractLogger;
import com.google.common.flogger.FluentLogger;
import com.google.common.flogger.LogContext;
import com.google.common.flogger.LoggingApi;
import com.google.common.flogger.backend.LoggerBackend;
import com.google.common.flogger.backend.Platform;
import com.google.common.flogger.parser.DefaultPrintfMessageParser;
import com.google.common.flogger.parser.MessageParser;

/**
 * A fluent logger whose backend is named after a marker class rather than the class that logs, so
 * that one logging configuration entry switches a feature's messages on or off wherever they are
 * logged from.
 */
public final class MarkingClassLogger extends AbstractLogger<FluentLogger.Api> {
    private static final NoOp NO_OP = new NoOp();

    private MarkingClassLogger(LoggerBackend backend) {
        super(backend);
    }

    /**
     * @param marker the class whose name names the logger
     */
    public static MarkingClassLogger forMarkingClass(Class<?> marker) {
        return new MarkingClassLogger(Platform.getBackend(marker.getName()));
    }

    @Override
    public FluentLogger.Api at(Level level) {
        return isLoggable(level) ? new Context(level) : NO_OP;
    }

    private static final class NoOp extends LoggingApi.NoOp<FluentLogger.Api> implements FluentLogger.Api {
    }

    private final class Context extends LogContext<MarkingClassLogger, FluentLogger.Api> implements FluentLogger.Api {
        private Context(Level level) {
            super(level, false);
        }

        @Override
        protected MarkingClassLogger getLogger() {
            return MarkingClassLogger.this;
        }

        @Override
        protected FluentLogger.Api api() {
            return this;
        }

        @Override
        protected FluentLogger.Api noOp() {
            return NO_OP;
        }

        @Override
        protected MessageParser getMessageParser() {
            return DefaultPrintfMessageParser.getInstance();
        }
    }
}
