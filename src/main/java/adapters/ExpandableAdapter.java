package adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.cybersecure.android.models.Message;
import com.lorsatix.cybersecure.android.uat.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import dialogs.DialogHelper;
import expandable.ExpandableTreeState;

/**
 * Activity history list: one row per date (a MessageDate group) and, under an open date, one row
 * per Message. groupState is the expandable list (ExpandableTreeState kind 15) and childState the
 * controller that opens and closes its groups (kind 6). Tapping a date opens or closes it; tapping
 * a message shows its details.
 */
public class ExpandableAdapter extends RecyclerView.Adapter<ExpandableAdapter.RowHolder> {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    public ExpandableTreeState groupState;
    public ExpandableTreeState childState;
    public DialogHelper dialogHelper;

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView status;
        public final TextView time;

        public RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.lbl_row_title);
            status = itemView.findViewById(R.id.lbl_row_status);
            time = itemView.findViewById(R.id.lbl_row_time);
        }
    }

    @Override
    public int getItemCount() {
        return groupState.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return groupState.getPosition(position)[1] == -1 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_GROUP ? R.layout.message_group_row : R.layout.message_item_row;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        int[] index = groupState.getPosition(position);
        List<ExpandableGroup> groups = (List<ExpandableGroup>) groupState.data;
        ExpandableGroup group = groups.get(index[0]);
        if (index[1] == -1) {
            boolean open = ((boolean[]) groupState.extra)[index[0]];
            holder.title.setText(group.title);
            holder.status.setText(open ? "\u25B2" : "\u25BC");
            holder.itemView.setOnClickListener(v -> childState.toggle(index[0]));
            return;
        }
        Message message = (Message) group.items.get(index[1]);
        holder.title.setText(message.type);
        // Messages newer than the last one seen are shown in bold.
        holder.title.setTypeface(null, message.unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.status.setText(message.status);
        // The date is the group's title; the row shows the rest, the time.
        holder.time.setText(message.timestamp.length() > 11 ? message.timestamp.substring(11).replaceFirst("^[,\\s]+", "") : message.timestamp);
        holder.itemView.setOnClickListener(v -> {
            StringBuilder details = new StringBuilder();
            details.append(message.type).append(" ").append(message.status).append("\n");
            details.append(message.transactionNo).append("\n").append(message.timestamp);
            if (message.reportTimestamp != null) {
                details.append("\n").append(message.reportTimestamp);
            }
            if (message.data != null) {
                details.append("\n").append(message.data);
            }
            Activity activity = (Activity) v.getContext();
            dialogHelper.showAlert(activity, message.type, details.toString(), Boolean.FALSE, null);
        });
    }
}
