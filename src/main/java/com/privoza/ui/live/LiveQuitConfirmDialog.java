/*
 * Dialog fragment offering three quit choices on the live screen. It shares the activity's
 * LiveViewModel by asking the ViewModelProvider scoped to the hosting activity. Close only
 * dismisses; finish dismisses and then calls viewModel.finish; leave calls viewModel.quit without
 * dismissing the dialog itself.
 */
package com.privoza.ui.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.privoza.R;

public class LiveQuitConfirmDialog extends DialogFragment {
    private LiveViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(LiveViewModel.class);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.live_dialog_quit_confirm, container, false);

        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
        });

        view.findViewById(R.id.btn_finish).setOnClickListener(v -> {
            dismiss();
            viewModel.finish();
        });

        view.findViewById(R.id.btn_leave).setOnClickListener(v -> {
            viewModel.quit();
        });

        return view;
    }


    @Override
    public void onResume() {
        int width = getResources().getDimensionPixelSize(R.dimen.live_dialog_quit_confirm_width);
        int height = getResources().getDimensionPixelSize(R.dimen.live_dialog_quit_confirm_height);
        // The window is sized from two dimension resources each time the dialog resumes, before
        // super.onResume runs.
        getDialog().getWindow().setLayout(width, height);
        super.onResume();
    }
}
