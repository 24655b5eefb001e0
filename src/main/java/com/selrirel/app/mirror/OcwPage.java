/*
 * Models one page of course text under a module and derives its search snippet. The main
 * constructor builds the id from the module's id and a sequence, appends the page to the module's
 * contentPages and computes metaDesc once from the page HTML. The three-argument constructor
 * leaves the content and metaDesc null. Sections hang off the page, and getIndexableList hands the
 * page and any section that has a permalink to indexing.
 */
package com.selrirel.app.mirror;

import com.selrirel.android.commons.utils.IndexableContent;
import com.selrirel.app.activity.R;
import com.selrirel.app.enums.PermaLinkContentClass;
import com.selrirel.app.model.base.CoreValues;
import com.selrirel.app.model.base.PermalinkMap;
import com.selrirel.app.utils.LangUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("serial")
public class OcwPage extends AbstractOcwContainer {
	@SuppressWarnings("unused")
	private static final String TAG = OcwPage.class.getSimpleName();
	
	/**
	 * These lead-in phrases are removed from page and section text before a snippet is made;
	 * OcwSection reads this array too.
	 */
	static final String[] ABSTRACT_PREFIX = {
		"By the end of this section, you will be able to:",
		"This chapter covers principles of"		
	};

	public List<OcwSection> sections = new ArrayList<>();
	
	private String pageContent;

	private String metaDesc;
	
	public OcwPage() {
		super(null, null, null);
	}

	/**
	 * Example: a module content id of m5 with squence 3 gives the id page-m5-3. Each call appends
	 * the new page to mdl.contentPages, so building the same page twice lists it twice. mdl must
	 * not be null.
	 */
	public OcwPage(OcwModule mdl, String pageContent, int squence) {
		super(mdl.title, "page-" + mdl.getContentId() + "-" + squence, mdl);
		super.setParent(mdl);
		this.sequence = squence;
		this.pageContent = pageContent;
		mdl.contentPages.add(this);
		
		// create meta desc
		String metaContent = LangUtil.replaceAll(pageContent, "", ABSTRACT_PREFIX);
		// Markup is replaced with a space rather than dropped, so adjacent words stay apart.
		// normalizeSpace then trims and collapses runs of whitespace. abbreviate keeps text of up
		// to 180 characters and otherwise cuts it to 177 plus an ellipsis.
		metaContent = LangUtil.stripHtmlMarkup(metaContent, " ");
		metaContent = StringUtils.normalizeSpace(metaContent);
		this.metaDesc = StringUtils.abbreviate(metaContent, CoreValues.META_DESC_SIZE);
	}

	public OcwPage(String title, String contentId, OcwContainer parent) {
		super(title, contentId, parent);
		this.pageContent = null;
		this.metaDesc = null;
	}

	@Override
	public PermaLinkContentClass getContentClass() {
		return PermaLinkContentClass.OCW_PAGE;
	}

	@Override
	public List<? extends OcwContainer> getContentList() {
		return sections;
	}
	
	/**
	 * <p>If permalink not set then get parent's permalink</p>
	 */
	@Override
	public PermalinkMap getPermalink() {
		// With neither its own permalink nor a parent, the result is null.
		return super.getPermalink() != null ? super.getPermalink() : 
			super.getParent() != null ? super.getParent().getPermalink() : null;
	}

	@Override
	public List<IndexableContent> getIndexableList() {
		List<IndexableContent> out;
		// A page with no permalink string and no content gives an immutable empty list; otherwise
		// sections whose permalink is blank are left out.
		if (StringUtils.isBlank(getPermalinkStr()) && getContentSize() == 0) {
			out = Collections.emptyList();
		} else {
			out = LangUtil.getList(this);
			List<? extends OcwContainer> sections = getContentList();
			if (LangUtil.sizeOf(sections) != 0) {
				for (OcwContainer cc : sections) {
					if (StringUtils.isNotBlank(cc.getPermalinkStr())) {
						out.add(cc);
					}
				}
			}
		}
		return out;
	}

	/**
	 * <p>If only part of larger content then specify page</p>
	 */
	@Override
	public String getIndexableName() {
		// A parent is required. Example: sequence 2 under a parent holding 5 items gives "Title
		// (2/5)"; with one item the plain name is used.
		return super.getParent().getContentSize() == 1 ? super.getIndexableName() :
			String.format("%s (%d/%d)", super.getIndexableName(), sequence, super.getParent().getContentSize());
	}
	
	@Override
	public boolean getIsUniqueLink() {
		return false;
	}

	public String getPageContent() {
		return this.pageContent;
	}
	
	@Override
	public String getMetaDesc() {
		return this.metaDesc;
	}

	@Override
	public int getUriPrefixResource() {
		return R.string.path_prefix_course;
	}
}
