/*
 * Base screen that fills a ListView with the short text of content cards. After the views exist,
 * initializeView sends item clicks to the subclass's handleListClick and calls refreshListView.
 * refreshListView asks the subclass for cards using the Class passed in the intent extra, runs any
 * per-item processor named by that class's Processor annotation, converts each card to its short
 * content and installs a string adapter. The contentList field is shared between loading and
 * post-processing, so it must be assigned before post-processing runs.
 */
package com.selrirel.android.commons.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.android.commons.AbstractDrawerActivity;
import com.selrirel.android.commons.anno.Processor;
import com.selrirel.android.commons.core.ListProcessor;
import com.selrirel.android.commons.data.ContentCard;
import com.selrirel.app.activity.R;
import com.selrirel.app.utils.LangUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseListActivity extends AbstractDrawerActivity {

	
	private List<? extends ContentCard>contentList;
	
	/**
	 * Convert Content Card to Text for rendering on Text Based List view
	 */
	protected List<String> convertList(List<? extends ContentCard>contentList){
		// Positions in the returned list match positions in contentList, which subclasses rely on
		// when mapping a click back to a card; an empty input gives an empty list.
		List<String> displayList = new ArrayList<String>();
		if (LangUtil.sizeOf(contentList) != 0) {
			for (ContentCard card : contentList) {
				displayList.add(card.getShortContent());
			}
		}
		return displayList;
	}
	
	/**
	 * Must return R.id.base_list_layout value
	 */
	@Override
	public int getDrawerLayout() {
		return R.id.base_list_layout;
	}	

	@AfterViews
	protected void initializeView() {
		ListView baseListView = (ListView) findViewById(R.id.base_list_view);

		baseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleListClick(parent,view, position, id);
			}
		});

		refreshListView();
	}
	
	
	protected abstract void handleListClick(AdapterView<?> parent, View view, int position, long id);

	/**
	 * Returns the number of rows now shown. Processing runs after loading and before conversion,
	 * so changes a processor makes to the cards appear in the displayed text.
	 */
	int refreshListView() {
		ListView baseListView = (ListView) findViewById(R.id.base_list_view);
		Class intentClass = (Class) super.getIntent().getSerializableExtra("COMMON_INTENT_HOLDER_KEY");

		contentList =getContentList(intentClass);
		
		postProcessContentList(intentClass);
		
		List<String> displayList = convertList(contentList);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.street_list_item, displayList);

		baseListView.setAdapter(adapter);
		return baseListView.getAdapter().getCount();

	}

	void postProcessContentList(Class cls){
		try{
			postProcessContentListCore( cls);
		} catch (Throwable ex) {
			// Any Throwable from processing is logged and reported, and the list is still shown,
			// with the items processed up to the failure.
			Log.e(TAG, "postProcessContentList crashed",ex);
			FirebaseCrash.report(ex);
		}
		
	}
	
	  // Runs the list processor declared by @Processor on the intent class over every loaded item
	  void postProcessContentListCore(Class intentClass)  throws Exception{
		   
		   if (LangUtil.sizeOf(contentList)>0){
			   Processor annotation = (Processor) intentClass.getAnnotation(Processor.class);
			   // A value equal to Processor.class itself acts as the no-processor default, so
			   // nothing runs.
			   if (annotation !=null &&  annotation.value() !=null  &&
					   ! annotation.value().equals(Processor.class)){
				 Class processorClass= annotation.value();
				 
				 // newInstance needs an accessible no-argument constructor; one fresh processor is
				 // created per refresh and gets the application context before it sees any item.
				 ListProcessor processor = (ListProcessor) processorClass.newInstance();
				 processor.setContext(super.getApplicationContext());
				 
				 for (Object obj:contentList){
					 processor.process(obj);
				 }
				 
			   }
			   
		   }
		   
	   }
	  
	  protected abstract List<? extends ContentCard> getContentList(Class intentClass); 

 
}
