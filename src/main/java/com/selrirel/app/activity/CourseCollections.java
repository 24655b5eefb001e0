/*
 * Shows one course collection as a list, plus drawer entries for its units. After views are bound,
 * displayRecyclerView reads any view-intent URI and starts initializeCollection on a background
 * thread. That method resolves the collection by URI, then by a permalink taken from the URI, then
 * by collectionId, and hands the result to initializeRecyclerView and initializeMenu on the UI
 * thread. The collection field is written on that background thread and read later on the UI
 * thread and in onStop. Back presses close the drawer, or move the list up one level, before
 * leaving.
 */
package com.selrirel.app.activity;

import android.app.ProgressDialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.android.commons.AbstractDrawerActivity;
import com.selrirel.android.commons.utils.AppIndexService;
import com.selrirel.app.R;
import com.selrirel.app.adapter.CollectionRecycleAdapter;
import com.selrirel.app.dao.AnalyticsService;
import com.selrirel.app.dao.ContentGateWay;
import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.model.base.AppValues;
import com.selrirel.app.utils.OcwUtil;
import com.selrirel.app.utils.UrlUtil;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_course_collections)
@OptionsMenu(R.menu.collections_context_menu)
public class CourseCollections extends AbstractDrawerActivity {

    private static final String TAG = CourseCollections.class.getSimpleName();
    @Bean
    AnalyticsService analyticsService;
    @Bean
    AppIndexService appIndexService;
    @Bean
    ContentGateWay contentGateWay;
    @Extra("CONTENT_ID_EXTRA ")
    @InstanceState
    protected String collectionId;
    /**
     * Stays null when no lookup succeeds.
     */
    private OcwContainer collection;
    private RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * A non-blank value marks a launch from a link, and it makes onBackPressedCore leave the
     * activity instead of moving up a level.
     */
    private String intentUri;

    @Override
    protected int getDrawerLayout() {
        return R.id.drawer_layout;
    }

    /**
     * Runs once the beans are injected and before views exist, so the gateway already has the
     * activity's AssetManager when initializeCollection first uses it.
     */
    @Override
    @AfterInject
    protected void initializeServices() {
        this.contentGateWay.setAssets(super.getAssets());
    }

    @AfterViews
    void displayRecyclerView() {
        this.intentUri = super.extractActionViewData();
        Log.i(TAG, String.format("-> initialize Collection intentUri: %s collectionId %s", intentUri, collectionId));
        // The loading dialog appears only for link launches, where URI lookups happen first;
        // initializeRecyclerView dismisses it.
        if (StringUtils.isNotBlank(intentUri)) {
            this.progressDialog = ProgressDialog.show(this, "", "Reading Course Contents");
        }
        this.initializeCollection(intentUri); // Background process start there
    }

    /**
     * Adds one drawer item for each non-preface unit, all with group 1000, id 0 and order 1, so
     * the items keep insertion order and cannot be told apart by id. A click only toasts the title
     * and returns false, which leaves further handling of the item to the menu.
     */
    @UiThread
    void initializeMenu() {
        List<? extends OcwContainer> contentList = collection.getContentList();
        Menu menu = super.navigationView.getMenu();
        for (final OcwContainer ocw : contentList) {
            boolean isPreface = OcwUtil.isPrefaceUnit(ocw);
            if (!isPreface) {
                MenuItem unitItem = menu.add(1000, 0, 1, ocw.getTitle());
                unitItem.setIcon(R.drawable.ic_menu_send);
                unitItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        CourseCollections.this.shortToast(ocw.getTitle());
                        return false;
                    }
                });
            }

        }
    }

    @Background
    void initializeCollection(String intentUri) {
        Log.i(TAG,String.format("-> initialize-Collection intentUri: %s this.collection: %s", intentUri, this.collection));
        // Example: if the full link finds nothing, UrlUtil.extractUri cuts a permalink using
        // COLLECTION_PATH_PREFIX and a second lookup runs. If that also finds nothing, a toast is
        // shown, and the id lookup below runs because collection is still null.
        if(StringUtils.isNotBlank(intentUri)){
            this.collection =  contentGateWay.findByUri(intentUri);
            Log.i(TAG,String.format("-- initialize-Collection intentUri: %s this.collection: %s", intentUri, this.collection));
            if(this.collection == null){
                String permalink = UrlUtil.extractUri(intentUri, AppValues.COLLECTION_PATH_PREFIX);
                if(StringUtils.isNotBlank(permalink)){
                    this.collection =  contentGateWay.findByUri(permalink);
                }
            }
            if (this.collection == null){
                shortToast("Sorry! Couldn't extract the target contents");
            }
        }

        // Covers three cases: no link, a link that did not resolve, and a resolved collection
        // whose getIsValid is false. In each case the lookup falls back to collectionId.
        if(this.collection == null || !this.collection.getIsValid()) {
            this.collection = this.contentGateWay.findById(OcwCollection.class, collectionId);
        }
        if(this.collection != null){
            // Syncs collectionId with the resolved collection, so the saved instance state holds
            // the id that was actually shown.
            this.collectionId = this.collection.getContentId();
        }
        // Wiring, list setup and the analytics event happen even when collection is null; app
        // indexing and the drawer menu follow only for a found collection.
        this.contentGateWay.treeWireContainers(this.collection, null, null);
        initializeRecyclerView(this.collection);
        this.analyticsService.logEvent("open_course_contents_list", collection);
        if (this.collection != null) {
            this.appIndexService.startViewAction(this.collection);
            this.initializeMenu();
        }
    }

    /**
     * Builds a new layout manager and adapter on every call. onBackPressedCore calls it again with
     * the parent container, so the list is replaced rather than updated in place.
     */
    @UiThread
    void initializeRecyclerView(OcwContainer ocw) {
        recyclerView = (RecyclerView) super.findViewById(R.id.recycler_view);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        super.setTitle(R.string.app_micro_title);

        // specify an adapter
        CollectionRecycleAdapter mAdapter = new CollectionRecycleAdapter(ocw, R.layout.collection_list_item, recyclerView, this);
        recyclerView.setAdapter(mAdapter);
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
    @Override
    public void onBackPressed() {
        // Any Throwable from the back logic is printed and reported to Firebase Crash instead of
        // ending the activity.
        try {
            this.onBackPressedCore();
        }catch (Throwable ex){
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        }
    }
    public void onBackPressedCore() {
        // While the list is still loading there is no recycler view and so no adapter.
        CollectionRecycleAdapter adapter = recyclerView == null ? null : (CollectionRecycleAdapter) this.recyclerView.getAdapter();
        DrawerLayout drawer = (DrawerLayout) findViewById(this.getDrawerLayout());
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Link launches, lists without an adapter and top-level lists all leave the activity.
            // Otherwise the adapter moves up to its parent and the list is rebuilt for that
            // container.
            if(StringUtils.isNotBlank(intentUri) || adapter == null || !adapter.getHasParent()){
                super.onBackPressed();
            }else{
                adapter.moveUp();
                this.initializeRecyclerView(adapter.getContainer());
            }
        }
    }
    @Override
    public void onStop() {
        // Ends the app-index view action, which initializeCollection starts only for a non-null
        // collection.
        if (collection != null) {
            this.appIndexService.endViewAction(collection);
        }
        super.onStop();
    }

}
