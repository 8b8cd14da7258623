/*
 * Holds typed references to the views of the activity_main layout, so callers reach them through
 * fields instead of repeated lookups. A caller either inflates the layout through one of the
 * inflate overloads, which end in bind, or calls bind on a root that is already inflated. bind
 * looks up nine views by id, stops at the first one that is absent and throws, so every field of a
 * returned instance is non-null. The root must be a ConstraintLayout, because bind casts it to
 * that type.
 */
package com.torvanex.hdsavefrom_fb.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.gauravk.bubblenavigation.BubbleNavigationConstraintView;
import com.gauravk.bubblenavigation.BubbleToggleView;
import com.google.android.material.appbar.AppBarLayout;

import video.downloader_facebook.HDsavefrom_fb.R;

public final class ActivityMainBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the outermost container of the layout.
   */
  private final ConstraintLayout rootView;

  public final BubbleToggleView actionGallery;

  public final BubbleToggleView actionHelp;

  public final BubbleToggleView actionLink;

  public final BubbleToggleView actionStories;

  public final AppBarLayout appBar;

  public final FrameLayout frameTopNav;

  public final Toolbar toolbar;

  public final BubbleNavigationConstraintView topNavigationConstraint;

  public final ViewPager2 viewPager;

  private ActivityMainBinding(ConstraintLayout rootView,
      BubbleToggleView actionGallery, BubbleToggleView actionHelp,
      BubbleToggleView actionLink, BubbleToggleView actionStories,
      AppBarLayout appBar, FrameLayout frameTopNav, Toolbar toolbar,
      BubbleNavigationConstraintView topNavigationConstraint,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.actionGallery = actionGallery;
    this.actionHelp = actionHelp;
    this.actionLink = actionLink;
    this.actionStories = actionStories;
    this.appBar = appBar;
    this.frameTopNav = frameTopNav;
    this.toolbar = toolbar;
    this.topNavigationConstraint = topNavigationConstraint;
    this.viewPager = viewPager;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // A null parent is allowed here because attachToParent is false, so addView is never reached;
    // the inflated root then gets no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards means bind always
    // receives the layout root; LayoutInflater would return the parent instead if it attached the
    // view itself. A null parent combined with attachToParent true fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Holds the id of the lookup in progress, so when the block is left early it still names the
    // view that was missing.
    int id;
    // Each break skips the return and goes to the error path. Lookups run in this order, so when
    // several views are absent only the first is reported; for example, if action_gallery is found
    // but action_help is not, id is R.id.action_help when the block exits.
    missingId: {
      id = R.id.action_gallery;
      BubbleToggleView actionGallery = rootView.findViewById(id);
      if (actionGallery == null) {
        break missingId;
      }

      id = R.id.action_help;
      BubbleToggleView actionHelp = rootView.findViewById(id);
      if (actionHelp == null) {
        break missingId;
      }

      id = R.id.action_link;
      BubbleToggleView actionLink = rootView.findViewById(id);
      if (actionLink == null) {
        break missingId;
      }

      id = R.id.action_stories;
      BubbleToggleView actionStories = rootView.findViewById(id);
      if (actionStories == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.frame_top_nav;
      FrameLayout frameTopNav = rootView.findViewById(id);
      if (frameTopNav == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_navigation_constraint;
      BubbleNavigationConstraintView topNavigationConstraint = rootView.findViewById(id);
      if (topNavigationConstraint == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, actionGallery, actionHelp,
          actionLink, actionStories, appBar, frameTopNav, toolbar, topNavigationConstraint,
          viewPager);
    }
    // getResourceName yields the name in package:type/entry form, so the message carries a
    // readable id name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
