package com.privoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privoza.R;

import me.lake.librestreaming.ws.StreamLiveCameraView;

/**
 * Binding for R.layout.live_activity. It exposes only the stream preview view and declares no
 * bindable variables.
 */
public abstract class LiveActivityBinding extends ViewDataBinding {
  @NonNull
  public final StreamLiveCameraView streamPreviewView;

  protected LiveActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StreamLiveCameraView streamPreviewView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.streamPreviewView = streamPreviewView;
  }

  @NonNull
  public static LiveActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component pass DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The binding is created for the live_activity layout only. attachToRoot decides whether the
    // inflated root is added to root.
    return ViewDataBinding.<LiveActivityBinding>inflateInternal(inflater, R.layout.live_activity, root, attachToRoot, component);
  }

  @NonNull
  public static LiveActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the view is returned unattached.
    return ViewDataBinding.<LiveActivityBinding>inflateInternal(inflater, R.layout.live_activity, null, false, component);
  }

  public static LiveActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @Deprecated
  public static LiveActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from the live_activity layout for the cast to hold.
    return (LiveActivityBinding)bind(component, view, R.layout.live_activity);
  }
}
