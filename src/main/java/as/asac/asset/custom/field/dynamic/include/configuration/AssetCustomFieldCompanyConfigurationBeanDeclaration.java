/*
 * Registers AssetCustomFieldConfiguration with Liferay as a configuration bean, so its
 * company-scoped settings can be looked up at runtime.
 */
package as.asac.asset.custom.field.dynamic.include.configuration;

import com.liferay.portal.kernel.settings.definition.ConfigurationBeanDeclaration;

import org.osgi.service.component.annotations.Component;

@Component
public class AssetCustomFieldCompanyConfigurationBeanDeclaration
	implements ConfigurationBeanDeclaration {

	@Override
	public Class<?> getConfigurationBeanClass() {
		return AssetCustomFieldConfiguration.class;
	}

}
