/*
 * Shows category items in a list, using the vowel-marked or plain text and a font size read from
 * settings in the constructor. The list starts as the shared Splash.categories list. Filtering
 * swaps the shown list for copies of the matching items and leaves the full list unchanged.
 * Tapping a row's icon writes the new state to the database, changes the icon, and updates both
 * the shown item and the item with the same id in the full list, so the state survives clearing
 * the filter.
 */
package com.garbeza.hisnalmoslim;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the category list. It can be filtered by the plain text, and each row's bookmark icon
 * toggles the "bookmarked" column of the "category" table.
 */
public class CategoryAdapter extends BaseAdapter implements Filterable {
    private List<CategoryItem> items;
    private LayoutInflater inflater;
    /**
     * Both fields start as the same shared list. items is replaced by each filter result, while
     * allItems stays the source for every search.
     */
    private List<CategoryItem> allItems = items = Splash.categories;
    private CategoryFilter filter;
    private boolean showTashkeel;
    private int textSize;
    private Context context;

    /**
     * The text size and tashkeel choice are read only here, so a settings change shows up only in
     * a newly created adapter.
     */
    CategoryAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textSize = AppSettings.getInt(AppSettings.fontSizeKey, AppSettings.defaultFontSize);
        showTashkeel = AppSettings.getBoolean(AppSettings.showTashkeelKey, AppSettings.showTashkeelDefault);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new CategoryFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are numeric strings; a non-numeric id makes Long.valueOf throw.
        return Long.valueOf(items.get(position).getId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are reused. A new row caches its views in a ViewHolder tag and a recycled row reads
        // them back; either way, the text, icon and listener are set again for the current
        // position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_category, parent, false);
            holder.icon = convertView.findViewById(R.id.dikr_fav);
            holder.title = convertView.findViewById(R.id.id_dikr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With showTashkeel set, the vowel-marked name is shown; otherwise the plain one is.
        holder.title.setText(showTashkeel ? items.get(position).getTextAr() : items.get(position).getTextAbstract());
        AppSettings.applyTypeface(holder.title);
        holder.title.setTextSize(textSize);
        // The stored flag is the string "1" for bookmarked. Any other value, null included, shows
        // the empty icon.
        holder.icon.setBackgroundResource("1".equals(items.get(position).getBookmarked()) ? R.drawable.ic_bookmark : R.drawable.ic_unbookmark);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String id = items.get(position).getId();
                String bookmarked = "0";
                // Only the exact string "0" counts as unbookmarked here; any other value takes the
                // clearing branch.
                if (items.get(position).getBookmarked().equals(bookmarked)) {
                    Log.i("bookmarck", "bookmarcking");
                    ContentValues values0 = new ContentValues();
                    values0.put("bookmarked", "1");
                    // Each tap opens a writable database, updates the one row with this id, and
                    // closes the database again.
                    SQLiteDatabase db0 = new DatabaseHelper(context).getWritableDatabase();
                    db0.update("category", values0, "id=?", new String[]{id});
                    db0.close();
                    holder.icon.setBackgroundResource(R.drawable.ic_bookmark);
                    bookmarked = "1";
                } else {
                    ContentValues values0 = new ContentValues();
                    values0.put("bookmarked", "0");

                    SQLiteDatabase db0 = new DatabaseHelper(context).getWritableDatabase();
                    db0.update("category", values0, "id=?", new String[]{id});
                    db0.close();
                    holder.icon.setBackgroundResource(R.drawable.ic_unbookmark);
                }
                // The in-memory item gets the value just written: "1" after bookmarking, "0" after
                // clearing. A filtered row is a copy, so its entry in the full list gets it too.
                items.get(position).setBookmarked(bookmarked);
                for (CategoryItem item : allItems)
                    if (item.getId().equals(id)) item.setBookmarked(bookmarked);
            }
        });
        return convertView;
    }

    private class CategoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the full list itself rather than copies, so the
            // adapter shows allItems again.
            if (constraint != null && constraint.length() > 0) {
                List<CategoryItem> filterList = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    // Substring match on the plain text only: "الصباح" matches "أذكار الصباح",
                    // but a vowel-marked query matches nothing.
                    if (allItems.get(i).getTextAbstract().contains(constraint.toString())) {
                        // Each match becomes a new object with every field copied, so the shown
                        // list never shares item objects with allItems.
                        CategoryItem CategoryItem = new CategoryItem();
                        CategoryItem.setId(allItems.get(i).getId());
                        CategoryItem.setTextAr(allItems.get(i).getTextAr());
                        CategoryItem.setTextAbstract(allItems.get(i).getTextAbstract());
                        CategoryItem.setBookmarked(allItems.get(i).getBookmarked());
                        CategoryItem.setHint(allItems.get(i).getHint());
                        filterList.add(CategoryItem);
                    }
                }
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            } else {
                filterResults.count = allItems.size();
                filterResults.values = allItems;
            }
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Replaces the shown list and redraws it; allItems is left unchanged.
            items = (ArrayList<CategoryItem>) filterResults.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Caches a row's bookmark icon and title so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
