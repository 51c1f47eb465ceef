/*
 * Displays a list of LelinkServiceInfo entries in a RecyclerView, one row per entry with a fixed
 * icon and a four-line text summary. Each holder gets its click and long-click listeners once, in
 * onCreateViewHolder, and they pass the row's current adapter position to the
 * DeviceActionListener, which can index back into the same list. onBindViewHolder only refreshes a
 * row's content, so rebinding a recycled row never adds listeners.
 */
package com.belnofen.video.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.belnofen.video.R;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * The caller's list is kept as is. getItemCount and onBindViewHolder read it directly, so
     * after changing it the caller must call a notify method before the rows update.
     */
    private List<LelinkServiceInfo> devices;

    private Context context;

    /**
     * May be null; taps are then ignored, and long presses return false so they are left
     * unconsumed.
     */
    private DeviceActionListener listener;

    public DeviceAdapter(Context context, List<LelinkServiceInfo> devices, DeviceActionListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        // Context.getDrawable(int) exists only from API 21; on older devices the icon keeps
        // whatever the device_item layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           holder.icon.setImageDrawable(context.getDrawable(R.drawable.device));
        }
        LelinkServiceInfo item = devices.get(position);
        // Four lines: name, IP, 在线 or 离线 chosen by isOnLine, then the getTypes value as its string
        // form.
        StringBuilder builder = new StringBuilder();
        builder.append("设备名称：").append(item.getName()).append("\n");
        builder.append("IP：").append(item.getIp()).append("\n");
        builder.append("是否在线：").append(item.isOnLine() ? "在线" : "离线").append("\n");
        builder.append("类型：").append(item.getTypes());
        holder.infoText.setText(builder.toString());
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.device_item, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(itemView);
        // The listener reads the position at tap time, not bind time, so it follows the row after
        // items move; getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row has no
        // current position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener == null) {
                    return false;
                }
                listener.onItemLongClick(holder.getAdapterPosition());
                // Consumed, so the tap does not also fire when the finger lifts.
                return true;
            }
        });
        return holder;
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView infoText;

        /**
         * Looks up the two child views once so binding does not search the layout again.
         */
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            infoText = itemView.findViewById(R.id.info_text);
        }

    }

    /**
     * Positions are adapter positions into the list given to the constructor.
     */
    public interface DeviceActionListener {

        void onItemClick(int position);

        void onItemLongClick(int position);


    }

}
