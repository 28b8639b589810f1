package com.privoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privoza.R;

/**
 * Binding for R.layout.live_include_start_hint, shown before the live begins: the planned start
 * time and the countdown to it. Its views have no ids, so it exposes none.
 */
public abstract class LiveIncludeStartHintBinding extends ViewDataBinding {
  /**
   * Both values arrive already formatted, for example "06-01 20:00:00" and "1天 01:01:01". The
   * getters return the last value stored, not the views' text.
   */
  @Bindable
  protected String mBeginTime;
  @Bindable
  protected String mCountdown;

  protected LiveIncludeStartHintBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setBeginTime(@Nullable String beginTime);

  @Nullable
  public String getBeginTime() {
    return mBeginTime;
  }

  public abstract void setCountdown(@Nullable String countdown);

  @Nullable
  public String getCountdown() {
    return mCountdown;
  }

  @NonNull
  public static LiveIncludeStartHintBinding inflate(@NonNull LayoutInflater inflater,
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
  public static LiveIncludeStartHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LiveIncludeStartHintBinding>inflateInternal(inflater, R.layout.live_include_start_hint, root, attachToRoot, component);
  }

  @NonNull
  public static LiveIncludeStartHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveIncludeStartHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the view is returned unattached.
    return ViewDataBinding.<LiveIncludeStartHintBinding>inflateInternal(inflater, R.layout.live_include_start_hint, null, false, component);
  }

  public static LiveIncludeStartHintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @Deprecated
  public static LiveIncludeStartHintBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the live_include_start_hint layout for the cast to hold.
    return (LiveIncludeStartHintBinding)bind(component, view, R.layout.live_include_start_hint);
  }
}
