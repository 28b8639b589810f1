/*
 * Abstract base binding for the live_include_danmaku layout. It exposes the danmaku input, the
 * show/hide switch, a LinearLayout, the danmaku list and a counter, plus five bindable values: the
 * beginning and danmakuShow flags, the danmaku text, a count and the switch listener. Getters
 * return the protected fields. The abstract setters are implemented in
 * LiveIncludeDanmakuBindingImpl, which records a dirty bit for each value and rebinds. Every
 * static inflate and bind helper reaches inflateInternal or bind with
 * R.layout.live_include_danmaku and falls back to the default component.
 */
package com.privoza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.privoza.R;

public abstract class LiveIncludeDanmakuBinding extends ViewDataBinding {
  @NonNull
  public final EditText etDanmaku;
  @NonNull
  public final ImageButton ibDanmakuSwitch;
  @NonNull
  public final LinearLayout linearLayout;
  @NonNull
  public final RecyclerView rvDanmaku;
  @NonNull
  public final TextView tvCounter;
  /**
   * In the Impl this flag enables the input box. It starts false, so the box stays disabled until
   * a caller sets it.
   */
  @Bindable
  protected boolean mBeginning;
  /**
   * In the Impl this flag chooses the list's visibility and the switch icon; the default false
   * hides the list with GONE.
   */
  @Bindable
  protected boolean mDanmakuShow;
  /**
   * Text pushed into the input box when it changes. Reading it back gives the last value set, not
   * what the user has typed.
   */
  @Bindable
  protected String mDanmaku;
  /**
   * Shown in the counter as the count over 20, so 7 displays as 7/20; nothing here limits the
   * value to 20.
   */
  @Bindable
  protected int mCount;
  @Bindable
  protected View.OnClickListener mSwitchDanmakuShow;

  /**
   * The four bound views and the LinearLayout come from fixed slots in the Impl's bindings array.
   */
  protected LiveIncludeDanmakuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etDanmaku, ImageButton ibDanmakuSwitch, LinearLayout linearLayout,
      RecyclerView rvDanmaku, TextView tvCounter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etDanmaku = etDanmaku;
    this.ibDanmakuSwitch = ibDanmakuSwitch;
    this.linearLayout = linearLayout;
    this.rvDanmaku = rvDanmaku;
    this.tvCounter = tvCounter;
  }

  public abstract void setBeginning(boolean beginning);

  public boolean getBeginning() {
    return mBeginning;
  }

  public abstract void setDanmakuShow(boolean danmakuShow);

  public boolean getDanmakuShow() {
    return mDanmakuShow;
  }

  public abstract void setDanmaku(@Nullable String danmaku);

  @Nullable
  public String getDanmaku() {
    return mDanmaku;
  }

  public abstract void setCount(int count);

  public int getCount() {
    return mCount;
  }

  public abstract void setSwitchDanmakuShow(@Nullable View.OnClickListener switchDanmakuShow);

  @Nullable
  public View.OnClickListener getSwitchDanmakuShow() {
    return mSwitchDanmakuShow;
  }

  @NonNull
  public static LiveIncludeDanmakuBinding inflate(@NonNull LayoutInflater inflater,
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
  public static LiveIncludeDanmakuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LiveIncludeDanmakuBinding>inflateInternal(inflater, R.layout.live_include_danmaku, root, attachToRoot, component);
  }

  @NonNull
  public static LiveIncludeDanmakuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, DataBindingComponent)
   */
  @Deprecated
  @NonNull
  public static LiveIncludeDanmakuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LiveIncludeDanmakuBinding>inflateInternal(inflater, R.layout.live_include_danmaku, null, false, component);
  }

  /**
   * Attaches to an existing live_include_danmaku view instead of inflating a new one.
   */
  public static LiveIncludeDanmakuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @Deprecated
  public static LiveIncludeDanmakuBinding bind(@NonNull View view, @Nullable Object component) {
    return (LiveIncludeDanmakuBinding)bind(component, view, R.layout.live_include_danmaku);
  }
}
