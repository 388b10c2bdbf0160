/*
 * Binds a list of Message objects to chat-style rows, with sent messages in a right-aligned layout
 * and others in a left-aligned one. Each row renders the message body as HTML through MyTagHandler
 * and shows a relative time when a creation date is present.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.Utilities.MyTagHandler;
import com.welromex.content.object.Message;
import com.welromex.nailsandspa.R;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; getCount and getView read it directly.
     */
    private List<Message> mMessagesList;

    public MessageListAdapter(Context context, List<Message> messagesList){
        this.context = context;
        this.mMessagesList = messagesList;
    }

    @Override
    public int getCount() {
        return mMessagesList.size();
    }

    @Override
    public Message getItem(int i) {
        return mMessagesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        Message message = mMessagesList.get(i);

        // The inflater is fetched on each call from the stored context.
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem = null;
        // convertView is never reused, so each call inflates a new row; this keeps a recycled left
        // row from being shown for a sent message, or the reverse.
        if(mMessagesList.get(i).isSend()) {
            listItem = inflater.inflate(R.layout.list_item_message_right, null);
        } else {
            listItem = inflater.inflate(R.layout.list_item_message_left, null);
        }
        RelativeTimeTextView dateTextView = (RelativeTimeTextView) listItem.findViewById(R.id.date_message_textView);
        TextView messageTextView = (TextView) listItem.findViewById(R.id.text_message_textView);

        // The body is parsed as HTML, and MyTagHandler receives the tags that Html.fromHtml does
        // not handle itself.
        messageTextView.setText(Html.fromHtml(message.getMessage(), null, new MyTagHandler()));

        // The time view shows only when the created value is non-null; otherwise it is removed
        // from the layout.
        if (message.getCreated() != null) {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setReferenceTime(message.getCreatedDate().getTime());
        } else {
            dateTextView.setVisibility(View.GONE);
        }

        return listItem;
    }

}
