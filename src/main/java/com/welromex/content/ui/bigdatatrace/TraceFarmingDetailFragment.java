/*
 * Shows the farming steps of the trace record held by the hosting TraceVerifiedActivity as a
 * vertical list. Each step row nests horizontal strips of photos, video thumbnails and voice
 * records, plus fertilizer and pesticide lists. onCreateView inflates and binds the views and,
 * when the host implements ObservableScrollViewCallbacks, wires the scroll view to it.
 * onActivityCreated then reads the activity's data and builds the outer adapter. Voice playback
 * shares one static MediaPlayer and the mPlaying position between the fragment and every
 * RecordsAdapter: a tap stops the record at mPlaying, then starts or stops its own through
 * playVoiceRecord and stopPlayVoice. onDestroyView releases the player.
 */
package com.welromex.content.ui.bigdatatrace;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.TraceVerified;
import com.welromex.content.object.VoiceRecordPicker;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.content.shared.observablescrollview.BaseFragment;
import com.welromex.content.ui.ReviewYoutubeActivity;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TraceFarmingDetailFragment extends BaseFragment {

    /**
     * Argument key for an initial scroll offset. It is read in onCreateView only when the host
     * activity implements ObservableScrollViewCallbacks.
     */
    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";

    @BindView(R.id.farming_step_recyclerView)
    RecyclerView mFarmingStepRecyclerView;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;

    //region --- Fields ---

    public TraceVerified traceVerified;
    /**
     * Static, so one player is shared by all instances of this fragment. Starting playback in any
     * instance releases whatever player another instance started.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Position in a records list of the last record started, or -1 for none. It is set only after
     * start succeeds and reset only by stopPlayVoice, so it keeps its value after playback
     * completes on its own.
     */
    public int mPlaying = -1;

    //endregion

    //region --- CONSTRUCTOR ---

    public static TraceFarmingDetailFragment newInstance() {
        // No arguments bundle is set here, so ARG_SCROLL_Y is absent unless the caller sets
        // arguments afterwards.
        return new TraceFarmingDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //endregion

    //region --- LIFE CYCLE ---

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trace_farming_detail, container, false);
        // Fills mFarmingStepRecyclerView and mStatusTextView. This must happen before
        // showProductInfo touches them.
        ButterKnife.bind(this, view);
        // --- Bind views ---
        final ObservableScrollView scrollView = view.findViewById(R.id.scroll);

        Activity parentActivity = getActivity();
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            if (getArguments() != null && getArguments().containsKey(ARG_SCROLL_Y)) {
                final int initialScrollY = getArguments().getInt(ARG_SCROLL_Y, 0);
                // The scroll is deferred to a global layout callback so it runs after the scroll
                // view has been laid out and has content to scroll within.
                ScrollUtils.addOnGlobalLayoutListener(scrollView, () -> scrollView.scrollTo(0, initialScrollY));
            }
            // Hands touch interception to the activity's R.id.root view group so it can take part
            // in the scroll gestures reported to the callbacks.
            scrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it reads mTraceVerified from the activity.
        showProductInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // --- Dispose resources ---
        if (mPlaying != -1 && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    //endregion

    //region --- METHODS ---

    private void showProductInfo() {

        // Precondition: the host must be a TraceVerifiedActivity whose mTraceVerified and its data
        // are set. Otherwise the cast or the field access throws.
        traceVerified = ((TraceVerifiedActivity) getActivity()).mTraceVerified;
        // A null or empty step list shows the status text instead of the list.
        if (traceVerified.data.stepArable == null || traceVerified.data.stepArable.isEmpty()) {
            mStatusTextView.setVisibility(View.VISIBLE);
        } else {
            mStatusTextView.setVisibility(View.GONE);
            mFarmingStepRecyclerView.setHasFixedSize(true);
            // A single-column staggered grid, which lays the steps out as a plain vertical list.
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mFarmingStepRecyclerView.setLayoutManager(mLayoutManager);
            FarmingStepAdapter adapter = new FarmingStepAdapter(traceVerified.data.stepArable);
            mFarmingStepRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Releases any previous player, then loads filePath synchronously and starts it. On
     * IOException, the player is dropped, the picker's flag is cleared and the list is refreshed
     * so the icon returns to play; mPlaying then keeps its old value.
     */
    public void playVoiceRecord(String filePath, final int position, final RecordsAdapter adapter, final VoiceRecordPicker picker) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(filePath);
            // prepare blocks the calling thread until the source is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Recorded only after a successful start, so a failed load never marks this position
            // as playing.
            mPlaying = position;

            // When playback ends, clearing the flag and rebinding the list turns the stop icon
            // back into a play icon. The player itself stays referenced until stopPlayVoice, the
            // next playVoiceRecord or onDestroyView.
            mediaPlayer.setOnCompletionListener(mp -> {

                picker.playing = false;
                adapter.notifyDataSetChanged();

            });

        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            picker.playing = false;
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Releases the player created by playVoiceRecord, if there is one. Resets
     * mPlaying first so the position no longer counts as playing.
     */
    public void stopPlayVoice() {
        mPlaying = -1;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //endregion

    private class FarmingStepAdapter extends RecyclerView.Adapter<FarmingStepHolders> {
        private List<TraceVerified.StepArable> mStepArables;

        FarmingStepAdapter(List<TraceVerified.StepArable> stepArables) {

            mStepArables = stepArables;

        }

        @NonNull
        @Override
        public FarmingStepHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_farming_step, null);
            return new FarmingStepHolders(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FarmingStepHolders holder, final int position) {

            // Every bind builds new nested adapters and new VoiceRecordPicker objects. Any playing
            // flag shown in a row is therefore lost when that row is rebound.
            final TraceVerified.StepArable stepArable = mStepArables.get(position);
            // A null or empty image list hides the photo strip. Videos and recordings follow the
            // same show-or-hide rule, so a recycled row never keeps a strip from an earlier step.
            if (stepArable.BtProductProcessArable.image_list != null && !stepArable.BtProductProcessArable.image_list.isEmpty()) {
                holder.photos_recyclerView.setVisibility(View.VISIBLE);
                CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                holder.photos_recyclerView.setLayoutManager(mLayoutManager);
                PicturesAdapter adapter = new PicturesAdapter(stepArable.BtProductProcessArable.image_list);
                holder.photos_recyclerView.setAdapter(adapter);
            } else {
                holder.photos_recyclerView.setVisibility(View.GONE);
            }

            if (stepArable.BtProductProcessArable.videos != null && !stepArable.BtProductProcessArable.videos.isEmpty()) {
                holder.videos_recyclerView.setVisibility(View.VISIBLE);
                CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                holder.videos_recyclerView.setLayoutManager(mLayoutManager);
                // The check tests the videos field, but the adapter is fed the ids returned by
                // getYoutubeIds.
                VideosAdapter adapter = new VideosAdapter(stepArable.BtProductProcessArable.getYoutubeIds());
                holder.videos_recyclerView.setAdapter(adapter);
            } else {
                holder.videos_recyclerView.setVisibility(View.GONE);
            }

            if (stepArable.BtProductProcessArable.recording != null && !stepArable.BtProductProcessArable.recording.isEmpty()) {
                holder.records_recyclerView.setVisibility(View.VISIBLE);
                CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                holder.records_recyclerView.setLayoutManager(mLayoutManager);
                // Each path is wrapped in a VoiceRecordPicker whose playing flag decides the play
                // or stop icon.
                List<VoiceRecordPicker> list = new ArrayList<>();
                for (String filePath : stepArable.BtProductProcessArable.recording) {
                    list.add(new VoiceRecordPicker(filePath));
                }
                RecordsAdapter adapter = new RecordsAdapter(list);
                holder.records_recyclerView.setAdapter(adapter);
            } else {
                holder.records_recyclerView.setVisibility(View.GONE);
            }

            // Stays null when the date text is null or blank, or if getDate returns null. In
            // either case the quarantine line below is hidden.
            Date execution_date = null;
            if (stepArable.BtProductProcessArable.execution_date != null && !stepArable.BtProductProcessArable.execution_date.isEmpty()) {
                // The stored text is expected in year-month-day form. It is shown as day, full
                // month name and year.
                execution_date = Utils.getDate(stepArable.BtProductProcessArable.execution_date, "yyyy-MM-dd");
                holder.date_textView.setText(Utils.formatDateString(execution_date, "dd, MMMM yyyy"));
            } else {
                holder.date_textView.setText("");
            }
            // Fills the step number and name fields into a fixed label format.
            holder.name_label.setText(String.format(Locale.getDefault(), "Bước %s: %s", stepArable.BtMstProductStep.step, stepArable.BtMstProductStep.name));
            // Null fields become empty text, so a recycled row does not keep the previous step's
            // description or person.
            holder.description_textView.setText(stepArable.BtProductProcessArable.description == null? "" : stepArable.BtProductProcessArable.description);
            holder.person_textView.setText(stepArable.BtProductProcessArable.execution_person == null? "" : stepArable.BtProductProcessArable.execution_person);

            if (stepArable.BtProductProcessArable.list_fer_pes != null && !stepArable.BtProductProcessArable.list_fer_pes.isEmpty()) {
                List<TraceVerified.FertilizerPesticide> fertilizers = new ArrayList<>();
                List<TraceVerified.FertilizerPesticide> pesticides = new ArrayList<>();
                for (TraceVerified.FertilizerPesticide fps : stepArable.BtProductProcessArable.list_fer_pes) {
                    // Only an is_fertilizer of exactly 1 counts as fertilizer. Any other value
                    // puts the entry in the pesticide list.
                    if (fps.is_fertilizer == 1) {
                        fertilizers.add(fps);
                    } else {
                        pesticides.add(fps);
                    }
                }

                if (!fertilizers.isEmpty()) {
                    holder.fertilizer_view.setVisibility(View.VISIBLE);
                    holder.fertilizer_listView.setAdapter(new FertilizersAdapters(fertilizers));
                    // Fills the translated "fertilizer" word into the translated "list_x" pattern.
                    // The pesticide label below does the same with "pesticide".
                    holder.fertilizer_label.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("list_x"), NailSpaApplication.getInstance().getStringTranslated("fertilizer")));
                } else {
                    holder.fertilizer_view.setVisibility(View.GONE);
                }

                if (!pesticides.isEmpty()) {
                    holder.pesticide_view.setVisibility(View.VISIBLE);
                    holder.pesticide_listView.setAdapter(new FertilizersAdapters(pesticides));
                    holder.pesticide_label.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("list_x"), NailSpaApplication.getInstance().getStringTranslated("pesticide")));
                } else {
                    holder.pesticide_view.setVisibility(View.GONE);
                }

                // The quarantine line needs both a parsed execution date and a non-zero period. It
                // is only considered when the step has fertilizer or pesticide entries.
                if (execution_date == null || stepArable.BtProductProcessArable.quarantine_period == 0) {
                    holder.quarantine_textView.setVisibility(View.GONE);
                } else {

                    Calendar c = Calendar.getInstance();
                    c.setTime(execution_date);
                    // Calendar.add rolls over months and years. For example, a period of 14 moved
                    // from the 25th of a 31-day month lands on the 8th of the next month.
                    c.add(Calendar.DATE, stepArable.BtProductProcessArable.quarantine_period);
                    holder.quarantine_textView.setVisibility(View.VISIBLE);
                    // The start is shown as day-month without a year and the end as day-month
                    // year. The translated "to_date" word is lowercased.
                    holder.quarantine_textView.setText(String.format(Locale.getDefault(), "%s: %s %s %s %s", NailSpaApplication.getInstance().getStringTranslated("quarantine_time"), NailSpaApplication.getInstance().getStringTranslated("from_date"), Utils.formatDateString(execution_date, "dd-MM"), NailSpaApplication.getInstance().getStringTranslated("to_date").toLowerCase(), Utils.formatDateString(c.getTime(), "dd-MM yyyy")));
                }

            } else {
                // With no entries, all three parts are hidden explicitly so a recycled row cannot
                // show the previous step's lists.
                holder.fertilizer_view.setVisibility(View.GONE);
                holder.pesticide_view.setVisibility(View.GONE);
                holder.quarantine_textView.setVisibility(View.GONE);
            }


        }


        @Override
        public int getItemCount() {
            return mStepArables.size();
        }
    }

    /**
     * Looks up every child view once per inflated row. onBindViewHolder then only sets content on
     * these fields.
     */
    class FarmingStepHolders extends RecyclerView.ViewHolder {
        RecyclerView photos_recyclerView;
        RecyclerView videos_recyclerView;
        RecyclerView records_recyclerView;
        TextView name_label;
        TextView date_textView;
        TextView person_textView;
        TextView description_textView;

        ViewGroup fertilizer_view;
        ListView fertilizer_listView;
        TextView fertilizer_label;

        ViewGroup pesticide_view;
        ListView pesticide_listView;
        TextView pesticide_label;
        TextView quarantine_textView;

        FarmingStepHolders(View view) {
            super(view);
            photos_recyclerView = view.findViewById(R.id.photos_recyclerView);
            videos_recyclerView = view.findViewById(R.id.videos_recyclerView);
            records_recyclerView = view.findViewById(R.id.records_recyclerView);
            name_label = view.findViewById(R.id.name_label);
            date_textView = view.findViewById(R.id.date_textView);
            person_textView = view.findViewById(R.id.person_textView);
            description_textView = view.findViewById(R.id.description_textView);
            fertilizer_view = view.findViewById(R.id.fertilizer_view);
            fertilizer_listView = view.findViewById(R.id.fertilizer_listView);
            fertilizer_label = view.findViewById(R.id.fertilizer_label);
            pesticide_view = view.findViewById(R.id.pesticide_view);
            pesticide_listView = view.findViewById(R.id.pesticide_listView);
            pesticide_label = view.findViewById(R.id.pesticide_label);
            quarantine_textView = view.findViewById(R.id.quarantine_textView);

        }
    }

    /**
     * ListView adapter used for both the fertilizer and the pesticide lists of a step.
     */
    private class FertilizersAdapters extends BaseAdapter {

        private List<TraceVerified.FertilizerPesticide> fertilizerPesticides;

        FertilizersAdapters(List<TraceVerified.FertilizerPesticide> lst) {
            fertilizerPesticides = lst;
        }

        class Holder {
            TextView name_textView;
            TextView amount_textView;
            TextView time_textView;
        }

        @Override
        public int getCount() {
            return fertilizerPesticides.size();
        }

        @Override
        public TraceVerified.FertilizerPesticide getItem(int i) {
            return fertilizerPesticides.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            Holder holder;
            View viewListRow = view;

            // A fresh row is inflated once and its Holder stored in the tag. A recycled row passed
            // in as view reuses that Holder instead of searching for the views again.
            if (viewListRow == null) {
                holder = new Holder();
                viewListRow = getActivity().getLayoutInflater().inflate(R.layout.list_item_fertilizer_trace, null);
                holder.name_textView = viewListRow.findViewById(R.id.name_textView);
                holder.amount_textView = viewListRow.findViewById(R.id.amount_textView);
                holder.time_textView = viewListRow.findViewById(R.id.time_textView);

                viewListRow.setTag(holder);
            } else {
                holder = (Holder) viewListRow.getTag();
            }

            TraceVerified.FertilizerPesticide fps = getItem(index);
            holder.name_textView.setText(fps.name);
            holder.amount_textView.setText(String.format(Locale.getDefault(), "%s %s", fps.quantity, fps.unit_string));
            // A null quarantine_period leaves only the label and colon. Otherwise the period is
            // followed by the lowercased translated "date" word.
            holder.time_textView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("quarantine_time"), fps.quarantine_period == null ? "" : fps.quarantine_period + " " + NailSpaApplication.getInstance().getStringTranslated("date").toLowerCase()));

            return viewListRow;
        }
    }

    class PicturesHolders extends RecyclerView.ViewHolder {
        public RoundedImageView imageView;

        PicturesHolders(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }

    private class PicturesAdapter extends RecyclerView.Adapter<PicturesHolders> {
        private List<String> mUrlPhotos;

        PicturesAdapter(List<String> list) {

            mUrlPhotos = list;

        }

        @NonNull
        @Override
        public PicturesHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_pictures, null);
            return new PicturesHolders(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PicturesHolders holder, final int position) {

            // An empty URL falls back to the launcher icon. A URL that is loaded shows the
            // line_spec color while it downloads.
            if (!mUrlPhotos.get(position).isEmpty()) {
                Picasso.get().load(mUrlPhotos.get(position))
                        .placeholder(com.welromex.saigontaste.R.color.line_spec)
                        .fit()
                        .centerInside()
                        .into(holder.imageView);

            } else {
                Picasso.get().load(R.mipmap.ic_launcher)
                        .fit()
                        .centerInside()
                        .into(holder.imageView);
            }

            // Builds ImageModel entries for every photo of the step, with empty strings in the
            // other two fields. It then opens PhotoDetailActivity at the tapped position through
            // the "data" and "position" extras.
            holder.itemView.setOnClickListener(v -> {
                ArrayList<ImageModel> images = new ArrayList<>();
                for (String url : mUrlPhotos) {
                    images.add(new ImageModel("", url, ""));
                }
                Intent mIntent = new Intent(getActivity(), PhotoDetailActivity.class);
                mIntent.putParcelableArrayListExtra("data", images);
                mIntent.putExtra("position", position);
                startActivity(mIntent);

            });

        }


        @Override
        public int getItemCount() {
            return mUrlPhotos.size();
        }
    }

    class VideosHolders extends RecyclerView.ViewHolder {
        public RoundedImageView imageView;

        VideosHolders(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }

    private class VideosAdapter extends RecyclerView.Adapter<VideosHolders> {
        private List<String> mYotubeIds;

        VideosAdapter(List<String> list) {
            mYotubeIds = list;
        }

        @NonNull
        @Override
        public VideosHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_videos_youtube_play, null);
            return new VideosHolders(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideosHolders holder, final int position) {

            // Fills the video id into the youtube_get_thumbnail_link string resource to get the
            // thumbnail URL.
            String thumbnail = String.format(Locale.getDefault(), getActivity().getString(R.string.youtube_get_thumbnail_link), mYotubeIds.get(position));
            if (!thumbnail.isEmpty()) {
                Picasso.get().load(thumbnail)
                        .placeholder(com.welromex.saigontaste.R.color.line_spec)
                        .fit()
                        .centerInside()
                        .into(holder.imageView);
            } else {
                Picasso.get().load(R.mipmap.ic_launcher)
                        .fit()
                        .centerInside()
                        .into(holder.imageView);
            }

            holder.itemView.setOnClickListener(v -> {

                Intent mIntent = new Intent(getActivity(), ReviewYoutubeActivity.class);
                // ReviewYoutubeActivity receives the id under "id" and an empty "name".
                mIntent.putExtra("id", mYotubeIds.get(position));
                mIntent.putExtra("name", "");
                startActivity(mIntent);

            });

        }


        @Override
        public int getItemCount() {
            return mYotubeIds.size();
        }
    }

    class RecordsHolders extends RecyclerView.ViewHolder {
        ImageView item_play;

        RecordsHolders(View itemView) {
            super(itemView);
            item_play = itemView.findViewById(R.id.item_play);
            // Tints the play/stop icon white once per holder. The drawables set later keep this
            // filter.
            item_play.setColorFilter(ContextCompat.getColor(getActivity(), R.color.White));

        }
    }

    private class RecordsAdapter extends RecyclerView.Adapter<RecordsHolders> {
        private List<VoiceRecordPicker> mRecords;

        RecordsAdapter(List<VoiceRecordPicker> list) {
            mRecords = list;
        }

        @NonNull
        @Override
        public RecordsHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_record_play, null);
            return new RecordsHolders(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordsHolders holder, final int position) {

            final VoiceRecordPicker picker = mRecords.get(position);

            // The icon mirrors picker.playing at bind time. Taps below change it directly, and
            // completion or failure changes it through notifyDataSetChanged.
            int icon = picker.playing ? com.welromex.saigontaste.R.drawable.ic_stop_gray : com.welromex.saigontaste.R.drawable.ic_play_gray;
            holder.item_play.setImageResource(icon);
            holder.itemView.setOnClickListener(v -> {
                // Stop whichever other record is currently playing
                if (mPlaying != position && mPlaying != -1 && mPlaying < mRecords.size()) {
                    mRecords.get(mPlaying).playing = false;
                    notifyItemChanged(mPlaying);
                    stopPlayVoice();
                }

                // Tapping the record that is playing stops it and swaps the icon in place, without
                // rebinding the row.
                if (picker.playing) {
                    holder.item_play.setImageResource(com.welromex.saigontaste.R.drawable.ic_play_gray);
                    picker.playing = false;
                    stopPlayVoice();
                }else{
                    picker.playing = true;
                    holder.item_play.setImageResource(com.welromex.saigontaste.R.drawable.ic_stop_gray);
                    // This adapter and the picker are passed so that completion or a load failure
                    // can clear the flag and refresh the icons.
                    playVoiceRecord(mRecords.get(position).url, position, this, picker);
                }

            });

        }


        @Override
        public int getItemCount() {
            return mRecords.size();
        }
    }
}
