/*
 * Backs a RecyclerView list of danmaku lines that holds at most the 20 newest items. append adds
 * at the end and, once the list exceeds 20, drops the oldest, notifying the view of both the
 * insert and the removal. Each row shows the viewer name and ": " in a fixed highlight color,
 * followed by the subtitle text.
 */
package com.privoza.ui.live;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privoza.R;
import com.privoza.data.live.Danmaku;

import java.util.LinkedList;

public class LiveDanmakuAdapter extends RecyclerView.Adapter<LiveDanmakuAdapter.ViewHolder> {
    private LinkedList<Danmaku> data = new LinkedList<>();

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_danmaku_recycleview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the size after trimming, never above 20; for example the 21st append inserts at
     * position 20, removes position 0 and returns 20, so the newest item's index is the result
     * minus one.
     */
    public int append(Danmaku danmaku) {
        data.addLast(danmaku);
        notifyItemInserted(data.size() -1);

        if (data.size() > 20) {
            data.pollFirst();
            notifyItemRemoved(0);
        }

        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView danmuView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The item layout's root view must be a TextView, or this cast throws.
            danmuView = (TextView) itemView;
        }

        void bind(Danmaku d) {
            String viewerName = d.getViewerName() + ": ";
            SpannableString str = new SpannableString(viewerName + d.getSubtitle());
            // The span runs from 0 to the length of name plus separator, so only that prefix is
            // colored and the subtitle keeps the default color.
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFCA41")),
                    0, viewerName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            danmuView.setText(str);
        }
    }
}
