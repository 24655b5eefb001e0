/*
 * Declares the values a compact content card exposes: permalink, position in a series, title,
 * attribution, author, thumbnail and video link.
 */
package com.selrirel.app.model.base;

public interface CompactCard {
	public PermalinkMap getPermalink();

	public int getSeriesIndex();

	public String getTitle();

	public String getAttributionOwner();

	public String getAttributionUrl();

	public String getActionPrompt();

	public GenericUser getAuthor();

	public boolean getIsShowAuthor();

	public String getThumbnail();

	public String getThumbOrAvatar();
	
	public String getVideoUrl();
}
