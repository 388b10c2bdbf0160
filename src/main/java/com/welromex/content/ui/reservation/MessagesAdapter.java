/*
 * Adapts the caller's message list to RecyclerView rows. getItemViewType picks the sent or
 * received type from isSend, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills the text, the time and the first attachment. The list is held without copying, so its
 * owner must notify the adapter after changing it. A tap on a picture gathers the attachment URLs
 * and hands them to the ChatViewActivity that owns the adapter.
 */
package com.welromex.content.ui.reservation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Message;
import com.welromex.content.object.Reservation;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat bubbles of ChatViewActivity. Messages sent by the user (isSend) use the right-hand row,
 * the others the left-hand row; an attached picture is shown under the text and opens the
 * attachment viewer of the chat screen.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageHolder> {
    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;

    private final Context mContext;
    /**
     * This is the caller's list; getItemCount and binding read it live.
     */
    private final List<Message> mMessages;

    public MessagesAdapter(Context context, List<Message> messages) {
        this.mContext = context;
        this.mMessages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type follows isSend, a sent row is only recycled as another sent row,
        // and the same holds for received rows.
        return mMessages.get(position).isSend() ? TYPE_SENT : TYPE_RECEIVED;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(viewType == TYPE_SENT
                ? R.layout.list_item_message_sent : R.layout.list_item_message_received, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        Message message = mMessages.get(position);
        String text = message.getMessage();
        // Blank or whitespace-only text hides the text view. For example, "  " on a picture-only
        // message leaves just the picture and the time.
        holder.messageTextView.setVisibility(text == null || text.trim().isEmpty() ? View.GONE : View.VISIBLE);
        holder.messageTextView.setText(text);
        holder.timeTextView.setText(message.getCreated());

        // Only the first attachment is drawn in the row; a tap opens all of them in the viewer.
        if (message.attachments != null && !message.attachments.isEmpty()) {
            Reservation.Attachment attachment = message.attachments.get(0);
            holder.attachmentImageView.setVisibility(View.VISIBLE);
            // A non-null file is loaded before any url. When neither is set, the pending load is
            // cancelled and the image is cleared, so a recycled row does not show the previous
            // message's picture.
            if (attachment.file != null) {
                Picasso.get().load(attachment.file).fit().centerCrop().into(holder.attachmentImageView);
            } else if (attachment.url != null && !attachment.url.isEmpty()) {
                Picasso.get().load(attachment.url).fit().centerCrop().into(holder.attachmentImageView);
            } else {
                Picasso.get().cancelRequest(holder.attachmentImageView);
                holder.attachmentImageView.setImageDrawable(null);
            }
            // The listener is set again on every bind because holders are recycled between
            // messages.
            holder.attachmentImageView.setOnClickListener(v -> {
                List<String> urls = new ArrayList<>();
                for (Reservation.Attachment item : message.attachments) {
                    // Only non-empty urls reach the viewer, so attachments that have only a file
                    // are left out. If none remain, the tap does nothing. The viewer always opens
                    // at index 0.
                    if (item.url != null && !item.url.isEmpty()) urls.add(item.url);
                }
                // The viewer opens only when the adapter's context is a ChatViewActivity.
                if (!urls.isEmpty() && mContext instanceof ChatViewActivity) {
                    ((ChatViewActivity) mContext).showAttachInSlider(urls, 0);
                }
            });
        } else {
            // The image is hidden and its listener removed, so a recycled holder cannot open the
            // previous message's attachments.
            holder.attachmentImageView.setVisibility(View.GONE);
            holder.attachmentImageView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView messageTextView;
        TextView timeTextView;
        ImageView attachmentImageView;

        MessageHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder, not on every bind.
            messageTextView = itemView.findViewById(R.id.message_textView);
            timeTextView = itemView.findViewById(R.id.time_textView);
            attachmentImageView = itemView.findViewById(R.id.attachment_imageView);
        }
    }
}
