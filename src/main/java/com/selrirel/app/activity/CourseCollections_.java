/*
 * Hosts the course-collection screen: it loads string resources and service singletons into
 * inherited fields, reads the collection id from the launching Intent, and restores any saved id
 * over it. A static notifier is swapped in around the parent's onCreate so that listeners
 * registered during setup attach to this instance. Each setContentView then fires onViewChanged,
 * which wires views only after a layout exists. Several inherited methods are wrapped so their
 * bodies run on the UI thread or a background thread, and IntentBuilder_ starts this screen with
 * the id as an extra.
 */
package com.selrirel.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.selrirel.android.commons.utils.AppIndexService_;
import com.selrirel.app.dao.AnalyticsService_;
import com.selrirel.app.dao.ContentGateWay_;
import com.selrirel.app.dao.TableOfContentsService_;
import com.selrirel.app.mirror.OcwContainer;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourseCollections_
  extends CourseCollections
  implements HasViews, OnViewChangedListener
{

  /**
   * Read by injectExtras_ and written by IntentBuilder_.collectionId, so both use this exact key
   * string.
   */
  public final static String COLLECTION_ID_EXTRA = "CONTENT_ID_EXTRA ";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppStartTrace.setLauncherActivityOnCreateTime("com.selrirel.app.activity.CourseCollections_");
    // The previous notifier is kept and put back after super.onCreate, so listeners registered
    // here go to onViewChangedNotifier_ and the global slot is left as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so fields, extras and services are set before the parent's
    // onCreate body runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier is restored; the override below fires onViewChanged, which needs
    // the layout to be inflated first.
    setContentView(R.layout.activity_course_collections);
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    shareCourseInvite = resources_.getString(R.string.share_menu_label);
    appMicroTitle = resources_.getString(R.string.app_micro_title);
    appName = resources_.getString(R.string.app_name);
    tocSrvc = TableOfContentsService_.getInstance_(this);
    contentGateWay = ContentGateWay_.getInstance_(this);
    appIndexService = AppIndexService_.getInstance_(this);
    analyticsService = AnalyticsService_.getInstance_(this);
    // Extras are injected before saved state is restored, so on recreation the saved collectionId
    // replaces the one from the Intent.
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
    // Registers with whichever notifier is current, which during onCreate is
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    initializeServices();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies listeners after the parent inflates the views, so
    // onViewChanged can look up views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static CourseCollections_.IntentBuilder_ intent(Context context) {
    return new CourseCollections_.IntentBuilder_(context);
  }

  public static CourseCollections_.IntentBuilder_ intent(Fragment fragment) {
    return new CourseCollections_.IntentBuilder_(fragment);
  }

  public static CourseCollections_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new CourseCollections_.IntentBuilder_(supportFragment);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.collections_context_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The share item is handled here and reported as consumed; any other item goes to the parent.
    if (item.getItemId() == R.id.share_menu_option) {
      this.onShareMenuItem();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      // collectionId changes only when the key is present, so an Intent without it keeps the
      // earlier value.
      if (extras_.containsKey(COLLECTION_ID_EXTRA)) {
        collectionId = extras_.getString(COLLECTION_ID_EXTRA);
      }
      
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads extras from the new Intent so collectionId follows it.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // Saved under "collectionId", a different key from the Intent extra;
    // restoreSavedInstanceState_ reads the same key back.
    bundle.putString("collectionId", collectionId);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState!= null) {
      
      // A bundle without this key gives null, which overwrites any id taken from the extras.
      collectionId = savedInstanceState.getString("collectionId");
      
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Request code 1 carries the share result to onShareMenuItemResult; other codes are ignored.
      case  1 :
        this.onShareMenuItemResult(resultCode, data);
        break;
      default:
        break;
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Drawer views are wired before the list is shown.
    wireDrawerViews();
    displayRecyclerView();
  }

  @Override
  protected void shortToast(final String text) {
    // Hands the parent's toast to the UI thread so callers on background threads can use it; the
    // same holds for the wrappers below.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CourseCollections_.super.shortToast(text);
      }

    }
    , 0);
  }

  @Override
  protected void longToast(final String text) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CourseCollections_.super.longToast(text);
      }

    }
    , 0);
  }

  @Override
  void initializeMenu() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CourseCollections_.super.initializeMenu();
      }

    }
    , 0);
  }

  @Override
  void initializeRecyclerView(final OcwContainer ocw) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CourseCollections_.super.initializeRecyclerView(ocw);
      }

    }
    , 0);
  }

  @Override
  void initializeCollection(final String intentUri) {
    // The parent's initializeCollection runs on a background thread, so it must not touch views
    // directly.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          CourseCollections_.super.initializeCollection(intentUri);
        } catch (Throwable e) {
          // A failure is passed to the default uncaught-exception handler instead of being lost on
          // the worker thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  protected void onResume() {
    AppStartTrace.setLauncherActivityOnResumeTime("com.selrirel.app.activity.CourseCollections_");
    super.onResume();
  }

    @Override
  protected void onStart() {
    AppStartTrace.setLauncherActivityOnStartTime("com.selrirel.app.activity.CourseCollections_");
    super.onStart();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<CourseCollections_.IntentBuilder_> {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CourseCollections_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), CourseCollections_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), CourseCollections_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A support fragment is checked first, then a framework fragment, then an Activity context,
      // so the result goes back to whichever caller built the intent.
      if (fragmentSupport_!= null) {
        // This path does not pass lastOptions, unlike the other two result paths.
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            // A plain Context cannot receive results, so the activity starts without the request
            // code.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public CourseCollections_.IntentBuilder_ collectionId(String collectionId) {
      // Stores the id under COLLECTION_ID_EXTRA, which injectExtras_ reads on launch.
      return super.extra(COLLECTION_ID_EXTRA, collectionId);
    }

  }

}
