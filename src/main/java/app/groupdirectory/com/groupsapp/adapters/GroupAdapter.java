/*
 * Backs a RecyclerView with a list of GroupItem. onCreateViewHolder inflates a row, the ViewHolder
 * looks up its two TextViews once, and onBindViewHolder fills them for the item at a given
 * position. updateList swaps in a whole new list and redraws every row.
 */
package app.groupdirectory.com.groupsapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.groupdirectory.com.groupsapp.R;
import app.groupdirectory.com.groupsapp.Utils.GroupItem;

import java.util.List;

/**
 * One row a group: its name, with its category and language under it.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    final Context context;
    /**
     * Package-private and non-final, so subclasses in this package can read it and updateList can
     * replace it; the adapter keeps the caller's list itself, not a copy.
     */
    List<GroupItem> groups;

    public GroupAdapter(Context context, List<GroupItem> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void updateList(List<GroupItem> groups) {
        this.groups = groups;
        // notifyDataSetChanged rebinds every visible row, since after a full swap no finer change
        // is known.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupItem group = groups.get(position);
        holder.name.setText(group.getName());
        // Joins with a middle dot, so "Family" and "English" give "Family · English"; string
        // concatenation turns a null part into the text "null".
        holder.details.setText(group.getCategory() + " · " + group.getLanguage());
    }

    @Override
    public int getItemCount() {
        // The size comes from whichever list was set last, so items added later to the caller's
        // list appear only after a notify.
        return groups.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView details;

        ViewHolder(View itemView) {
            super(itemView);
            // Both item_group and item_category must contain tv_name and tv_details, because this
            // one holder serves both adapters.
            name = (TextView) itemView.findViewById(R.id.tv_name);
            details = (TextView) itemView.findViewById(R.id.tv_details);
        }
    }
}
