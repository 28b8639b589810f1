/*
 * Abstract base binding for the live_include_bj layout. It exposes the stop button, avatar, org
 * and username views, plus four bindable values: org, username, a stop-streaming click listener
 * and a streaming flag. Getters read the protected fields directly, while the abstract setters are
 * implemented by LiveIncludeBjBindingImpl, which stores each value and schedules a rebind. Every
 * static inflate and bind helper ends in ViewDataBinding's inflateInternal or bind with
 * R.layout.live_include_bj, using the default component when none is passed.
 */
package com.privoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sylatec.common.widget.ShapedImageView;
import com.privoza.R;

public abstract class LiveIncludeBjBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton ibStopStreaming;
  @NonNull
  public final ShapedImageView ivAvatar;
  @NonNull
  public final TextView tvOrg;
  @NonNull
  public final TextView tvUsername;
  /**
   * The Impl setters write these fields together with a dirty bit. Assigning a field directly
   * skips that bit, so the views keep their old values until something else triggers a rebind.
   */
  @Bindable
  protected String mOrg;
  @Bindable
  protected View.OnClickListener mStopStreamingListener;
  @Bindable
  protected String mUsername;
  /**
   * In the Impl this flag drives the stop button's enabled state; a new instance starts with
   * false.
   */
  @Bindable
  protected boolean mStreaming;

  /**
   * The Impl passes 0 for _localFieldCount, since no observable fields are tracked.
   */
  protected LiveIncludeBjBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibStopStreaming, ShapedImageView ivAvatar, TextView tvOrg, TextView tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibStopStreaming = ibStopStreaming;
    this.ivAvatar = ivAvatar;
    this.tvOrg = tvOrg;
    this.tvUsername = tvUsername;
  }

  public abstract void setOrg(@Nullable String org);

  @Nullable
  public String getOrg() {
    return mOrg;
  }

  public abstract void setStopStreamingListener(
      @Nullable View.OnClickListener stopStreamingListener);

  @Nullable
  public View.OnClickListener getStopStreamingListener() {
    return mStopStreamingListener;
  }

  public abstract void setUsername(@Nullable String username);

  @Nullable
  public String getUsername() {
    return mUsername;
  }

  public abstract void setStreaming(boolean streaming);

  public boolean getStreaming() {
    return mStreaming;
  }

  /**
   * Uses the default DataBindingComponent. Passing a parent with attachToRoot false lets the
   * parent supply layout params without adding the view to it.
   */
  @NonNull
  public static LiveIncludeBjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveIncludeBjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LiveIncludeBjBinding>inflateInternal(inflater, R.layout.live_include_bj, root, attachToRoot, component);
  }

  @NonNull
  public static LiveIncludeBjBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveIncludeBjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LiveIncludeBjBinding>inflateInternal(inflater, R.layout.live_include_bj, null, false, component);
  }

  /**
   * Binds an already inflated live_include_bj view instead of inflating a new one.
   */
  public static LiveIncludeBjBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @Deprecated
  public static LiveIncludeBjBinding bind(@NonNull View view, @Nullable Object component) {
    return (LiveIncludeBjBinding)bind(component, view, R.layout.live_include_bj);
  }
}
