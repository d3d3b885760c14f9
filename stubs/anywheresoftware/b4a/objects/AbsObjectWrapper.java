// Stand-in for the toolkit runtime's AbsObjectWrapper: a wrapper around one Android or Java object.
package anywheresoftware.b4a.objects;

public class AbsObjectWrapper<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
