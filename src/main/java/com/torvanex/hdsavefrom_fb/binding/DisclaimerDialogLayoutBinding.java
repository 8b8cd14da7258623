/*
 * Binds the disclaimer_dialog_layout root, a LinearLayout, to its single required child. Calling
 * inflate hands the inflated root to bind, which throws NullPointerException naming the id if that
 * child is absent.
 */
package com.torvanex.hdsavefrom_fb.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import video.downloader_facebook.HDsavefrom_fb.R;

public final class DisclaimerDialogLayoutBinding {
  private final LinearLayout rootView;

  /**
   * Found through R.id.menu_delete, whose name differs from the field name.
   */
  public final LinearLayout deleteMenu;

  private DisclaimerDialogLayoutBinding(LinearLayout rootView,
      LinearLayout deleteMenu) {
    this.rootView = rootView;
    this.deleteMenu = deleteMenu;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DisclaimerDialogLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater itself; it is added to parent only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.disclaimer_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DisclaimerDialogLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.menu_delete;
      LinearLayout deleteMenu = rootView.findViewById(id);
      if (deleteMenu == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DisclaimerDialogLayoutBinding((LinearLayout) rootView, deleteMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
