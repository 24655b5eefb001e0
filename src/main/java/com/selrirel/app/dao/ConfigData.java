/*
 * Plain holder of ad and share interval settings; its public fields start at the defaults below
 * and callers may overwrite them.
 */
package com.selrirel.app.dao;

public class ConfigData {

    static final int DEFAULT_ADV_PAGE_INTERVAL = 10;
    static final long DEFAULT_ADV_TIME_INTERVAL = 10L;
    static final int DEFAULT_SHARE_PAGE_INTERVAL = 10;
    static final long DEFAULT_SHARE_TIME_INTERVAL = 24L;

    public int advPageInterval = DEFAULT_ADV_PAGE_INTERVAL;
    public long advMinuteInterval = DEFAULT_ADV_TIME_INTERVAL;
    public int sharePageInterval = DEFAULT_SHARE_PAGE_INTERVAL;
    public long shareHourInterval = DEFAULT_SHARE_TIME_INTERVAL;

    /**
     * With the defaults this yields "ConfigData{advPageInterval: 10, advMinuteInterval: 10,
     * shareHourInterval: 24, sharePageInterval: 10".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConfigData{");
        sb.append("advPageInterval: ").append(advPageInterval);
        sb.append(", advMinuteInterval: ").append(advMinuteInterval);
        sb.append(", shareHourInterval: ").append(shareHourInterval);
        sb.append(", sharePageInterval: ").append(sharePageInterval);
        return sb.toString();
    }
}
