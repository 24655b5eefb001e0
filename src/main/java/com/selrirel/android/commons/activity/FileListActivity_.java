/*
 * Wraps FileListActivity with AndroidAnnotations wiring. onCreate fills the injected strings and
 * the TableOfContentsService singleton, registers this activity as view listener and calls
 * initializeServices, all before the superclass's onCreate, then sets activity_base_list. Each
 * setContentView notifies onViewChanged, which wires the drawer and then calls initializeView. The
 * share menu item and request code 1 are routed to the base class handlers, and toasts are posted
 * to the main thread.
 */
package com.selrirel.android.commons.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selrirel.app.activity.R;
import com.selrirel.app.dao.TableOfContentsService_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view wiring, resources and thread dispatch around FileListActivity.
 */
public final class FileListActivity_
  extends FileListActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier; init_ registers this activity with it because it is swapped in as the
   * current notifier during onCreate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap is undone right after super.onCreate, so listeners registered afterwards land on
    // whichever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the notifier is restored; the override below still notifies this instance's own
    // notifier, so onViewChanged runs here.
    setContentView(R.layout.activity_base_list);
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    shareCourseInvite = resources_.getString(R.string.share_menu_label);
    appMicroTitle = resources_.getString(R.string.app_micro_title);
    appName = resources_.getString(R.string.app_name);
    tocSrvc = TableOfContentsService_.getInstance_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    initializeServices();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the share item is handled here; every other id goes to the base implementation.
    if (item.getItemId() == R.id.share_menu_option) {
      this.onShareMenuItem();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Super runs first; only request code 1, the share chooser, reaches onShareMenuItemResult, and
    // other codes are ignored.
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case  1 :
        this.onShareMenuItemResult(resultCode, data);
        break;
      default:
        break;
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Drawer wiring comes before the subclass's view setup, so navigationView is already set when
    // initializeView runs.
    wireDrawerViews();
    initializeView();
  }

  @Override
  protected void shortToast(final String text) {
    // Empty id and zero delay post the toast to the main thread without waiting; the base method
    // still drops blank text.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        FileListActivity_.super.shortToast(text);
      }

    }
    , 0);
  }

  @Override
  protected void longToast(final String text) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        FileListActivity_.super.longToast(text);
      }

    }
    , 0);
  }

}
