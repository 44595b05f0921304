package io.dcloud.uniplugin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.dcloud.uniplugin.DynamicMusicDetailActivity;
import io.dcloud.uniplugin.R;
import io.dcloud.uniplugin.entity.SongEqualizer;
import io.dcloud.uniplugin.listener.AdapterListener;

import java.util.List;

/**
 * The five equalizer bands, each with a bar from -15 to +15 dB. A bound bar's level is applied on
 * the screen, so a reset is heard too; moving a bar changes that band's value, applies it at once,
 * and hands the list back (type 0).
 */
public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.Holder> {
    /**
     * A bar's progress 0..30 stands for -15..+15 dB: progress = dB + 15, so progress 20 is +5 dB.
     */
    static final int MAX_DB = 15;
    private final DynamicMusicDetailActivity activity;
    private final List<SongEqualizer> bands;
    private AdapterListener adapterListener;

    public EqualizerAdapter(DynamicMusicDetailActivity activity, List<SongEqualizer> bands) {
        this.activity = activity;
        this.bands = bands;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_equalizer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SongEqualizer band = bands.get(position);
        holder.name.setText(band.getName());
        holder.value.setText(band.getValue());
        // Detached first so the setMax and setProgress below don't reach a listener, which would
        // rewrite a band and report a change during binding.
        holder.level.setOnSeekBarChangeListener(null);
        holder.level.setMax(2 * MAX_DB);
        // The band's value must parse as an int, or this throws; e.g. "-3" gives progress 12.
        holder.level.setProgress(Integer.parseInt(band.getValue()) + MAX_DB);
        // Applied on every bind, so a list reset with notifyDataSetChanged is heard and not only
        // shown.
        activity.setEqualizerBandLevel(position, Integer.parseInt(band.getValue()));
        holder.level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Read when the bar moves rather than captured at bind time, because the holder
                // may have been rebound to another band since.
                int at = holder.getAdapterPosition();
                int db = progress - MAX_DB;
                // fromUser is not checked, so a progress set from code also rewrites the band and
                // is reported.
                bands.get(at).setValue(String.valueOf(db));
                holder.value.setText(String.valueOf(db));
                activity.setEqualizerBandLevel(at, db);
                if (adapterListener != null) {
                    // The whole list is handed back, so the receiver can keep every band's level.
                    adapterListener.onItemClick(at, bands, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return bands.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final SeekBar level;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_band_name);
            value = itemView.findViewById(R.id.tv_band_value);
            level = itemView.findViewById(R.id.sb_band_level);
        }
    }
}
