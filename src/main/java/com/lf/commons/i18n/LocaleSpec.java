package com.lf.commons.i18n;

import java.util.Locale;
import java.util.Vector;

/**
 * A locale given by its ISO 639-2 (three letter) language and its ISO 3166
 * country code, e.g. <code>eng_US</code>. The text form is also the name of
 * the locale's folder within an internationalization path.
 */
public class LocaleSpec {

	private final String language;
	private final String country;

	/**
	 * Creates the locale.
	 * 
	 * @param language
	 *            the ISO 639-2 language, e.g. "eng"
	 * @param country
	 *            the ISO 3166 country, e.g. "US"
	 */
	public LocaleSpec(String language, String country) {
		this.language = language;
		this.country = country;
	}

	/**
	 * Gets the locales sharing the language of the given locale, as known to
	 * the Java runtime.
	 * 
	 * @param locale
	 *            the locale to check
	 * @return the compatible locales, the given one included
	 */
	public static Vector getCompatibleLocales(LocaleSpec locale) {
		Vector result = new Vector(0);
		result.add(locale);
		for (Locale l : Locale.getAvailableLocales()) {
			try {
				LocaleSpec spec = new LocaleSpec(l.getISO3Language(), l.getCountry());
				if (!l.getCountry().isEmpty() && spec.language.equals(locale.language)
						&& !result.contains(spec)) {
					result.add(spec);
				}
			} catch (Exception ex) {
				// no three letter code for this locale
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LocaleSpec && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return language + "_" + country;
	}
}
