package org.elteren.service.entity.type;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A language the site is offered in. The registry holds Japanese ({@code ja}, the default) and
 * English ({@code en}); there is one instance per code, so instances compare by identity and
 * serve as map keys. It is kept in the session (login user), hence Serializable.
 */
public final class Language implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Map<String, Language> LANGUAGES;

	private static final Language DEFAULT;

	static {
		Map<String, Language> map = new LinkedHashMap<String, Language>();
		Language ja = new Language("ja");
		map.put(ja.getCode(), ja);
		Language en = new Language("en");
		map.put(en.getCode(), en);
		LANGUAGES = Collections.unmodifiableMap(map);
		DEFAULT = ja;
	}

	private final String code;

	private Language(String code) {
		this.code = code;
	}

	/**
	 * @return the ISO 639-1 code, e.g. {@code ja}
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the system default language (Japanese)
	 */
	public static Language getDefault() {
		return DEFAULT;
	}

	/**
	 * Looks a language up by code, without case and surrounding blanks.
	 *
	 * @param code a code such as {@code en}, or null
	 * @return the language, or the default language for null, blank or unsupported codes (never
	 *         null)
	 */
	public static Language getLanguage(String code) {
		Language language = find(code);
		return language == null ? DEFAULT : language;
	}

	/**
	 * @param langCode a code such as {@code en}
	 * @return true if the code names a supported language
	 */
	public static boolean hasLanguage(String langCode) {
		return find(langCode) != null;
	}

	/**
	 * @return all supported languages, the default first
	 */
	public static List<Language> getLanguageList() {
		return new ArrayList<Language>(LANGUAGES.values());
	}

	/**
	 * @return code to language for all supported languages, in the order of
	 *         {@link #getLanguageList()}
	 */
	public static Map<String, Language> getLanguageMap() {
		return LANGUAGES;
	}

	private static Language find(String code) {
		if (code == null) {
			return null;
		}
		return LANGUAGES.get(code.trim().toLowerCase());
	}

	private Object readResolve() throws ObjectStreamException {
		return getLanguage(code);
	}

	@Override
	public String toString() {
		return code;
	}
}
