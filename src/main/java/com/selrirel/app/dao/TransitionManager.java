/*
 * Keeps one shared ViewData and moves the reader through course content with it.
 * initializeContents resolves a module from an intent URI or a module id through ContentGateWay,
 * and adopts the given ViewData as the shared state only when that module is valid. moveNextPage
 * and movePrevPage step through pages inside the module and switch to moveNextChapter or
 * movePrevChapter at either end. Chapter moves first use the neighbour already linked on the
 * current module, then reload it by id, and rebuild missing links from the module's collection.
 * Failures set a return message on the ViewData instead of throwing.
 */
package com.selrirel.app.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.selrirel.app.enums.ViewType;
import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.model.base.AppValues;
import com.selrirel.app.utils.NetUtil;
import com.selrirel.app.utils.OcwUtil;
import com.selrirel.app.utils.UrlUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.lang3.StringUtils;

/**
 * Singleton scope gives every caller the same instance and therefore the same viewData, so a
 * successful initializeContents changes what every later navigation call acts on.
 */
@EBean(scope = EBean.Scope.Singleton)
public class TransitionManager {
	
	final String TAG = TransitionManager.class.getSimpleName();
	
	/**
	 * Injected context, used here only to report network availability in the log.
	 */
	@RootContext
	Context context;
	
	@Bean
	ContentGateWay contentGateWay;
	
	@Bean
	AnalyticsService analyticsService;
	
	/** Store Local View Data Contents **/
	private ViewData viewData;

	private AssetManager assets;

	/**
	 * Only when a valid module is found does inputVD replace the shared state. Otherwise inputVD
	 * comes back carrying a return message, and the previous viewData stays current for
	 * navigation.
	 */
	public ViewData initializeContents(ViewData inputVD) {

		Log.i(TAG, "-> initialize Contents "+inputVD);
		
		/** Open Specific Page specified within the Intent **/
		if (StringUtils.isNotBlank(inputVD.getIntentUri())){
			// URI resolution may already fill currentModule. The id lookup below then runs only
			// when the URI did not point at a module.
			processActionViewUri(inputVD);
		}
		
		/** No Link Provided - Open first page in the current Module (Chapter) **/
		if (inputVD.currentModule == null){
			inputVD.currentModule = contentGateWay.findById(OcwModule.class, 
					inputVD.getModuleId());
		}
		
		if (inputVD.currentModule ==  null || !inputVD.currentModule.getIsValid()){
			inputVD.setReturnMessage("Sorry! Couldn't read this chapter's contents");
			Log.w(TAG, "initialize Contents Module JSON Missing "+inputVD);
			return inputVD;
		}
		
		// This must run before viewData is replaced, because it compares the new module with the
		// old one. For example, reopening the same module keeps the stored page index, while a
		// different module restarts at 0.
		inputVD.reset4Change(viewData);
		viewData = inputVD;
		// This can still override the page index from the intent URI, and it selects the page.
		viewData.initializeContents();
		
		return inputVD;
	}

	/**
	 * Lookups are tried in order: the raw URI, then a permalink after the app path prefix, then
	 * one after the standard prefix. Only a result that is itself a module sets currentModule and
	 * moduleId. A page inside a module leaves the module to the id lookup in initializeContents.
	 */
	void processActionViewUri(ViewData inputVD) {
		
		Log.i(TAG, String.format("-> process-Action-View Uri : %s Net? %s",
			inputVD, NetUtil.getHasNetwork(context)));

		inputVD.currentPage = contentGateWay.findByUri(inputVD.getIntentUri());
		Log.i(TAG, "process-Action-View currentPage#1: "+inputVD.currentPage);
		
		/**  Incase old full link was sent extract permaLink from it **/
		if (inputVD.currentPage == null){
			
			String permalink = UrlUtil.extractUri(inputVD.getIntentUri(), AppValues.APP_PATH_PREFIX);
			Log.i(TAG, "PermaLink: "+permalink);
			
			if (StringUtils.isBlank(permalink) ){
				permalink = UrlUtil.extractUri(inputVD.getIntentUri(),
						AppValues.STANDARD_PATH_PREFIX);
				Log.i(TAG, "PermaLink: "+permalink);
			}
			
			if (StringUtils.isBlank(permalink))	{
				inputVD.setReturnMessage("Sorry! Couldn't Extract the input Link");
				return;
			}
			
			inputVD.currentPage = contentGateWay.findByUri(permalink);
			Log.i(TAG, "process-Action-View currentPage#2: "+inputVD.currentPage);
		}	
		
		/** Set base Module incase the Uri pointed to a page within the module **/
		if (inputVD.currentPage == null){
			// The message is set, but initializeContents still tries the module id afterwards.
			inputVD.setReturnMessage("Not Internet Connection... Can't fetch this course contents!");
		}	
		else if (inputVD.currentPage instanceof OcwModule) {
			inputVD.currentModule = (OcwModule)inputVD.currentPage;
			inputVD.setModuleId(inputVD.currentModule.getContentId());			
		}
	}

