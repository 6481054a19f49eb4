/*
 * Lets the user pick up to a set number of documents from the device's shared storage, grouped by
 * file type, and hands the picked files back as one result. The constructor fixes the accepted
 * types and starts a background scan of the external MediaStore files table, which fills the
 * inherited data map from type to files and then messages the inherited handler. loadData then
 * rebuilds the group list from the types that actually had files and attaches FileAdapter, whose
 * groups and children are read from fileTypes and data. Child clicks toggle FileInfo.checked
 * within the count and size limits, and the submit button collects every checked file.
 */
package com.jallatro.template.dialog;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.R;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.AccessConfig;
import com.jallatro.template.model.other.FileInfo;
import com.jallatro.template.model.value.FileListValue;

import cn.raltero.framework.executor.TaskExecutor;
import cn.weldabex.lib.log.Logger;
import cn.raltero.framework.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * 文档添加和移除框
 */
public class FileSelectDialog extends BaseDialog<FileInfo> 
{
    /**
     * Upper bound on checked files, compared against selectedCount on every tap; with 0, every
     * attempt to check a file is refused.
     */
    private int maxSelectCount = 0;
    /**
     * Running count of checked files, moved up or down by the child click handler before the limit
     * test and shown in the submit button's label.
     */
    private int selectedCount = 0;
    
    private TextView totalSizeText;
    private Button submitButton;
    private FileAdapter adapter;
    
    /**
     * Normalized type names: during the scan it is the filter that decides which files are kept,
     * and after loadData it becomes the ordered list of groups shown by FileAdapter.
     */
    private ArrayList<String> fileTypes;
    /**
     * initFileTypes must run before scanFiles, because the scan reads fileTypes to filter rows and
     * writes into the data map that initFileTypes creates or clears.
     */
    public FileSelectDialog(Context context, InputListener listener, String tip, TemplateData templateData, int maxSelectCount) 
    {
        super(context, listener, tip, templateData);
        this.maxSelectCount = maxSelectCount;
        if(templateData != null)
        {
            // The template's items are cast to AccessConfig, whose tags, when present, replace the
            // default document types.
            initFileTypes((AccessConfig)templateData.items);
        }
        else
        {
            initFileTypes(null);
        }
        scanFiles();
    }
    
    @Override
    public int getLayoutId() 
    {
        return R.layout.template_file_list_window;
    }
    
