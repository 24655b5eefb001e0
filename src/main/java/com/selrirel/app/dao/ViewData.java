/*
 * Carries the reader's position: the current module, an index into its mixed page list, the
 * selected page, that page's view type and the page count for that type. initializeContents turns
 * an intent URI into a page index. Every navigation method ends in selectCurrentPage, which clamps
 * the index and refreshes the derived fields. Chapter moves link the old module to the new one,
 * switch, and restart at page 0. Most methods dereference currentModule, so it must be set first.
 */
package com.selrirel.app.dao;

import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.enums.ViewType;
import com.selrirel.app.mirror.OcwCollection;
import com.selrirel.app.mirror.OcwContainer;
import com.selrirel.app.mirror.OcwModule;
import com.selrirel.app.mirror.OcwQuiz;
import com.selrirel.app.mirror.OcwSubCollection;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.OcwUtil;
import com.selrirel.app.utils.UrlUtil;

import org.apache.commons.lang3.StringUtils;

public class ViewData {
	
	/**
	 * The query key read from an intent URI when no page matches the URI itself.
	 */
	public final static String REQUEST_QUERY_PAGE = "page=";
	
	private final static String TAG = ViewData.class.getSimpleName();

	private String returnMessage;
	
	/** Slide Pointer within the data-module **/
	private int modulePageIndex = 0;
	
	private int numberOfPages = 0;

	/** Local reference to the dataModule **/
	public OcwModule currentModule;
	
	/** Select Collection **/
	public OcwCollection currentCollection;
	
	/** Local reference to the open up page **/
	public OcwContainer currentPage;

	/** Disply View type **/
	private ViewType currentView;
	
	/** ID reference to the data Module **/
	private String moduleId;
	
	/** Uri the view was opened with **/
	private String intentUri;
	
	/** User Data - Personalization Data Struct - Utility **/
	private UserData userData;
	
	/** Cached indexable content **/
	private IndexableContent indexableContent;
	
	public ViewData(String moduleId, String intentUri, int modulePageIndex, 
			ViewType currentView, UserData userData){
		
		this.userData = userData;
		this.setModuleId(moduleId); 
		this.intentUri = intentUri; 
		this.modulePageIndex = modulePageIndex;
		this.currentView = currentView; 
	}
	
	/**
	 * The URI is turned into an index in order: a page matching the URI, then the page= parameter,
	 * then a quiz path segment that jumps to that quiz's position. At each step an index of 0
	 * counts as not found, so the next step is tried.
	 */
	public void initializeContents() {
		
		/** Overlay the ModulePage JSON contents across the page list **/
		currentModule.injectModuleContents();
		
		if(StringUtils.isNotBlank(intentUri)) {

			modulePageIndex = OcwUtil.findPageIndexByUri(currentModule, intentUri);
			
			if (modulePageIndex == 0)	{
				modulePageIndex = UrlUtil.extractIntegerRequestParam(
						intentUri, REQUEST_QUERY_PAGE);
			}
			
			// A quiz type that the module does not have leaves the index at 0.
			if (modulePageIndex == 0 && currentModule.mcqQuiz != null && intentUri.contains("/mcq/question/")){
				modulePageIndex = currentModule.mcqQuiz.getPositionInModule();
			}
			
			if (modulePageIndex == 0 && currentModule.essayQuiz != null && intentUri.contains("/essay/question/")){
				modulePageIndex = currentModule.essayQuiz.getPositionInModule();
			}
			
			if (modulePageIndex == 0 && currentModule.termsQuiz != null && intentUri.contains("/key/terms/")){
				modulePageIndex = currentModule.termsQuiz.getPositionInModule();
			}
		}
		
		// Clamping happens here, so page=99 in a 12-page module selects index 11.
		selectCurrentPage();
		
		/** Set to null to avoid indexing on future refresh of contents **/
		intentUri = null;
	}

	/**
	 * The stored index survives only when the old state shows the same module id. With no old
	 * state, or a different module, it restarts at 0.
	 */
	public void reset4Change(ViewData oldViewData) {
		
		if (oldViewData == null || !StringUtils.equals(getContentId(), oldViewData.getContentId())){
			this.modulePageIndex = 0;
		}	
	}
		
	/**
	 * The last valid index is count minus 1. With 10 pages, index 9 has no next page.
	 */
	public boolean getHasNext() {
		return getModulePageIndex() < currentModule.getMixedPageCount()-1;
	}

	public boolean getHasPrevious() {
		return getModulePageIndex() > 0;
	}

