/*
 * Binds the fragment_home_download layout, whose root is a RelativeLayout, to its URL field, two
 * buttons and four containers. inflate inflates the layout, optionally adds it to parent, and
 * passes the root to bind. bind resolves the seven ids in a fixed order, throwing on the first one
 * absent, so a returned instance has every field set.
 */
package com.torvanex.hdsavefrom_fb.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import video.downloader_facebook.HDsavefrom_fb.R;

public final class FragmentHomeDownloadBinding {
  private final RelativeLayout rootView;

  public final Button btnDownload;

  public final Button btnPaste;

  public final EditText editTextUrl;

  public final CardView mainpasteBlock;

  /**
   * Read from R.id.past_button_dielog; the field keeps that spelling in camel case.
   */
  public final LinearLayout pastButtonDielog;

  public final LinearLayout pastebtnpastelink;

  /**
   * A FrameLayout here; the same id is read as a LinearLayout in FragmentGotoBinding, so each
   * layout must declare it with the type its binding expects.
   */
  public final FrameLayout unitads;

  private FragmentHomeDownloadBinding(RelativeLayout rootView,
      Button btnDownload, Button btnPaste, EditText editTextUrl,
      CardView mainpasteBlock, LinearLayout pastButtonDielog,
      LinearLayout pastebtnpastelink, FrameLayout unitads) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnPaste = btnPaste;
    this.editTextUrl = editTextUrl;
    this.mainpasteBlock = mainpasteBlock;
    this.pastButtonDielog = pastButtonDielog;
    this.pastebtnpastelink = pastebtnpastelink;
    this.unitads = unitads;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentHomeDownloadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind sees the layout root; attaching is done afterwards through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentHomeDownloadBinding bind(View rootView) {
    int id;
    // Each failed lookup leaves the block with id pointing at that view. For example, if
    // editTextUrl is absent, the two button lookups succeed first and the message names
    // editTextUrl.
    missingId: {
      id = R.id.btnDownload;
      Button btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnPaste;
      Button btnPaste = rootView.findViewById(id);
      if (btnPaste == null) {
        break missingId;
      }

      id = R.id.editTextUrl;
      EditText editTextUrl = rootView.findViewById(id);
      if (editTextUrl == null) {
        break missingId;
      }

      id = R.id.mainpaste_block;
      CardView mainpasteBlock = rootView.findViewById(id);
      if (mainpasteBlock == null) {
        break missingId;
      }

      id = R.id.past_button_dielog;
      LinearLayout pastButtonDielog = rootView.findViewById(id);
      if (pastButtonDielog == null) {
        break missingId;
      }

      id = R.id.pastebtnpastelink;
      LinearLayout pastebtnpastelink = rootView.findViewById(id);
      if (pastebtnpastelink == null) {
        break missingId;
      }

      id = R.id.unitads;
      FrameLayout unitads = rootView.findViewById(id);
      if (unitads == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a different root type throws ClassCastException
      // here rather than a NullPointerException.
      return new FragmentHomeDownloadBinding((RelativeLayout) rootView, btnDownload, btnPaste,
          editTextUrl, mainpasteBlock, pastButtonDielog, pastebtnpastelink, unitads);
    }
    // getResourceName converts the failing integer id into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
