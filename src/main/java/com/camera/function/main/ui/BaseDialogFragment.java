/*
 * A folder chooser dialog that starts at the save location given by ActivityHelper. open() makes a
 * folder current and refills the adapter with ".." followed by the sorted names of its
 * sub-folders. A tap on row 0 moves to the parent folder and a tap on any other row moves into the
 * named sub-folder. OK copies the current folder's absolute path into savePath. Cancel leaves
 * savePath as it was, and either button closes the dialog.
 */
package com.camera.function.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.view.View;

import com.camera.function.main.util.ActivityHelper;
import com.elrobex.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A folder chooser: it starts in the save location and lists ".." and the folders in the current
 * one; a tap goes into a folder, OK chooses the current one as savePath and closes.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Null until OK is pressed.
     */
    String savePath;
    File current;
    ArrayAdapter<String> folders;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        current = new File(new ActivityHelper(getActivity()).getSaveLocation());
        folders = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(folders);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is always "..", because open() adds it first. At the filesystem root
                // getParentFile() returns null, so the tap does nothing.
                File chosen = position == 0 ? current.getParentFile() : new File(current, folders.getItem(position));
                if (chosen != null) {
                    open(chosen);
                }
            }
        });
        open(current);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.preference_save_location)
                .setView(list)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        savePath = current.getAbsolutePath();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    void open(File folder) {
        current = folder;
        ArrayList<String> names = new ArrayList<>();
        // listFiles() returns null for an unreadable path or one that is not a folder, and then
        // only ".." is listed.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        // Uses natural String order, so upper-case names sort before lower-case ones.
        Collections.sort(names);
        folders.clear();
        folders.add("..");
        folders.addAll(names);
    }
}
