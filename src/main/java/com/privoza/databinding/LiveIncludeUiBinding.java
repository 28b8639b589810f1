package com.privoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privoza.R;

/**
 * Binding for R.layout.live_include_ui, the live-streaming overlay: the toolbar with the bj
 * include, duration and audience texts, the camera, beauty and start buttons, and the danmaku,
 * start hint and finish hint includes.
 */
public abstract class LiveIncludeUiBinding extends ViewDataBinding {
  @NonNull
  public final LiveIncludeBjBinding bj;
  @NonNull
  public final ConstraintLayout clUi;
  @NonNull
  public final LiveIncludeDanmakuBinding danmakuInput;
  @NonNull
  public final ImageButton ibBeautySwitch;
  @NonNull
  public final ImageButton ibCameraSwitch;
  @NonNull
  public final ImageButton ibStartStreaming;
  @NonNull
  public final LiveIncludeStartHintBinding startHint;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final TextView tvAudience;
  @NonNull
  public final TextView tvDuration;
  /**
   * Each bindable field holds the last value passed to its setter. The getters never read from the
   * views.
   */
  @Bindable
  protected int mAudience;
  @Bindable
  protected View.OnClickListener mCameraSwitchListener;
  @Bindable
  protected boolean mBeginning;
  @Bindable
  protected boolean mFinished;
  /**
   * Already formatted, for example "00:01:30".
   */
  @Bindable
  protected String mDuration;
  @Bindable
  protected View.OnClickListener mBeautySwitchListener;
  @Bindable
  protected View.OnClickListener mStartStreamingListener;
  @Bindable
  protected boolean mStreaming;

  protected LiveIncludeUiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LiveIncludeBjBinding bj, ConstraintLayout clUi, LiveIncludeDanmakuBinding danmakuInput,
      ImageButton ibBeautySwitch, ImageButton ibCameraSwitch, ImageButton ibStartStreaming,
      LiveIncludeStartHintBinding startHint, Toolbar toolbar, TextView tvAudience,
      TextView tvDuration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bj = bj;
    this.clUi = clUi;
    this.danmakuInput = danmakuInput;
    this.ibBeautySwitch = ibBeautySwitch;
    this.ibCameraSwitch = ibCameraSwitch;
    this.ibStartStreaming = ibStartStreaming;
    this.startHint = startHint;
    this.toolbar = toolbar;
    this.tvAudience = tvAudience;
    this.tvDuration = tvDuration;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind. The views change on the
   * next binding pass, not inside the setter.
   */
  public abstract void setAudience(int audience);

  public int getAudience() {
    return mAudience;
  }

  public abstract void setCameraSwitchListener(@Nullable View.OnClickListener cameraSwitchListener);

  @Nullable
  public View.OnClickListener getCameraSwitchListener() {
    return mCameraSwitchListener;
  }

  public abstract void setBeginning(boolean beginning);

  public boolean getBeginning() {
    return mBeginning;
  }

  public abstract void setFinished(boolean finished);

  public boolean getFinished() {
    return mFinished;
  }

  public abstract void setDuration(@Nullable String duration);

  @Nullable
  public String getDuration() {
    return mDuration;
  }

  public abstract void setBeautySwitchListener(@Nullable View.OnClickListener beautySwitchListener);

  @Nullable
  public View.OnClickListener getBeautySwitchListener() {
    return mBeautySwitchListener;
  }

  public abstract void setStartStreamingListener(
      @Nullable View.OnClickListener startStreamingListener);

  @Nullable
  public View.OnClickListener getStartStreamingListener() {
    return mStartStreamingListener;
  }

  public abstract void setStreaming(boolean streaming);

  public boolean getStreaming() {
    return mStreaming;
  }

  @NonNull
  public static LiveIncludeUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveIncludeUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LiveIncludeUiBinding>inflateInternal(inflater, R.layout.live_include_ui, root, attachToRoot, component);
  }

  @NonNull
  public static LiveIncludeUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveIncludeUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the view is returned unattached.
    return ViewDataBinding.<LiveIncludeUiBinding>inflateInternal(inflater, R.layout.live_include_ui, null, false, component);
  }

  public static LiveIncludeUiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @Deprecated
  public static LiveIncludeUiBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the live_include_ui layout for the cast to hold.
    return (LiveIncludeUiBinding)bind(component, view, R.layout.live_include_ui);
  }
}
