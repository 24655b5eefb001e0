/*
 * Singleton ad bean whose two methods always return false, so no interstitial is ever shown or
 * reported as loaded.
 */
package com.selrirel.app.dao;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AdMobService {

    public boolean showInterstitial() {
        return false;
    }

    public boolean getIsAdvLoaded() {
        return false;
    }

}
