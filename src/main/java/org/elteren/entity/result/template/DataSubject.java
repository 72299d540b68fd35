/*
 * Carries one flag, importSubject, which stays false until it is set.
 */
package org.elteren.entity.result.template;

/**
 * テンプレートのサブジェクト
 *
 */
public class DataSubject {

	private boolean importSubject;
	
	public boolean isImportSubject() {
		return importSubject;
	}
	public void setImportSubject(boolean importSubject) {
		this.importSubject = importSubject;
	}


}
