/*
 * Lists the Creative Commons 3.0 licenses content may carry, each with a short code, a full name,
 * the license address and whether commercial use is allowed. valueOfNullSafe and getNameNullSafe
 * convert between stored strings and constants. When the value is blank, unknown or null, both
 * default to CC_BY_NC_ND, the non-commercial, no-derivatives license.
 */
package com.selrirel.app.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * Type of license
 */
public enum CreativeCommonsLicense {

    /**
     * isCommercial is true for the three licenses without the NonCommercial term and false for the
     * three with it.
     */
    CC_BY("BY", "Attribution 3.0", "http://creativecommons.org/licenses/by/3.0/", true),
    CC_BY_SA("BY_SA", "Attribution-ShareAlike 3.0",
            "http://creativecommons.org/licenses/by-sa/3.0/", true), CC_BY_ND(
            "BY_ND", "Attribution-NoDerivs 3.0",
            "http://creativecommons.org/licenses/by-nd/3.0/", true), CC_BY_NC(
            "BY_NC", "Attribution-NonCommercial 3.0",
            "http://creativecommons.org/licenses/by-nc/3.0/", false), CC_BY_NC_SA(
            "BY_NC_SA", "Attribution-NonCommercial-ShareAlike 3.0",
            "http://creativecommons.org/licenses/by-nc-sa/3.0/", false), CC_BY_NC_ND(
            "BY_NC_ND", "Attribution-NonCommercial-NoDerivs 3.0",
            "http://creativecommons.org/licenses/by-nc-nd/3.0/", false);

    String shortTitle;
    String title;
    String licenseURL;
    boolean isCommercial;

    CreativeCommonsLicense(String shortTitle, String licenseName,
                           String licenseURL, boolean isCommercial) {
        this.shortTitle = shortTitle;
        this.title = licenseName;
        this.licenseURL = licenseURL;
        this.isCommercial = isCommercial;
    }

    public String getTitle() {
        return title;
    }

    public String getLicenseURL() {
        return licenseURL;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public boolean getIsCommercial() {
        return isCommercial;
    }

    /**
     * Compares with the constant name, not the short title. So "cc_by" gives CC_BY, while "BY"
     * matches nothing and yields CC_BY_NC_ND.
     */
    public static CreativeCommonsLicense valueOfNullSafe(String name) {
        if (StringUtils.isBlank(name)) return CC_BY_NC_ND;
        for (CreativeCommonsLicense license : values()) {
            if (license.name().equalsIgnoreCase(name.trim()))
                return license;
        }
        return CC_BY_NC_ND;
    }

    public static String getNameNullSafe(CreativeCommonsLicense licenseEnum) {
        return (licenseEnum == null)? CC_BY_NC_ND.name(): licenseEnum.name();
    }

}
