/*
 * Shows a JSON file passed in the intent as key/value tables followed by its raw text. onCreate
 * takes the extra as either a bare File or an array of banner and File, reads the file with
 * FileUtil, and turns the text into a list of string maps with JsonUtil.readTree. renderTable adds
 * one horizontal key/value row per entry and a separator after each map. The floating button
 * clears the screen, redraws the tables using ignoreNull and then flips that flag. The lifecycle
 * overrides record start times with AppStartTrace before calling the superclass.
 */
package com.selrirel.android.commons.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.selrirel.app.activity.R;
import com.selrirel.app.utils.AndroidUtil;
import com.selrirel.app.utils.FileUtil;
import com.selrirel.app.utils.JsonUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JsonViewerActivity extends AppCompatActivity {
	public static final String TAG =JsonViewerActivity.class.getSimpleName();
	  
    /**
     * Starts empty so the button redraws nothing when no content was loaded; it is replaced once a
     * non-blank file is parsed.
     */
    private List<Map<String,String>> jsonTree = Collections.emptyList();
    private boolean ignoreNull =false;
    
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.selrirel.android.commons.activity.JsonViewerActivity");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_json_viewer);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		final Context context = super.getApplicationContext();
		
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LinearLayout mainScreen = (LinearLayout) findViewById(R.id.mainScreen);
				mainScreen.removeAllViews();
				// Clearing first also removes the raw text view, which is not added back here, so
				// after a click only the tables remain.
				for (Map<String,String> map: jsonTree) {
					renderTable(map,ignoreNull);
				}
				mainScreen.refreshDrawableState();
				Snackbar.make(view, "Ignore Null?" +ignoreNull, Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
				// Flipped after rendering, so each click uses the value set by the previous one:
				// the first click still shows null entries and the second hides them.
				ignoreNull = !ignoreNull ?true:false;
			}
		});
		   
		Serializable intentValue= super.getIntent().getSerializableExtra("COMMON_INTENT_HOLDER_KEY");
		 
		TextView pageBannerTV = (TextView) findViewById(R.id.pageBannerTV);
		File tragetFile;
		if (intentValue ==null) {
			pageBannerTV.setText("No Content") ;
			return;
		}else {
			// A non-array extra is taken as the File itself and leaves the banner unchanged; an
			// array supplies the banner at index 0 and the File at index 1.
			if (!intentValue.getClass().isArray()){
				tragetFile = (File)intentValue  ;
			}else{
				Object banner=Array.get(intentValue, 0);
				pageBannerTV.setText( banner.toString());
				tragetFile = (File) Array.get(intentValue, 1) ;
			}
		}
		 
		    
		String pageContent = null;
		// A missing or zero-length file leaves pageContent null, which isBlank treats as empty.
		if (tragetFile != null && tragetFile.exists() && tragetFile.length() >0) {
			StringBuilder pageSB = FileUtil.readFile(context, tragetFile);
			pageContent = pageSB.toString();
		}
		
		if (StringUtils.isBlank(pageContent)) {
			pageBannerTV.setText("Empty Content") ;
		} else {
			jsonTree = JsonUtil.readTree(pageContent);
			
			for (Map<String,String> map: jsonTree) {
				renderTable(map,ignoreNull);
			}
			
		    LinearLayout mainScreen = (LinearLayout) findViewById(R.id.mainScreen);
		    TextView pageContentTV = new TextView(context);
		    // Double quotes are stripped from the raw text, so {"a":1} shows as {a:1}.
		    pageContentTV.setText(pageContent.replaceAll("\"", ""));
		    pageContentTV.setTextColor(0xFF055905);
		    mainScreen.addView(pageContentTV);
		}

	}
	
	void  renderTable(Map<String,String>map,boolean ignoreNull){
	   LinearLayout mainScreen = (LinearLayout) findViewById(R.id.mainScreen);
	   Context context = super.getApplicationContext();
	   
		for(Map.Entry<String,String> entry: map.entrySet()) {
			// A JSON null is stored as the text null; a quoted "null" is a string and stays.
			if (ignoreNull && "null".equals(entry.getValue())) {
				continue;
			}
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL );
			mainScreen.addView(linearLayout);
			
			TextView keyTV =  new TextView(context);
			TextView valueTv = new TextView(context);
			
			keyTV.setTextColor(Color.BLACK);
			valueTv.setTextColor(Color.BLUE);
			
			keyTV.setPadding(3,1,3,1);
			valueTv.setPadding(3,1,3,1);
			
			linearLayout.addView(keyTV);
			linearLayout.addView(valueTv);
			keyTV.setText(entry.getKey() );
			// Quotes are removed from values the same way, so a string value stored as "abc" shows
			// as abc.
			valueTv.setText(StringUtils.replace(entry.getValue(),"\"", ""));
		}
		
		addSeparator( mainScreen);
	}
	
	  void addSeparator(LinearLayout mainScreen){
	      // Each separator spans the full width, with a height of 20 passed to
	      // AndroidUtil.getImageView.
	      ImageView imageView =  AndroidUtil.getImageView(super.getApplicationContext(), LinearLayout.LayoutParams.MATCH_PARENT, 20);
	      mainScreen.addView(imageView);
	   }

	
	@Override
	  protected void onResume() {
	    AppStartTrace.setLauncherActivityOnResumeTime("com.selrirel.android.commons.activity.JsonViewerActivity");
	    super.onResume();
	  }
	
	@Override
	  protected void onStart() {
	    AppStartTrace.setLauncherActivityOnStartTime("com.selrirel.android.commons.activity.JsonViewerActivity");
	    super.onStart();
	  }	

	
	
	
}
