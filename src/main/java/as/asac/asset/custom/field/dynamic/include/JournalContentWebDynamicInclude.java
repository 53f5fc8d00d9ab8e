/*
 * Appends configured custom field values after the journal content web bundle's view.jsp. The
 * article comes directly from the JOURNAL_ARTICLE request attribute rather than from an asset
 * entry lookup. The company's AssetCustomFieldConfiguration supplies the field names. Each name is
 * checked against the article's expando attributes and printed through
 * AssetCustomFieldDynamicIncludeUtil.getCustomFieldHTML when its string value is non-blank.
 * Configuration errors are logged and nothing is written.
 */
package as.asac.asset.custom.field.dynamic.include;

import as.asac.asset.custom.field.dynamic.include.configuration.AssetCustomFieldConfiguration;
import as.asac.asset.custom.field.dynamic.include.util.AssetCustomFieldDynamicIncludeUtil;

import com.liferay.journal.model.JournalArticle;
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
public class JournalContentWebDynamicInclude implements DynamicInclude {

	@Override
	public void include(
			HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse,
			String key)
		throws IOException {

		PrintWriter printWriter = httpServletResponse.getWriter();
		try {
			// A missing company attribute gives 0 through GetterUtil.
			long companyId =
					GetterUtil.getLong(
							httpServletRequest.getAttribute("COMPANY_ID"));

			AssetCustomFieldConfiguration configuration =
					_configurationProvider.getCompanyConfiguration(
							AssetCustomFieldConfiguration.class, companyId);
			_log.debug("Configuration :" + configuration);

			String[] customFields = configuration.customField();
			JournalArticle journalArticle =
					(JournalArticle)httpServletRequest.getAttribute(
							"JOURNAL_ARTICLE");

			// The article and the field name are tested inside the loop, once per field; a blank
			// configured name is skipped before the expando bridge is queried.
			for(String customField : customFields) {
				if(Validator.isNotNull(journalArticle) &&
				   Validator.isNotNull(customField) &&
				   journalArticle.getExpandoBridge().hasAttribute(customField)) {
					// The cast means each configured field must be a text-typed expando attribute.
					String customFieldValue =(String)journalArticle
							.getExpandoBridge().getAttribute(customField);
					if(Validator.isNotNull(customFieldValue)) {
						printWriter.println(
								AssetCustomFieldDynamicIncludeUtil.getCustomFieldHTML(
										customField,customFieldValue));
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
		// Builds the key com.liferay.journal.content.web#/view.jsp#post, so the fields render
		// after that JSP's output.
		dynamicIncludeRegistry.register(
			_JSP_PATH + "/view.jsp" + POST);
	}

	/**
	 * The reference is static and mandatory by default, so the component waits for a
	 * ConfigurationProvider before activating.
	 */
	@Reference(unbind = "-")
	protected void setConfigurationProvider(
			ConfigurationProvider configurationProvider) {
		_configurationProvider = configurationProvider;
	}

	private static final Log _log = LogFactoryUtil.getLog(
		JournalContentWebDynamicInclude.class);

	protected ConfigurationProvider _configurationProvider;
	private static final String POST = "#post";
	private static final String _JSP_PATH =
		"com.liferay.journal.content.web#";
}
