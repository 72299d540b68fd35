/*
 * Manages company records and their single logo image. It turns stored companies into LinkCompany
 * objects, builds id/label JSON for autocomplete, and saves edits. Saving merges the company
 * through a CompanyAccessor. When an uploaded file exists, it copies that file into a per-company
 * folder under the configured file-system path plus "company", renames it to "<id>_img.<ext>", and
 * merges again with that name. Saving and getPathWithDefaultFIleName share the folder-path,
 * default-name and extension helpers, so the stored name and the path built later agree.
 */
package org.elteren.logic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.elteren.entity.result.LinkCompany;
import org.elteren.service.accessor.company.CompanyAccessor;
import org.elteren.service.entity.db.sponsor.Company;
import org.elteren.service.entity.type.SortOrder;
import org.elteren.util.SystemProperties;
import org.springframework.stereotype.Component;

@Component
public class CompanyLogic {

	/**
	 * Returns an empty array for a blank term or when nothing matches; getJsonObject returns null
	 * for a company whose id is not positive or whose name is blank, so such companies are
	 * skipped.
	 */
	public JSONArray getCompanyNamesForAutoComplitor(String term) {
		JSONArray arr = new JSONArray();
		if (StringUtils.isNotBlank(term)) {
			List<Company> companies = getCompanyAccessor().findByNameTerm(term);
			if (companies != null && companies.size() > 0) {
				for (Company company : companies) {
					JSONObject obj = getJsonObject(company.getId(), company.getName());
					if (obj != null) {
						arr.add(obj);
					}

				}
			}
		}
		return arr;
	}

	public LinkCompany saveCompany(LinkCompany linkCompany) throws IOException {
		if (linkCompany != null) {
			Company company = new Company();
			Date date = Calendar.getInstance().getTime();
			// A positive id loads the existing row and changes only its update date; otherwise the
			// new Company gets the same instant as both create and update date.
			if (linkCompany.getId() > 0) {
				company = getCompanyAccessor().findById(linkCompany.getId());
				company.setUpdateDate(date);
			} else {
				company.setUpdateDate(date);
				company.setCreateDate(date);
			}
			company.setDescription(linkCompany.getDescription());
			company.setName(linkCompany.getName());
			company.setUrl(linkCompany.getUrl());
			// This first merge must come before saving the image, because the company's id is read
			// from the merge result and that id names both the folder and the file.
			company = (Company) getCompanyAccessor().merge(company);
			linkCompany.setId(company.getId());
			String fileName = saveImage(linkCompany.getImage(), linkCompany.getImageFileName(), company.getId());
			// saveImage returns an empty string when there is no upload file, so the second merge
			// runs only when a new image was written; otherwise the stored image name is left
			// unchanged.
			if(StringUtils.isNotBlank(fileName)){
				company.setImageFileName(fileName);
				company = (Company) getCompanyAccessor().merge(company);
			}
		}
		return linkCompany;
	}

	/**
	 * get company corresponding to given company id
	 * 
	 * @param companyId
	 *            - id of required company
	 * @return{@link LinkCompany}
	 */
	public LinkCompany getLinkCompany(long companyId) {
		Company company = getCompanyAccessor().findById(companyId);
		if (company != null) {
			LinkCompany linkCompany = getLinkCompany(company);
			return linkCompany;
		}
		return null;
	}
	
	/**
	 * get default file name with path for given company id
	 * 
	 * @param companyId
	 *            - id of required company
	 * @return path of the default image file, or empty string if the company is not found or has
	 *         no image
	 */
	public String getPathWithDefaultFIleName(long companyId) {
		Company company = getCompanyAccessor().findById(companyId);
		if (company != null && StringUtils.isNotBlank(company.getImageFileName())) {
			// The stored image name supplies only its extension, and the file name is always the
			// default one: id 300 with "logo.PNG" gives <parent>company/300/300_img.PNG.
			String path = getCompanyFolderPath(companyId) + File.separator
					+ getDefaultFileName(companyId, getFileExtension(company.getImageFileName()));
			return path;
		}
		return "";
	}

