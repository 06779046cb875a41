/*
 * Reuses GroupAdapter's list, item count, updateList and ViewHolder, and changes only the row
 * layout and what the second text shows: the category's count in place of category and language.
 */
package app.groupdirectory.com.groupsapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.groupdirectory.com.groupsapp.R;
import app.groupdirectory.com.groupsapp.Utils.GroupItem;

import java.util.List;

/**
 * One grid cell a category: its name and the number of its groups.
 */
public class CategoryAdapter extends GroupAdapter {

    public CategoryAdapter(Context context, List<GroupItem> categories) {
        super(context, categories);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupItem category = groups.get(position);
        holder.name.setText(category.getName());
        // count is already text, so it goes straight to setText; a null count shows as empty text.
        holder.details.setText(category.getCount());
    }
}
