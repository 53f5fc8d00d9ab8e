/*
 * Starts the module's components in a mock OSGi container, gives each company its own list of
 * custom field names, and checks the HTML each DynamicInclude writes. setUp builds a fresh
 * container and request before every test, and tests then change request attributes or restart the
 * container. _include runs every registered include again with the current state, and _getCards
 * pulls the card CSS classes out of one key's HTML in document order. The expected lists set the
 * rules: cards follow the configured order, empty or missing values and blank names give no card,
 * and there is no output when the content model is absent or the configuration cannot be read.
 */
package as.asac.asset.custom.field.dynamic.include;

import aQute.bnd.annotation.metatype.Meta;

import as.asac.asset.custom.field.dynamic.include.configuration.AssetCustomFieldConfiguration;
import as.asac.asset.custom.field.dynamic.include.portal.CompanyConfigurationProvider;
import as.asac.asset.custom.field.dynamic.include.portal.ModelStandIn;
import as.asac.asset.custom.field.dynamic.include.portal.PortalExample;
import as.asac.asset.custom.field.dynamic.include.util.AssetCustomFieldDynamicIncludeUtil;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.configuration.admin.category.ConfigurationCategory;
import com.liferay.portal.configuration.metatype.annotations.ExtendedObjectClassDefinition;
import com.liferay.portal.kernel.module.configuration.ConfigurationException;
import com.liferay.portal.kernel.module.configuration.ConfigurationProvider;
import com.liferay.portal.kernel.settings.definition.ConfigurationBeanDeclaration;

import java.io.InputStream;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import org.osgi.framework.BundleContext;

import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Runs the components as the portal joins them: activated from the DS XML that bnd wrote, each
 * DynamicInclude registered and included with a request of its page.
 */
public class AssetCustomFieldDynamicIncludeTest {

	@Before
	public void setUp() {
		// Company 1 names four fields, but the request below gives "Empty" an empty value and has
		// no "Missing" value, so only location and author cards are expected. Company 2 includes a
		// blank name between its two fields.
		_bundleContext = PortalExample.startBundle(
			CompanyConfigurationProvider.create(
				Map.of(
					1L,
					Map.of(
						"customField",
						new String[] {"Location", "Author", "Empty", "Missing"}),
					2L,
					Map.of(
						"customField", new String[] {"Author", "", "Location"}))));
		_request = PortalExample.newRequest(
			1, Map.of("Location", "Oslo", "Author", "Kari", "Empty", ""));
	}

	@Test
	public void testAssetPublisherWebDynamicInclude() throws Exception {
		_assertSharedLayoutAssetEntryCards(_ASSET_PUBLISHER_KEY);
	}

	@Test
	public void testCalendarSuiteWebDynamicInclude() throws Exception {
		Assert.assertEquals(
			List.of("location", "author"), _getCards(_CALENDAR_SUITE_KEY));

		// With no calendar booking on the request, this include has no custom field values to
		// read, so it writes no cards.
		_request.removeAttribute("CALENDAR_BOOKING");

		Assert.assertEquals(List.of(), _getCards(_CALENDAR_SUITE_KEY));
	}

	@Test
	public void testCompanyScope() throws Exception {
		// Switching the company switches the configuration read, so every include expects company
		// 2's order: "Author", then "Location", with the blank name dropped.
		_request.setAttribute("COMPANY_ID", 2L);

		for (String key : _include().keySet()) {
			Assert.assertEquals(List.of("author", "location"), _getCards(key));
		}
	}

	@Test
	public void testConfigurationException() throws Exception {
		// Replaces the container so that every configuration read throws, and each include must
		// then write nothing at all.
		_bundleContext = PortalExample.startBundle(
			(ConfigurationProvider)Proxy.newProxyInstance(
				ConfigurationProvider.class.getClassLoader(),
				new Class<?>[] {ConfigurationProvider.class},
				(proxy, method, args) -> {
					throw new ConfigurationException("Unreadable");
				}));

		for (String html : _include().values()) {
			Assert.assertEquals("", html);
		}
	}

