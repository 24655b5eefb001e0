/*
 * Serializable holder of device, OS and build identifiers.
 */
package com.selrirel.android.commons.data;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MobileDevice implements Serializable {
    public int androidSdk;
    public String osVersion;
    public String deviceModel;
    public String deviceBrand;
    public String androidId;
    public String appBuild;
    public String deviceId;
    public String simSerialNumber;

    @Override
    public String toString() {
        // The reflection-based builder prints every field on its own line, so fields added later
        // appear without editing this method.
        return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .toString();
    }
}
