/*
 * Abstract binding for a layout with a circular progress record button, a CameraView from the
 * cameraview library, back and camera-switch buttons and a hint text. It carries three bindable
 * values: recording, progress as a float, and hintVisible. Each is read through a getter and
 * changed through an abstract setter implemented in a subclass. All the static inflate and bind
 * methods resolve to ViewDataBinding with the video_activity_recorder layout, and the shorter
 * overloads supply the default component.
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

import com.privoza.R;
import com.privoza.ui.video.CircleProgressButton;
import com.otaliastudios.cameraview.CameraView;

public abstract class VideoActivityRecorderBinding extends ViewDataBinding {
  @NonNull
  public final CircleProgressButton btnRecord;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageButton ibCameraSwitch;

  @NonNull
  public final TextView tvHint;

  @Bindable
  protected boolean mRecording;

  /**
   * A float, so fractional progress values are kept rather than truncated.
   */
  @Bindable
  protected float mProgress;

  @Bindable
  protected boolean mHintVisible;

  protected VideoActivityRecorderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleProgressButton btnRecord, CameraView cameraView, ImageButton ibBack,
      ImageButton ibCameraSwitch, TextView tvHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRecord = btnRecord;
    this.cameraView = cameraView;
    this.ibBack = ibBack;
    this.ibCameraSwitch = ibCameraSwitch;
    this.tvHint = tvHint;
  }

  /**
   * The getters return only the field as last stored. How the views change is left to the
   * subclass's setter.
   */
  public abstract void setRecording(boolean recording);

  public boolean getRecording() {
    return mRecording;
  }

  public abstract void setProgress(float progress);

  public float getProgress() {
    return mProgress;
  }

  public abstract void setHintVisible(boolean hintVisible);

  public boolean getHintVisible() {
    return mHintVisible;
  }

  @NonNull
  public static VideoActivityRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoActivityRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root, which may be null.
    return ViewDataBinding.<VideoActivityRecorderBinding>inflateInternal(inflater, R.layout.video_activity_recorder, root, attachToRoot, component);
  }

  @NonNull
  public static VideoActivityRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoActivityRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is never attached to a container.
    return ViewDataBinding.<VideoActivityRecorderBinding>inflateInternal(inflater, R.layout.video_activity_recorder, null, false, component);
  }

  public static VideoActivityRecorderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoActivityRecorderBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds views already inflated from this layout instead of inflating new ones.
    return (VideoActivityRecorderBinding)bind(component, view, R.layout.video_activity_recorder);
  }
}
