/*
 * Starts the module's six components in an in-memory OSGi mock with a ConfigurationProvider passed
 * in, not a running portal, and includes every registered DynamicInclude with one shared request.
 * In a portal, each include would run only on its own page. Each request stores its journal
 * article under a new resource primary key taken from a static counter, so keys keep growing
 * across requests.
 */
package as.asac.asset.custom.field.dynamic.include.portal;

import as.asac.asset.custom.field.dynamic.include.AssetPublisherWebDynamicInclude;
import as.asac.asset.custom.field.dynamic.include.CalendarSuiteWebDynamicInclude;
import as.asac.asset.custom.field.dynamic.include.JournalContentWebDynamicInclude;
import as.asac.asset.custom.field.dynamic.include.JournalDisplayWebDynamicInclude;
import as.asac.asset.custom.field.dynamic.include.configuration.AssetCustomFieldCompanyConfigurationBeanDeclaration;
import as.asac.asset.custom.field.dynamic.include.configuration.AssetCustomFieldConfigurationCategory;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.calendar.model.CalendarBooking;
import com.liferay.configuration.admin.category.ConfigurationCategory;
import com.liferay.expando.kernel.model.ExpandoBridge;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.module.configuration.ConfigurationProvider;
import com.liferay.portal.kernel.servlet.taglib.DynamicInclude;
import com.liferay.portal.kernel.settings.definition.ConfigurationBeanDeclaration;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.util.HtmlImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.sling.testing.mock.osgi.MockOsgi;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Plays the part of the Liferay portal that starts this module: an OSGi mock container activates
 * the six components from the DS XML that bnd wrote, and each DynamicInclude is registered and
 * included with a request of its page. Arguments: the request's company id, the custom field names
 * stored in that company's configuration (comma separated), then name=value custom field values of
 * the content shown.
 */
public class PortalExample {

	public static void main(String[] args) throws Exception {
		long companyId = Long.parseLong(args[0]);

		BundleContext bundleContext = startBundle(
			CompanyConfigurationProvider.create(
				Map.of(
					companyId,
					Map.of("customField", (Object)args[1].split(",")))));

		ConfigurationCategory configurationCategory = bundleContext.getService(
			bundleContext.getServiceReference(ConfigurationCategory.class));

		System.out.println(
			"Category: " + configurationCategory.getCategoryKey() + ", " +
				configurationCategory.getCategorySection() + ", " +
					configurationCategory.getCategoryIcon());

		ConfigurationBeanDeclaration configurationBeanDeclaration =
			bundleContext.getService(
				bundleContext.getServiceReference(
					ConfigurationBeanDeclaration.class));

		System.out.println(
			"Configuration bean: " +
				configurationBeanDeclaration.getConfigurationBeanClass(
				).getSimpleName());

		Map<String, Object> customFieldValues = new HashMap<>();

		for (int i = 2; i < args.length; i++) {
			String[] nameValue = args[i].split("=", 2);

			customFieldValues.put(nameValue[0], nameValue[1]);
		}

		include(
			bundleContext, newRequest(companyId, customFieldValues)
		).forEach(
			(key, html) -> System.out.println(key + "\n" + html)
		);
	}

	public static Map<String, String> include(
			BundleContext bundleContext, MockHttpServletRequest request)
		throws Exception {

		Map<String, String> htmls = new LinkedHashMap<>();

		for (ServiceReference<DynamicInclude> serviceReference :
				bundleContext.getServiceReferences(
					DynamicInclude.class, null)) {

			DynamicInclude dynamicInclude = bundleContext.getService(
				serviceReference);

			List<String> keys = new ArrayList<>();

			dynamicInclude.register(keys::add);

			for (String key : keys) {
				MockHttpServletResponse response =
					new MockHttpServletResponse();

				dynamicInclude.include(request, response, key);

				htmls.put(key, response.getContentAsString());
			}
		}

		return htmls;
	}

	public static MockHttpServletRequest newRequest(
		long companyId, Map<String, Object> customFieldValues) {

		ExpandoBridge expandoBridge = ModelStandIn.create(
			ExpandoBridge.class, customFieldValues);

		long resourcePrimKey = ++_resourcePrimKey;

		JournalArticle journalArticle =
			JournalArticleLocalServiceUtil.updateJournalArticle(
				ModelStandIn.create(
					JournalArticle.class,
					Map.of(
						"getExpandoBridge", expandoBridge,
						"getResourcePrimKey", resourcePrimKey)));

		MockHttpServletRequest request = new MockHttpServletRequest();

		request.setAttribute("COMPANY_ID", companyId);
		request.setAttribute(
			"LIFERAY_SHARED_LAYOUT_ASSET_ENTRY",
			ModelStandIn.create(
				AssetEntry.class,
				Map.of(
					"getClassName", JournalArticle.class.getName(),
					"getClassPK", resourcePrimKey)));
		request.setAttribute("JOURNAL_ARTICLE", journalArticle);
		request.setAttribute(
			"CALENDAR_BOOKING",
			ModelStandIn.create(
				CalendarBooking.class,
				Map.of("getExpandoBridge", expandoBridge)));

		return request;
	}

	public static BundleContext startBundle(
		ConfigurationProvider configurationProvider) {

		new HtmlUtil().setHtml(new HtmlImpl());

		BundleContext bundleContext = MockOsgi.newBundleContext();

		bundleContext.registerService(
			ConfigurationProvider.class, configurationProvider, null);

		for (Object component :
				new Object[] {
					new AssetPublisherWebDynamicInclude(),
					new JournalDisplayWebDynamicInclude(),
					new JournalContentWebDynamicInclude(),
					new CalendarSuiteWebDynamicInclude(),
					new AssetCustomFieldConfigurationCategory(),
					new AssetCustomFieldCompanyConfigurationBeanDeclaration()
				}) {

			MockOsgi.registerInjectActivateService(component, bundleContext);
		}

		return bundleContext;
	}

	private static long _resourcePrimKey;

}
