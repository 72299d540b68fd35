/*
 * Is the company kind of sponsorship. Its rows share the SponsoringDetail table and carry COMPANY
 * in the discriminator column, so loading a row with that value yields this class.
 */
package org.elteren.service.entity.db.sponsor;

import javax.jdo.annotations.Discriminator;
import javax.jdo.annotations.Inheritance;
import javax.jdo.annotations.InheritanceStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;

/**
 * A sponsorship by a company.
 */
@PersistenceCapable(detachable = "true")
@Inheritance(strategy = InheritanceStrategy.SUPERCLASS_TABLE)
@Discriminator(value = "COMPANY")
public class CompanySponsoringDetail extends SponsoringDetail {

	@Persistent(defaultFetchGroup = "true")
	private Company company;

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}
}
