/*
 * Concrete binding for live_include_danmaku that maps five variables onto the input box, switch
 * button, list and counter through a dirty-bit mask. Setters store their value, set their bit
 * (danmakuShow 0x1, beginning 0x2, danmaku 0x4, count 0x8, listener 0x10), notify observers and
 * request a rebind. invalidateAll sets 0x20, which every mask in executeBindings contains.
 * executeBindings copies and clears the mask under the lock, derives the visibility, icon and
 * counter text, then writes only what changed.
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
public class LiveIncludeDanmakuBindingImpl extends LiveIncludeDanmakuBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Only the LinearLayout is found by id and placed in slot 5. It has no bound properties, so
    // its tag is not cleared below.
    sViewsWithIds.put(R.id.linearLayout, 5);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public LiveIncludeDanmakuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots are used: 0 is the root ConstraintLayout, 1 the list, 2 the input box, 3 the
    // counter, 4 the switch button and 5 the LinearLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private LiveIncludeDanmakuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.EditText) bindings[2]
      , (android.widget.ImageButton) bindings[4]
      , (android.widget.LinearLayout) bindings[5]
      , (androidx.recyclerview.widget.RecyclerView) bindings[1]
      , (android.widget.TextView) bindings[3]
      );
    this.etDanmaku.setTag(null);
    this.ibDanmakuSwitch.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rvDanmaku.setTag(null);
    this.tvCounter.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 is the catch-all bit for this layout, so the first pass writes every view property.
        mDirtyFlags = 0x20L;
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
    // Ids are matched in this order and an unknown id returns false. A null value for a boolean or
    // int variable throws when it is unboxed.
    boolean variableSet = true;
    if (BR.danmakuShow == variableId) {
      setDanmakuShow((boolean) variable);
    }
    else if (BR.beginning == variableId) {
      setBeginning((boolean) variable);
    }
    else if (BR.danmaku == variableId) {
      setDanmaku((java.lang.String) variable);
    }
    else if (BR.count == variableId) {
      setCount((int) variable);
    }
    else if (BR.switchDanmakuShow == variableId) {
      setSwitchDanmakuShow((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDanmakuShow(boolean DanmakuShow) {
    this.mDanmakuShow = DanmakuShow;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.danmakuShow);
    super.requestRebind();
  }
  @Override
  public void setBeginning(boolean Beginning) {
    this.mBeginning = Beginning;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.beginning);
    super.requestRebind();
  }
  @Override
  public void setDanmaku(@Nullable String Danmaku) {
    this.mDanmaku = Danmaku;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.danmaku);
    super.requestRebind();
  }
  @Override
  public void setCount(int Count) {
    this.mCount = Count;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.count);
    super.requestRebind();
  }
  @Override
  public void setSwitchDanmakuShow(@Nullable android.view.View.OnClickListener SwitchDanmakuShow) {
    this.mSwitchDanmakuShow = SwitchDanmakuShow;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.switchDanmakuShow);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing in one locked block means a setter that runs during this pass leaves
    // its bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean danmakuShow = mDanmakuShow;
    boolean beginning = mBeginning;
    java.lang.String danmaku = mDanmaku;
    int count = mCount;
    android.view.View.OnClickListener switchDanmakuShow = mSwitchDanmakuShow;
    int danmakuShowViewGONEViewVISIBLE = 0;
    android.graphics.drawable.Drawable danmakuShowIbDanmakuSwitchAndroidDrawableLiveHideDanmakuIcAndroidDrawableLiveShowDanmakuIc = null;
    java.lang.String countInteger20 = null;

    if ((dirtyFlags & 0x21L) != 0) {
      if((dirtyFlags & 0x21L) != 0) {
        if(danmakuShow) {
            dirtyFlags |= 0x80L;
            dirtyFlags |= 0x200L;
        }
        else {
            dirtyFlags |= 0x40L;
            dirtyFlags |= 0x100L;
        }
      }

      // When shown, the list is VISIBLE and the switch shows live_show_danmaku_ic. When hidden,
      // the list is GONE, which also frees its layout space, and the switch shows
      // live_hide_danmaku_ic.
      danmakuShowViewGONEViewVISIBLE = ((danmakuShow) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      danmakuShowIbDanmakuSwitchAndroidDrawableLiveHideDanmakuIcAndroidDrawableLiveShowDanmakuIc = ((danmakuShow) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(ibDanmakuSwitch.getContext(), R.drawable.live_show_danmaku_ic)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(ibDanmakuSwitch.getContext(), R.drawable.live_hide_danmaku_ic)));
    }
    if ((dirtyFlags & 0x22L) != 0) {
      // The input box accepts edits only while beginning is true.
      this.etDanmaku.setEnabled(beginning);
    }
    if ((dirtyFlags & 0x28L) != 0) {
          // Built only when count or the catch-all bit changed: count 7 gives 7/20, and 25 gives
          // 25/20 because no cap applies.
          countInteger20 = "" + count + "/20";
    }
    if ((dirtyFlags & 0x30L) != 0) {
      this.ibDanmakuSwitch.setOnClickListener(switchDanmakuShow);
    }
    if ((dirtyFlags & 0x24L) != 0) {
      // Because text is set only on a 0x4 or 0x20 change, updates to the other variables don't
      // overwrite what is in the input box.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etDanmaku, danmaku);
    }
    if ((dirtyFlags & 0x21L) != 0) {
      androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ibDanmakuSwitch, danmakuShowIbDanmakuSwitchAndroidDrawableLiveHideDanmakuIcAndroidDrawableLiveShowDanmakuIc);
      // The icon and the list's visibility share the danmakuShow mask, so they always change
      // together.
      this.rvDanmaku.setVisibility(danmakuShowViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x28L) != 0) {
      // countInteger20 is built above under the same 0x28 mask, so it is never null when this line
      // runs.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCounter, countInteger20);
    }
  }
}