	/**
	 * get all companies
	 * 
	 * @return {@link List<LinkCompany>}
	 */
	public List<LinkCompany> getAllCompanies() {
		// Companies come back newest update first; when there are none this method returns null,
		// not an empty list.
		List<Company> companyList = getCompanyAccessor().finalAllCompanies("updateDate", SortOrder.DESCENDING);
		if (companyList != null && companyList.size() > 0) {
			List<LinkCompany> linkCompnayList = new ArrayList<LinkCompany>();
			for (Company company : companyList) {
				LinkCompany linkCompany = getLinkCompany(company);
				linkCompnayList.add(linkCompany);
			}
			return linkCompnayList;
		}
		return null;
	}

	private LinkCompany getLinkCompany(Company company) {
		if (company != null) {
			LinkCompany linkCompany = new LinkCompany();
			linkCompany.setDescription(company.getDescription());
			linkCompany.setId(company.getId());
			// Neither image data nor the image file name is filled in, so callers of this mapping
			// get no image information.
			linkCompany.setImage(null);
			linkCompany.setName(company.getName());
			linkCompany.setUrl(company.getUrl());
			linkCompany.setCreatedDate(company.getCreateDate());
			linkCompany.setCreatedUserId(company.getCreatorId());
			linkCompany.setUpdatedDate(company.getUpdateDate());
			linkCompany.setUpdatedUserId(company.getUpdatorId());
			// TODO need to implement mechanism to set filename
			  return linkCompany;
		}
		return null;
	}

	/**
	 * Save uploaded image into {filePathOfRDF}\company Directory. <br>
	 * Directory Structure <br> {filePathOfRDF}\company\companyId\file <br>
	 * (eg: E:\\company\\300\\300_img.jpg) : <br> 300 eg of company id
	 * 
	 * @param file
	 * @param fileName
	 * @param companyId
	 * @return default file name of the saved image, or empty string if nothing was saved
	 * @throws IOException
	 */
	private String saveImage(File file, String fileName, long companyId) throws IOException {
		if (file != null && file.exists()) {
			// An existing company folder has its files removed first, so it ends up holding only
			// the new upload; a missing folder is created instead, along with the parent "company"
			// folder if needed.
			if (isCompanyImageExists(companyId)) {
				deleteExistingFileInCompanyDirectory(companyId);
			} else {
				createNewDirectoryForCompany(companyId);
			}
			// The upload is copied under its own name and then renamed, so the stored name depends
			// only on the company id and the extension.
			writeUploadedFileToCompanyFolder(file, fileName, companyId);
			renameMovedFile(companyId, fileName);
			return getDefaultFileName(companyId, getFileExtension(fileName));
		}
		return "";

	}

	/**
	 * renaming provided file(eg: xxx.jpg => companyid_img.jpg)
	 * 
	 * @param companyId
	 * @param originalFileName
	 * @throws IOException
	 */
	private void renameMovedFile(long companyId, String originalFileName) throws IOException {
		Path sourcePath = resolveInCompanyFolder(companyId, originalFileName);
		String fileName = sourcePath.getFileName().toString();
		String fileExtension = getFileExtension(fileName);
		// The target is the default name in the same folder; Files.move with no options fails if
		// that name already exists, and the earlier emptying of the folder keeps it free.
		Files.move(sourcePath, sourcePath.resolveSibling(getDefaultFileName(companyId, fileExtension)));
	}

	/**
	 * create directory for given company id
	 * 
	 * @param companyId
	 * @throws IOException
	 */
	private void createNewDirectoryForCompany(long companyId) throws IOException {
		// Files.createDirectory does not create missing parents, so the parent folder must exist
		// before the company folder is made.
		if (!isCompanyParentFolderExists())
			createCompanyParentFolder();
		String path = getCompanyFolderPath(companyId);
		Path companyFolderPath = Paths.get(path);
		Files.createDirectory(companyFolderPath);
	}

	/**
	 * create parent directory of company
	 * 
	 * @throws IOException
	 */
	private void createCompanyParentFolder() throws IOException {
		String path = getCompanyParentFolderPath();
		Path companyParentFolderPath = Paths.get(path);
		Files.createDirectory(companyParentFolderPath);
	}