	/**
	 * With no next link, the wiring is rebuilt once and checked again. The neighbour is then taken
	 * from the in-memory link, or reloaded by id if it is missing or invalid. Only a valid module
	 * is passed to ViewData.moveNextChapter, which restarts at page 0.
	 */
	public ViewData moveNextChapter() {
		
		if (!viewData.currentModule.getHasNext()){
			buildMissingModuleWirings(viewData.currentModule);
		}	
		
		if (!viewData.currentModule.getHasNext()){
			viewData.setReturnMessage("You've reached the last chapter in this unit");
			return viewData;
		}
		
		OcwModule nextChptr = viewData.getNextModule();
		Log.i(TAG, "moveNext Chapter step #1 nextChptr: "+nextChptr);
		
		/** In case the next-module not previously loaded for navigation **/
		if (nextChptr == null || !nextChptr.getIsValid())
		{
			// An invalid linked neighbour keeps its own id, while a missing one falls back to the
			// next id stored on the current module.
			String nextId = nextChptr != null ? nextChptr.getContentId() : 
				viewData.currentModule.getNextContentId();
			nextChptr = contentGateWay.findById(OcwModule.class, nextId);
			Log.i(TAG, "moveNext Chapter step #2 nextChptr: "+nextChptr+" nextId: "+nextId);
		}
		
		/** Start by indexing page one of the module **/
		if (nextChptr == null || !nextChptr.getIsValid()){
			
			viewData.setReturnMessage("Sorry! Couldn't read this chapter's contents");
			Log.w(TAG, "moveNext Chapter Module JSON was not found - moduleId: "+
					viewData.getModuleId());
			return viewData;
		}
		
		viewData.moveNextChapter(nextChptr);
		return viewData;
	}

	/**
	 * This mirrors moveNextChapter, except that the id lookup passes no type, so the previous
	 * content may turn out to be a collection.
	 */
	public ViewData movePrevChapter() {
		
		if (!viewData.currentModule.getHasPrevious()){
			buildMissingModuleWirings(viewData.currentModule);
		}
		
		if (!viewData.currentModule.getHasPrevious()){
			viewData.setReturnMessage("You've reached the first chapter in this unit");
			return viewData;
		}
		
		OcwModule prevChptr = viewData.getPrevModule();
		Log.i(TAG, "-> move PrevChapter step #1 prevChptr: "+prevChptr);
		
		/** In case the Prev-module not previously loaded for navigation **/
		if (prevChptr == null || !prevChptr.getIsValid()){
			
			String prevId = prevChptr != null ? prevChptr.getContentId() :
				viewData.currentModule.getPreviousContentId();
			
			// A null class lets the gateway return whatever container the id names, which the
			// instanceof checks below sort out.
			OcwContainer prevCntnr = contentGateWay.findById(null, prevId);		
			
			/** Could be a Collection (load the first module of its previous content) **/
			if (prevCntnr instanceof OcwModule)
				prevChptr = (OcwModule) prevCntnr;	
			
			// For a collection, the chapter used is the first module of the content that comes
			// before that collection.
			if (prevCntnr instanceof OcwCollection)		{
				OcwCollection prevColl = (OcwCollection)prevCntnr;		
				OcwContainer lastColl = prevColl.getPreviousContent();
				
				if (lastColl != null)	{
					prevChptr = lastColl.getFirstModule();
				}				
			}
			Log.i(TAG, "move PrevChapter step #2 prevChptr: "+prevChptr+" prevId: "+prevId);
		}	
		
		/** Start by indexing page one of the module **/
		if (prevChptr == null || !prevChptr.getIsValid()){
			
			// The first-chapter message is also used when no valid previous module could be
			// loaded.
			viewData.setReturnMessage("You've reached the first chapter in this unit");
			Log.w(TAG, "move Prev Chapter Module JSON was not found - moduleId: "+
					viewData.getModuleId());
			return viewData;
		}
		
		viewData.movePrevChapter(prevChptr);
		return viewData;
	}
	
