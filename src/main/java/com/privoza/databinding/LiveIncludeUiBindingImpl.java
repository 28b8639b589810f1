/*
 * Keeps a screen layout in sync with eight state values: an audience count, a duration string,
 * three click listeners and the beginning, finished and streaming flags. Each setter stores its
 * value, ORs one bit into mDirtyFlags and asks for a rebind. executeBindings later snapshots and
 * clears those bits, derives visibility from the three flags, updates only the views whose inputs
 * changed and then runs the bindings of the four included sub-layouts. The included bindings also
 * receive invalidation, pending-work checks and the lifecycle owner from this object, and changes
 * reported through onFieldChange for three of them set their own dirty bits.
 */
package com.privoza.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Dirty bits: 0x1, 0x2 and 0x4 mark the bj, danmakuInput and startHint bindings. 0x8 through 0x400
 * mark audience, cameraSwitchListener, beginning, finished, duration, beautySwitchListener,
 * startStreamingListener and streaming, in that order, and 0x800 means everything. Higher bits are
 * set only inside executeBindings, to record which branch a derived condition took.
 */
public class LiveIncludeUiBindingImpl extends LiveIncludeUiBinding {

    /**
     * Says which included layouts sit under which parent slot, so mapBindings can bind them into
     * the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots, matching the count passed to mapBindings: 0 is the root, 1 the toolbar, 2
        // to 6 plain views, and 7 to 10 included layouts.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        // The root holds three includes in slots 8, 9 and 10, in the same order as their layout
        // names and resources; the three arrays must stay aligned index by index.
        sIncludes.setIncludes(0, 
            new String[] {"live_include_danmaku", "live_include_start_hint", "live_include_finish_hint"},
            new int[] {8, 9, 10},
            new int[] {com.privoza.R.layout.live_include_danmaku, com.privoza.R.layout.live_include_start_hint, com.privoza.R.layout.live_include_finish_hint});
        // The toolbar, slot 1, holds the single bj include in slot 7.
        sIncludes.setIncludes(1, 
            new String[] {"live_include_bj"},
            new int[] {7},
            new int[] {com.privoza.R.layout.live_include_bj});
        // There is no id lookup table, so every bound view is found through its binding tag rather
        // than its id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.privoza.databinding.LiveIncludeFinishHintBinding mboundView0;

    public LiveIncludeUiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root once and returns the eleven-slot array that
        // the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LiveIncludeUiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields; onFieldChange handles ids 0, 1 and 2 for
        // bj, danmakuInput and startHint.
        super(bindingComponent, root, 3
            , (com.privoza.databinding.LiveIncludeBjBinding) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.privoza.databinding.LiveIncludeDanmakuBinding) bindings[8]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[6]
            , (com.privoza.databinding.LiveIncludeStartHintBinding) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags that mapBindings used to locate these views leaves each tag free for
        // other code.
        this.clUi.setTag(null);
        this.ibBeautySwitch.setTag(null);
        this.ibCameraSwitch.setTag(null);
        this.ibStartStreaming.setTag(null);
        // Slot 10 holds the finish-hint include, which the superclass constructor is not given, so
        // it is stored here and linked as a contained binding.
        this.mboundView0 = (com.privoza.databinding.LiveIncludeFinishHintBinding) bindings[10];
        this.setContainedBinding(this.mboundView0);
        this.toolbar.setTag(null);
        this.tvAudience.setTag(null);
        this.tvDuration.setTag(null);
        setRootTag(root);
        // Makes the first pass update every view; until this call the field initializer's all-ones
        // value is in effect.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x800 is part of every input-based mask in
                // executeBindings, so it alone forces a full update, and any individual bits are
                // wiped.
                mDirtyFlags = 0x800L;
        }
        // The four included bindings are invalidated too, so a full refresh also reaches their
        // views.
        bj.invalidateAll();
        danmakuInput.invalidateAll();
        startHint.invalidateAll();
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are checked under the lock first, then each included binding is
        // asked, so work pending only in a child still counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bj.hasPendingBindings()) {
            return true;
        }
        if (danmakuInput.hasPendingBindings()) {
            return true;
        }
        if (startHint.hasPendingBindings()) {
            return true;
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id leaves variableSet false, so the caller can tell the variable does not
        // belong to this layout. For the int and boolean variables, a null fails on unboxing and a
        // value of another type fails on the cast.
        boolean variableSet = true;
        if (com.privoza.BR.audience == variableId) {
            setAudience((int) variable);
        }
        else if (com.privoza.BR.cameraSwitchListener == variableId) {
            setCameraSwitchListener((android.view.View.OnClickListener) variable);
        }
        else if (com.privoza.BR.beginning == variableId) {
            setBeginning((boolean) variable);
        }
        else if (com.privoza.BR.finished == variableId) {
            setFinished((boolean) variable);
        }
        else if (com.privoza.BR.duration == variableId) {
            setDuration((java.lang.String) variable);
        }
        else if (com.privoza.BR.beautySwitchListener == variableId) {
            setBeautySwitchListener((android.view.View.OnClickListener) variable);
        }
        else if (com.privoza.BR.startStreamingListener == variableId) {
            setStartStreamingListener((android.view.View.OnClickListener) variable);
        }
        else if (com.privoza.BR.streaming == variableId) {
            setStreaming((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAudience(int Audience) {
        this.mAudience = Audience;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.privoza.BR.audience);
        super.requestRebind();
    }
    @Override
    public void setCameraSwitchListener(@Nullable View.OnClickListener CameraSwitchListener) {
        this.mCameraSwitchListener = CameraSwitchListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(com.privoza.BR.cameraSwitchListener);
        super.requestRebind();
    }
    @Override
    public void setBeginning(boolean Beginning) {
        this.mBeginning = Beginning;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(com.privoza.BR.beginning);
        super.requestRebind();
    }
    @Override
    public void setFinished(boolean Finished) {
        this.mFinished = Finished;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(com.privoza.BR.finished);
        super.requestRebind();
    }
    @Override
    public void setDuration(@Nullable java.lang.String Duration) {
        this.mDuration = Duration;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(com.privoza.BR.duration);
        super.requestRebind();
    }
    @Override
    public void setBeautySwitchListener(@Nullable View.OnClickListener BeautySwitchListener) {
        this.mBeautySwitchListener = BeautySwitchListener;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(com.privoza.BR.beautySwitchListener);
        super.requestRebind();
    }
    @Override
    public void setStartStreamingListener(@Nullable View.OnClickListener StartStreamingListener) {
        this.mStartStreamingListener = StartStreamingListener;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(com.privoza.BR.startStreamingListener);
        super.requestRebind();
    }
    @Override
    public void setStreaming(boolean Streaming) {
        this.mStreaming = Streaming;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(com.privoza.BR.streaming);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on to all four included bindings, so their observers follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        bj.setLifecycleOwner(lifecycleOwner);
        danmakuInput.setLifecycleOwner(lifecycleOwner);
        startHint.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids other than 0 to 2 are not observed here and report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBj((com.privoza.databinding.LiveIncludeBjBinding) object, fieldId);
            case 1 :
                return onChangeDanmakuInput((com.privoza.databinding.LiveIncludeDanmakuBinding) object, fieldId);
            case 2 :
                return onChangeStartHint((com.privoza.databinding.LiveIncludeStartHintBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) of the included binding sets its bit, and returning
     * true tells the base class the change matters. Any other field id is ignored.
     */
    private boolean onChangeBj(com.privoza.databinding.LiveIncludeBjBinding Bj, int fieldId) {
        switch (fieldId) {
            case com.privoza.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDanmakuInput(com.privoza.databinding.LiveIncludeDanmakuBinding DanmakuInput, int fieldId) {
        switch (fieldId) {
            case com.privoza.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeStartHint(com.privoza.databinding.LiveIncludeStartHintBinding StartHint, int fieldId) {
        switch (fieldId) {
            case com.privoza.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a setter that runs after this sets a fresh bit for
        // the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the lock is released, so a value may be newer than the snapshot.
        // The setter's bit, set after its store, then causes another pass.
        int audience = mAudience;
        android.view.View.OnClickListener cameraSwitchListener = mCameraSwitchListener;
        boolean beginning = mBeginning;
        boolean finished = mFinished;
        java.lang.String duration = mDuration;
        android.view.View.OnClickListener beautySwitchListener = mBeautySwitchListener;
        android.view.View.OnClickListener startStreamingListener = mStartStreamingListener;
        boolean streaming = mStreaming;
        java.lang.String audienceText = null;
        boolean notBeginning = false;
        boolean notFinished = false;
        boolean startHintVisible = false;
        int startHintVisibility = 0;
        int finishedVisibility = 0;
        boolean beginningNotFinished = false;
        boolean notStreaming = false;
        boolean startStreamingVisible = false;
        int startStreamingVisibility = 0;

        // 0x808 means audience changed or a full refresh. Example: audience 12 gives the text "12"
        // followed by the fixed suffix.
        if ((dirtyFlags & 0x808L) != 0) {
            // read audience + "人观看"
            audienceText = (audience) + ("人观看");
        }
        // Records the value of beginning: 0x800000 when true, 0x400000 when false. The notFinished
        // step below checks these branch bits.
        if ((dirtyFlags & 0xc60L) != 0) {
            if((dirtyFlags & 0xc60L) != 0) {
                if(beginning) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            // notBeginning is needed only by the start-hint condition, whose inputs are beginning,
            // finished or a full refresh (0x860). 0x80000 marks it true and 0x40000 false.
            if ((dirtyFlags & 0x860L) != 0) {

                    // read !beginning
                    notBeginning = !beginning;
                if((dirtyFlags & 0x860L) != 0) {
                    if(notBeginning) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
            }
        }
        // Runs when finished changed or on a full refresh. 0x200000 or 0x100000 records its value,
        // and the finish-hint visibility is computed.
        if ((dirtyFlags & 0x840L) != 0) {
            if((dirtyFlags & 0x840L) != 0) {
                if(finished) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }

                // read finished ? View.VISIBLE : View.GONE
                finishedVisibility = ((finished) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // notFinished is computed only when beginning is true (0x800000) or notBeginning is true
        // (0x80000). Otherwise both conditions below short-circuit to false without reading it.
        if ((dirtyFlags & 0x880000L) != 0) {
            if((dirtyFlags & 0x840L) != 0) {
                if(finished) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }

                // read !finished
                notFinished = !finished;
        }
        // The start hint shows only before beginning and while not finished. Example: beginning
        // false and finished false give VISIBLE; finished true gives GONE.
        if ((dirtyFlags & 0x860L) != 0) {

                // read !beginning ? !finished : false
                startHintVisible = ((notBeginning) ? (notFinished) : (false));
            if((dirtyFlags & 0x860L) != 0) {
                if(startHintVisible) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // read (!beginning ? !finished : false) ? View.VISIBLE : View.GONE
                startHintVisibility = ((startHintVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // True only while beginning and not finished; it feeds danmakuInput and the
        // start-streaming button.
        if ((dirtyFlags & 0xc60L) != 0) {

                // read beginning ? !finished : false
                beginningNotFinished = ((beginning) ? (notFinished) : (false));
            if((dirtyFlags & 0xc60L) != 0) {
                if(beginningNotFinished) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        // notStreaming is read only when beginningNotFinished is true, which is marked by bit
        // 0x20000.
        if ((dirtyFlags & 0x20000L) != 0) {

                // read !streaming
                notStreaming = !streaming;
        }
        // Example: beginning true, finished false and streaming false give VISIBLE; setting
        // streaming to true turns the button GONE on the next pass.
        if ((dirtyFlags & 0xc60L) != 0) {

                // read (beginning ? !finished : false) ? !streaming : false
                startStreamingVisible = ((beginningNotFinished) ? (notStreaming) : (false));
                // read ((beginning ? !finished : false) ? !streaming : false) ? View.VISIBLE : View.GONE
                startStreamingVisibility = ((startStreamingVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0xc60L) != 0) {
                if(startStreamingVisible) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }
        // 0xc00 means streaming changed or a full refresh.
        if ((dirtyFlags & 0xc00L) != 0) {

                // read bj.setStreaming(streaming)
                bj.setStreaming(streaming);
        }
        // Mask 0x860 excludes the streaming bit, so a streaming-only change leaves danmakuInput
        // and the start hint untouched.
        if ((dirtyFlags & 0x860L) != 0) {

                // read danmakuInput.setBeginning(beginning ? !finished : false)
                danmakuInput.setBeginning(beginningNotFinished);
                // read startHint.getRoot().setVisibility((!beginning ? !finished : false) ? View.VISIBLE : View.GONE)
                startHint.getRoot().setVisibility(startHintVisibility);
        }
        // Each listener is reassigned only when its own bit or the full-refresh bit is set.
        if ((dirtyFlags & 0x900L) != 0) {

                // read ibBeautySwitch.setOnClickListener(beautySwitchListener)
                this.ibBeautySwitch.setOnClickListener(beautySwitchListener);
        }
        if ((dirtyFlags & 0x810L) != 0) {

                // read ibCameraSwitch.setOnClickListener(cameraSwitchListener)
                this.ibCameraSwitch.setOnClickListener(cameraSwitchListener);
        }
        if ((dirtyFlags & 0xa00L) != 0) {

                // read ibStartStreaming.setOnClickListener(startStreamingListener)
                this.ibStartStreaming.setOnClickListener(startStreamingListener);
        }
        if ((dirtyFlags & 0xc60L) != 0) {

                // read ibStartStreaming.setVisibility(((beginning ? !finished : false) ? !streaming : false) ? View.VISIBLE : View.GONE)
                this.ibStartStreaming.setVisibility(startStreamingVisibility);
        }
        // finished alone decides the finish hint: VISIBLE when true, GONE otherwise.
        if ((dirtyFlags & 0x840L) != 0) {

                // read mboundView0.getRoot().setVisibility((finished ? View.VISIBLE : View.GONE))
                mboundView0.getRoot().setVisibility(finishedVisibility);
        }
        if ((dirtyFlags & 0x808L) != 0) {

                // read tvAudience.setText((audience) + ("人观看"))
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAudience, audienceText);
        }
        if ((dirtyFlags & 0x880L) != 0) {

                // read tvDuration.setText(duration)
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDuration, duration);
        }
        // Included bindings run after this layout's own updates, so the values pushed into bj and
        // danmakuInput above are applied in the same pass.
        executeBindingsOn(bj);
        executeBindingsOn(danmakuInput);
        executeBindingsOn(startHint);
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
