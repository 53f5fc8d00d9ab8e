/*
 * Appends configured custom field values after the asset publisher's view_content.jsp renders,
 * when the layout's shared asset entry is a web content article. On each include, the company ID
 * from the request selects the company-scoped AssetCustomFieldConfiguration. Its customField names
 * are looked up on the latest article's expando bridge, and each non-blank string value is passed
 * to AssetCustomFieldDynamicIncludeUtil.getCustomFieldHTML and printed. OSGi injects the
 * configuration provider through the setter before include can run. A configuration lookup failure
 * is logged, and nothing is written.
 */
package as.asac.asset.custom.field.dynamic.include;

import as.asac.asset.custom.field.dynamic.include.configuration.AssetCustomFieldConfiguration;
import as.asac.asset.custom.field.dynamic.include.util.AssetCustomFieldDynamicIncludeUtil;

import com.liferay.asset.kernel.model.AssetEntry;
import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.module.configuration.ConfigurationException;
import com.liferay.portal.kernel.module.configuration.ConfigurationProvider;
import com.liferay.portal.kernel.servlet.taglib.DynamicInclude;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.Validator;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(
	immediate = true,
	service = DynamicInclude.class
)
public class AssetPublisherWebDynamicInclude implements DynamicInclude {

	@Override
	public void include(
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse,
			String key)
		throws IOException {

		// All matching fields print to this one response writer, so their HTML follows the JSP's
		// own output in configuration order.
		PrintWriter printWriter = httpServletResponse.getWriter();
		_log.debug("AssetPublisherWebDynamicInclude");
		try {
			// GetterUtil.getLong returns 0 when the attribute is missing or not numeric, so the
			// configuration is then looked up for company ID 0.
			long companyId =
				GetterUtil.getLong(
					httpServletRequest.getAttribute("COMPANY_ID"));
			AssetCustomFieldConfiguration configuration =
				_configurationProvider.getCompanyConfiguration(
					AssetCustomFieldConfiguration.class, companyId);
			_log.debug("Configuration :" + configuration);
			String[] customFields = configuration.customField();
			AssetEntry assetEntry =
				(AssetEntry)httpServletRequest.getAttribute(
					"LIFERAY_SHARED_LAYOUT_ASSET_ENTRY");
			_log.debug("assetEntry:" + assetEntry);
			// The class PK is resolved as an article key, so entries of any other asset class are
			// skipped here; the class name comparison ignores case.
			if(Validator.isNotNull(assetEntry) &&
			   Validator.isNotNull(customFields) &&
			   assetEntry.getClassName().equalsIgnoreCase(
					   JournalArticle.class.getName())) {
				JournalArticle journalArticle =
						JournalArticleLocalServiceUtil.fetchLatestArticle(
								assetEntry.getClassPK());
				// A configured name that is not an expando attribute of the article is skipped
				// without output.
				for(String customField : customFields) {
					_log.debug(
							"journalArticle:" + journalArticle.getExpandoBridge()
									.hasAttribute(customField));
					if(journalArticle.getExpandoBridge().hasAttribute(customField)) {
						// The value is cast to String, so each configured field is expected to be
						// a text-typed expando attribute.
						String customFieldValue = (String)
								journalArticle.getExpandoBridge().getAttribute(customField);
						// Null or blank values produce no HTML at all, not even an empty wrapper.
						if(Validator.isNotNull(customFieldValue)) {
							printWriter.println(
									AssetCustomFieldDynamicIncludeUtil.getCustomFieldHTML(
										customField,customFieldValue));
						}
					}
				}
			}
		}
		catch (ConfigurationException e) {
			_log.error(e);
		}
	}

	@Override
	public void register(DynamicIncludeRegistry dynamicIncludeRegistry) {
		// Builds the key com.liferay.asset.publisher.web#/view_content.jsp#post, so include fires
		// after that JSP.
		dynamicIncludeRegistry.register(
			_JSP_PATH + "/view_content.jsp" + POST);
	}

	/**
	 * With unbind "-" the reference takes its default static, mandatory form, so the component
	 * activates only once a ConfigurationProvider is available.
	 */
	@Reference(unbind = "-")
	protected void setConfigurationProvider(
			ConfigurationProvider configurationProvider) {
		_configurationProvider = configurationProvider;
	}

	protected ConfigurationProvider _configurationProvider;
	private static final String POST = "#post";
	private static final String _JSP_PATH =
		"com.liferay.asset.publisher.web#";
	private static final Log _log = LogFactoryUtil.getLog(
		AssetPublisherWebDynamicInclude.class);

}
