/*
 * Screen that browses one directory at a time, lists its entries through AppUtils.listFiles with
 * the configured type filter and size limits, lets the user select files, and returns the choice
 * to the caller. onCreate reads a FilePickerConfig from the "param" extra, wires the toolbar,
 * button, list and listeners, and loads the first directory. The fields files, currentPath,
 * selectedPaths and adapter are shared state: openDirectory swaps the list in both the activity
 * and the adapter, the select-all menu fills or clears selectedPaths, and finishWithSelection
 * sends selectedPaths plus the shown path back as the result.
 */
package com.belvirio.filepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvirio.filepickerlibrary.widget.EmptyRecyclerView;

import app.helper.AppUtils;

import filepicker.Layouts;
import filepicker.Menus;
import filepicker.Strings;
import filepicker.ViewIds;
import filepicker.adapter.FileListAdapter;
import filepicker.filter.FileListOptions;
import filepicker.listener.AddButtonClickListener;
import filepicker.listener.BackClickListener;
import filepicker.listener.ItemClickListener;
import filepicker.listener.NavigationClickListener;
import filepicker.model.FilePickerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LFilePickerActivity extends AppCompatActivity {
    public EmptyRecyclerView recyclerView;
    public String currentPath;

    public TextView pathTextView;
    public TextView backTextView;
    public Button addButton;

    /**
     * Same list the adapter shows; openDirectory replaces both together so positions stay aligned.
     */
    public List<File> files;
    public FileListAdapter adapter;
    public FileListOptions fileFilter;
    /**
     * Absolute paths of chosen files, returned under the "paths" extra; openDirectory does not
     * clear it, so selections carry across directories.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public FilePickerConfig settings;
    /**
     * Flipped by the select-all menu item; it decides both the adapter's checked state and the
     * menu title.
     */
    public boolean allSelected = false;
    public View emptyView;
    public Toolbar toolbar;
    /**
     * Set in onCreateOptionsMenu; updateSelectAllTitle and updateMenuItems dereference it, so they
     * need the menu to exist first.
     */
    public Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Throws if the intent has no extras or "param" is not a FilePickerConfig.
        settings = (FilePickerConfig) intent.getExtras().getSerializable("param");
        // The theme is set before super.onCreate so it applies to the layout inflated next.
        setTheme(settings.theme);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_lfile_picker);
        recyclerView = findViewById(ViewIds.recylerview);
        pathTextView = findViewById(ViewIds.tv_path);
        backTextView = findViewById(ViewIds.tv_back);
        addButton = findViewById(ViewIds.btn_addbook);
        emptyView = findViewById(ViewIds.empty_view);
        toolbar = findViewById(ViewIds.toolbar);
        if (settings.addText != null) {
            addButton.setText(settings.addText);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //进行自定义配置
        if (settings.title != null) {
            toolbar.setTitle(settings.title);
        }
        if (settings.titleStyle != 0) {
            toolbar.setTitleTextAppearance(this, settings.titleStyle);
        }
        if (settings.titleColor != null) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, and
            // the same holds for backgroundColor below.
            toolbar.setTitleTextColor(Color.parseColor(settings.titleColor));
        }
        if (settings.backgroundColor != null) {
            toolbar.setBackgroundColor(Color.parseColor(settings.backgroundColor));
        }
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        if (!settings.multiMode) {
            //隐藏添加按钮
            addButton.setVisibility(View.GONE);
        }
        // This check runs after the multiMode one, so when fileMode is false the button is shown
        // again with the OK label, and multiMode is forced off, which later hides the select-all
        // menu item.
        if (!settings.fileMode) {
            //不显示打勾按钮
            addButton.setVisibility(View.VISIBLE);
            addButton.setText(getString(Strings.lfile_OK));
            settings.multiMode = false;
        }
        //判断SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, Strings.lfile_NotFoundPath, Toast.LENGTH_SHORT).show();
            return;
        }
        //获取SD卡路径
        currentPath = settings.path;
        // A null or empty configured path falls back to the external storage root.
        if (currentPath == null || currentPath.length() == 0) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        pathTextView.setText(currentPath);
        fileFilter = new FileListOptions(settings.fileTypes);
        files = AppUtils.listFiles(currentPath, fileFilter, settings.greater, settings.fileSize);
        adapter = new FileListAdapter(files, this, fileFilter, settings.multiMode, settings.greater, settings.fileSize);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.itemStyle = settings.itemStyle;
        recyclerView.setAdapter(adapter);
        // The empty view is attached after the adapter, so its first visibility check sees the
        // real item count.
        recyclerView.setmEmptyView(emptyView);
        backTextView.setOnClickListener(new BackClickListener(this));
        adapter.onItemClickListener = new ItemClickListener(this);
        addButton.setOnClickListener(new AddButtonClickListener(this));

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_selecteall_cancel && adapter != null) {
            // The adapter gets the new state before the flag flips, because it is passed the
            // negated old value.
            adapter.setAllSelected(!allSelected);
            allSelected = !allSelected;
            if (allSelected) {
                // Only non-directory entries not already listed are added. The button label is
                // rewritten on each pass, so with three new files it ends as "label( 3 )", and an
                // empty directory leaves the label unchanged.
                for (File file : files) {
                    if (!file.isDirectory() && !selectedPaths.contains(file.getAbsolutePath()))
                        //不是文件夹,并且不包含当前的路径
                        selectedPaths.add(file.getAbsolutePath());
                    addButton.setText(
                        (settings.addText != null ? settings.addText : getString(Strings.lfile_Selected))
                            + "( "
                            + selectedPaths.size()
                            + " )");
                }
            } else {
                // Clears every selected path, including ones picked one by one in other
                // directories.
                selectedPaths.clear();
                addButton.setText(getString(Strings.lfile_Selected));
            }
            updateSelectAllTitle();
        }
        // Reports every item as handled, not only the select-all item.
        return true;
    }

    public void updateSelectAllTitle() {
        if (allSelected) {
            // Relies on the select-all action being item 0 of the inflated menu.
            menu.getItem(0).setTitle(getString(Strings.lfile_Cancel));
        } else {
            menu.getItem(0).setTitle(getString(Strings.lfile_SelectAll));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_main_toolbar, menu);
        this.menu = menu;
        updateMenuItems();
        return true;
    }

    /**
     * Visibility follows multiMode as it stands when the menu is created, so it reflects the
     * fileMode override made in onCreate.
     */
    public final void updateMenuItems() {
        // 全选显示Menu
        menu.findItem(ViewIds.action_selecteall_cancel).setVisible(settings.multiMode);
    }
    /**
     * Position indexes the current files list, and that entry becomes the new directory. The
     * adapter's list and checkedFlags are replaced together; the new all-false array is sized to
     * the new list, so old checkmarks do not carry over. The list then scrolls back to the top.
     */
    public static void openDirectory(LFilePickerActivity lFilePickerActivity, int position) {
        String path = lFilePickerActivity.files.get(position).getAbsolutePath();
        lFilePickerActivity.currentPath = path;
        lFilePickerActivity.pathTextView.setText(path);
        List<File> files =
             AppUtils.listFiles(lFilePickerActivity.currentPath,
                lFilePickerActivity.fileFilter,
                lFilePickerActivity.settings.greater,
                lFilePickerActivity.settings.fileSize);
        lFilePickerActivity.files = files;
        lFilePickerActivity.adapter.fileList = files;
        lFilePickerActivity.adapter.checkedFlags = new boolean[files.size()];
        lFilePickerActivity.adapter.notifyDataSetChanged();
        lFilePickerActivity.recyclerView.scrollToPosition(0);
    }
    public static void finishWithSelection(LFilePickerActivity lFilePickerActivity) {
        // The result is returned when fileMode is off, when maxNum is zero or less (no limit), or
        // when the selection fits the limit; for example, maxNum 2 with 3 paths selected shows the
        // toast and keeps the screen open.
        if ((!lFilePickerActivity.settings.fileMode) || (lFilePickerActivity.settings.maxNum <= 0) || (lFilePickerActivity.selectedPaths.size() <= lFilePickerActivity.settings.maxNum)) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("paths", lFilePickerActivity.selectedPaths);
            // The "path" extra is the directory text currently shown, trimmed.
            intent.putExtra("path", lFilePickerActivity.pathTextView.getText().toString().trim());
            lFilePickerActivity.setResult(Activity.RESULT_OK, intent);
            lFilePickerActivity.finish();
        } else {
            Toast.makeText(lFilePickerActivity, Strings.lfile_OutSize, Toast.LENGTH_SHORT).show();
        }
    }
}
