/*
 * Binds NewsFeedFragment's annotated fields and click handlers to views found by id in a source
 * view, and can undo that binding. The constructor looks up each required view, assigns it to the
 * fragment, and wires the click handlers through DebouncingOnClickListener. The three clickable
 * views are also kept here so unbind can remove their listeners. unbind may be called once; after
 * that target is null and a second call throws.
 */
package com.renlenor.mybuilder.features.news_feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.renlenor.mybuilder.R;

public class NewsFeedFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that marks the bindings as cleared.
   */
  private NewsFeedFragment target;

  /**
   * Each of these three fields keeps a clickable view so unbind can detach its click listener.
   */
  private View view2131296761;

  private View view2131296392;

  private View view2131297479;

  @UiThread
  public NewsFeedFragment_ViewBinding(final NewsFeedFragment target, View source) {
    this.target = target;

    View view;
    target.mNewsFeedToolbar = Utils.findRequiredViewAsType(source, R.id.news_feed_toolbar, "field 'mNewsFeedToolbar'", Toolbar.class);
    target.mNewsFeedRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_feed_recycler_view, "field 'mNewsFeedRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.news_feed_empty, "field 'mEmptyView'");
    target.mNewsFeedTabLayout = Utils.findRequiredViewAsType(source, R.id.news_feed_tab_layout, "field 'mNewsFeedTabLayout'", TabLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.news_feed_loading, "field 'mLoading'", ProgressBar.class);
    target.mEmptyTitle = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'mEmptyTitle'", TextView.class);
    target.mEmptySubtitle = Utils.findRequiredViewAsType(source, R.id.empty_subtitle, "field 'mEmptySubtitle'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.news_feed_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mBaseView = Utils.findRequiredViewAsType(source, R.id.view_base, "field 'mBaseView'", RelativeLayout.class);
    // The same edit_view fills the vFilter field and also calls onFilterClick.
    view = Utils.findRequiredView(source, R.id.edit_view, "field 'vFilter' and method 'onFilterClick'");
    target.vFilter = view;
    view2131296761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    // bProfile is found as a plain View first and then cast to ImageView, since it also needs a
    // click listener.
    view = Utils.findRequiredView(source, com.renlenor.purebiz.R.id.bProfile, "field 'bProfile' and method 'onProfileClick'");
    target.bProfile = Utils.castView(view, com.renlenor.purebiz.R.id.bProfile, "field 'bProfile'", ImageView.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    // reminder_view gets only a click handler; no field of the fragment holds it.
    view = Utils.findRequiredView(source, R.id.reminder_view, "method 'onReminderClick'");
    view2131297479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReminderClick();
      }
    });
  }

  /**
   * Clears every field and listener set in the constructor; because target is nulled first, a
   * second call fails with an IllegalStateException.
   */
  @Override
  public void unbind() {
    NewsFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewsFeedToolbar = null;
    target.mNewsFeedRecyclerView = null;
    target.mEmptyView = null;
    target.mNewsFeedTabLayout = null;
    target.mLoading = null;
    target.mEmptyTitle = null;
    target.mEmptySubtitle = null;
    target.mSwipeRefreshLayout = null;
    target.mBaseView = null;
    target.vFilter = null;
    target.bProfile = null;

    view2131296761.setOnClickListener(null);
    view2131296761 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131297479.setOnClickListener(null);
    view2131297479 = null;
  }
}
