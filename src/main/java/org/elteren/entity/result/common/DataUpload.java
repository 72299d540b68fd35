package org.elteren.entity.result.common;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Data upload.
 */
public class DataUpload {
	
	/** status. */
	private String status;

	/** fileName. */
	private String fileName;

	/** fileNameToShow. */
	private String fileNameToShow;

	/** errorList. */
	private List<String> errorList = new ArrayList<String>();

	/** cellList. */
	private List<String> cellList = new ArrayList<String>();

	/**
	 * Set status.
	 * 
	 * @param status
	 *            status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Set file name.
	 * 
	 * @param fileName
	 *            file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Set file name to show.
	 * 
	 * @param fileNameToShow
	 *            file name to show
	 */
	public void setFileNameToShow(String fileNameToShow) {
		this.fileNameToShow = fileNameToShow;
	}

	/**
	 * Add error.
	 * 
	 * @param error
	 *            error
	 */
	public void addError(String error) {
		this.errorList.add(error);
	}

	/**
	 * Add cell.
	 * 
	 * @param cell
	 *            cell
	 */
	public void addCell(String cell) {
		this.cellList.add(cell);
	}

	/**
	 * Set status to success.
	 */
	public void setSuccessStatus() {
		// The status strings written to the JSON are exactly "success", "error" and "warn". Status
		// stays null if none of these is called.
		setStatus("success");
	}

	/**
	 * Set status to error.
	 */
	public void setErrorStatus() {
		setStatus("error");
	}

	/**
	 * Set status to warning.
	 */
	public void setWarnStatus() {
		setStatus("warn");
	}

	/**
	 * Get json string.
	 * 
	 * @return json string
	 */
	public String getJsonString() {
		JSONObject obj = new JSONObject();

		obj.put("status", this.status);
		obj.put("fileName", this.fileName);
		// The shown name keeps only the text before the first dot. Example: "report.v2.csv"
		// becomes "report".
		obj.put("fileNameToShow", this.getDisplayFileName());
		obj.put("errorMessage", this.getErrorArray());
		obj.put("cellNum", this.getCellArray());

		return obj.toString();
	}

	/**
	 * Get error array.
	 * 
	 * @return array
	 */
	private JSONArray getErrorArray() {
		JSONArray array = new JSONArray();

		// Errors are emitted in the order they were added. Duplicates are kept.
		for (String error : this.errorList) {
			array.add(error);
		}
		return array;
	}

	/**
	 * Get cell list.
	 * 
	 * @return array
	 */
	private JSONArray getCellArray() {
		JSONArray array = new JSONArray();

		for (String error : this.cellList) {
			array.add(error);
		}
		return array;
	}

	/**
	 * Get display file name.
	 * 
	 * @return display file name
	 */
	private String getDisplayFileName() {

		if (this.fileNameToShow != null) {
			// The dot is escaped because split takes a regex. A leading dot, as in ".csv", yields
			// "", and a name without a dot is returned whole.
			return this.fileNameToShow.split("\\.")[0];
		} else {
			return null;
		}
	}
}
