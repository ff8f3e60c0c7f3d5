package expandable;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Two small classes in one, picked by kind. Kind 15 is the expandable list: data holds the
 * groups (a List of ExpandableGroup) and extra one expanded flag per group (a boolean[]). Kind 6
 * is the expand/collapse controller: extra holds the kind 15 state it changes and data the
 * adapter that is told about each change.
 */
public final class ExpandableTreeState {
    public final int kind;
    public final boolean flag;
    public Object data;
    public Object extra;

    public ExpandableTreeState(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * Kind 15: the number of rows shown, one per group plus the children of expanded groups.
     */
    public final int getVisibleItemCount() {
        List<ExpandableGroup> groups = (List<ExpandableGroup>) data;
        boolean[] expanded = (boolean[]) extra;
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count++;
            if (expanded[i]) {
                count += groups.get(i).items.size();
            }
        }
        return count;
    }

    /**
     * Kind 15: the row at a flat position as {group index, child index}; the child index is -1
     * for the group's own row.
     */
    public final int[] getPosition(int flatPosition) {
        List<ExpandableGroup> groups = (List<ExpandableGroup>) data;
        boolean[] expanded = (boolean[]) extra;
        int position = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int children = expanded[i] ? groups.get(i).items.size() : 0;
            if (position < children) {
                return new int[]{i, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }

    /**
     * Kind 15: the flat position of a group's own row.
     */
    public final int getFlatGroupPosition(int groupIndex) {
        List<ExpandableGroup> groups = (List<ExpandableGroup>) data;
        boolean[] expanded = (boolean[]) extra;
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            position++;
            if (expanded[i]) {
                position += groups.get(i).items.size();
            }
        }
        return position;
    }

    /**
     * Kind 6: opens the group's children below its row. An open group stays as it is.
     */
    public final void expand(int groupIndex) {
        ExpandableTreeState list = (ExpandableTreeState) extra;
        boolean[] expanded = (boolean[]) list.extra;
        if (expanded[groupIndex]) {
            return;
        }
        expanded[groupIndex] = true;
        int groupPosition = list.getFlatGroupPosition(groupIndex);
        int children = ((List<ExpandableGroup>) list.data).get(groupIndex).items.size();
        ((RecyclerView.Adapter) data).notifyItemChanged(groupPosition);
        ((RecyclerView.Adapter) data).notifyItemRangeInserted(groupPosition + 1, children);
    }

    /**
     * Kind 6: closes an open group and opens a closed one.
     */
    public final void toggle(int groupIndex) {
        ExpandableTreeState list = (ExpandableTreeState) extra;
        boolean[] expanded = (boolean[]) list.extra;
        if (!expanded[groupIndex]) {
            expand(groupIndex);
            return;
        }
        expanded[groupIndex] = false;
        int groupPosition = list.getFlatGroupPosition(groupIndex);
        int children = ((List<ExpandableGroup>) list.data).get(groupIndex).items.size();
        ((RecyclerView.Adapter) data).notifyItemChanged(groupPosition);
        ((RecyclerView.Adapter) data).notifyItemRangeRemoved(groupPosition + 1, children);
    }
}
