/*
 * Module node of the course tree, owning HTML pages and up to three quizzes (multiple choice,
 * essay and terms). injectModuleContents merges the pages and then each quiz's entries into one
 * mixed list. It gives each holder its starting position and each entry a view type, a 1-based
 * sequence, a parent and a permalink. findByType picks the holder for a view type. Meta title,
 * description and validity derive from the pages, title, id and parent sequence, and getRealPath
 * places the module under its collection's folder.
 */
package com.selrirel.app.mirror;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.selrirel.app.activity.R;
import com.selrirel.app.enums.PermaLinkContentClass;
import com.selrirel.app.enums.ViewType;
import com.selrirel.app.model.base.ContentEntity;
import com.selrirel.app.model.base.PermalinkMap;
import com.selrirel.app.utils.LangUtil;
import com.selrirel.app.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OcwModule extends AbstractOcwContainer {

    private static final String TAG = OcwModule.class.getSimpleName();
    /**
     * Titles whose raw or sanitized size is below this are joined directly with the content id.
     */
    private static final int MIN_MODULE_TITLE = 3;
    private static final String DEFAULT_ATTRIBUTION = "OpenStax Download for free at http://legacy.cnx.org";
    public OcwQuiz mcqQuiz;
    public OcwQuiz essayQuiz;
    public OcwQuiz termsQuiz;
    public boolean isDocParsed = false;
    public List<OcwPage> contentPages = new ArrayList<>();
    @JsonIgnore
    public List<OcwContainer> mixedPageList = new ArrayList<>();
    public Date parseDate;
    public String attribution;

    public OcwModule() {
        super(null, null, null);
    }

    public OcwModule(String title, String contentId, OcwContainer parent) {
        super(title, contentId, parent);
    }

    @Override
    public boolean getIsValid() {
        // A module is valid only with at least one page and a non-blank content id.
        return LangUtil.sizeOf(contentPages) > 0 && StringUtils.isNotBlank(contentId);
    }

    @Override
    public List<? extends OcwContainer> getContentList() {
        return contentPages;
    }

    @Override
    public List<? extends OcwContainer> getIndexContents() {
        return getSections();
    }

    @Override
    public String getMetaTitle() {
        // Example: parent sequence 2 and own sequence 3 give "2.3 " followed by the title or id;
        // sequence 0 gives the title or id alone.
        return (getSequence() == 0)
                ? getTitleOrId()
                : getParent().getSequence() + "." + getSequence() + " " + getTitleOrId();
    }

    String getTitleOrId() {

        String payload;

        // Example with id "m9": a blank title gives "m9" and a title "Ab" gives "Abm9" with no
        // separator. A longer title is kept as is unless its sanitized form is still too short.
        if (StringUtils.isBlank(getTitle())) {
            payload = getContentId();
        } else if ((LangUtil.sizeOf(getTitle()) < MIN_MODULE_TITLE)) {
            payload = StringUtils.trimToEmpty(getTitle()) + getContentId();
        } else {

            String sanitizedTitle = UrlUtil.santizeString(StringUtils.trim(getTitle()));
            payload = (LangUtil.sizeOf(StringUtils.trim(sanitizedTitle)) < MIN_MODULE_TITLE)
                    ? StringUtils.trimToEmpty(getTitle()) + getContentId()
                    : getTitle();
        }

        return payload;
    }

    @Override
    public String getMetaDesc() {
        // Uses the first page's description, falling back to the meta title when the module has no
        // pages.
        return (LangUtil.sizeOf(contentPages) > 0)
                ? contentPages.get(0).getMetaDesc()
                : getMetaTitle();
    }

    public boolean getHasExercises() {
        return mcqQuiz != null || essayQuiz != null || termsQuiz != null;
    }

    @Override
    public String getMetaQuailfier() {
        return (getParent() == null)
                ? ""
                : getParent().getTitle();
    }

    @Override
    public PermaLinkContentClass getContentClass() {
        return PermaLinkContentClass.OCW_MODULE;
    }

    @Override
    public String toString() {
        return String.format("OcwModule Id: %s title: %s HTML %d Mixed %d", super.getContentId(), StringUtils.abbreviate(title, 20), getContentSize(), getMixedPageCount());
    }

    @Override
    public void addChild(ContentEntity child) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public OcwQuiz getMcqQuiz() {
        return mcqQuiz;
    }

    public OcwQuiz getEssayQuiz() {
        return essayQuiz;
    }

    public OcwQuiz getTermsQuiz() {
        return termsQuiz;
    }

    public OcwPage getFirstPage() {
        return (contentPages == null || contentPages.isEmpty())
                ? null
                : contentPages.get(0);
    }

    public List<OcwPage> getContentPages() {
        return contentPages;
    }

    public int getContentSize() {
        return LangUtil.sizeOf(contentPages);
    }

    public int getMixedPageCount() {
        return LangUtil.sizeOf(mixedPageList);
    }

    public List<OcwContainer> getMixedPageList() {
        return mixedPageList;
    }

    public List<OcwSection> getSections() {

        List<OcwSection> sections = new ArrayList<>();

        // Flattens the sections of every page, in page order, into a new list.
        for (OcwPage page : contentPages) {
            sections.addAll(page.sections);
        }

        return sections;
    }

    /**
     * Builds the mixed page list from the pages and quizzes, once, and gives each entry a permalink.
     */
    public void injectModuleContents() {

        // An already built list is kept, so the build happens once per module object.
        if (LangUtil.sizeOf(mixedPageList) > 0) {
            return;
        } else {
            // ReParsing Guard.
            getPermalink().setAnchor(null);
            // The module's permalink must already be set, because its anchor is cleared here and
            // it is then cloned for each entry.
            mixedPageList = new ArrayList<>();
            // Pages come first, then MCQ, essay and term entries, so mixed-list indexes follow
            // that order.
            injectViewType(this, ViewType.HTML);
            injectViewType(mcqQuiz, ViewType.MCQ);
            injectViewType(essayQuiz, ViewType.ESSAY);
            injectViewType(termsQuiz, ViewType.TERM);
            /**
             * Ensure unique links for following
             */
            for (int i = 0; i < mixedPageList.size(); i++) {
                OcwContainer ocw = mixedPageList.get(i);

                /**
                 * ONLY PAGES ARE TARGETED
                 */
                if (ocw.getClass().equals(OcwPage.class)) {
                    PermalinkMap lnk = getPermalink().getLinkClone(i);
                    lnk.setParentClassEnum(PermaLinkContentClass.OCW_PAGE);
                    ocw.setPermalink(lnk);
                }

                /**
                 * Ensures a permalink is at least available
                 */
                if (ocw.getPermalink() == null) {
                    PermalinkMap lnk = getPermalink().getLinkClone(i);
                    ocw.setPermalink(lnk);
                }
            }
        }

    }

    /**
     * Sets the holder's own type and position, and the type, sequence and parent of its children.
     * 
     * To be Consumed by mixedPageList
     */
    public void injectViewType(OcwContainer holderOCW, ViewType viewType) {

        // Null or empty holders add nothing and receive no position.
        if (holderOCW == null || holderOCW.getContentSize() <= 0) {
            return;
        }

        // The position is the holder's first index in the mixed list. Example: 4 pages then an MCQ
        // quiz with 2 questions give the quiz position 4, its questions indexes 4 and 5, and
        // sequences 1 and 2.
        int position = LangUtil.sizeOf(mixedPageList);

        holderOCW.setPositionInModule(position);
        holderOCW.setViewType(viewType);

        mixedPageList.addAll(holderOCW.getContentList());
        int seq = 1;

        for (OcwContainer loopOcw : holderOCW.getContentList()) {
            loopOcw.setSequence(seq++);
            loopOcw.setViewType(viewType);
            // Re-parents each entry to its holder, so pages point at this module and quiz entries
            // at their quiz.
            loopOcw.setParent(holderOCW);
        }

    }

    public String getRealPath() {
        // Needs a collection with a real path; the module's folder is named by its content id.
        return getCollection().getRealPath().getAbsolutePath() + "/" + super.getContentId();
    }

    public Date getParseDate() {
        return parseDate;
    }

    /**
     * Picks the container matching the view type.
     *
     * @return Quiz if existing, this module for HTML, null otherwise
     */
    public OcwContainer findByType(ViewType viewType) {

        if (viewType == ViewType.ESSAY) {
            return getEssayQuiz();
        } else if (viewType == ViewType.TERM) {
            return getTermsQuiz();
        } else if (viewType == ViewType.MCQ) {
            return getMcqQuiz();
        } else if (viewType == ViewType.HTML) {
            return this;
        }

        return null;
    }

    @Override
    public ViewType getViewType() {
        // Always HTML, whatever injectViewType stored for the module.
        return ViewType.HTML;
    }

    public String getAttribution() {
        // A blank attribution falls back to the default text.
        return StringUtils.isNotBlank(attribution)
                ? attribution
                : DEFAULT_ATTRIBUTION;
    }

    /**
     * @return path prefix string resource
     */
    @Override
    public int getUriPrefixResource() {
        return R.string.path_prefix_course;
    }
}
