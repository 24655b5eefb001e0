/*
 * Models a titled section inside a page. Its id comes from sanitizing the title, and its snippet
 * comes from the section content or, failing that, from the inherited getMetaDesc. Previous and
 * next navigation is taken from the parent page.
 */
package com.selrirel.app.mirror;

import com.selrirel.app.activity.R;
import com.selrirel.app.enums.PermaLinkContentClass;
import com.selrirel.app.model.base.CoreValues;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.UrlUtil;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("serial")
public class OcwSection extends AbstractOcwContainer {

	public String metaDesc;
	
	public OcwSection() {
		super(null, null, null);
	}	
	
	/**
	 * The constructor does not add the section to page.sections; the caller has to, or the section
	 * won't appear in the page's content list.
	 */
	public OcwSection(OcwPage page, String title, String secContent, int squence) {
		super(title, UrlUtil.santizeNonAlpha(title), page);
		this.sequence = squence;
		
		// create meta desc
		if (StringUtils.isNotBlank(secContent)) {
			String metaContent = LangUtil.replaceAll(secContent, "", OcwPage.ABSTRACT_PREFIX);
			if (StringUtils.isNotBlank(metaContent)) {
				metaContent = LangUtil.stripHtmlMarkup(metaContent, " ");
				metaContent = StringUtils.normalizeSpace(metaContent);
				this.metaDesc = StringUtils.abbreviate(metaContent, CoreValues.META_DESC_SIZE);
			}
		}
		// This covers both blank input and text that becomes blank once the prefixes are removed.
		if (StringUtils.isBlank(this.metaDesc)) {
			this.metaDesc = super.getMetaDesc();
		}
	}

	@Override
	public PermaLinkContentClass getContentClass() {
		return PermaLinkContentClass.OCW_SECTION;
	}
	
	@Override
	public OcwContainer getPreviousContent() {
		// All sections of a page share the page's neighbours; a null parent throws here.
		return super.getParent().getPreviousContent();
	}

	@Override
	public OcwContainer getNextContent() {
		return super.getParent().getNextContent();
	}
	
	@Override
	public String getMetaDesc() {
		return this.metaDesc;
	}
	
	@Override
	public int getUriPrefixResource() {
		return R.string.path_prefix_section;
	}
}
