/*
 * Shows voice recordings as rows with remove and play buttons, plus an "add" row that starts and
 * stops a new recording. Playback, recording and server-side deletion are sent to the host
 * UpdateHistoryFarmingActivity. The host's isPlaying, isRecording and canEdit fields decide which
 * icon or message a tap produces. The list is shared with the caller, and deleting an item removes
 * it from that same list, then redraws all rows.
 */
package com.welromex.content.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.VoiceRecordPicker;
import com.welromex.content.ui.bigdatatrace.UpdateHistoryFarmingActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.List;
import java.util.Locale;

public class VoiceRecordPickerAdapter extends RecyclerView.Adapter {
    private List<VoiceRecordPicker> mVoicePickers;
    private Activity mActivity;
    /**
     * Defaults to true; setEdit only changes the field, so the new mode shows only after the rows
     * are bound again.
     */
    private boolean isEdit = true;

    public VoiceRecordPickerAdapter(Activity activity, List<VoiceRecordPicker> voicePickers) {
        this.mVoicePickers = voicePickers;
        this.mActivity = activity;
        this.isEdit = true;
    }

    public void setEdit(boolean edit) {
        this.isEdit = edit;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_row_deleteable, parent, false);
        RecyclerView.ViewHolder holder = new VoiceRecordPickerAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the list is null or the position is past its end.
        if(mVoicePickers == null || position >= mVoicePickers.size()){
            return;
        }
        VoiceRecordPicker voiceRecordPicker = mVoicePickers.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        if(!voiceRecordPicker.isAdd() && this.isEdit){
            viewHolder.removeButton.setOnClickListener(v -> {
                Utils.showDialogYesNo(mActivity, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), NailSpaApplication.getInstance().getStringTranslated("this_record")), (dialog, which) -> {
                     // Only items that carry a url are also deleted through the host, with the
                     // "recording" tag; items without one are just removed from the list.
                     if(mVoicePickers.get(position).url != null && mActivity instanceof UpdateHistoryFarmingActivity){
                        ((UpdateHistoryFarmingActivity)mActivity).delImgArable(mVoicePickers.get(position).url, "recording");
                     }
                    mVoicePickers.remove(position);
                    notifyDataSetChanged();
                });
            });
            // Resets to the play icon on every bind, because a recycled holder may still show the
            // stop icon.
            viewHolder.playButton.setBackgroundResource(com.welromex.saigontaste.R.drawable.ic_play_gray);
            viewHolder.playButton.setOnClickListener(v -> {
                if (mActivity instanceof UpdateHistoryFarmingActivity) {
                    // The host's isPlaying flag is global: if anything is playing, a tap on any
                    // row stops it and resets only this row's icon.
                    if (((UpdateHistoryFarmingActivity) mActivity).isPlaying) {
                        viewHolder.playButton.setBackgroundResource(com.welromex.saigontaste.R.drawable.ic_play_gray);
                        ((UpdateHistoryFarmingActivity) mActivity).stopPlayVoice();
                    } else {
                        // Playback needs a local URI; an item without one shows the translated
                        // "can_not_play_this_record" toast instead.
                        if(voiceRecordPicker.getUri() != null){
                            viewHolder.playButton.setBackgroundResource(com.welromex.saigontaste.R.drawable.ic_stop_gray);
                            ((UpdateHistoryFarmingActivity) mActivity).playVoiceRecord(voiceRecordPicker);
                        }else{
                            Toast.makeText(mActivity, NailSpaApplication.getInstance().getStringTranslated("can_not_play_this_record"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            viewHolder.removeButton.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
            // Normal rows hide the add area that the same layout shares with the add row.
            viewHolder.addView.setVisibility(View.GONE);

        }else if(voiceRecordPicker.isAdd() && this.isEdit){
            viewHolder.removeButton.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.addView.setVisibility(View.VISIBLE);
            // The add row always starts with the red record icon, whatever state a recycled holder
            // showed before.
            viewHolder.recordImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_record_red);
            viewHolder.addView.setOnClickListener(v -> {
                // When the host's canEdit is false, a fixed message is shown and recording is not
                // toggled.
                if (!((UpdateHistoryFarmingActivity) mActivity).canEdit) {
                    Toast.makeText(mActivity, "Bạn không được cập nhật bước này!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The icon is picked from the state before the toggle: if recording is on, this
                // tap stops it and the record icon returns; otherwise the label reads "recording"
                // and the stop icon shows.
                if(((UpdateHistoryFarmingActivity)mActivity).isRecording){
                    viewHolder.recordImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_record_red);
                }else{
                    viewHolder.newRecordLabel.setText(NailSpaApplication.getInstance().getStringTranslated("recording"));
                    viewHolder.recordImageView.setImageResource(com.welromex.saigontaste.R.drawable.ic_stop_red);
                }
                ((UpdateHistoryFarmingActivity)mActivity).toggleRecordVoice();
            });
            // Set after the listener is attached, so each bind of the add row starts from the "tap
            // to start" prompt.
            viewHolder.newRecordLabel.setText(NailSpaApplication.getInstance().getStringTranslated("tap_to_start_record_voice"));
        }else if(!this.isEdit){
            viewHolder.removeButton.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        if (mVoicePickers == null) {
            return 0;
        }
        return mVoicePickers.size();
    }

    /**
     * Holds the view lookups for both row kinds, the recording row and the add row, because one
     * layout serves both.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder{

        public View rootView;
        public Button removeButton;
        public Button playButton;
        public View addView;
        public TextView newRecordLabel;
        public ImageView recordImageView;
        public ViewHolder(View view) {
            super(view);
            this.removeButton = (Button) view.findViewById(R.id.item_remove);
            this.playButton = (Button) view.findViewById(R.id.item_play);
            this.addView = view.findViewById(R.id.add_view);
            this.newRecordLabel = (TextView)view.findViewById(R.id.new_record_label);
            this.rootView = view.findViewById(R.id.root_view);
            this.recordImageView = view.findViewById(R.id.record_imageView);
        }
    }
}
