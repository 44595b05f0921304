package io.dcloud.uniplugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.listener.AdapterListener;

import java.util.List;

/**
 * A grid of labels: each item shows its value, is selected when it is the current choice,
 * activated when it is the original one, and reports a tap through {@link AdapterListener}.
 */
public abstract class LabelAdapter<T> extends RecyclerView.Adapter<LabelAdapter.Holder> {
    private final Context context;
    protected final List<T> items;
    private AdapterListener adapterListener;
    /**
     * Null until setYdiao, and then no label is activated.
     */
    private String ydiao;

    LabelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /** The label of the original choice, which is shown activated. */
    public void setYdiao(String ydiao) {
        this.ydiao = ydiao;
    }

    /**
     * label gives the shown text, which is also what ydiao is compared with.
     */
    abstract String label(T item);

    abstract boolean isSelected(T item);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = items.get(position);
        holder.label.setText(label(item));
        holder.label.setSelected(isSelected(item));
        // Compares the shown text, so ydiao must be spelled exactly as label() returns it.
        holder.label.setActivated(label(item).equals(ydiao));
        holder.label.setOnClickListener(v -> {
            if (adapterListener != null) {
                // The position is read at tap time; the object handed back is the item bound here,
                // with type 0.
                adapterListener.onItemClick(holder.getAdapterPosition(), item, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            // The root of item_label must be a TextView, or this cast fails.
            label = (TextView) itemView;
        }
    }
}
