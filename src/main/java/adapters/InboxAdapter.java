package adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.cybersecure.android.fragments.inbox.InboxFragmentContent;
import com.lorsatix.cybersecure.android.models.InboxModel;
import com.lorsatix.cybersecure.android.uat.R;

/**
 * Inbox list: one row per message with its title and publish time. Tapping a row opens the
 * message in InboxFragmentContent, with the same arguments the inbox handler gives it.
 */
public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.MessageHolder> {
    public InboxModel[] messages;
    public FragmentActivity activity;

    public static final class MessageHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView date;

        public MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.inbox_item_title);
            date = itemView.findViewById(R.id.inbox_item_date);
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.length;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        InboxModel message = messages[position];
        // An entry the handler could not parse stays null and shows as an empty row.
        if (message == null) {
            holder.title.setText("");
            holder.date.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.title.setText(message.title);
        holder.date.setText(message.publishedTimestamp);
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", message.title);
            bundle.putString("body", message.body);
            bundle.putString("time", message.publishedTimestamp);
            InboxFragmentContent content = new InboxFragmentContent();
            content.setArguments(bundle);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.frag_main, content).commit();
        });
    }
}
