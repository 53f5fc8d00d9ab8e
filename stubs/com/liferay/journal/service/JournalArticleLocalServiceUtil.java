package com.liferay.journal.service;

import com.liferay.journal.model.JournalArticle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the portal's JournalArticleLocalServiceUtil, whose class initialiser looks its
 * service up in the OSGi framework and fails outside a running portal. It keeps the latest article
 * of each resource primary key in memory.
 */
public class JournalArticleLocalServiceUtil {

	public static JournalArticle fetchLatestArticle(long resourcePrimKey) {
		return _latestArticles.get(resourcePrimKey);
	}

	public static JournalArticle updateJournalArticle(
		JournalArticle journalArticle) {

		_latestArticles.put(journalArticle.getResourcePrimKey(), journalArticle);

		return journalArticle;
	}

	private static final Map<Long, JournalArticle> _latestArticles =
		new HashMap<>();

}
