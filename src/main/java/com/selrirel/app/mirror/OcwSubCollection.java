/*
 * Builds the unit and chapter tree of a collection. Each node lists either modules or nested
 * subcollections, and each added child is linked into a previous/next chain. An id joins the
 * parent's id, a unit or chapter segment and a sequence. A nested node's sequence comes from a
 * chapter counter kept on the enclosing OcwCollection, so the numbering runs across the whole
 * collection.
 */
package com.selrirel.app.mirror;

import com.selrirel.app.activity.R;
import com.selrirel.app.enums.PermaLinkContentClass;
import com.selrirel.app.model.base.ContentEntity;
import com.selrirel.app.utils.LangUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class OcwSubCollection extends AbstractOcwContainer {

	public List<OcwModule> modules = new ArrayList<>();

	public List<OcwSubCollection> subCollections = new ArrayList<>();
	
	public boolean isPreface = false;
	public int treeLevel;
	
	public OcwSubCollection() {
		super(null, null, null);
	}

	public OcwSubCollection(String title, int treeLevel, 
			OcwContainer parent) {
		// The id is computed after treeLevel is set, because calcContentId reads it. addChild
		// computes it again once it has set the sequence.
		super(title, null, parent);
		this.treeLevel = treeLevel;
		this.contentId = calcContentId();
	}

	@Override
	public String getQualifiedContentId() {
		return this.contentId;
	}

	public List<OcwModule> getModules() {
		return this.modules;
	}

	public List<OcwSubCollection> getSubCollections() {
		return this.subCollections;
	}

	@Override
	public List<? extends OcwContainer> getContentList() {
		// When any module exists, the subcollections are not listed.
		return modules.isEmpty() ? subCollections : modules;
	}

	@Override
	public PermaLinkContentClass getContentClass() {
		return PermaLinkContentClass.OCW_SUB_COLLECTION;
	}

	/**
	 * <p>Builds the id from the parent's id, the unit/chapter level and the sequence.</p>
	 * @return
	 */
	final String calcContentId() {
		// treeLevel 0 gives a unit segment and any other level a chapter segment. For example,
		// parent id c1 at level 1 gives c1-chapter- followed by the sequence as LangUtil formats
		// it. The parent must be set.
		String segment = treeLevel == 0 ? "-unit-" : "-chapter-";
		return super.getParent().getContentId() + 
			segment + LangUtil.formatInteger(super.getSequence(), 2, 2);
	}

	@Override
	public void addChild(ContentEntity child) {
		if (!(child instanceof OcwContainer)) {
			throw new IllegalArgumentException("Expected OcwModule class but got : " + child);
		}
		AbstractOcwContainer ocwChild = (AbstractOcwContainer) child;
		// The parent is set first because calcContentId reads the child's parent.
		ocwChild.setParent(this);
		if (child instanceof OcwModule) {
			// connectSiblings runs before the add, so the list size equals the new child's
			// zero-based index and the last element is its previous sibling.
			connectSiblings(modules, ocwChild);		
			this.modules.add((OcwModule) child);
		}
		if (child instanceof OcwSubCollection) {
			connectSiblings(subCollections, ocwChild);
			this.subCollections.add((OcwSubCollection) child);
			OcwCollection collect = ocwChild.getCollection();
			// Example: a collection that has counted 4 chapters counts 5, and the child's sequence
			// becomes 5, replacing the sibling index; its id is then rebuilt with that number.
			// Modules keep their zero-based sibling index.
			++collect.chapters;
			ocwChild.sequence = collect.chapters;
			ocwChild.contentId = ((OcwSubCollection) child).calcContentId();
		}		
	}

	/**
	 * <p>Links the child to the last sibling, or to the parent collection if it is the first.</p>
	 * @param list
	 * @param ocwChild
	 */
	void connectSiblings(List<? extends OcwContainer> list, OcwContainer ocwChild) {
		int siblings = LangUtil.sizeOf(list);
		ocwChild.setSequence(siblings);
		// The first child links back to the OcwCollection that encloses this node. Later children
		// are linked both ways with the last sibling; for example, with 2 siblings the child gets
		// sequence 2 and list.get(1) as its previous content.
		if (siblings == 0) {
			OcwCollection parentColl = super.getParent(OcwCollection.class);
			ocwChild.setPreviousContent(parentColl);
		} else {
			OcwContainer previous = list.get(siblings - 1);
			ocwChild.setPreviousContent(previous);
			previous.setNextContent(ocwChild);
		}
	}

	@Override
	public boolean getIsSiteMapCandidate() {
		return true;
	}
	@Override
	public int getUriPrefixResource() {
		return R.string.path_prefix_collection;
	}
}
