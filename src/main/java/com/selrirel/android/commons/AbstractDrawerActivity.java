/*
 * Gives drawer screens shared wiring. Once views exist, wireDrawerViews installs the toolbar, a
 * drawer toggle and the navigation menu, and fillTableOfContents copies entries from
 * TableOfContentsService into that menu on its first success. Picking a contents entry wires the
 * course tree through ContentGateWay and opens CourseCollections_ with that entry's id. Further
 * helpers cover the share chooser, whose request code 1 is answered by onShareMenuItemResult,
 * toasts that skip blank text, and starting activities with an Object[] extra. A subclass must
 * supply the DrawerLayout id, and its layout must hold toolbar and nav_view.
 */
package com.selrirel.android.commons;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.selrirel.app.activity.CourseCollections_;
import com.selrirel.app.activity.R;
import com.selrirel.app.dao.ContentGateWay;
import com.selrirel.app.dao.ContentGateWay_;
import com.selrirel.app.dao.TableOfContentsService;
import com.selrirel.app.dao.TocMenu;
import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.utils.LangUtil;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.lang3.StringUtils;

/**
 * Base of the screens with a toolbar and a navigation drawer holding the course's table of
 * contents. Subclasses name their DrawerLayout through getDrawerLayout.
 */
@EActivity
public abstract class AbstractDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Menu group of the table of contents entries; an entry's item id is its index in the list.
     */
    static final int TOC_GROUP = 1;

    /**
     * Uses the runtime class, so in FileListActivity_ the tag reads "FileListActivity_" rather
     * than this base class's name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * These three strings are injected before onCreate; shareCourseInvite is the format string of
     * the share text, with appName as its argument.
     */
    @StringRes(R.string.share_menu_label)
    protected String shareCourseInvite;
    @StringRes(R.string.app_micro_title)
    protected String appMicroTitle;
    @StringRes(R.string.app_name)
    protected String appName;

    /**
     * fillTableOfContents treats an empty result from getToc as not ready yet and tries again
     * later.
     */
    @Bean
    protected TableOfContentsService tocSrvc;

    /**
     * Assigned in wireDrawerViews; fillTableOfContents reads its menu, so it must not run before
     * the views are wired.
     */
    protected NavigationView navigationView;

    /**
     * Null until the menu has been filled; once set it is never replaced, which stops a second
     * fill from adding the entries twice, and its indexes match the item ids of TOC_GROUP.
     */
    private List<TocMenu> tocList;

    protected abstract int getDrawerLayout();

    /**
     * Runs after injection and before views exist, so the service can read assets by the time the
     * drawer asks for the contents.
     */
    @AfterInject
    protected void initializeServices() {
        tocSrvc.setAssets(getAssets());
    }

    /**
     * Non-generic, so that the generated subclasses implement HasViews.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @AfterViews
    protected void wireDrawerViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(getDrawerLayout());
        // The anonymous subclass retries the fill on every open, which picks up contents that were
        // still empty when the views were wired; after the first success the tocList guard makes
        // later calls return at once.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                fillTableOfContents();
            }
        };
        drawer.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to whether the drawer is open now.
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Covers contents that are already built; navigationView must be assigned above first,
        // because the fill reads its menu.
        fillTableOfContents();
    }

    /**
     * The table of contents is built in the background, so the menu is filled once it is there.
     */
    void fillTableOfContents() {
        List<TocMenu> toc = tocSrvc.getToc();
        // Returns without change when the menu already holds the contents or LangUtil reports no
        // entries, so callers may repeat this call freely.
        if (tocList != null || LangUtil.sizeOf(toc) == 0) {
            return;
        }
        tocList = toc;
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < toc.size(); i++) {
            // Item id and order both equal the list index: with three entries the ids are 0, 1 and
            // 2, and onNavigationItemSelected uses the id to find the entry again.
            menu.add(TOC_GROUP, i, i, toc.get(i).title);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only contents entries carry TOC_GROUP, and they are added only after tocList is set, so
        // tocList is non-null in this branch; other items just close the drawer.
        if (item.getGroupId() == TOC_GROUP) {
            // The chapter list finds a unit by its id once the course tree is wired.
            ContentGateWay gateWay = ContentGateWay_.getInstance_(this);
            gateWay.treeWireContainers(gateWay.findById(OcwCollection.class, tocList.get(0).id), null, null);
            Intent intent = new Intent(this, CourseCollections_.class);
            // The item id is the entry's index, so the second entry (id 1) sends
            // tocList.get(1).id.
            intent.putExtra(CourseCollections_.COLLECTION_ID_EXTRA, tocList.get(item.getItemId()).id);
            startActivity(intent);
        }
        ((DrawerLayout) findViewById(getDrawerLayout())).closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(getDrawerLayout());
        // The null check lets back work on a layout without the drawer id; an open drawer takes
        // the press instead of leaving the screen.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @OptionsItem(R.id.share_menu_option)
    protected void onShareMenuItem() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, String.format(shareCourseInvite, appName));
        // Request code 1 must stay in step with @OnActivityResult(1) below, which is how the
        // result reaches onShareMenuItemResult.
        startActivityForResult(Intent.createChooser(share, appName), 1);
    }

    @OnActivityResult(1)
    protected void onShareMenuItemResult(int resultCode, Intent data) {
        Log.i(TAG, "-> share result: " + resultCode);
    }

    @UiThread
    protected void shortToast(String text) {
        // Null, empty or whitespace-only text shows nothing.
        if (StringUtils.isNotBlank(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @UiThread
    protected void longToast(String text) {
        if (StringUtils.isNotBlank(text)) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The URI this activity was opened with by an ACTION_VIEW intent, else null.
     */
    protected String extractActionViewData() {
        Intent intent = getIntent();
        return Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getDataString() : null;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Object[] value) {
        Intent intent = new Intent(this, cls);
        // Object[] matches no array overload of putExtra and is Serializable, so it is stored as a
        // Serializable extra and each element must be serializable too; the receiver reads it back
        // with getSerializableExtra under this key.
        intent.putExtra("COMMON_INTENT_HOLDER_KEY", value);
        startActivity(intent);
    }

    public void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Ads are not served by this app; subclasses add what a page view shows.
     */
    protected void requestAdDisplay() {
    }
}
