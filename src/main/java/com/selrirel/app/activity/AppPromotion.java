/*
 * Data holder for one promoted app, filled by Jackson with unknown JSON properties ignored. The
 * pager adapter uses appId for the icon and store package, fullTitle as page text and microTitle
 * as page title.
 */
package com.selrirel.app.activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppPromotion {
    String appId;
    String microTitle;
    String fullTitle;
    String messageTopic;

    /**
     * No-argument constructor for Jackson to instantiate before setting fields.
     */
    public AppPromotion() {
    }

    public AppPromotion(String appId, String microTitle, String fullTitle, String messageTopic) {
        this.appId = appId;
        this.microTitle = microTitle;
        this.fullTitle = fullTitle;
        this.messageTopic = messageTopic;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppPromotion{");
        sb.append("appId='").append(appId).append('\'');
        sb.append(" message Topic='").append(messageTopic).append('\'');
        sb.append(" micro Title='").append(microTitle).append('\'');
        sb.append(" full Title='").append(fullTitle).append('\'');
        return sb.toString();
    }
}
