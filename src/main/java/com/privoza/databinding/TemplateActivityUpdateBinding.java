/*
 * Abstract binding for a layout holding one progress bar, with a single bindable int, progress,
 * that a subclass pushes into the bar. All the static inflate and bind methods resolve to
 * ViewDataBinding with the template_activity_update layout, and the shorter ones fill in
 * DataBindingUtil's default component.
 */
package com.privoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privoza.R;

public abstract class TemplateActivityUpdateBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @Bindable
  protected int mProgress;

  protected TemplateActivityUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }

  /**
   * Implemented by a subclass, which stores the value and schedules the bar update.
   */
  public abstract void setProgress(int progress);

  public int getProgress() {
    return mProgress;
  }

  @NonNull
  public static TemplateActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root, which may be null.
    return ViewDataBinding.<TemplateActivityUpdateBinding>inflateInternal(inflater, R.layout.template_activity_update, root, attachToRoot, component);
  }

  @NonNull
  public static TemplateActivityUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TemplateActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout parameters from the layout are not resolved against any
    // container.
    return ViewDataBinding.<TemplateActivityUpdateBinding>inflateInternal(inflater, R.layout.template_activity_update, null, false, component);
  }

  public static TemplateActivityUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplateActivityUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds views already inflated from this layout instead of inflating new ones.
    return (TemplateActivityUpdateBinding)bind(component, view, R.layout.template_activity_update);
  }
}
