package rma.services.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as an implementation of a service. The mark itself registers nothing: the class is
 * found at run time through a META-INF/services file named after the service, which lists it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ServiceProvider {
    /** The service interface the class implements. */
    Class<?> service();
}
