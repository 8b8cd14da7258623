/*
 * Binds the fragment_dialog_permission_denied layout, whose root is a ConstraintLayout, to its
 * button and two text views. inflate builds the layout and hands the root to bind. bind resolves
 * the three ids in order and throws, naming the first missing id, so a returned instance always
 * holds all three views.
 */
package com.torvanex.hdsavefrom_fb.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import video.downloader_facebook.HDsavefrom_fb.R;

public final class FragmentDialogPermissionDeniedBinding {
  private final ConstraintLayout rootView;

  public final Button buttonGotoSetting;

  public final TextView textViewDescription;

  public final TextView textViewTitle;

  private FragmentDialogPermissionDeniedBinding(ConstraintLayout rootView,
      Button buttonGotoSetting, TextView textViewDescription,
      TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonGotoSetting = buttonGotoSetting;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentDialogPermissionDeniedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by a manual addView afterwards so that bind receives the layout
    // root, not the parent.
    View root = inflater.inflate(R.layout.fragment_dialog_permission_denied, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDialogPermissionDeniedBinding bind(View rootView) {
    // The id variable keeps the last id tried; if only textViewTitle is absent, the message names
    // textViewTitle after the first two lookups succeed.
    int id;
    missingId: {
      id = R.id.buttonGotoSetting;
      Button buttonGotoSetting = rootView.findViewById(id);
      if (buttonGotoSetting == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = rootView.findViewById(id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast requires the root view passed to bind to be a ConstraintLayout, or
      // ClassCastException is thrown.
      return new FragmentDialogPermissionDeniedBinding((ConstraintLayout) rootView,
          buttonGotoSetting, textViewDescription, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
