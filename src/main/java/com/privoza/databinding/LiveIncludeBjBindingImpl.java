/*
 * Concrete binding for live_include_bj that turns its four variables into view updates through a
 * bit mask. Each setter stores its value, sets its bit (org 0x1, listener 0x2, username 0x4,
 * streaming 0x8), notifies observers and requests a rebind. invalidateAll sets 0x10, which is part
 * of every check in executeBindings. executeBindings takes and clears the mask under the lock,
 * then pushes only the values whose own bit or the catch-all bit is set.
 */
package com.privoza.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privoza.BR;
import com.privoza.R;

@SuppressLint("RestrictedApi")
public class LiveIncludeBjBindingImpl extends LiveIncludeBjBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // The avatar is found by its id and placed in slot 4; mapBindings fills slots 1 to 3 without
    // entries here.
    sViewsWithIds.put(R.id.iv_avatar, 4);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public LiveIncludeBjBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots are used: 0 is the root LinearLayout, 1 the username, 2 the org, 3 the stop
    // button and 4 the avatar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private LiveIncludeBjBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.ImageButton) bindings[3]
      , (com.sylatec.common.widget.ShapedImageView) bindings[4]
      , (android.widget.TextView) bindings[2]
      , (android.widget.TextView) bindings[1]
      );
    // Tags are cleared on the root and on each view that executeBindings writes to; the avatar,
    // which is found by id, is left alone.
    this.ibStopStreaming.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvOrg.setTag(null);
    this.tvUsername.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is the catch-all bit and overlaps every mask checked in executeBindings, so the
        // first pass sets all four view properties.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for an id this layout doesn't declare. For streaming, a null value throws when
    // it is unboxed to boolean.
    boolean variableSet = true;
    if (BR.org == variableId) {
      setOrg((String) variable);
    }
    else if (BR.stopStreamingListener == variableId) {
      setStopStreamingListener((android.view.View.OnClickListener) variable);
    }
    else if (BR.username == variableId) {
      setUsername((String) variable);
    }
    else if (BR.streaming == variableId) {
      setStreaming((boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setOrg(@Nullable String Org) {
    this.mOrg = Org;
    // The flag update is locked because executeBindings reads and clears the mask under the same
    // lock.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.org);
    super.requestRebind();
  }
  @Override
  public void setStopStreamingListener(@Nullable android.view.View.OnClickListener StopStreamingListener) {
    this.mStopStreamingListener = StopStreamingListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.stopStreamingListener);
    super.requestRebind();
  }
  @Override
  public void setUsername(@Nullable String Username) {
    this.mUsername = Username;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.username);
    super.requestRebind();
  }
  @Override
  public void setStreaming(boolean Streaming) {
    this.mStreaming = Streaming;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.streaming);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The mask is copied and reset in one step, so a setter called during the update sets a
      // fresh bit and gets a later pass of its own.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String org = mOrg;
    android.view.View.OnClickListener stopStreamingListener = mStopStreamingListener;
    java.lang.String username = mUsername;
    boolean streaming = mStreaming;

    // 0x11 means org's bit or the catch-all bit: after setOrg alone the mask 0x1 passes here,
    // while 0x4 (username) does not.
    if ((dirtyFlags & 0x11L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrg, org);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      this.ibStopStreaming.setEnabled(streaming);
    }
    if ((dirtyFlags & 0x12L) != 0) {
      this.ibStopStreaming.setOnClickListener(stopStreamingListener);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUsername, username);
    }
  }
}
