package io.dcloud.uts;

/** Stand-in for the UTS runtime's base of typed objects handed between UTS and JS. */
public class UTSObject {
}
