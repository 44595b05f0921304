package io.dcloud.uts;

/** Stand-in for the UTS runtime's JS function; Kotlin calls it as {@code callback(args)}. */
public abstract class UTSCallback {
    public abstract Object invoke(Object... args);
}