	/**
	 * Builds text such as the page type followed by "3 / 7": the selected page's sequence over the
	 * number of pages of that view type.
	 */
	public String formatPageCounters() {
		return String.format("%s %s / %s", 
				getCurrentView().getPageType(),
				currentPage.getSequence(), 
				numberOfPages);
	}

	/**
	 * No bound check is made here. Callers check getHasNext, and selectCurrentPage clamps the
	 * index anyway.
	 */
	public void moveNextPage() {
		this.modulePageIndex = getModulePageIndex() + 1;
		selectCurrentPage();
	}

	public void movePrevPage() {
		this.modulePageIndex = getModulePageIndex() - 1;
		selectCurrentPage();
	}

	/**
	 * Records the loaded module as the old module's next content before switching, so later
	 * lookups from the old module find it without reloading.
	 */
	public void moveNextChapter(OcwModule nextChptr) {
		currentModule.setNextContent(nextChptr);
		
		currentModule = nextChptr;
		setModuleId(nextChptr.getContentId());
		this.modulePageIndex = 0;
		initializeContents();
	}

	public void movePrevChapter(OcwModule prevChptr) {
		
		currentModule.setPreviousContent(prevChptr);
		
		currentModule = prevChptr;
		setModuleId(prevChptr.getContentId());
		this.modulePageIndex = 0;
		initializeContents();
	}

	/**
	 * The index is clamped to the mixed page list. The view type comes from the chosen page, and
	 * numberOfPages from the module's container of that type.
	 */
	void selectCurrentPage() {
		
		int pageIndex = LangUtil.trimRange(
				modulePageIndex, 0, currentModule.getMixedPageCount()-1);
		
		currentPage = currentModule.getMixedPageList().get(pageIndex);
		currentView = currentPage.getViewType();		
		numberOfPages = currentModule.findByType(getCurrentView()).getContentSize();
	}
	
	/**
	 * A view type the module lacks falls back to index 0, the module's first page.
	 */
	public ViewData openView(ViewType targetType)	{
	
		OcwContainer typePage =  currentModule.findByType(targetType);
		modulePageIndex = typePage == null ? 0 : typePage.getPositionInModule();
		
		selectCurrentPage();
		return this;
	}

	/**
	 * True only when the quiz exists and has content. getHasEssay and getHasTerms apply the same
	 * rule.
	 */
	public boolean getHasMCQ() {
		OcwQuiz mcqQuiz = currentModule.getMcqQuiz();
		return mcqQuiz != null && mcqQuiz.getContentSize() > 0;
	}

	public boolean getHasEssay() {
		OcwQuiz essayQuiz = currentModule.getEssayQuiz();
		return essayQuiz != null && essayQuiz.getContentSize() > 0;
	}

	public boolean getHasTerms() {
		OcwQuiz termsQuiz = currentModule.getTermsQuiz();
		return termsQuiz != null && termsQuiz.getContentSize() > 0;
	}

	public OcwModule getNextModule() {
		
		return getModule(currentModule.getNextContent());

	}

	public OcwModule getPrevModule() {
		
		return getModule(currentModule.getPreviousContent());
		
	}

	/**
	 * A module is returned as is, and a collection or sub-collection yields its first module. Any
	 * other container yields its nearest enclosing module. Null input gives null.
	 */
	public OcwModule getModule(OcwContainer ocwCntr) {
		
		if (ocwCntr == null)
			return null;
		
		if (ocwCntr instanceof OcwModule)
			return (OcwModule)ocwCntr;
		
		if (ocwCntr instanceof OcwSubCollection){
			return ocwCntr.getFirstModule();
		}
		
		if (ocwCntr instanceof OcwCollection){
			return ocwCntr.getFirstModule();
		}
		
		return ocwCntr.getParent(OcwModule.class);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ViewData- ");
		sb.append("moduleId: " + getModuleId());
		sb.append(", modulePageIndex: " + modulePageIndex);
		sb.append(", currentView: " + currentView);
		sb.append(", intentUri: " + intentUri);
		sb.append("\n " + currentModule);
		sb.append("\n " + currentPage);
		return sb.toString();
	}

	public String getIntentUri() {
		return intentUri;
	}

	public ViewType getCurrentView() {
		return currentView;
	}

	public int getModulePageIndex() {
		return modulePageIndex;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	/**
	 * Reads from currentModule, so it must not be null.
	 */
	public String getContentId() {
		return currentModule.getContentId();
	}
	
	public void setIndexableContent(IndexableContent indexableContent) {
		this.indexableContent = indexableContent;
	}
	
	public IndexableContent getIndexableContent() {
		return indexableContent;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}
}
