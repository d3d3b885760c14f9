// Stand-in for the toolkit runtime's ServiceHelper. The runtime uses it for foreground notifications,
// which no service of this app asks for, so there is nothing for it to do.
package anywheresoftware.b4a.objects;

import android.app.Service;

public class ServiceHelper {
	public ServiceHelper(Service service) {
	}

	public static void init() {
	}
}
