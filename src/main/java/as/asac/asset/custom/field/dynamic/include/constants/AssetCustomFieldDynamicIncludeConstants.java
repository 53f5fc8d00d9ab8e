/*
 * Shared strings for the settings category; the key repeats the literal on the configuration
 * interface, so change both together.
 */
package as.asac.asset.custom.field.dynamic.include.constants;

public class AssetCustomFieldDynamicIncludeConstants {
	public static final String CONFIGURATION_CATEGORY_KEY = "asset-custom-field-dynamic-include-settings";
	public static final String CONFIGURATION_NAME = "asset-custom-field-dynamic-include-settings";
	public static final String CONFIGURATION_CATEGORY_ICON = "forms";
	public static final String CONFIGURATION_CATEGORY_SECTION = "platform";
}
