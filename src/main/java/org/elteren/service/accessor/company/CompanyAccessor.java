/*
 * Reads Company rows through the shared JDOQL helpers of AbstractAccessor: all companies in a
 * chosen order, or those whose name contains a term.
 */
package org.elteren.service.accessor.company;

import java.util.List;

import org.elteren.service.accessor.db.AbstractAccessor;
import org.elteren.service.entity.db.sponsor.Company;
import org.elteren.service.entity.type.SortOrder;

/**
 * Accessor of Company.
 */
public class CompanyAccessor extends AbstractAccessor<Company> {

	public CompanyAccessor() {
		super(Company.class);
	}

	public List<Company> finalAllCompanies(String sortField, SortOrder sortOrder) {
		return find(null, ordering(sortField, sortOrder), null);
	}

	/**
	 * @return the companies whose name contains the term (case ignored)
	 */
	public List<Company> findByNameTerm(String term) {
		// Both sides are lowered, so the term "CM" finds "Acme"; a null term throws before any
		// query runs.
		return find("name.toLowerCase().indexOf(:term) >= 0", "name ascending", null, term.toLowerCase());
	}
}