	/**
	 * @return true if the parent directory of companies exists
	 */
	private boolean isCompanyParentFolderExists() {
		String path = getCompanyParentFolderPath();
		Path companyParentFolderPath = Paths.get(path);
		return Files.exists(companyParentFolderPath);
	}

	/**
	 * check company Image is already exists or not
	 * 
	 * @param companyId
	 *            id of required company
	 * @return return true if this exists
	 */
	private boolean isCompanyImageExists(long companyId) {
		Path companyImgPath = Paths.get(getCompanyFolderPath(companyId));
		return Files.exists(companyImgPath);

	}

	/**
	 * to delete the existing image in same company's folder(eg: E:\\company\\300)
	 * 
	 * @param companyId
	 * @throws IOException
	 */
	private void deleteExistingFileInCompanyDirectory(long companyId) throws IOException {
		Path companyImgPath = Paths.get(getCompanyFolderPath(companyId));
		try {
			// Deletes every regular file in the folder and its subfolders but leaves the
			// directories; an IOException is printed and swallowed, so the save carries on.
			Files.walkFileTree(companyImgPath, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeUploadedFileToCompanyFolder(File imageFile, String fileName, long companyId) throws IOException {
		if (imageFile != null && StringUtils.isNotBlank(fileName)) {
			File dest = resolveInCompanyFolder(companyId, fileName).toFile();
			FileChannel inputChannel = null;
			FileChannel outputChannel = null;
			try {
				inputChannel = new FileInputStream(imageFile).getChannel();
				outputChannel = new FileOutputStream(dest).getChannel();
				// Copies from position 0 for the full source size; FileOutputStream has already
				// created or truncated the destination.
				outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
			} finally {
				inputChannel.close();
				outputChannel.close();
			}
		}
	}

	private String getCompanyFolderPath(long companyId) {
		String path = getCompanyParentFolderPath() + File.separator + companyId;
		return path;
	}

	private Path resolveInCompanyFolder(long companyId, String fileName) throws IOException {
		// The name is resolved against the normalized absolute folder, and the result's parent
		// must equal that folder, so "../x.jpg" or "sub/x.jpg" is rejected with an IOException
		// while "x.jpg" is accepted.
		Path folder = Paths.get(getCompanyFolderPath(companyId)).toAbsolutePath().normalize();
		Path target = folder.resolve(fileName).normalize();
		if (!folder.equals(target.getParent())) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	private String getCompanyParentFolderPath() {
		// No separator is added here, so "company" becomes a subfolder only if the configured path
		// already ends with one.
		String path = SystemProperties.getInstance().getFileSystemPath() + "company";
		return path;
	}

	private String getDefaultFileName(long companyId, String fileExtension) {
		// Example: company 300 with extension "jpg" gives "300_img.jpg".
		String fielName = companyId +"_img." + fileExtension;
		return fielName;
	}

	private String getFileExtension(String fileName) {
		// Takes the text after the last dot, as in "logo.PNG" giving "PNG"; with no dot,
		// lastIndexOf returns -1 and the whole name is returned, so "logo" gives "logo".
		String fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);
		return fileExtension;
	}

	/**
	 * TEST
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		CompanyLogic test = new CompanyLogic();
		File file = new File("C:\\temp\\error.PNG");
		try {
			Path companyFolderPath = Paths.get("E:\\rdf\\company");
			File targetFile = new File("E:\\rdf\\2.txt");
			Files.createDirectories(companyFolderPath);

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	private JSONObject getJsonObject(long id, String label) {
		// Returns null for a non-positive id or a blank label, which the autocomplete loop uses to
		// drop the entry.
		if (id > 0 && StringUtils.isNotBlank(label)) {
			JSONObject obj = new JSONObject();
			obj.put("id", id);
			obj.put("label", label);
			return obj;
		}

		return null;
	}

	private CompanyAccessor getCompanyAccessor() {
		// A new accessor is made on every call, so no accessor state carries over between calls,
		// even within one save.
		return new CompanyAccessor();
	}
}
