/*
 * Abstract binding for a layout that exposes three views, a complete button, a back button and an
 * AspectRatioVideoView, with no bindable variables. All the static inflate and bind methods
 * resolve to ViewDataBinding with the video_activity_player layout, and the shorter overloads
 * supply DataBindingUtil's default component.
 */
package com.privoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privoza.R;
import com.privoza.ui.video.AspectRatioVideoView;

public abstract class VideoActivityPlayerBinding extends ViewDataBinding {
  @NonNull
  public final Button btnComplete;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final AspectRatioVideoView videoPlayer;

  /**
   * The view references come from the subclass, which takes them from the bindings array built for
   * this layout.
   */
  protected VideoActivityPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnComplete, ImageButton ibBack, AspectRatioVideoView videoPlayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnComplete = btnComplete;
    this.ibBack = ibBack;
    this.videoPlayer = videoPlayer;
  }

  @NonNull
  public static VideoActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root, which may be null.
    return ViewDataBinding.<VideoActivityPlayerBinding>inflateInternal(inflater, R.layout.video_activity_player, root, attachToRoot, component);
  }

  @NonNull
  public static VideoActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is never attached to a container.
    return ViewDataBinding.<VideoActivityPlayerBinding>inflateInternal(inflater, R.layout.video_activity_player, null, false, component);
  }

  public static VideoActivityPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoActivityPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds views already inflated from this layout instead of inflating new ones.
    return (VideoActivityPlayerBinding)bind(component, view, R.layout.video_activity_player);
  }
}
