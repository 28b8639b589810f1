/*
 * Draws the live broadcast overlay as a dialog fragment and forwards user input to a LiveViewModel
 * shared with the host activity. onCreateView inflates the binding, then onViewCreated installs
 * the toolbar and calls init, which needs that binding. init wires the danmaku list and pinch
 * detector, then binds each view model stream to a binding setter on the main thread. Clicks,
 * keyboard send actions, back and up presses, and pinch deltas go back to the view model. All
 * subscriptions end at the fragment's ON_DESTROY.
 */
package com.privoza.ui.live;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylatec.common.util.DateUtil;
import com.privoza.R;
import com.privoza.databinding.LiveIncludeUiBinding;
import com.squareup.picasso.Picasso;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class LiveUIDialogFragment extends DialogFragment implements ScaleGestureDetector.OnScaleGestureListener {
    private final static String TAG = "LiveUIDialogFragment";

    /**
     * Running scale product within one pinch gesture; onScale turns its change into a delta for
     * the view model.
     */
    private float mScaleFactor = 1.f;

    LiveIncludeUiBinding mBinding;

    private LiveViewModel mViewModel;

    private LiveDanmakuAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    private ScaleGestureDetector mScaleGestureDetector;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the up arrow of the toolbar set in setActionBar reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = LiveIncludeUiBinding.inflate(inflater, container, false);
        // Start value only; the first emission from the view model's beginning stream replaces it.
        mBinding.setBeginning(true);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActionBar();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back presses do not dismiss the dialog; they go to leave, which decides between a quit
        // confirmation and quitting.
        return new Dialog(requireActivity(), R.style.AppTheme_Dialog_Danmu) {
            @Override
            public void onBackPressed() {
                mViewModel.leave();
            }
        };
    }

    private void setActionBar() {
        // The cast requires the host to be an AppCompatActivity, so the toolbar can become its
        // support action bar.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(mBinding.toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void init() {
        mAdapter = new LiveDanmakuAdapter();
        mLinearLayoutManager = new LinearLayoutManager(requireContext());
        // Stacks items from the bottom so the newest danmaku sit next to the input field.
        mLinearLayoutManager.setStackFromEnd(true);
        mBinding.danmakuInput.rvDanmaku.setLayoutManager(mLinearLayoutManager);
        mBinding.danmakuInput.rvDanmaku.setAdapter(mAdapter);

        mScaleGestureDetector = new ScaleGestureDetector(getActivity(), this);
        // Returning true claims the whole touch sequence from ACTION_DOWN on, so the detector
        // keeps receiving the move events it needs to measure a pinch.
        mBinding.clUi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScaleGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Runs last because the danmaku subscription reads mAdapter and mLinearLayoutManager,
        // which must already exist.
        bindViewModel();
    }

    //绑定viewModel
    private void bindViewModel() {
        // Scoped to the activity, so this is the same instance the activity initialised, not a
        // fresh one.
        mViewModel = new ViewModelProvider(requireActivity()).get(LiveViewModel.class);

        bind(mViewModel.beginning(), mBinding::setBeginning);

        bind(mViewModel.finished(), mBinding::setFinished);

        bind(mViewModel.beginTime(), input -> mBinding.startHint.setBeginTime(DateUtil.formatDateMMddHHmmss(input)));

        bind(mViewModel.countDown(), input -> mBinding.startHint.setCountdown(DateUtil.formatDurationDayHHMMSS(input)));

        bind(mViewModel.avatar(), input -> Picasso.get().load(input).into(mBinding.bj.ivAvatar));

        bind(mViewModel.username(), mBinding.bj::setUsername);

        bind(mViewModel.org(), mBinding.bj::setOrg);

        bind(mViewModel.audience(), mBinding::setAudience);

        bind(mViewModel.duration(), input -> mBinding.setDuration(DateUtil.formatDurationHHMMSS(input)));

        mBinding.setCameraSwitchListener(v -> mViewModel.switchCamera());

        mBinding.setBeautySwitchListener(v -> mViewModel.switchBeauty());

        bind(mViewModel.streaming(), s -> mBinding.setStreaming(s));

        mBinding.setStartStreamingListener(v -> mViewModel.startStreaming());

        mBinding.bj.setStopStreamingListener(v -> mViewModel.stopStreaming());

        bind(mViewModel.danmakuShow(), mBinding.danmakuInput::setDanmakuShow);
        mBinding.danmakuInput.setSwitchDanmakuShow(v -> mViewModel.switchDanmaku());

        bind(mViewModel.onDanmakus(), danmaku -> {
            int preCount = mAdapter.getItemCount();
            int pos = mAdapter.append(danmaku);
            // Example: with 10 items before the append, the list counts as at the bottom only when
            // position 9 is the last completely visible item; if the user has scrolled up, no
            // auto-scroll happens. A negative pos also skips scrolling.
            boolean atBottom = preCount - 1 == mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            //列表位于底部且在显示范围内需要滚动
            if (atBottom && pos >= 0) {
                // Posted so the scroll runs after the inserted item has been laid out.
                mBinding.danmakuInput.rvDanmaku.post(() -> mLinearLayoutManager.smoothScrollToPosition(mBinding.danmakuInput.rvDanmaku, null, pos));
            }
        });

        mBinding.danmakuInput.etDanmaku.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard send action is handled; empty text is ignored but the action is
            // still consumed, while other actions return false for default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String danmaku = mBinding.danmakuInput.etDanmaku.getText().toString();
                if (!TextUtils.isEmpty(danmaku)) {
                    mViewModel.sendDanmaku(danmaku);
                    mBinding.danmakuInput.setDanmaku("");
                }
                return true;
            }
            return false;
        });
        mBinding.danmakuInput.etDanmaku.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including the clear after sending, so the counter drops
                // back to 0.
                int length = mBinding.danmakuInput.etDanmaku.length();
                mBinding.danmakuInput.setCount(length);
            }
        });
    }

    /**
     * Moves emissions from timer or network threads onto the main thread before they touch views;
     * AutoDispose ends the subscription at the fragment's ON_DESTROY.
     */
    private <S> void bind(Flowable<S> flowable, Consumer<S> onNext) {
        flowable.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(onNext);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow takes the same leave path as a back press.
                mViewModel.leave();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Example: from 1.0 the detector reports 1.1, so mScaleFactor becomes 1.1 and scale
        // receives 0.1; a next report of 1.05 gives 1.155 and a delta of 0.055.
        float preScale = mScaleFactor;
        mScaleFactor *= detector.getScaleFactor();
        mViewModel.scale(mScaleFactor - preScale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Restarting at 1 for each gesture keeps deltas from carrying over between pinches.
        mScaleFactor = 1.f;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
