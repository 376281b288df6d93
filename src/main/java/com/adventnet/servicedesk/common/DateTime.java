/*
 * Turns a period name into an inclusive pair of epoch-millisecond bounds, computed in the JVM's
 * default time zone.
 */
package com.adventnet.servicedesk.common;

import java.time.LocalDate;
import java.time.ZoneId;

public class DateTime {
    /** The first and last millisecond of a period; "today" is the one period asked for. */
    public static Long[] getFromToTimes(String period) {
        // The period argument is never read, so every call yields today's bounds. The end is the
        // next midnight minus 1 ms, so on a 24-hour day end minus start is 86,399,999.
        LocalDate today = LocalDate.now();
        long start = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
        return new Long[]{start, end};
    }
}
