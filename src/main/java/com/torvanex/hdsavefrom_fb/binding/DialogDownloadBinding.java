/*
 * Holds typed references to the sixteen views of the dialog_download layout, whose root is a
 * LinearLayout. inflate builds the layout and passes its root to bind, or a caller can call bind
 * on a root it already has. bind checks each id in a fixed order and throws on the first one that
 * is absent, so a returned instance never has a null field. This binding has no single-argument
 * inflate, so callers always supply a parent, which may be null when attachToParent is false.
 */
package com.torvanex.hdsavefrom_fb.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import video.downloader_facebook.HDsavefrom_fb.R;

public final class DialogDownloadBinding {
  private final LinearLayout rootView;

  public final Button btnDownload;

  public final ImageView imgVideoPlayIcon;

  /**
   * The hd, sd and watch groups each consist of a LinearLayout container plus a separately
   * looked-up ImageView and TextView. All nine views in these groups must exist for bind to
   * succeed.
   */
  public final LinearLayout layoutHdButton;

  public final ImageView layoutHdImageview;

  public final TextView layoutHdTextview;

  public final LinearLayout layoutSdButton;

  public final ImageView layoutSdImageview;

  public final TextView layoutSdTextview;

  public final LinearLayout layoutWatchButton;

  public final ImageView layoutWatchImageview;

  public final TextView layoutWatchTextview;

  /**
   * The mprogress id is also looked up by FragmentGotoBinding, and btnDownload and textViewTitle
   * appear in other bindings as well. Each lookup searches only the tree under the root passed to
   * bind, so the same id in another layout does not interfere.
   */
  public final ProgressBar mprogress;

  public final TextView textViewTitle;

  public final ImageView thumbImage;

  public final LinearLayout video;

  public final LinearLayout videothumundtitle;

  private DialogDownloadBinding(LinearLayout rootView, Button btnDownload,
      ImageView imgVideoPlayIcon, LinearLayout layoutHdButton,
      ImageView layoutHdImageview, TextView layoutHdTextview,
      LinearLayout layoutSdButton, ImageView layoutSdImageview,
      TextView layoutSdTextview, LinearLayout layoutWatchButton,
      ImageView layoutWatchImageview, TextView layoutWatchTextview,
      ProgressBar mprogress, TextView textViewTitle,
      ImageView thumbImage, LinearLayout video,
      LinearLayout videothumundtitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.imgVideoPlayIcon = imgVideoPlayIcon;
    this.layoutHdButton = layoutHdButton;
    this.layoutHdImageview = layoutHdImageview;
    this.layoutHdTextview = layoutHdTextview;
    this.layoutSdButton = layoutSdButton;
    this.layoutSdImageview = layoutSdImageview;
    this.layoutSdTextview = layoutSdTextview;
    this.layoutWatchButton = layoutWatchButton;
    this.layoutWatchImageview = layoutWatchImageview;
    this.layoutWatchTextview = layoutWatchTextview;
    this.mprogress = mprogress;
    this.textViewTitle = textViewTitle;
    this.thumbImage = thumbImage;
    this.video = video;
    this.videothumundtitle = videothumundtitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogDownloadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, so the returned root is the layout itself; a
    // null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogDownloadBinding bind(View rootView) {
    // Records which id is being resolved, so the failure path after the labeled block can report
    // it.
    int id;
    // Lookups stop at the first null. If, say, the first eleven views resolve but mprogress does
    // not, id is R.id.mprogress when the block exits, and the later views are never searched.
    missingId: {
      id = R.id.btnDownload;
      Button btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.imgVideoPlayIcon;
      ImageView imgVideoPlayIcon = rootView.findViewById(id);
      if (imgVideoPlayIcon == null) {
        break missingId;
      }

      id = R.id.layout_hd_button;
      LinearLayout layoutHdButton = rootView.findViewById(id);
      if (layoutHdButton == null) {
        break missingId;
      }

      id = R.id.layout_hd_imageview;
      ImageView layoutHdImageview = rootView.findViewById(id);
      if (layoutHdImageview == null) {
        break missingId;
      }

      id = R.id.layout_hd_textview;
      TextView layoutHdTextview = rootView.findViewById(id);
      if (layoutHdTextview == null) {
        break missingId;
      }

      id = R.id.layout_sd_button;
      LinearLayout layoutSdButton = rootView.findViewById(id);
      if (layoutSdButton == null) {
        break missingId;
      }

      id = R.id.layout_sd_imageview;
      ImageView layoutSdImageview = rootView.findViewById(id);
      if (layoutSdImageview == null) {
        break missingId;
      }

      id = R.id.layout_sd_textview;
      TextView layoutSdTextview = rootView.findViewById(id);
      if (layoutSdTextview == null) {
        break missingId;
      }

      id = R.id.layout_watch_button;
      LinearLayout layoutWatchButton = rootView.findViewById(id);
      if (layoutWatchButton == null) {
        break missingId;
      }

      id = R.id.layout_watch_imageview;
      ImageView layoutWatchImageview = rootView.findViewById(id);
      if (layoutWatchImageview == null) {
        break missingId;
      }

      id = R.id.layout_watch_textview;
      TextView layoutWatchTextview = rootView.findViewById(id);
      if (layoutWatchTextview == null) {
        break missingId;
      }

      id = R.id.mprogress;
      ProgressBar mprogress = rootView.findViewById(id);
      if (mprogress == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      ImageView thumbImage = rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.video;
      LinearLayout video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      id = R.id.videothumundtitle;
      LinearLayout videothumundtitle = rootView.findViewById(id);
      if (videothumundtitle == null) {
        break missingId;
      }

      // Field order in this call must match the private constructor's parameter order; several
      // adjacent parameters share a type, so a swap would still compile but bind the wrong view.
      return new DialogDownloadBinding((LinearLayout) rootView, btnDownload, imgVideoPlayIcon,
          layoutHdButton, layoutHdImageview, layoutHdTextview, layoutSdButton, layoutSdImageview,
          layoutSdTextview, layoutWatchButton, layoutWatchImageview, layoutWatchTextview, mprogress,
          textViewTitle, thumbImage, video, videothumundtitle);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
