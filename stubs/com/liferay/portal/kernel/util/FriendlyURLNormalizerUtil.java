package com.liferay.portal.kernel.util;

import java.text.Normalizer;

import java.util.Locale;

/**
 * Stand-in for the portal's FriendlyURLNormalizerUtil, which needs the portal's service registry
 * and its repackaged ICU. Accents are dropped, the text is lower cased and each run of other
 * characters than letters and digits becomes one dash, none at either end.
 */
public class FriendlyURLNormalizerUtil {

	public static String normalize(String friendlyURL) {
		String normalized = Normalizer.normalize(
			friendlyURL, Normalizer.Form.NFD);

		normalized = normalized.replaceAll("\\p{M}", "");
		normalized = normalized.toLowerCase(Locale.ROOT);
		normalized = normalized.replaceAll("[^a-z0-9]+", "-");

		return normalized.replaceAll("^-|-$", "");
	}

}
