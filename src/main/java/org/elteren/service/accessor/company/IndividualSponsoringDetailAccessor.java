package org.elteren.service.accessor.company;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.elteren.service.accessor.db.AbstractAccessor;
import org.elteren.service.entity.db.sponsor.IndividualSponsoringDetail;
import org.elteren.service.entity.param.Index;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of IndividualSponsoringDetail. A sponsorship is active at a date when it does not expire before it.
 */
public class IndividualSponsoringDetailAccessor extends AbstractAccessor<IndividualSponsoringDetail> {

	public IndividualSponsoringDetailAccessor() {
		super(IndividualSponsoringDetail.class);
	}

	/**
	 * @return the sponsorship of this kind with the id, or null (the kinds share their ids)
	 */
	@Override
	public IndividualSponsoringDetail findById(Object id) {
		return findOne("id == :id", id);
	}

	/**
	 * @return the sponsorships active at the date that have one of the city tags
	 */
	@SuppressWarnings("unchecked")
	public List<IndividualSponsoringDetail> findByCityTagIds(List<Long> cityTagIds, Date compareDate, String sortField,
			SortOrder sortOrder, Index index) {
		List<?> list = new ArrayList<Object>();
		if (cityTagIds != null && !cityTagIds.isEmpty()) {
			list = findValues("distinct this", "cityTags.contains(t) && :tagIds.contains(t.cityTag.id) && expireDate >= :date",
					ordering(sortField, sortOrder), index, cityTagIds, compareDate);
		}
		return (List<IndividualSponsoringDetail>) list;
	}

	/**
	 * @return the sponsorships active at the date
	 */
	public List<IndividualSponsoringDetail> findByExpireDate(Date date, String sortField, SortOrder sortOrder, Index index) {
		return find("expireDate >= :date", ordering(sortField, sortOrder), index, date);
	}
}
