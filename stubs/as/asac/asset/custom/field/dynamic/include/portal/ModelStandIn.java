package as.asac.asset.custom.field.dynamic.include.portal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import java.util.Map;

/**
 * Stand-in for the portal's models (AssetEntry, JournalArticle, CalendarBooking) and their custom
 * field storage (ExpandoBridge), which the portal loads from its database. A model answers each
 * called getter from the map by method name; an ExpandoBridge answers hasAttribute and
 * getAttribute from the map by attribute name.
 */
public class ModelStandIn implements InvocationHandler {

	public static <T> T create(Class<T> modelClass, Map<String, ?> answers) {
		return modelClass.cast(
			Proxy.newProxyInstance(
				modelClass.getClassLoader(), new Class<?>[] {modelClass},
				new ModelStandIn(modelClass, answers)));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();

		if (name.equals("toString")) {
			return _modelClass.getSimpleName() + _answers;
		}
		else if (name.equals("hasAttribute")) {
			return _answers.containsKey(args[0]);
		}
		else if (name.equals("getAttribute")) {
			return _answers.get(args[0]);
		}
		else if (_answers.containsKey(name)) {
			return _answers.get(name);
		}

		throw new UnsupportedOperationException(name);
	}

	private ModelStandIn(Class<?> modelClass, Map<String, ?> answers) {
		_modelClass = modelClass;
		_answers = answers;
	}

	private final Map<String, ?> _answers;
	private final Class<?> _modelClass;

}
