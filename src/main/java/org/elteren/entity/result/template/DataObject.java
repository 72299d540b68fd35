/*
 * Holds one template data object: a type string, a label part, a property part and an
 * import-subject flag. The private enum reads the type string to decide whether the object is a
 * label or a property. Both parts are created in the constructor, so their getters return non-null
 * objects until a setter replaces them.
 */
package org.elteren.entity.result.template;

/**
 * テンプレートデータのオブジェクト
 */
public class DataObject {
    /** オブジェクトのタイプ */
    private String type;
    /** プロパティ用のオブジェクトラベルか識別用 */
    private boolean importSubject;
    
	/**
	 * オブジェクトの種別
	 * (LABEL|PROPERTY)
	 */
	private enum DataObjectType {
		LABEL("label"), 
		PROPERTY("property"), 
		OTHER(""); // 一応該当なしもつくっておく
		
		private String type;
		DataObjectType(final String type) {
			this.type = type;
		}
		/**
		 * A null or unmatched type string gives null rather than OTHER, so neither isLabelTypeData
		 * nor isPropertyTypeData is true for it.
		 */
		public static DataObjectType getObjectType(final String type) {
			for (DataObjectType oType : DataObjectType.values()) {
				if (type != null && type.equals(oType.type)) {
					return oType;
				}
			}
			return null;
		}
	}

	/** Label */
	private DataLabel label;
	/** Property */
	private DataProperty property;

	/** Constructor */
	public DataObject() {
		label = new DataLabel();
		property = new DataProperty();
	}
	
	/**
	 * 現在のデータオブジェクトをDataObjectTypeにして返す
	 * @return DataObjectType type
	 */
	private DataObjectType getObjectType() {
		// The type string is parsed again on each call, so setType takes effect at once.
		return DataObjectType.getObjectType(getType());
	}
	/**
	 * 現在操作中のデータ種別がLABELか判定する
	 * @return true:labelの時
	 */
	public boolean isLabelTypeData() {
		return (getObjectType() == DataObjectType.LABEL);
	}
	/**
	 * 現在操作中のデータ種別がPROPERTYか判定する
	 * @return true:propertyの時
	 */
	public boolean isPropertyTypeData() {
		return (getObjectType() == DataObjectType.PROPERTY);
	}

	public String getType() {
		return type;
	}
	public void setType(final String type) {
		this.type = type;
	}
	public DataLabel getLabel() {
		return label;
	}
	public void setLabel(final DataLabel label) {
		this.label = label;
	}
	public DataProperty getProperty() {
		return property;
	}
	public void setProperty(final DataProperty property) {
		this.property = property;
	}
	public boolean isImportSubject() {
		return importSubject;
	}
	public void setImportSubject(boolean importSubject) {
		this.importSubject = importSubject;
	}
}
