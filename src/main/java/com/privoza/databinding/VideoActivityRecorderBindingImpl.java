/*
 * Binds three values (progress, hint visibility and recording state) onto the views of the video
 * recorder screen. Each setter stores its value, sets one bit in mDirtyFlags and asks for a
 * rebind. executeBindings then takes and clears those bits under the object lock and updates only
 * the views whose bits are set. Bit 0x8 marks a full refresh, so the first pass after construction
 * updates every view.
 */
package com.privoza.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.privoza.BR;
import com.privoza.R;

public class VideoActivityRecorderBindingImpl extends VideoActivityRecorderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only camera_view is looked up by id, and it goes into binding slot 5; mapBindings fills
        // the other slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_view, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VideoActivityRecorderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The six slots match indices 0 to 5, which the private constructor reads and casts to the
        // view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VideoActivityRecorderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.privoza.ui.video.CircleProgressButton) bindings[3]
            , (com.otaliastudios.cameraview.CameraView) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.btnRecord.setTag(null);
        this.ibBack.setTag(null);
        this.ibCameraSwitch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvHint.setTag(null);
        setRootTag(root);
        // Marks every binding dirty, so the first executeBindings pushes the initial field values
        // to all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x8 falls inside every mask tested in
                // executeBindings (0x9, 0xa and 0xc), so any earlier single bits are already
                // covered.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is waiting for executeBindings, including the
            // full-refresh bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14: progress, 12: hintVisible, 15: recording
        if (BR.progress == variableId) {
            // The value must be a non-null Float or Boolean that matches the id, because these
            // casts unbox it. An unknown id returns false and changes nothing.
            setProgress((float) variable);
        }
        else if (BR.hintVisible == variableId) {
            setHintVisible((boolean) variable);
        }
        else if (BR.recording == variableId) {
            setRecording((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProgress(float Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            // Bit 0x1 later selects only the btnRecord.setProgress step, through mask 0x9.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.progress);
        super.requestRebind();
    }
    public void setHintVisible(boolean HintVisible) {
        this.mHintVisible = HintVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hintVisible);
        super.requestRebind();
    }
    public void setRecording(boolean Recording) {
        this.mRecording = Recording;
        synchronized(this) {
            // For example, setRecording(true) leaves 0x4. In executeBindings, 0x4 & 0xc is
            // nonzero, so ibBack and ibCameraSwitch become GONE and btnRecord switches to progress
            // mode. 0x4 & 0x9 is zero, so progress is not pushed again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.recording);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock. A setter running during this pass
        // sets fresh bits and gets another pass instead of losing its update.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float progress = mProgress;
        boolean hintVisible = mHintVisible;
        boolean recording = mRecording;
        int recordingViewGONEViewVISIBLE = 0;
        int hintVisibleViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0xaL) != 0) {
            if((dirtyFlags & 0xaL) != 0) {
                if(hintVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // When hintVisible is true, tvHint is shown; when false, it is GONE and takes no
            // layout space.
            hintVisibleViewVISIBLEViewGONE = ((hintVisible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            if((dirtyFlags & 0xcL) != 0) {
                if(recording) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // The mapping is inverted: while recording, the back and camera-switch buttons are
            // hidden.
            recordingViewGONEViewVISIBLE = ((recording) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.btnRecord.setProgress(progress);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.btnRecord.setProgressMode(recording);
            this.ibBack.setVisibility(recordingViewGONEViewVISIBLE);
            this.ibCameraSwitch.setVisibility(recordingViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.tvHint.setVisibility(hintVisibleViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progress
        flag 1 (0x2L): hintVisible
        flag 2 (0x4L): recording
        flag 3 (0x8L): null
        flag 4 (0x10L): hintVisible ? View.VISIBLE : View.GONE (false)
        flag 5 (0x20L): hintVisible ? View.VISIBLE : View.GONE (true)
        flag 6 (0x40L): recording ? View.GONE : View.VISIBLE (false)
        flag 7 (0x80L): recording ? View.GONE : View.VISIBLE (true)
        flag mapping end*/
}
