/*
 * Binds a QuickTipsFragment to its inflated layout with ButterKnife. The constructor looks up six
 * container views into the fragment's fields. It also attaches debounced click listeners to six
 * other views, each forwarding to one of the fragment's click handlers. Each clickable view is
 * kept in a field here so that unbind can detach its listener. unbind works once; a second call
 * throws.
 */
package com.renlenor.mybuilder.features.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlenor.mybuilder.R;

public class QuickTipsFragment_ViewBinding implements Unbinder {
  private QuickTipsFragment target;

  /**
   * Clickable views are held only so unbind can remove their listeners later.
   */
  private View view7f090259;

  private View view7f090444;

  private View view7f0905df;

  private View view7f0903d6;

  private View view7f0900af;

  private View view7f09031b;

  public QuickTipsFragment_ViewBinding(final QuickTipsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id, using the quoted text to name the field or
    // method in the error, so a layout missing any of these ids fails at bind time.
    target.feed = Utils.findRequiredView(source, R.id.llFeedContainer, "field 'feed'");
    target.people = Utils.findRequiredView(source, R.id.llPeopleContainer, "field 'people'");
    target.swipe = Utils.findRequiredView(source, R.id.llSwipeContainer, "field 'swipe'");
    target.brightool = Utils.findRequiredView(source, R.id.llBrightoolContainer, "field 'brightool'");
    target.learn = Utils.findRequiredView(source, R.id.llLearnContainer, "field 'learn'");
    target.tools = Utils.findRequiredView(source, R.id.llToolsContainer, "field 'tools'");
    // The local view is reused for every lookup, so each result is copied to its field before the
    // next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.feed, "method 'onFeedClick'");
    view7f090259 = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // re-enables clicks, so a fast double tap calls onFeedClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.people, "method 'onPeopleClick'");
    view7f090444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeopleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.swipe, "method 'onSwipeClick'");
    view7f0905df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwipeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_tool, "method 'onMyToolsClick'");
    view7f0903d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyToolsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brightool, "method 'onBrightoolClick'");
    view7f0900af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrightoolClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.learn, "method 'onLearnClick'");
    view7f09031b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLearnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local and cleared first, so a repeated call sees null and throws
    // instead of clearing twice.
    QuickTipsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed = null;
    target.people = null;
    target.swipe = null;
    target.brightool = null;
    target.learn = null;
    target.tools = null;

    // Each anonymous listener captures target, so it is detached before the reference is dropped;
    // otherwise the view would keep the fragment reachable.
    view7f090259.setOnClickListener(null);
    view7f090259 = null;
    view7f090444.setOnClickListener(null);
    view7f090444 = null;
    view7f0905df.setOnClickListener(null);
    view7f0905df = null;
    view7f0903d6.setOnClickListener(null);
    view7f0903d6 = null;
    view7f0900af.setOnClickListener(null);
    view7f0900af = null;
    view7f09031b.setOnClickListener(null);
    view7f09031b = null;
  }
}
