package as.asac.asset.custom.field.dynamic.include.portal;

import aQute.bnd.annotation.metatype.Configurable;

import com.liferay.portal.kernel.module.configuration.ConfigurationProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the portal's ConfigurationProvider, which reads the configuration admin. Only
 * getCompanyConfiguration is called: it builds the typed configuration from the properties stored
 * for that company, with the Meta.AD defaults; a company with nothing stored gets the defaults.
 */
public class CompanyConfigurationProvider implements InvocationHandler {

	public static ConfigurationProvider create(
		Map<Long, Map<String, Object>> companyProperties) {

		return (ConfigurationProvider)Proxy.newProxyInstance(
			ConfigurationProvider.class.getClassLoader(),
			new Class<?>[] {ConfigurationProvider.class},
			new CompanyConfigurationProvider(companyProperties));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// Any other method throws here, while the portal's provider serves every configuration
		// scope.
		if (!method.getName().equals("getCompanyConfiguration")) {
			throw new UnsupportedOperationException(method.getName());
		}

		return Configurable.createConfigurable(
			(Class<?>)args[0],
			_companyProperties.getOrDefault(args[1], Collections.emptyMap()));
	}

	private CompanyConfigurationProvider(
		Map<Long, Map<String, Object>> companyProperties) {

		_companyProperties = companyProperties;
	}

	private final Map<Long, Map<String, Object>> _companyProperties;

}
