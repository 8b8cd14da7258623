/*
 * Binds the fragment_goto layout, whose root is a LinearLayout, to six required children, among
 * them a WebView and a ProgressBar. inflate inflates the layout without attaching it, optionally
 * adds it to parent, and then calls bind. bind resolves every id in order and throws
 * NullPointerException naming the first missing one, so no field of a returned instance is null.
 */
package com.torvanex.hdsavefrom_fb.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import video.downloader_facebook.HDsavefrom_fb.R;

public final class FragmentGotoBinding {
  private final LinearLayout rootView;

  public final LinearLayout browseFacebookpart;

  public final Button gotoFacebookButton;

  public final LinearLayout gotoFbPart;

  public final ProgressBar mprogress;

  /**
   * Typed LinearLayout here, while FragmentHomeDownloadBinding reads the same id as a FrameLayout.
   * Each binding's lookup is confined to its own root, but the view found must be of the field's
   * type, or the assignment in bind throws ClassCastException.
   */
  public final LinearLayout unitads;

  public final WebView webView;

  private FragmentGotoBinding(LinearLayout rootView,
      LinearLayout browseFacebookpart, Button gotoFacebookButton,
      LinearLayout gotoFbPart, ProgressBar mprogress,
      LinearLayout unitads, WebView webView) {
    this.rootView = rootView;
    this.browseFacebookpart = browseFacebookpart;
    this.gotoFacebookButton = gotoFacebookButton;
    this.gotoFbPart = gotoFbPart;
    this.mprogress = mprogress;
    this.unitads = unitads;
    this.webView = webView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentGotoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // A null parent is fine only with attachToParent false; otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_goto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentGotoBinding bind(View rootView) {
    int id;
    // Lookup order fixes which id is reported when several are absent; for example, if both
    // gotoFbPart and webView are missing, only gotoFbPart is named.
    missingId: {
      id = R.id.browseFacebookpart;
      LinearLayout browseFacebookpart = rootView.findViewById(id);
      if (browseFacebookpart == null) {
        break missingId;
      }

      id = R.id.gotoFacebookButton;
      Button gotoFacebookButton = rootView.findViewById(id);
      if (gotoFacebookButton == null) {
        break missingId;
      }

      id = R.id.gotoFbPart;
      LinearLayout gotoFbPart = rootView.findViewById(id);
      if (gotoFbPart == null) {
        break missingId;
      }

      id = R.id.mprogress;
      ProgressBar mprogress = rootView.findViewById(id);
      if (mprogress == null) {
        break missingId;
      }

      id = R.id.unitads;
      LinearLayout unitads = rootView.findViewById(id);
      if (unitads == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentGotoBinding((LinearLayout) rootView, browseFacebookpart,
          gotoFacebookButton, gotoFbPart, mprogress, unitads, webView);
    }
    // Reached only via a break, so id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
