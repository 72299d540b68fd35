/*
 * Serves the company pages: name autocomplete as JSON, the entry form, loading one company by id,
 * saving then redirecting to the list, streaming a company's stored image as JPEG, and listing all
 * companies. Each method reads input fields filled through the setters (companyName, companyId,
 * linkCompany), delegates to CompanyLogic, and leaves its outcome in a field for the view or
 * writes straight to the response.
 */
package org.elteren.action.company;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import net.sf.json.JSONArray;

import org.elteren.action.AbstractAction;
import org.elteren.entity.result.LinkCompany;
import org.elteren.logic.CompanyLogic;
import org.elteren.logic.common.RedirectLogic;
import org.elteren.util.SystemProperties;
import org.springframework.beans.factory.annotation.Autowired;

public class CompanyAction extends AbstractAction {
	
	private static final long serialVersionUID = 2971720038714050577L;

	@Autowired
	private CompanyLogic companyLogic;

	private LinkCompany linkCompany;

	private String companyName;

	/**
	 * Primitive long, so it reads as 0 when no id was set before getCompany or getCompanyImage
	 * runs.
	 */
	private long companyId;

	private List<LinkCompany> companyList;

	/**
	 * Matches company names against the companyName fragment and puts the resulting array in the
	 * response stream, returning the "json" result name.
	 */
	public String autoComplitorCompanyNames() {
		JSONArray arr = companyLogic.getCompanyNamesForAutoComplitor(companyName);
		setInputStreamFromJson(arr);
		return "json";
	}

	public String form() {
		addValidationMessages();
		return "SUCCESS";
	}

	/**
	 * The validation keys are registered here too, because a loaded company is shown on the same
	 * form that form() renders.
	 */
	public String getCompany() {
		addValidationMessages();
		linkCompany = companyLogic.getLinkCompany(companyId);
		return "SUCCESS";
	}

	/**
	 * The saved instance returned by CompanyLogic replaces the submitted one, and only then does
	 * the redirect to system URL + "company/list" run. The method is void, so no result name is
	 * returned; an IOException is only printed.
	 */
	public void saveCompany() {
		try {
			linkCompany = companyLogic.saveCompany(linkCompany);
			RedirectLogic.redirect(SystemProperties.getInstance().getSystemUrl() + "company/list");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * When no file exists at the resolved path, nothing is written to the response. Otherwise the
	 * content type is set before the output stream is taken, and the file is decoded and
	 * re-encoded as JPEG whatever its stored format.
	 */
	public void getCompanyImage() {
		String imagePath = companyLogic.getPathWithDefaultFIleName(companyId);
		File imgFile = new File(imagePath);
		if (imgFile.exists()) {
			try {
				getResponse().setContentType("image/jpeg");
				BufferedImage bi = ImageIO.read(imgFile);
				OutputStream out = getResponse().getOutputStream();
				ImageIO.write(bi, "jpg", out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getAllCompanies() {
		companyList = companyLogic.getAllCompanies();
		return "SUCCESS";
	}

	/**
	 * Registers the three message keys for the company form's name and URL checks through
	 * addToDictionary.
	 */
	private void addValidationMessages() {
		addToDictionary("linkdata.sponsor.form.company.validation.name");
		addToDictionary("linkdata.sponsor.form.company.validation.url");
		addToDictionary("linkdata.sponsor.form.company.validation.url.format");
	}
	
	public LinkCompany getLinkCompany() {
		return linkCompany;
	}

	public void setLinkCompany(LinkCompany linkCompany) {
		this.linkCompany = linkCompany;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public List<LinkCompany> getCompanyList() {
		return companyList;
	}

	public void setCompanyList(List<LinkCompany> companyList) {
		this.companyList = companyList;
	}


}
