package io.dcloud.uts;

/** Stand-in for the UTS runtime's JS object; the host fills a subclass's fields from JSON. */
public class UTSJSONObject {
}
