package io.dcloud.uts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the UTS runtime's mark of a value that JSON must give. */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonNotNull {
}
