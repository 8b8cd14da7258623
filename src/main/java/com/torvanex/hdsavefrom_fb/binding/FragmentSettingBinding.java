/*
 * Binds the fragment_setting layout, whose root is a LinearLayout, to six LinearLayout rows.
 * inflate inflates the layout, adds it to parent only when asked, and hands the root to bind. bind
 * looks up each row by id in order and throws NullPointerException naming the first one missing,
 * so a returned instance always carries all six rows.
 */
package com.torvanex.hdsavefrom_fb.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import video.downloader_facebook.HDsavefrom_fb.R;

public final class FragmentSettingBinding {
  private final LinearLayout rootView;

  public final LinearLayout consentLayout;

  public final LinearLayout contactUsLayout;

  /**
   * Looked up through R.id.disclimer_layout, whose name is spelled the same way as the field.
   */
  public final LinearLayout disclimerLayout;

  public final LinearLayout privacyPolicyLayout;

  public final LinearLayout rateUsLayout;

  public final LinearLayout shareLayout;

  private FragmentSettingBinding(LinearLayout rootView,
      LinearLayout consentLayout, LinearLayout contactUsLayout,
      LinearLayout disclimerLayout, LinearLayout privacyPolicyLayout,
      LinearLayout rateUsLayout, LinearLayout shareLayout) {
    this.rootView = rootView;
    this.consentLayout = consentLayout;
    this.contactUsLayout = contactUsLayout;
    this.disclimerLayout = disclimerLayout;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.rateUsLayout = rateUsLayout;
    this.shareLayout = shareLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentSettingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself, so bind always receives the inflated root; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSettingBinding bind(View rootView) {
    // Keeps the id currently being searched, so the failure path after the block can report it.
    int id;
    // The block is left at the first null lookup. If consent_layout and contact_us_layout resolve
    // but disclimer_layout does not, id is R.id.disclimer_layout and the last three rows are never
    // searched.
    missingId: {
      id = R.id.consent_layout;
      LinearLayout consentLayout = rootView.findViewById(id);
      if (consentLayout == null) {
        break missingId;
      }

      id = R.id.contact_us_layout;
      LinearLayout contactUsLayout = rootView.findViewById(id);
      if (contactUsLayout == null) {
        break missingId;
      }

      id = R.id.disclimer_layout;
      LinearLayout disclimerLayout = rootView.findViewById(id);
      if (disclimerLayout == null) {
        break missingId;
      }

      id = R.id.privacy_policy_layout;
      LinearLayout privacyPolicyLayout = rootView.findViewById(id);
      if (privacyPolicyLayout == null) {
        break missingId;
      }

      id = R.id.rate_us_layout;
      LinearLayout rateUsLayout = rootView.findViewById(id);
      if (rateUsLayout == null) {
        break missingId;
      }

      id = R.id.share_layout;
      LinearLayout shareLayout = rootView.findViewById(id);
      if (shareLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new FragmentSettingBinding((LinearLayout) rootView, consentLayout, contactUsLayout,
          disclimerLayout, privacyPolicyLayout, rateUsLayout, shareLayout);
    }
    // The thrown NullPointerException carries the resource name rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
