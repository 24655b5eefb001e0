/*
 * Shows text passed in the intent extra: a non-array value is displayed with toString, while an
 * array gives a banner at index 0 and content at index 1. When the content is a File, it is read
 * with FileUtil and kept in tragetFile so the floating button can reread it and refresh the view;
 * otherwise the button only shows a snackbar. The lifecycle overrides record start times with
 * AppStartTrace.
 */
package com.selrirel.android.commons.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.selrirel.app.activity.R;
import com.selrirel.app.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Array;

public class SimpleViewerActivity extends AppCompatActivity {
	/**
	 * Set only when the array extra carries a File; it stays null for any other content.
	 */
	private File tragetFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.selrirel.android.commons.activity.SimpleViewerActivity");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_simple_viewer);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		final TextView pageContentTV = (TextView) findViewById(R.id.pageContentTV);
		
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringBuilder fileContent =null;
				// Reading again picks up changes made to the file since it was opened.
				if (tragetFile !=null ) {
					fileContent = 	FileUtil.readFile(SimpleViewerActivity.this.getApplicationContext(),tragetFile);	
					pageContentTV.setText(fileContent.toString());
				}
				Snackbar.make(view, "Refresh file:" + tragetFile, Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		});
		   
		Serializable content= super.getIntent().getSerializableExtra("COMMON_INTENT_HOLDER_KEY");
		 
		 TextView pageBannerTV = (TextView) findViewById(R.id.pageBannerTV);
		 Object pageContent;
		 Object banner; 
		 if (content ==null) {
			 pageBannerTV.setText("No Content") ;
			 return;
		 } else {
			 // This path returns before the banner or tragetFile is set, so the banner text is not
			 // changed and refresh stays off.
			 if (!content.getClass().isArray()){
		    	  pageContentTV.setText(content.toString());
		    	  return;
		     }
		     banner=Array.get(content, 0);
			 pageBannerTV.setText( banner.toString());
			 pageContent = Array.get(content, 1) ;
		 }
		 
		// Non-File content, such as a String, is shown through toString and leaves refresh off.
		if(pageContent instanceof File) {
			tragetFile =(File) pageContent;
			StringBuilder fileContent = 	FileUtil.readFile(super.getApplicationContext(),tragetFile);
			pageContentTV.setText(fileContent.toString());			
		} else {
			pageContentTV.setText(pageContent.toString());
		}

	}
	
	@Override
	  protected void onResume() {
	    AppStartTrace.setLauncherActivityOnResumeTime("com.selrirel.android.commons.activity.SimpleViewerActivity");
	    super.onResume();
	  }
	
	@Override
	  protected void onStart() {
	    AppStartTrace.setLauncherActivityOnStartTime("com.selrirel.android.commons.activity.SimpleViewerActivity");
	    super.onStart();
	  }	

}
