// Stand-in for the toolkit runtime's Timer. This app only switches it on and off; nothing initializes
// it with an interval, so it never ticks.
package anywheresoftware.b4a.objects;

public class Timer {
	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