	@Test
	public void testConfigurationServicesAndLanguageKeys() throws Exception {
		Assert.assertEquals(
			Set.of(
				_ASSET_PUBLISHER_KEY, _CALENDAR_SUITE_KEY,
				_JOURNAL_CONTENT_KEY, _JOURNAL_DISPLAY_KEY),
			_include().keySet());

		ExtendedObjectClassDefinition extendedObjectClassDefinition =
			AssetCustomFieldConfiguration.class.getAnnotation(
				ExtendedObjectClassDefinition.class);

		ConfigurationCategory configurationCategory =
			_bundleContext.getService(
				_bundleContext.getServiceReference(
					ConfigurationCategory.class));

		// The category service must report the same key that the configuration annotation
		// declares, or the configuration would be filed under a category that does not exist.
		Assert.assertEquals(
			extendedObjectClassDefinition.category(),
			configurationCategory.getCategoryKey());

		ConfigurationBeanDeclaration configurationBeanDeclaration =
			_bundleContext.getService(
				_bundleContext.getServiceReference(
					ConfigurationBeanDeclaration.class));

		Assert.assertEquals(
			AssetCustomFieldConfiguration.class,
			configurationBeanDeclaration.getConfigurationBeanClass());

		Properties properties = new Properties();

		try (InputStream inputStream =
				AssetCustomFieldConfiguration.class.getResourceAsStream(
					"/content/Language.properties")) {

			properties.load(inputStream);
		}

		// Each key must have text in Language.properties. The "" default makes a missing key fail
		// the same way an empty one does.
		for (String name :
				new String[] {
					AssetCustomFieldConfiguration.class.getAnnotation(
						Meta.OCD.class
					).name(),
					AssetCustomFieldConfiguration.class.getMethod(
						"customField"
					).getAnnotation(
						Meta.AD.class
					).name(),
					"category." + extendedObjectClassDefinition.category()
				}) {

			Assert.assertFalse(name, properties.getProperty(name, "").isEmpty());
		}
	}

	@Test
	public void testGetCustomFieldHTML() {
		// Worked example: the label "Sted & Tid" becomes the class "sted-tid", and both the label
		// and the value are HTML-escaped, so the markup in the value is shown as text.
		String html = AssetCustomFieldDynamicIncludeUtil.getCustomFieldHTML(
			"Sted & Tid", "<b>Oslo</b>");

		Assert.assertTrue(html, html.contains("custom-field sted-tid\""));
		Assert.assertTrue(html, html.contains(">Sted &amp; Tid<"));
		Assert.assertTrue(html, html.contains(">&lt;b&gt;Oslo&lt;/b&gt;"));
	}

	@Test
	public void testJournalContentWebDynamicInclude() throws Exception {
		// In company 2, "Author" has no value here and the "" name is blank, so "Location" is the
		// only card left.
		_request = PortalExample.newRequest(
			2, Map.of("Location", "Oslo", "", "Blank"));

		Assert.assertEquals(
			List.of("location"), _getCards(_JOURNAL_CONTENT_KEY));

		_request.removeAttribute("JOURNAL_ARTICLE");

		Assert.assertEquals(List.of(), _getCards(_JOURNAL_CONTENT_KEY));
	}

	@Test
	public void testJournalDisplayWebDynamicInclude() throws Exception {
		_assertSharedLayoutAssetEntryCards(_JOURNAL_DISPLAY_KEY);
	}

	private void _assertSharedLayoutAssetEntryCards(String key)
		throws Exception {

		Assert.assertEquals(List.of("location", "author"), _getCards(key));

		// A shared asset entry that points to a non-journal class leaves these includes with no
		// article, so they write no cards.
		_request.setAttribute(
			"LIFERAY_SHARED_LAYOUT_ASSET_ENTRY",
			ModelStandIn.create(
				AssetEntry.class,
				Map.of(
					"getClassName", "com.liferay.blogs.model.BlogsEntry",
					"getClassPK", 1L)));

		Assert.assertEquals(List.of(), _getCards(key));
	}

	private List<String> _getCards(String key) throws Exception {
		List<String> cssClasses = new ArrayList<>();

		// If no include registered the key, get returns null and the matcher throws.
		Matcher matcher = _cardPattern.matcher(_include().get(key));

		while (matcher.find()) {
			cssClasses.add(matcher.group(1));
		}

		return cssClasses;
	}

	/**
	 * Re-includes everything each time it is called, so attribute changes made since the last call
	 * show up in the output.
	 */
	private Map<String, String> _include() throws Exception {
		return PortalExample.include(_bundleContext, _request);
	}

	private static final String _ASSET_PUBLISHER_KEY =
		"com.liferay.asset.publisher.web#/view_content.jsp#post";

	private static final String _CALENDAR_SUITE_KEY =
		"as.asac.calendar.suite.web#/html/suite/displays/detail.jsp#post";

	private static final String _JOURNAL_CONTENT_KEY =
		"com.liferay.journal.content.web#/view.jsp#post";

	private static final String _JOURNAL_DISPLAY_KEY =
		"as.asac.journal.display.web#/view.jsp#post";

	/**
	 * Captures the class name that follows "card custom-field ", up to the closing quote of the
	 * attribute.
	 */
	private static final Pattern _cardPattern = Pattern.compile(
		"class=\"card custom-field ([^\"]*)\"");

	/**
	 * Replaced by testConfigurationException. setUp restores it before each test.
	 */
	private BundleContext _bundleContext;
	private MockHttpServletRequest _request;

}
