/*
 * Pages through a list of AppPromotion entries. Each page is inflated from item_app_promotion,
 * shows the full title and an icon that Glide loads from a URL built from appId, and opens that
 * app's store listing when tapped. getCount, getPageTitle and instantiateItem all index the same
 * list, held by the reference passed in. openGooglePlay tries the market scheme first and falls
 * back to the web store page.
 */
package com.selrirel.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

class AppPromotionPagerAdapter extends PagerAdapter {
    protected final String TAG = getClass().getSimpleName();

    final Context context;
    final List<AppPromotion> appPromotionList;

    public AppPromotionPagerAdapter(Context context, List<AppPromotion> appPromotionList) {
        this.context = context;
        this.appPromotionList = appPromotionList;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        Log.i(TAG, String.format("-> instantiateItem - position %d", position));

        // Inflated with attachToRoot false and added explicitly below. The returned view is the
        // page key that isViewFromObject compares.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_app_promotion, collection, false);
        final AppPromotion appPromotion = appPromotionList.get(position);
        Log.i(TAG, String.format("-- instantiateItem - appPromotion %s", appPromotion));

        TextView appTitleTv = (TextView) layout.findViewById(R.id.app_title_tv);

        ImageView appPromotionIcon = (ImageView) layout.findViewById(R.id.app_promotion_icon);
        // The appId fills the single %s slot of a fixed icon path.
        String iconUri = String.format("https://www.learnhub.example/ocw/mirror/mobile-app-icons/%s.png", appPromotion.appId);
        Log.i(TAG, String.format("-- instantiateItem - iconUri %s", iconUri));

        Glide.with(context).load(iconUri).into(appPromotionIcon);

        LinearLayout itemAppPromotionLayout = (LinearLayout) layout.findViewById(R.id.item_app_promotion_ll);
        itemAppPromotionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The package name is the fixed prefix plus appId, e.g. "abc" gives
                // "com.selrirel.app.course.abc".
                String appPackageName = "com.selrirel.app.course." + appPromotion.appId;
                openGooglePlay(appPackageName);
            }
        });


        appTitleTv.setText(appPromotion.fullTitle);

        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the page view that instantiateItem added and returned.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return appPromotionList.size();
    }

    /**
     * Each page is keyed by its own view, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        AppPromotion appPromotion = appPromotionList.get(position);
        return appPromotion.microTitle;
    }

    /**
     * When no installed app handles the market: URI, startActivity throws
     * ActivityNotFoundException and the same package id is opened as a web store page.
     */
    public void openGooglePlay(String appPackageName) {
        Log.i(TAG, String.format("-> open-Google-Play - appPackageName %s", appPackageName));
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

}
