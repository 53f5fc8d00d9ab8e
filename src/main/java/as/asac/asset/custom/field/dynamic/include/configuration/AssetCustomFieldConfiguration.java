/*
 * Declares company-scoped settings listed under the asset-custom-field-dynamic-include-settings
 * category, with labels resolved from content/Language.
 */
package as.asac.asset.custom.field.dynamic.include.configuration;

import aQute.bnd.annotation.metatype.Meta;

import com.liferay.portal.configuration.metatype.annotations.ExtendedObjectClassDefinition;

@ExtendedObjectClassDefinition(
	category = "asset-custom-field-dynamic-include-settings",
	scope = ExtendedObjectClassDefinition.Scope.COMPANY
)
@Meta.OCD(
	id = "as.asac.asset.custom.field.dynamic.include.configuration.AssetCustomFieldConfiguration",
	localization = "content/Language",
	name = "asset-custom-field-dynamic-include-settings"
)
public interface AssetCustomFieldConfiguration {

	/**
	 * Multi-valued string setting under the asset-custom-field key; not required, so the settings
	 * form can be saved with it left blank.
	 */
	@Meta.AD(
			deflt = "", name = "asset-custom-field", required = false
	)
	public String[] customField();

}
