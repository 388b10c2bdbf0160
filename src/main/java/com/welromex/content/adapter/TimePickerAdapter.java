/*
 * Shows a list of time entries as hour buttons in a RecyclerView, one button per entry. Each
 * holder finds its button once. Binding sets the button's label from the entry's hour and derives
 * its selected and enabled states from the entry's isSelected and canSelect flags.
 */
package com.welromex.content.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.object.TimePicker;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

public class TimePickerAdapter  extends RecyclerView.Adapter<TimePickerAdapter.MyItemHolder> {

    private List<TimePicker> timePickers = new ArrayList<>();

    public TimePickerAdapter(List<TimePicker> timePickers) {
        this.timePickers = timePickers;
    }

    @NonNull
    @Override
    public MyItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot set to false gives the row the parent's layout
        // params and leaves the attaching to the RecyclerView.
        final View view = inflater.inflate(R.layout.list_item_time_picker, parent, false);
        final MyItemHolder viewHolder = new MyItemHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyItemHolder holder, int position) {
        final TimePicker timePicker = timePickers.get(position);
        holder.hourButton.setText(timePicker.hour);
        // A selected entry is shown selected and enabled. Unselected entries have their selected
        // state cleared, and their enabled state follows canSelect.
        holder.hourButton.setSelected(timePicker.isSelected);
        // For example, an entry with isSelected false and canSelect false is disabled, while an
        // entry with isSelected true stays enabled even when canSelect is false.
        holder.hourButton.setEnabled(timePicker.isSelected || timePicker.canSelect);
    }

    @Override
    public int getItemCount() {
        return timePickers.size();
    }


    static class MyItemHolder extends RecyclerView.ViewHolder {

        Button hourButton;

        MyItemHolder(View itemView) {
            super(itemView);
            hourButton = itemView.findViewById(R.id.hour_button);
        }
    }

}
