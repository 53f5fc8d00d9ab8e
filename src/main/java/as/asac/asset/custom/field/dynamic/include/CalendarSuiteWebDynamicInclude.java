/*
 * Prints configured custom field values after the calendar suite detail view, for the
 * CalendarBooking held in the request attribute CALENDAR_BOOKING. Each include resolves the
 * company-scoped AssetCustomFieldConfiguration from the request's company ID. For each configured
 * name that the booking's expando bridge defines, a non-blank value is rendered by
 * AssetCustomFieldDynamicIncludeUtil.getCustomFieldHTML. Without a booking or a field list nothing
 * is written, and configuration failures are logged rather than thrown.
 */
package as.asac.asset.custom.field.dynamic.include;

import as.asac.asset.custom.field.dynamic.include.configuration.AssetCustomFieldConfiguration;
import as.asac.asset.custom.field.dynamic.include.util.AssetCustomFieldDynamicIncludeUtil;

import com.liferay.calendar.model.CalendarBooking;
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
public class CalendarSuiteWebDynamicInclude implements DynamicInclude {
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

			// A missing attribute yields null, which the check below turns into no output; no
			// class-name test is made because the attribute is cast straight to a booking.
			CalendarBooking calendarBooking = (CalendarBooking)
					httpServletRequest.getAttribute("CALENDAR_BOOKING");

			if(Validator.isNotNull(calendarBooking) &&
					Validator.isNotNull(customFields)) {
				for(String customField:customFields) {
					_log.debug("customField: "+customField);
					// Names with no expando definition for bookings are skipped, so the one
					// company list shared with the article includes can hold fields of both types.
					if(calendarBooking.getExpandoBridge().hasAttribute(customField)) {
						// The cast means the field must hold a string value.
						String customFieldValue =(String)calendarBooking
								.getExpandoBridge().getAttribute(customField);
						if(Validator.isNotNull(customFieldValue)) {
							printWriter.println(AssetCustomFieldDynamicIncludeUtil
									.getCustomFieldHTML(customField, customFieldValue));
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
		// Builds the key as.asac.calendar.suite.web#/html/suite/displays/detail.jsp#post, so
		// output follows that JSP.
		dynamicIncludeRegistry.register(_JSP_PATH + "/html/suite/displays/detail.jsp" + POST);
	}

	/**
	 * The provider must be bound before include runs, since the configuration lookup uses it
	 * directly.
	 */
	@Reference(unbind = "-")
	protected void setConfigurationProvider(
			ConfigurationProvider configurationProvider) {
		_configurationProvider = configurationProvider;
	}


	private static final Log _log = LogFactoryUtil.getLog(
			CalendarSuiteWebDynamicInclude.class);
	protected ConfigurationProvider _configurationProvider;
	private static final String POST = "#post";
	private static final String _JSP_PATH =
			"as.asac.calendar.suite.web#";

}
