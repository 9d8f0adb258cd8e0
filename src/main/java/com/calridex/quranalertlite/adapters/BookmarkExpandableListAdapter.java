/*
 * Adapts two parallel arrays for an ExpandableListView: surahs holds a group label per position,
 * and the row of verses at the same position holds that group's child labels. Labels are expected
 * to begin with a number before a dash. getGroupId and getChildId parse that number as the id, and
 * getChildView joins the two ids into a tag on each verse view. Groups with no children are still
 * inflated but hidden. setData swaps in new arrays and dispose clears them.
 */
package com.calridex.quranalertlite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calridex.quranalertlite.R;

public class BookmarkExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context = null;
    private String[]surahs = null;
    private String[][]verses = null;

    public BookmarkExpandableListAdapter(Context context, String[] surahs, String[][] verses){
        this.context = context;
        setData(surahs, verses);
    }

    public void setData(String[] surahs, String[][] verses){
        this.surahs = surahs;
        this.verses = verses;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition){
        if(verses != null && verses.length > 0) {
            String[] verse = (String[]) getChildren(groupPosition);
            if(verse != null) {
                return verse[childPosition];
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition){
        String val = (String)getChild(groupPosition, childPosition);
        // Uses the number before the first dash, so "12 - text" gives 12. A null child gives -1,
        // and a label without a leading number throws NumberFormatException.
        return val != null ? Long.parseLong(val.split("-")[0].trim()) : -1;
    }

    @Override
    public int getChildrenCount(int groupPosition){

        // verses must have a row for groupPosition; a null or empty row counts as zero children.
        int count = verses != null && verses[groupPosition] != null && verses[groupPosition].length > 0 ? verses[groupPosition].length : 0;
        return count;
    }

    public Object getChildren(int groupPosition){
        return verses != null && verses[groupPosition] != null && verses[groupPosition].length > 0 ? verses[groupPosition] : null;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent){
        // A new view is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.expandable_child_list_item, null);
        TextView txtVerse = (TextView)view.findViewById(R.id.txtVerse);
        if(getChild(groupPosition, childPosition) != null) {
            txtVerse.setText(getChild(groupPosition, childPosition).toString());
            // A group label "2-..." and a child label "255-..." produce the tag "2-255".
            txtVerse.setTag(getGroupId(groupPosition) + "-" + getChildId(groupPosition, childPosition));
        }
        // The context must implement View.OnClickListener, otherwise this cast throws
        // ClassCastException.
        txtVerse.setOnClickListener((View.OnClickListener)context);
        return view;
    }

    @Override
    public Object getGroup(int groupPosition){
        return surahs != null && surahs[groupPosition] != null && surahs[groupPosition].length() > 0 ? surahs[groupPosition] : null;
    }

    @Override
    public int getGroupCount() {
        // Only non-null group labels are counted.
        int count = 0;
        if(surahs != null && surahs.length > 0) {
            for(int i = 0; i < surahs.length; i++) {
                if(surahs[i] != null) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition){
        String val = (String)getGroup(groupPosition);
        return  val != null ? Long.parseLong(val.split("-")[0].trim()) : -1;
    }

    /**
     * Adds up child counts over every group position, including positions whose label is null.
     */
    public int getTotalCount(){
        int count = 0;
        if(surahs != null) {
            for(int i = 0; i < surahs.length; i++) {
                count += getChildrenCount(i);
            }
        }
        return count;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent){
        View view = LayoutInflater.from(context).inflate(R.layout.expandable_parent_list_item, null);
        TextView txtSurahName = (TextView)view.findViewById(R.id.txtSurahName);
        if(getGroup(groupPosition) != null) {
            // The count picks the wording: 1 gives "( 1 record )", and 3 gives "( 3 records )".
            txtSurahName.setText(getGroup(groupPosition).toString() + " ( " + getChildrenCount(groupPosition) + (getChildrenCount(groupPosition) > 1 ? " records )" : " record )"));
        }
        // Empty groups stay in the list but take no space.
        if(getChildrenCount(groupPosition) == 0) {
            view.setVisibility(View.GONE);
            txtSurahName.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void dispose(){
        surahs = null;
        verses = null;
    }
}
