package com.selrirel.app.model.base;

import com.selrirel.app.enums.ContentType;
import com.selrirel.app.enums.PermaLinkContentClass;

import java.util.List;

/**
 * Redeclares the attribution and video getters from CompactCard with the same signatures.
 */
public interface ContentEntity extends EntityId, CompactCard {
	@Override
	public String getAttributionOwner();

	@Override
	public String getAttributionUrl();

	public ContentType getContentType();

	/**
	 * OcwPage.getPermalink falls back to the parent when this value is unset.
	 */
	public void setPermalink(PermalinkMap permalink);

	public PermaLinkContentClass getContentClass();
	/**
	 * <p>Get content order used for recency/arrangement</p>
	 * @return
	 */
	public int getRecencyOrder();
	/**
	 * <p>Get content order for sorting.</p>
	 * @return
	 */
	public int getSortKey();

	public boolean getIsExternalThumbnail();

	public boolean getIsFrontPageContent();

	/**
	 * Mirror classes cap this at META_DESC_SIZE characters, ellipsis included.
	 */
	public String getMetaDesc();
	/**
	 * 
	 * @param suffix
	 * @return
	 */
	public String getMetaDesc(String suffix);

	public String[] getGenericKeywords();

	public String getMetaTitle();
	/**
	 * 
	 * @param parentClass
	 * @return
	 */
	public <T> T getParent(Class<T> parentClass);

	public String getQualifier();

	public String getMetaType();

	public String getMetaKeywords();
	/**
	 * <p>Class declares Custom qualifier such as 'module', 'article', 'topic' etc.</p>
	 * @return
	 */
	public String getMetaQuailfier();

	public ContentEntity getParent();

	public List<ContentEntity> getRelevantContent();

	@Override
	public String getVideoUrl();
	
}
