package org.elteren.service.accessor.db;

import java.util.List;

import org.elteren.service.entity.db.LocalizeOrganizeApplicant;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.ApplicantStatus;

/**
 * Accessor of LocalizeOrganizeApplicant. A user has one applicant row, replaced on each save.
 */
public class LocalizeOrganizeApplicantAccessor extends AbstractAccessor<LocalizeOrganizeApplicant> {

	public LocalizeOrganizeApplicantAccessor() {
		super(LocalizeOrganizeApplicant.class);
	}

	public LocalizeOrganizeApplicant findByUserId(long userId) {
		return findById(userId);
	}

	public List<LocalizeOrganizeApplicant> getApplicantListByStatus(ApplicantStatus status, Index index) {
		return find("status == :status", "userId ascending", index, status);
	}

	/**
	 * Saves the applicant in place of the user's former row.
	 */
	@Override
	public LocalizeOrganizeApplicant merge(LocalizeOrganizeApplicant localizeOrganizeApplicant) {
		LocalizeOrganizeApplicant stored = findByUserId(localizeOrganizeApplicant.getUserId());
		if (stored != null) {
			delete(stored);
		}
		return super.merge(localizeOrganizeApplicant);
	}
}
