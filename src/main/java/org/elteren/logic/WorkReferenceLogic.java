/*
 * Reads, stores and removes the text references attached to works, converting between the stored
 * WorkReference and the LinkReference that callers use. All accessor calls go through one lazily
 * created WorkReferenceAccessor held in a field. Incoming changes are filtered first, then merged
 * or deleted by ID.
 */
package org.elteren.logic;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elteren.common.util.LinkCommonStringUtils;
import org.elteren.entity.result.LinkReference;
import org.elteren.service.accessor.db.DeleteWorkReferenceAccessor;
import org.elteren.service.accessor.db.WorkReferenceAccessor;
import org.elteren.service.entity.db.DeleteWorkReference;
import org.elteren.service.entity.db.WorkReference;
import org.springframework.stereotype.Component;

@Component
public class WorkReferenceLogic {

	private static final Logger LOGGER = Logger.getLogger(WorkReferenceLogic.class);

	/**
	 * Created on first use by getWorkReferenceAccessor and shared by every later call on this
	 * component.
	 */
	private WorkReferenceAccessor workReferenceAccessor;

	public List<WorkReference> getReference(long id) {
		workReferenceAccessor = getWorkReferenceAccessor();
		return workReferenceAccessor.findByWorkId(id);
	}

	/**
	 * References with blank text are dropped, so stored rows can exist that this list does not
	 * show.
	 */
	public List<LinkReference> getWorkReferenceListByWorkId(long workId) {
		workReferenceAccessor = getWorkReferenceAccessor();
		List<WorkReference> workReferenceList = workReferenceAccessor.findByWorkId(workId);
		List<LinkReference> result = new ArrayList<LinkReference>();
		for (WorkReference workReference : workReferenceList) {
			LinkReference linkReference = getLinkReferenceByWorkReference(workReference);
			if (linkReference != null) {
				result.add(linkReference);
			}
		}

		return result;
	}

	/**
	 * Each reference is copied, with its ID, work ID and text, into a DeleteWorkReference record
	 * before it is deleted.
	 */
	public void deleteWorkReference(List<WorkReference> referenceList) {
		workReferenceAccessor = getWorkReferenceAccessor();
		DeleteWorkReferenceAccessor deleteAccessor = new DeleteWorkReferenceAccessor();
		for (WorkReference reference : referenceList) {
			DeleteWorkReference workReference = new DeleteWorkReference();
			workReference.setDeleteWorkReferenceId(reference.getId());
			workReference.setWorkId(reference.getWorkId());
			workReference.setReference(reference.getReference());
			deleteAccessor.merge(workReference);
			workReferenceAccessor.delete(reference);
		}
	}

	/**
	 * A deleted flag and blank text both mean removal by ID; only non-blank, undeleted references
	 * are merged. Unlike the list overload, this path writes no DeleteWorkReference copy.
	 */
	public void mergeOrDeleteWorkReference(LinkReference linkReference) {
		if (linkReference.isDeleted()) {
			deleteWorkReference(linkReference);
		} else {
			if (StringUtils.isBlank(linkReference.getReference())) {
				deleteWorkReference(linkReference);
				return;
			}

			workReferenceAccessor = getWorkReferenceAccessor();
			workReferenceAccessor.merge(getWorkReferenceByLinkReference(linkReference));
		}
	}

	/**
	 * Sets workId on each accepted reference before acting, which overwrites whatever work ID it
	 * carried.
	 */
	public void mergeOrDeleteWorkReferenceList(long workId, List<LinkReference> workReferences) {
		for (LinkReference linkReference : workReferences) {
			if (isMergeOrDeleteReference(linkReference)) {
				linkReference.setWorkId(workId);
				mergeOrDeleteWorkReference(linkReference);
			}
		}
	}

	private WorkReferenceAccessor getWorkReferenceAccessor() {
		if (workReferenceAccessor == null) {
			workReferenceAccessor = new WorkReferenceAccessor();
		}
		return workReferenceAccessor;
	}

	/**
	 * Saved references (nonzero ID) are always handled, since a deletion or a blanking must reach
	 * the stored row. New ones are skipped when flagged deleted or blank, e.g. a new blank entry
	 * is ignored while a blank entry with ID 5 is deleted.
	 */
	private boolean isMergeOrDeleteReference(LinkReference linkReference) {
		if (linkReference == null) {
			return false;
		}
		if (linkReference.getId() != 0) {
			return true;
		} else {
			if (linkReference.isDeleted()) {
				return false;
			}
			if (StringUtils.isBlank(linkReference.getReference())) {
				return false;
			}
			return true;
		}
	}

	/**
	 * When findById returns nothing, the call does nothing.
	 */
	private void deleteWorkReference(LinkReference linkReference) {
		workReferenceAccessor = getWorkReferenceAccessor();
		WorkReference workReference = workReferenceAccessor.findById(linkReference.getId());
		if (workReference != null) {
			workReferenceAccessor.delete(workReference);
		}
	}

	/**
	 * The text passes through LinkCommonStringUtils.scapeInvalidXMLChars before storage; reads
	 * return the stored text unchanged.
	 */
	private WorkReference getWorkReferenceByLinkReference(LinkReference linkReference) {
		WorkReference workReferences = new WorkReference();
		workReferences.setId(linkReference.getId());
		workReferences.setWorkId(linkReference.getWorkId());
		workReferences.setReference(LinkCommonStringUtils.scapeInvalidXMLChars(linkReference.getReference()));
		return workReferences;
	}

	private LinkReference getLinkReferenceByWorkReference(WorkReference workReference) {
		if (workReference == null || StringUtils.isBlank(workReference.getReference())) {
			return null;
		}
		LinkReference linkReference = new LinkReference();
		linkReference.setId(workReference.getId());
		linkReference.setWorkId(workReference.getWorkId());
		linkReference.setReference(workReference.getReference());
		return linkReference;
	}
}
