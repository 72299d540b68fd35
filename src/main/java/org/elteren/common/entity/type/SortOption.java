package org.elteren.common.entity.type;

/**
 * What a list is sorted by. {@link #getOption()} is the entity property the accessors order by;
 * {@link #getParamValue()} is the value of the {@code sort} request parameter, the same string,
 * so a page can put either back into its sort control.
 */
public enum SortOption {

	/** Last update, newest first with DESCENDING. */
	DATE("updateDate"),
	ID("id"),
	POPULARITY("popularity"),
	WORK_COUNT("workCount");

	private final String option;

	private SortOption(String option) {
		this.option = option;
	}

	/**
	 * @return the entity property to order by, e.g. {@code updateDate}
	 */
	public String getOption() {
		return option;
	}

	/**
	 * @return the request parameter value
	 */
	public String getParamValue() {
		return option;
	}

	/**
	 * @param paramValue the {@code sort} request parameter: a param value or a constant name,
	 *        compared without case
	 * @return the option, or {@link #DATE} for null, blank or unknown values
	 */
	public static SortOption getOptionByParamValue(String paramValue) {
		if (paramValue != null) {
			String value = paramValue.trim();
			for (SortOption item : values()) {
				if (item.option.equalsIgnoreCase(value) || item.name().equalsIgnoreCase(value)) {
					return item;
				}
			}
		}
		return DATE;
	}
}
