package com.privoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privoza.R;

/**
 * Binding for R.layout.live_include_finish_hint, the fixed text shown once the live has finished.
 * It exposes no views and declares no bindable variables; the including layout shows or hides its
 * root.
 */
public abstract class LiveIncludeFinishHintBinding extends ViewDataBinding {
  protected LiveIncludeFinishHintBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LiveIncludeFinishHintBinding inflate(@NonNull LayoutInflater inflater,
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
  public static LiveIncludeFinishHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LiveIncludeFinishHintBinding>inflateInternal(inflater, R.layout.live_include_finish_hint, root, attachToRoot, component);
  }

  @NonNull
  public static LiveIncludeFinishHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveIncludeFinishHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the view is returned unattached.
    return ViewDataBinding.<LiveIncludeFinishHintBinding>inflateInternal(inflater, R.layout.live_include_finish_hint, null, false, component);
  }

  public static LiveIncludeFinishHintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @Deprecated
  public static LiveIncludeFinishHintBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the live_include_finish_hint layout for the cast to hold.
    return (LiveIncludeFinishHintBinding)bind(component, view, R.layout.live_include_finish_hint);
  }
}
