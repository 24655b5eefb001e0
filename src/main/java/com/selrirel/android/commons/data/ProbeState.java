/*
 * Holds three probe status strings and renders them as a timestamped CSV row or as a debug string.
 */
package com.selrirel.android.commons.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProbeState {
    public String network;
    public String location;
    public String canSend;

    public String toCSV() {
        // The time is local wall-clock time with no date part. Each row is wrapped in newlines, so
        // rows appended together are separated by blank lines. Example: all fields null gives
        // "\n14.05.09,null,null,null\n".
        SimpleDateFormat sdf = new SimpleDateFormat("HH.mm.ss");
        String dateStamp = sdf.format(new Date());
        return "\n" + dateStamp + "," +
                network + "," +
                location + "," +
                canSend + "\n";
    }

    @Override
    public String toString() {
        return "ProbeState{" +
                "network='" + network + '\'' +
                ", location='" + location + '\'' +
                ", canSend='" + canSend + '\'' +
                '}';
    }
}