    @Override
    public void initViews(String tip) 
    {
        // The left header button is hidden and the right one becomes the cancel button handled in
        // onClick.
        rootView.findViewById(R.id.LButton).setVisibility(View.GONE);
        Button cancelButton = (Button)rootView.findViewById(R.id.RButton);
        TextView titleText = (TextView)rootView.findViewById(R.id.title);
        submitButton = (Button)rootView.findViewById(R.id.submit);
        totalSizeText = (TextView)rootView.findViewById(R.id.totalSize);
        listView = (ExpandableListView)rootView.findViewById(R.id.listview);
        
        titleText.setText("选择文件");
        cancelButton.setText(R.string.cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        bindBottomBar(rootView.findViewById(R.id.bottomLayout));
        // The loading indicator is shown before loadContent, while the background scan may still
        // be filling data.
        showLoading(rootView.getContext(), true, R.string.template_loading);
        loadContent();
    }
    
    @Override
    public void loadData() 
    {
        // fileTypes is rebuilt from the keys of data, so only types with at least one scanned file
        // become groups, in the key set's iteration order; a type from the filter that matched
        // nothing gets no group.
        if(data != null)
        {
            Set<String> keySet = data.keySet();
            fileTypes = new ArrayList<String>();
            for (String fileType : keySet) 
            {
                fileTypes.add(fileType);
            }
        }
        // The adapter is also kept in a field because the click handler below reads the tapped
        // FileInfo through it.
        listView.setAdapter(adapter = new FileAdapter());
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
        {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
            {
                FileInfo info = adapter.getChildInfo(groupPosition, childPosition);
                // Integer division floors the size to whole mebibytes, so only files under 5 MiB
                // pass: 5,000,000 bytes gives 4 and is accepted, 5,300,000 bytes gives 5 and is
                // refused.
                if(info.size / 1024 / 1024 < 5)
                {
                    // The count is changed first, as if the toggle will happen, so the limit test
                    // below sees the count the toggle would produce; unchecking always lowers it
                    // and so always passes.
                    if(!info.checked)
                    {
                        selectedCount++;
                    }
                    else
                    {
                        selectedCount--;
                    }
                    // Example with maxSelectCount 3 and three files checked: tapping a fourth
                    // raises the count to 4, the test fails and the else branch brings it back to
                    // 3.
                    if(selectedCount <= maxSelectCount)
                    {
                        info.checked = !info.checked; //判断选中与不选
                        updateSelectionInfo();
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // Undoes the increment made above, so selectedCount keeps matching the
                        // number of checked files.
                        selectedCount--;
                        MessageUtils.showToast(rootView.getContext(), "最多选择" + maxSelectCount + "个文件");
                    }
                }
                else
                {
                    // For a file that is too large, the toast reuses the text currently shown in
                    // the layout's tip view.
                    MessageUtils.showToast(rootView.getContext(), ((TextView)rootView.findViewById(R.id.tip)).getText().toString());
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }
    
    /**
     * Builds the type filter from the config's tags, or from the built-in document list when there
     * is no config or it has no tags, and then empties the data map (creating it if absent).
     */
    private void initFileTypes(AccessConfig config)
    {
        fileTypes = new ArrayList<String>();
        if(config != null && config.tags != null && config.tags.size() > 0)
        {
            fileTypes.addAll(config.tags);
        }
        else
        {
            // Defaults go through the same FileUtils.normalizeType used by matchFileType, so a
            // scanned extension and a list entry compare equal when they normalize the same.
            fileTypes.add(FileUtils.normalizeType("doc"));
            fileTypes.add(FileUtils.normalizeType("docx"));
            fileTypes.add(FileUtils.normalizeType("xls"));
            fileTypes.add(FileUtils.normalizeType("xlsx"));
            fileTypes.add(FileUtils.normalizeType("ppt"));
            fileTypes.add(FileUtils.normalizeType("pptx"));
            fileTypes.add(FileUtils.normalizeType("pdf"));
            fileTypes.add(FileUtils.normalizeType("txt"));
        }
        if(data == null) data = new HashMap<String, ArrayList<FileInfo>>();
        else data.clear();
    }
    
    private void scanFiles() 
    {
        // The MediaStore query and the filling of data run on the TaskExecutor, off the calling
        // thread.
        TaskExecutor.getInstance().execute(new Runnable() 
        {
            
            @Override
            public void run() 
            {
                long start = System.currentTimeMillis();
                // The query has no selection, arguments or sort order, so every row of the
                // external files table is read, and only title, size, path and modification time
                // are requested.
                Cursor cursor = FileSelectDialog.this.getContentView().getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), 
                        new String[]{ MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED},
                        null,
                        null,  
                        null);
                // Elapsed milliseconds divided by 1000 in integer arithmetic, so 1800 ms is logged
                // as 1 second.
                Logger.debug("数据库查询", "========================================耗时："+(System.currentTimeMillis()-start)/1000+"秒========================================");
                if(cursor != null)
                {
                    Logger.debug("数据库查询", "========================================数量："+cursor.getCount()+"========================================");
                    FileInfo info = null;
                    String path = null, extension = null, type = null;
                    // One formatter serves the whole loop; dates are shown to the minute.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    while(cursor.moveToNext())
                    {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        extension = FileUtils.getExtension(path);
                        // A row whose extension does not normalize to one of fileTypes gets a null
                        // type and is skipped.
                        type = matchFileType(extension);
                        if(type != null)
                        {
                            info = new FileInfo();
                            info.filePath = path;
                            info.extension = extension;
                            info.type = type;
                            // The display name is the title column with the path's extension
                            // appended, e.g. title report and path /x/report.pdf give report.pdf.
                            info.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)) + "." + extension;
                            info.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                            // DATE_MODIFIED is in seconds, so it is multiplied by 1000 to get the
                            // milliseconds that Date expects.
                            info.date = format.format(new Date(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000));
                            
                            // The list for a type is created the first time a file of that type is
                            // seen, so data only ever holds non-empty lists.
                            if(!data.containsKey(type))
                            {
                                data.put(type, new ArrayList<FileInfo>());
                            }
                            data.get(type).add(info);
                        }
        
                    }
                    // The cursor is closed only after the loop has read every row.
                    cursor.close();
                }
                // The handler is messaged even when the query returned no cursor, so completion is
                // signalled in either case.
                handler.sendEmptyMessage(0);
            }
        });
    }
    
