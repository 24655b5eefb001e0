/*
 * Lets the user browse device storage as a list, starting at the folder FileUtil.getStorage
 * returns. Each refresh lists tragetFolder's children as FileView entries. Clicking a directory
 * makes it the new tragetFolder and refreshes, while clicking a non-empty file opens it in
 * JsonViewerActivity for .json names or SimpleViewerActivity otherwise.
 */
package com.selrirel.android.commons.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrirel.android.commons.data.FileView;
import com.selrirel.app.activity.R;
import com.selrirel.app.utils.FileUtil;
import com.selrirel.app.utils.LangUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base_list)
public class FileListActivity extends BaseListActivity {
	
	private FileView tragetFolder;
	private List<FileView> fileViewList;

	@Override
	@NonNull
	protected List<FileView> getContentList(Class intentClass) {
		if (tragetFolder == null) {
			File storage = FileUtil.getStorage(super.getApplicationContext());
			tragetFolder = new FileView(storage);
		}
		// fileViewList keeps the same order as the rows, so handleListClick can index into it.
		fileViewList = generateFileList(tragetFolder.file);
		return fileViewList;
	}

	List<FileView> generateFileList(File folder) {
		List<FileView> viewList;
		if (folder == null || !folder.isDirectory()) {
			viewList = new ArrayList<>();
			return viewList;
		} else {
			viewList = new ArrayList<>();
		}
		File[] files =  folder.listFiles();
		if (LangUtil.sizeOf(files) ==0) {
			viewList = new ArrayList<>();
			return viewList;
		}

		for (File fl : files) {
			viewList.add(new FileView(fl));
		}
		if (viewList.size() >1) {
			Collections.sort(viewList);
		}
		// navigation entries: ".." goes to the parent, "..." back to the storage root
		viewList.add(0,new FileView(folder.getParentFile(),".."));
		
		File storage = FileUtil.getStorage(super.getApplicationContext());
		// Both navigation entries are inserted at index 0, so the storage root entry ends at
		// position 0 and the parent entry at position 1, ahead of the sorted children; a folder
		// with no children returns earlier and gets neither entry.
		viewList.add(0,new FileView(storage,"..."));


		return viewList;

	}

	@Override
	protected void handleListClick(AdapterView<?> parent, View view,
			int position, long id) {
		// ArrayAdapter item ids equal positions, so the id indexes fileViewList. tragetFolder is
		// set before the checks, so it holds the clicked entry even when no refresh follows.
		this.tragetFolder =fileViewList.get((int) id);
		File tragetFile = this.tragetFolder.file;
		TextView tv = (TextView) view;
		tv.getText();
		String pageBanner = tragetFile.getName();
		
		if (tragetFile.isDirectory()) {
			if (LangUtil.sizeOf(tragetFile.list()) ==0) {
				Toast.makeText(getApplicationContext(), "Empty Folder:" + tragetFile, Toast.LENGTH_SHORT).show();
			} else{
				super.refreshListView();
			}
		} else if (tragetFile.isFile() && (!tragetFile.exists() || tragetFile.length() ==0)) {
			Toast.makeText(getApplicationContext(), "Empty File:"+ tragetFile, Toast.LENGTH_SHORT).show() ;
		} else {
				Class cls;
				Object [] pageContents;
				if (tragetFile.getName().endsWith(".json")){
					cls = JsonViewerActivity.class;
					// Both viewers read element 0 as the banner text and element 1 as the File to
					// show.
					pageContents =new Object[] { pageBanner, tragetFile };
				} else {
					cls = SimpleViewerActivity.class;
					pageContents =new Object[] { pageBanner, tragetFile };
				}
				super.startActivity( cls, pageContents );
				Toast.makeText(getApplicationContext(), "-> " + tragetFile, Toast.LENGTH_SHORT).show() ;
				
		}

	}

}
