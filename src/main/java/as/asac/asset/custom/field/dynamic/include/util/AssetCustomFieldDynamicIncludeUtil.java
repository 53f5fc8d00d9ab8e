/*
 * Builds an HTML card fragment showing a custom field's name as its label and its value as text.
 */
package as.asac.asset.custom.field.dynamic.include.util;

import com.liferay.portal.kernel.util.FriendlyURLNormalizerUtil;
import com.liferay.portal.kernel.util.HtmlUtil;

public class AssetCustomFieldDynamicIncludeUtil {

	public static String getCustomFieldHTML(String fieldName, String fieldValue) {
		// The normalized name adds a per-field CSS class, so "Serial Number" gives serial-number;
		// the name and value placed in the markup are HTML-escaped below.
		String cssClass = FriendlyURLNormalizerUtil.normalize(fieldName);

		return
			"<div class=\"card custom-field " + cssClass + "\">" +
			"\t\t\t<div class=\"card-title custom-field-label\">" + HtmlUtil.escape(fieldName) + "</div>" +
			"\t\t\t<p class=\"card-text custom-field-value\">" + HtmlUtil.escape(fieldValue) +
			"\t\t\t</p>" +
			"\t\t</div>";
	}
	
}