    /**
     * Returns the normalized type when it is in fileTypes, or null when it is not or fileTypes is
     * null.
     */
    private String matchFileType(String extension)
    {
        String type = FileUtils.normalizeType(extension);
        if(fileTypes != null && fileTypes.contains(type))
        {
            return type;
        }
        return null;
    }

    /**
     * Recomputes the footer from scratch by summing the sizes of checked files in every group;
     * nothing is updated when data is null or empty.
     */
    private void updateSelectionInfo()
    {
        if(data != null && data.size() > 0)
        {
            long totalSize = 0;
            for (String key : data.keySet()) 
            {
                for (FileInfo info : data.get(key)) 
                {
                    if(info.checked) totalSize += info.size;
                }
            }
            submitButton.setText("完成(" + selectedCount + ")");
            totalSizeText.setText("已选" + FileInfo.formatSize(totalSize));
        }
    }
    
    /**
     * Expandable adapter with one group per fileTypes entry and, as children, that type's list in
     * data; both use the same index-to-key lookup, so fileTypes and data must agree.
     */
    class FileAdapter extends BaseExpandableListAdapter
    {

        @Override
        public Object getChild(int groupPosition, int childPosition) 
        {
            return getChildInfo(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) 
        {
            // Ids are just positions, which is why hasStableIds below returns false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
        {
            ChildViewHolder holder;
            // A recycled row keeps its holder in the view tag, so views are looked up only when a
            // row is first inflated.
            if(convertView == null) 
            {
                convertView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.template_file_child_item, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildViewHolder)convertView.getTag();
            }
            FileInfo info = getChildInfo(groupPosition, childPosition);
            // The radio icon is taken from FileInfo.checked on every bind, so notifyDataSetChanged
            // after a toggle is enough to redraw it.
            holder.statusIcon.setImageResource(info.checked ? R.drawable.btn_list_radio_tp_pre : R.drawable.btn_list_radio_nor);
            // The icon is chosen from the normalized type string; any type other than the listed
            // ones gets the generic icon.
            if("doc".equals(info.type))
            {
                holder.typeIcon.setImageResource(R.drawable.img_file_word_72);
            }
            else if("xls".equals(info.type))
            {
                holder.typeIcon.setImageResource(R.drawable.img_file_excel_72);
            }
            else if("ppt".equals(info.type))
            {
                holder.typeIcon.setImageResource(R.drawable.img_file_ppt_72);
            }
            else if("pdf".equals(info.type))
            {
                holder.typeIcon.setImageResource(R.drawable.img_file_pdf_72);
            }
            else if("txt".equals(info.type))
            {
                holder.typeIcon.setImageResource(R.drawable.img_file_txt_72);
            }
            else if("picture".equals(info.type))
            {
                holder.typeIcon.setImageResource(R.drawable.img_file_image_72);
            }
            else
            {
                holder.typeIcon.setImageResource(R.drawable.img_file_other_72);
            }
            holder.nameText.setText(info.fileName);
            holder.timeText.setText(info.date);
            holder.sizeText.setText(FileInfo.formatSize(info.size));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) 
        {
            // A type with no list in data yields zero children rather than a null dereference.
            if(data == null || data.get(fileTypes.get(groupPosition)) == null)
            {
                return 0;
            }
            return data.get(fileTypes.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return getGroupName(groupPosition);
        }

        @Override
        public int getGroupCount() 
        {
            if(fileTypes == null)
            {
                return 0;
            }
            return fileTypes.size();
        }

        @Override
        public long getGroupId(int groupPosition) 
        {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
        {
            GroupViewHolder holder;
            if(convertView == null)
            {
                convertView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.template_file_group_item, parent, false);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (GroupViewHolder)convertView.getTag();
            }
            holder.arrowIcon.setImageResource(isExpanded ? R.drawable.icon_open_list : R.drawable.arrow_btn);
            String groupName = getGroupName(groupPosition);
            // Group labels follow the same type strings as the child icons, and any other type is
            // labelled 其他.
            if("doc".equals(groupName))
            {
                holder.typeText.setText("WORD");
            }
            else if("xls".equals(groupName))
            {
                holder.typeText.setText("EXCEL");
            }
            else if("ppt".equals(groupName))
            {
                holder.typeText.setText("PPT");
            }
            else if("pdf".equals(groupName))
            {
                holder.typeText.setText("PDF");
            }
            else if("txt".equals(groupName))
            {
                holder.typeText.setText("TXT");
            }
            else if("picture".equals(groupName))
            {
                holder.typeText.setText("IMAGE");
            }
            else
            {
                holder.typeText.setText("其他");
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() 
        {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) 
        {
            return true;
        }
        
        
        /**
         * Returns null only when fileTypes is null; an out-of-range position is not checked and
         * fails in the list lookup.
         */
        public String getGroupName(int groupPosition)
        {
            if(fileTypes == null)
            {
                return null;
            }
            return fileTypes.get(groupPosition);
        }
        
        /**
         * Returns null when the group's type has no list; the child position itself is not
         * range-checked.
         */
        public FileInfo getChildInfo(int groupPosition, int childPosition) 
        {
            if(data == null || data.get(fileTypes.get(groupPosition)) == null)
            {
                return null;
            }
            return data.get(fileTypes.get(groupPosition)).get(childPosition);
        }
        
        
        class GroupViewHolder 
        {
            ImageView arrowIcon;
            TextView typeText;
            
            public GroupViewHolder(View parent)
            {
                arrowIcon = (ImageView)parent.findViewById(R.id.arrowBtn);
                typeText = (TextView)parent.findViewById(R.id.type);
            }
        }
        
        class ChildViewHolder
        {
            ImageView statusIcon, typeIcon;
            TextView nameText, timeText, sizeText;

            public ChildViewHolder(View parent)
            {
                statusIcon = (ImageView)parent.findViewById(R.id.status);
                typeIcon = (ImageView)parent.findViewById(R.id.type);
                nameText = (TextView)parent.findViewById(R.id.name);
                timeText = (TextView)parent.findViewById(R.id.time);
                sizeText = (TextView)parent.findViewById(R.id.size);
            }
        }
    }

    @Override
    public void onClick(View v) 
    {
        // Cancel closes the dialog without calling the listener.
        if (v.getId() == R.id.RButton) 
        {
            this.dismiss();
        }
        else if(v.getId() == R.id.submit)
        {
            // Submit walks every group and gathers the checked files in group then list order.
            if(listener != null && data != null && data.size() > 0)
            {
                ArrayList<FileInfo> selectedItems = new ArrayList<FileInfo>();
                for (String key : data.keySet()) 
                {
                    for (FileInfo info : data.get(key)) 
                    {
                        if(info.checked)
                        {
                            selectedItems.add(info);
                        }
                    }
                }
                // The listener is called only when at least one file is checked; the dialog is
                // dismissed either way.
                if(selectedItems.size() > 0)
                {
                    FileListValue value = new FileListValue(selectedItems);
                    listener.onResult(value);
                }
            }
            this.dismiss();
        }
    }
    
}