	/**
	 * This loads the module's collection into viewData.currentCollection and finds the node with
	 * the same content id in that tree. It wires ocwCntnt into the tree under that node's parent,
	 * then passes both to OcwUtil.wireModule. It writes to viewData, so a view state must already
	 * exist.
	 */
	void buildMissingModuleWirings(OcwModule ocwCntnt) {
		Log.i(TAG, "-> build MissingModuleWirings "+ocwCntnt);
		
		// The check is repeated so the call does nothing when both links already exist.
		if (!ocwCntnt.getHasNext() || !ocwCntnt.getHasPrevious()){
			
			viewData.currentCollection = contentGateWay.findById(
					OcwCollection.class, ocwCntnt.getCollectionId());
			
			OcwModule hollowModule = (OcwModule) viewData.currentCollection
					.findByContentId(ocwCntnt.getContentId());
			
			contentGateWay.treeWireContainers(ocwCntnt, hollowModule.getParent(), null);		
			OcwUtil.wireModule(hollowModule, ocwCntnt);
		}
	}
	
	/**
	 * Forwards the AssetManager so that gateway reads use the same assets.
	 */
	public void setAssets(AssetManager assets) {
		this.assets = assets;
		contentGateWay.setAssets(assets);
	}

	/**
	 * The sources are tried in order: the loaded collection, the module's stored collection id,
	 * then the module's collection object. The result is null when there is no module. A view
	 * state must already exist.
	 */
	public String getCollectionId(){
		if (viewData.currentCollection != null)
			return viewData.currentCollection.getContentId();
		
		OcwModule ocwCntnt = viewData.currentModule;
		if (ocwCntnt == null)	return null;
		
		if (StringUtils.isNotBlank(ocwCntnt.getCollectionId()))
			return ocwCntnt.getCollectionId();
		
		OcwCollection colCntnt = ocwCntnt.getCollection();
		return (colCntnt != null ? colCntnt.getContentId() : null);
	}

	/**
	 * This returns the same shared object after moving, or null with an analytics warning when
	 * initializeContents has not succeeded yet.
	 */
	public ViewData moveNextPage() {
		
		if (viewData == null){
			analyticsService.logEvent("transition_manager",
					"warn-missing-view-data");
			return viewData;
		}		
		
		boolean hasNext = viewData.getHasNext();
		Log.i(TAG, String.format("-> move Next Page: %s hasNext? %s", viewData, hasNext));
		
		if (hasNext){	
			viewData.moveNextPage();
		}	
		else{
			moveNextChapter();
		}	
		
		return viewData;
	}

	/**
	 * This mirrors moveNextPage, falling back to movePrevChapter when the index is already 0.
	 */
	public ViewData movePrevPage() {
		
		if (viewData == null){
			analyticsService.logEvent("transition_manager", "warn-missing-view-data");
			return viewData;
		}		
		
		boolean hasPrev = viewData.getHasPrevious();
		Log.i(TAG, String.format("-> move Prev Page: %s hasPrevious? %s", viewData, hasPrev));
		
		if (hasPrev){
			viewData.movePrevPage();
		}	
		else {
			movePrevChapter();
		}
		
		return viewData;
	}

	/**
	 * When no view state exists, this returns null and logs a warning.
	 */
	public ViewData openView(ViewType viewType)	{
		
		if (viewData == null){
			analyticsService.logEvent("transition_manager", "warn-missing-view-data");
			return viewData;
		}
		
		return viewData.openView(viewType);
	}
	
	public OcwContainer getCurrentPage(){
		return viewData==null ? null : viewData.currentPage;
	}

	/**
	 * User data given before any view state exists is dropped.
	 */
	public void setUserData(UserData userData) {
		if (viewData != null)
			viewData.setUserData(userData);
	}
}
