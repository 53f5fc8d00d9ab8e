/*
 * Appends configured custom field values after the view.jsp of the as.asac.journal.display.web
 * bundle, for the web content article behind the layout's shared asset entry. Each include
 * resolves the company-scoped AssetCustomFieldConfiguration from the request's company ID. When
 * the entry's class is JournalArticle, it fetches the latest article for the entry's class PK.
 * Every configured name that the article's expando bridge defines and that holds a non-blank
 * string is rendered by AssetCustomFieldDynamicIncludeUtil.getCustomFieldHTML. Configuration
 * failures are logged instead of propagated.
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
	service=DynamicInclude.class
)
public class JournalDisplayWebDynamicInclude implements DynamicInclude {
	@Override
	public void include(HttpServletRequest httpServletRequest,
						HttpServletResponse httpServletResponse,
						String key) throws IOException {

		PrintWriter printWriter = httpServletResponse.getWriter();
		try {
			long companyId =
				GetterUtil.getLong(
					httpServletRequest.getAttribute("COMPANY_ID"));

			AssetCustomFieldConfiguration configuration =
				_configurationProvider.getCompanyConfiguration(
					AssetCustomFieldConfiguration.class, companyId);
			_log.debug("Configuration :" + configuration);
			String[] customFields = configuration.customField();
			// The article is found through the shared asset entry, not a direct article attribute.
			AssetEntry assetEntry =
				(AssetEntry)httpServletRequest.getAttribute(
					"LIFERAY_SHARED_LAYOUT_ASSET_ENTRY");
			if(Validator.isNotNull(assetEntry) &&
				Validator.isNotNull(customFields) &&
				assetEntry.getClassName().equalsIgnoreCase(
						JournalArticle.class.getName())) {
				// fetchLatestArticle returns the newest version for the entry's class PK, so the
				// expando values come from that version.
				JournalArticle journalArticle =
					JournalArticleLocalServiceUtil.fetchLatestArticle(
						assetEntry.getClassPK());
				for(String customField:
					customFields) {
					// Logs, per field, whether the article defines the attribute, which separates
					// a missing expando definition from an empty value.
					_log.debug(
						"journalArticle:" +
							journalArticle.getExpandoBridge()
								.hasAttribute(customField));
					if(journalArticle.getExpandoBridge()
						.hasAttribute(customField)) {
						String customFieldValue =
							(String) journalArticle.getExpandoBridge()
								.getAttribute(customField);
						// Blank or null values print nothing.
						if(Validator.isNotNull(customFieldValue)) {
							printWriter.println(AssetCustomFieldDynamicIncludeUtil
								.getCustomFieldHTML(customField,customFieldValue));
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
		// Builds the key as.asac.journal.display.web#/view.jsp#post, so output follows that JSP.
		dynamicIncludeRegistry.register(_JSP_PATH + "/view.jsp" + POST);
	}

	@Reference(unbind = "-")
	protected void setConfigurationProvider(
		ConfigurationProvider configurationProvider) {

		// Include reads this field on every call, so it must be set before any request arrives;
		// the mandatory reference makes sure of that.
		_configurationProvider = configurationProvider;
	}

	private static final Log _log = LogFactoryUtil.getLog(
			JournalDisplayWebDynamicInclude.class);
	protected ConfigurationProvider _configurationProvider;
	private static final String POST = "#post";
	/**
	 * Together with the path and POST, this bundle prefix must match the target JSP's registered
	 * key exactly, or include is never called.
	 */
	private static final String _JSP_PATH =
		"as.asac.journal.display.web#";

}
