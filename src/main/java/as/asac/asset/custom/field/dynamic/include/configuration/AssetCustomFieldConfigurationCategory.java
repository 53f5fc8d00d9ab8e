/*
 * Adds a category to the configuration admin whose icon, key and section all come from the shared
 * constants class.
 */
package as.asac.asset.custom.field.dynamic.include.configuration;

import as.asac.asset.custom.field.dynamic.include.constants.AssetCustomFieldDynamicIncludeConstants;

import com.liferay.configuration.admin.category.ConfigurationCategory;

import org.osgi.service.component.annotations.Component;

@Component(service = ConfigurationCategory.class)
public class AssetCustomFieldConfigurationCategory implements ConfigurationCategory {

	@Override
	public String getCategoryIcon() {
		return AssetCustomFieldDynamicIncludeConstants.CONFIGURATION_CATEGORY_ICON;
	}

	@Override
	public String getCategoryKey() {
		// Must equal the category attribute on AssetCustomFieldConfiguration, otherwise those
		// settings are not listed under this category.
		return AssetCustomFieldDynamicIncludeConstants.CONFIGURATION_CATEGORY_KEY;
	}

	@Override
	public String getCategorySection() {
		return AssetCustomFieldDynamicIncludeConstants.CONFIGURATION_CATEGORY_SECTION;
	}
}
