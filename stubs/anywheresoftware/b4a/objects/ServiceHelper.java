// Stand-in for the toolkit runtime's ServiceHelper. The runtime uses it for foreground notifications,
// which no service of this app asks for, so it only keeps its service.
package anywheresoftware.b4a.objects;

import android.app.Service;

public class ServiceHelper {
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
	}
}
