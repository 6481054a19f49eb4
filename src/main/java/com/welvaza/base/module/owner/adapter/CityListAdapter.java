/*
 * Turns a flat list of SortableEntry records into an alphabetical sectioned list. buildGroups
 * sorts the data, buckets each entry by the first character of its sortKey into 26 lists for a to
 * z, then flattens them into items. Each non-empty group is preceded by a synthetic header entry
 * of rank 0, and its members get rank 1, or 2 for the last one. That rank also serves as the view
 * type, so getView and getItemViewType read it to pick the header or entry layout. letterIndexes
 * keeps each header's position for a side index; setData clears all buckets and indexes before
 * rebuilding, and itemClickListener must be set before a city is tapped because the shared click
 * handler calls it directly.
 */
package com.welvaza.base.module.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.owner.model.SortableEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市联动adapter
 *
 *
 */
public class CityListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Source list; buildGroups sorts it in place and writes rank onto its entries, so the caller's
     * list and objects are modified.
     */
    private List<SortableEntry> data;
    /**
     * Flattened rows backing getCount, getItem and getView, with header entries interleaved before
     * each group.
     */
    private ArrayList<SortableEntry> items = new ArrayList<SortableEntry>();
    /**
     * These rank values are stored on entries and returned as view types, so they must stay within
     * 0 to 2 to match getViewTypeCount returning 3.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_NORMAL = 1;
    private final int TYPE_LAST = 2;
    /**
     * Uppercase header labels, index-aligned with letterGroups and letterIndexes so LETTERS[i]
     * names group i.
     */
    private final static String[] LETTERS = new String[] { "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z" };
    private OnItemClickListener itemClickListener;

    /**
     * One bucket per letter, filled by matching the lowercase first character of sortKey; an entry
     * starting with anything else, such as an uppercase letter or a digit, lands in no bucket and
     * never appears in items.
     */
    private ArrayList<SortableEntry> itemsA = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsB = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsC = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsD = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsE = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsF = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsG = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsH = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsI = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsJ = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsK = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsL = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsM = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsN = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsO = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsP = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsQ = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsR = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsS = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsT = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsU = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsV = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsW = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsX = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsY = new ArrayList<SortableEntry>();
    private ArrayList<SortableEntry> itemsZ = new ArrayList<SortableEntry>();
    /**
     * Holds the 26 buckets in A to Z order so index i matches LETTERS[i]; it is repopulated on
     * each buildGroups.
     */
    private ArrayList<List> letterGroups = new ArrayList<List>();
    /**
     * Position in items of each letter's header, and 0 for letters without entries. For example,
     * two entries under a and one under c give items [A, a1, a2, C, c1], with index 0 at 0 and
     * index 2 at 3.
     */
    private int[] letterIndexes = new int[26];
    private Map<String, Integer> letterPositions = new HashMap<String, Integer>();

    public CityListAdapter() {
        super();
    }

    /**
     * Builds the groups immediately when data is non-null; every element must be a SortableEntry
     * because buildGroups casts each one.
     */
    public CityListAdapter(Context context, List data) {
        super();
        this.context=context;
        this.data = data;
        if (data != null && data.size() >= 0)
            buildGroups();
    }

    /**
     * Rebuilds items from data; this assumes the buckets, letterGroups and letterIndexes start
     * empty, which setData ensures before calling it again.
     */
    private void buildGroups() {

        // Sorting first means each bucket keeps the order given by SortableEntry's comparison,
        // since entries are appended in sorted order.
        Collections.sort(data);
        for (int index = 0; index < data.size(); index++) {
            SortableEntry entry = (SortableEntry) data.get(index);
            // Deleting from index 1 to the end keeps only the first character, so "beijing" gives
            // "b". sortKey must be non-empty: for an empty key, delete(1, 0) throws
            // StringIndexOutOfBoundsException, and a null key fails in the StringBuffer
            // constructor.
            StringBuffer sb = new StringBuffer(entry.sortKey);
            String letter = sb.delete(1, sb.length()).toString();
            if ("a".equals(letter)) {
                itemsA.add(entry);
            } else if ("b".equals(letter)) {
                itemsB.add(entry);
            } else if ("c".equals(letter)) {
                itemsC.add(entry);
            } else if ("d".equals(letter)) {
                itemsD.add(entry);
            } else if ("e".equals(letter)) {
                itemsE.add(entry);
            } else if ("f".equals(letter)) {
                itemsF.add(entry);
            } else if ("g".equals(letter)) {
                itemsG.add(entry);
            } else if ("h".equals(letter)) {
                itemsH.add(entry);
            } else if ("i".equals(letter)) {
                itemsI.add(entry);
            } else if ("j".equals(letter)) {
                itemsJ.add(entry);
            } else if ("k".equals(letter)) {
                itemsK.add(entry);
            } else if ("l".equals(letter)) {
                itemsL.add(entry);
            } else if ("m".equals(letter)) {
                itemsM.add(entry);
            } else if ("n".equals(letter)) {
                itemsN.add(entry);
            } else if ("o".equals(letter)) {
                itemsO.add(entry);
            } else if ("p".equals(letter)) {
                itemsP.add(entry);
            } else if ("q".equals(letter)) {
                itemsQ.add(entry);
            } else if ("r".equals(letter)) {
                itemsR.add(entry);
            } else if ("s".equals(letter)) {
                itemsS.add(entry);
            } else if ("t".equals(letter)) {
                itemsT.add(entry);
            } else if ("u".equals(letter)) {
                itemsU.add(entry);
            } else if ("v".equals(letter)) {
                itemsV.add(entry);
            } else if ("w".equals(letter)) {
                itemsW.add(entry);
            } else if ("x".equals(letter)) {
                itemsX.add(entry);
            } else if ("y".equals(letter)) {
                itemsY.add(entry);
            } else if ("z".equals(letter)) {
                itemsZ.add(entry);
            }
        }
        // The order of these adds defines the alignment with LETTERS that the loop below relies
        // on.
        letterGroups.add(itemsA);
        letterGroups.add(itemsB);
        letterGroups.add(itemsC);
        letterGroups.add(itemsD);
        letterGroups.add(itemsE);
        letterGroups.add(itemsF);
        letterGroups.add(itemsG);
        letterGroups.add(itemsH);
        letterGroups.add(itemsI);
        letterGroups.add(itemsJ);
        letterGroups.add(itemsK);
        letterGroups.add(itemsL);
        letterGroups.add(itemsM);
        letterGroups.add(itemsN);
        letterGroups.add(itemsO);
        letterGroups.add(itemsP);
        letterGroups.add(itemsQ);
        letterGroups.add(itemsR);
        letterGroups.add(itemsS);
        letterGroups.add(itemsT);
        letterGroups.add(itemsU);
        letterGroups.add(itemsV);
        letterGroups.add(itemsW);
        letterGroups.add(itemsX);
        letterGroups.add(itemsY);
        letterGroups.add(itemsZ);
        // Flattens the groups: empty letters are skipped entirely, so they get no header and their
        // letterIndexes slot stays 0.
        for (int i = 0; i < LETTERS.length; i++) {
            if (letterGroups.get(i).size() > 0) {
                // The header is a new SortableEntry that is not in data; only rank and name are
                // set on it, and getHeaderView reads just the name.
                SortableEntry header = new SortableEntry();
                header.rank = TYPE_HEADER;
                header.name = LETTERS[i];
                items.add(header);
                letterIndexes[i] = items.indexOf(header);
                for (int index = 0; index < letterGroups.get(i).size(); index++) {
                    SortableEntry item = (SortableEntry) letterGroups.get(i).get(index);
                    // The last member of each group gets TYPE_LAST and all others TYPE_NORMAL, so
                    // a one-entry group holds only a TYPE_LAST row.
                    if (index == letterGroups.get(i).size() - 1)
                        item.rank = TYPE_LAST;
                    else
                        item.rank = TYPE_NORMAL;
                    items.add(item);
                }
            }
        }
    }

    /**
     * Letter A is always listed first; each other letter is listed only when its index is nonzero,
     * since 0 is what letters without entries hold. The earlier example yields [A, C].
     */
    public ArrayList<String> getLetters() {
        ArrayList<String> letters = new ArrayList<String>();
        letters.add(LETTERS[0]);
        for (int i = 1; i < letterIndexes.length; i++) {
            if (letterIndexes[i] != 0)
                letters.add(LETTERS[i]);
        }
        return letters;
    }

    /**
     * Returns the internal array itself, so its contents change when setData rebuilds.
     */
    public int[] getLetterPositions() {
        return letterIndexes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items.get(position).rank == this.TYPE_HEADER)
            return getHeaderView(position, convertView, parent);
        else
            return getItemView(position, convertView, parent);
    }

    /**
     * Each bucket is cleared before letterGroups is emptied, because buildGroups reuses the same
     * bucket lists; without this, old entries would accumulate alongside the new ones. Null data
     * leaves an empty list.
     */
    public void setData(List data) {
        this.data = data;
        for (List group : letterGroups)
            group.clear();
        letterGroups.clear();
        items.clear();
        // Resetting to 0 keeps letters that vanished from the new data from showing their old
        // positions in getLetters.
        Arrays.fill(letterIndexes, 0);
        if (data != null)
            buildGroups();
        notifyDataSetChanged(); // 标记此适配器上次连接到视图后，数据集已更改。
    }


    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        LetterHolder indexHolder;
        if (convertView == null) {
            convertView =LayoutInflater.from(context).inflate(AppResource.Layout.citylist_item0, null);
            indexHolder = new LetterHolder(convertView);
            convertView.setTag(indexHolder);
        } else {
            indexHolder = (LetterHolder) convertView.getTag();
        }
        indexHolder.letterView.setText(items.get(position).name);
        return convertView;
    }

    /**
     * One listener is shared by all entry rows and forwards the tapped title view; the receiver
     * can get the SortableEntry through view.getTag(), set in getItemView.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view);
        }
    };

    private View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResource.Layout.citylist_item1, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).name);
        // Tags the entry onto the title view so the shared click listener can tell which city was
        // tapped.
        holder.titleView.setTag(items.get(position));
        // The bottom line is shown only for TYPE_NORMAL rows; ItemHolder hides it at inflation, so
        // a freshly inflated last row of a group has no separator.
        if (TYPE_NORMAL == items.get(position).rank) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Attaches the click listener once, when the row is inflated, rather than on every bind.
     */
    class ItemHolder {
        TextView titleView;
        View bottomLine;

        ItemHolder(View view) {
            titleView = (TextView) view.findViewById(AppResource.Id.citylist_item1);
            titleView.setOnClickListener(clickListener);
            bottomLine = view.findViewById(AppResource.Id.bottom_line);
            bottomLine.setVisibility(View.GONE);
        }
    }

    class LetterHolder {
        TextView letterView;

        LetterHolder(View view) {
            letterView = (TextView) view.findViewById(AppResource.Id.citylist_zm);
        }
    }

    /**
     * Any rank other than 0 or 1 is reported as TYPE_LAST.
     */
    @Override
    public int getItemViewType(int position) {
        int rank = items.get(position).rank;
        if (rank == TYPE_HEADER) {
            return TYPE_HEADER;
        } else if (TYPE_NORMAL == rank) {
            return TYPE_NORMAL;
        } else {
            return TYPE_LAST;
        }
    }

    @Override
    public int getCount() {
        // items is created at field initialization and only cleared, so in practice this returns
        // its size.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Returns the flattened rows including header entries, not the original data list.
     */
    public List getData() {
        return items;
    }

    public interface OnItemClickListener {

        void onItemClick(View view);

    }

    /**
     * Must be set before any entry row is tapped, since the click handler calls this listener
     * without a null check.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
