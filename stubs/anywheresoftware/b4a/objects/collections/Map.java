// Stand-in for the toolkit runtime's Map: keys keep the order in which they were put.
package anywheresoftware.b4a.objects.collections;

import java.util.LinkedHashMap;

import anywheresoftware.b4a.objects.AbsObjectWrapper;

public class Map extends AbsObjectWrapper<java.util.Map<Object, Object>> {
	public void Initialize() {
		setObject(new LinkedHashMap<Object, Object>());
	}

	public void Put(Object key, Object value) {
		getObject().put(key, value);
	}
}
