/*
 * Declares shared enums for template data: a context type (assertion, provenance, condition) and a
 * language code, each of which maps its exact string back to a constant.
 */
package org.elteren.entity.result.template;

/**
 * Meadowテンプレートデータのデータ抽象クラス
 */
public abstract class AbstractData {
	public static final String LABEL_OBJECT_TYPE_PERFIX = "string:";
	
	protected enum DataContext {
		ASSERTION("assertion"),
		PROVENANCE("provenance"),
		CONDITION("condition");
		
		private String context;
		DataContext(final String context) {
			this.context = context;
		}
		/**
		 * get Context Type
		 * @return context type
		 */
		public String getType() {
			return this.context;
		}
		/**
		 * The match is exact and case-sensitive, and an unknown or null context gives null.
		 */
		public static DataContext getContext(final String context) {
			for (DataContext c : DataContext.values()) {
				if (c.context.equals(context)) {
					return c;
				}
			}
			return null;
		}
	}
	protected enum DataLang {
		EN("en"),
		JA("ja"),
		OTHER("other");
		
		private String lang;
		DataLang(final String lang) {
			this.lang = lang;
		}
		/**
		 * lang must not be null because it is the receiver of equals, and a value with no match
		 * gives null.
		 */
		public static DataLang getDataLang(final String lang) {
			for (DataLang l : DataLang.values()) {
				if (lang.equals(l.lang)) {
					return l;
				}
			}
			return null;
		}
	}
}
