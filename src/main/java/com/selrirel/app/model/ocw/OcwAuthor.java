/*
 * Represents a course author as both a content entity and a read-only user. The display name is
 * the first and last name joined by a space, and the profile link is the permalink path given at
 * construction. Identity comes from the inherited case-insensitive title comparison, so two
 * authors with the same full name in any casing are equal. Most user-account methods return fixed
 * values such as null, false, zero or one instead of stored data.
 */
package com.selrirel.app.model.ocw;

import com.selrirel.app.enums.PermaLinkContentClass;
import com.selrirel.app.model.base.GenericUser;
import com.selrirel.app.model.base.PermalinkMap;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class OcwAuthor extends AbstractOcwContent implements GenericUser {
    public static final String USER_AVATAR = "/user/photo/avatar.user.male.png";
    
    private final String firstName;
    private final String lastName;
    private String imageURL;

    private String academicTitle;
    
    private Date transientDateCreated;
    
    /**
     * The title is built only when both names are non-blank: ("Ada", "Lovelace") gives "Ada
     * Lovelace", while ("Ada", " ") or a null name leaves the title null, so the display name is
     * null and hashCode falls back to 413.
     */
    public OcwAuthor(String firstName, String lastName, String linkBase, String linkUri){
        this.firstName = firstName;
        this.lastName = lastName;
        if (StringUtils.isNotBlank(firstName)&& StringUtils.isNotBlank(lastName)){
            title = firstName + " " + lastName;
        }
        // Stores the link base and the URI in a fresh PermalinkMap; getUserProfile later returns
        // the URI part.
        permalinkCache = new PermalinkMap();
        permalinkCache.setLinkBase(linkBase);
        permalinkCache.setPermalinkStr(linkUri);
    }

    @Override
    public boolean getIsEmailVerified() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean getIsUserBlocked() {
        return false;
    }

    @Override
    public String getOccupation() {
        return null;
    }

    @Override
    public String getUserProfile() {
       return permalinkCache.getPermalinkStr();
    }

    @Override
    public String getUserDisplayName() {
        // Same value as the title, so it is null when either name was blank.
        return getTitle();
    }

    @Override
    public String getUserCompany() {
        return null;
    }

    @Override
    public String getUserEmail() {
       throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getThumbnail() {
       return null;
    }

    @Override
    public int getTrustFactor(){
        return 1;
    }

    @Override
    public Date getDateCreated() {
        return transientDateCreated;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    @Override
    public boolean getPublic() {
        return true;
    }

    @Override
    public String getUserTitle() {
        return null;
    }

    @Override
    public PermaLinkContentClass getContentClass() {
        // Fixed class tag that marks this entity as an OCW author for permalink handling.
        return PermaLinkContentClass.OCW_AUTHOR;
    }

    @Override
    public String getOrganizationUrl() {
        return null;
    }

    @Override
    public Long getUserId() {
        return 0L;
    }

    public String getAcademicTitle() {
        return academicTitle;
    }

    public void setAcademicTitle(String academicTitle) {
        this.academicTitle = academicTitle;
    }
    
    @Override
    public GenericUser getAuthor(){
        // An author is its own author.
        return this;
    }

}
