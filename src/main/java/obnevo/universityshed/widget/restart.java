/*
 * Opens the main activity when started and then stops itself. Its shell builds processBA on the
 * first create, runs main's process globals through reflection and loads the handler methods, then
 * raises service_create. Each start raises service_start, with the intent when the handler takes
 * one, and destroy raises service_destroy and marks the process BA paused.
 */
package obnevo.universityshed.widget;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class restart extends android.app.Service{
    static restart mostCurrent;
	public static BA processBA;
	private ServiceHelper _service;
	
    public static Class<?> getObject() {
		return restart.class;
	}

	@Override
	public void onCreate() {
        mostCurrent = this;
		// processBA is static, so this setup runs once per process even when the service is
		// created again.
		if (processBA == null) {
            processBA = new BA(this, null, null, "obnevo.universityshed.widget", "obnevo.universityshed.widget.restart");
	        try {
		        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
	        } catch (Exception e) {
			throw new RuntimeException(e);
		}
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
		}
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
		Common.Log("** Service (restart) Create **");
        processBA.raiseEvent(null, "service_create");
	}
		
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		handleStart(intent);
	}
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
    	handleStart(intent);
        // START_NOT_STICKY: the system does not restart the service by itself if the process is
        // killed.
        return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
    	Common.Log("** Service (restart) Start **");
    	// service_start may take the intent or nothing; the parameter count of the loaded method
    	// decides which call is made.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
				anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
                if (intent != null) {
                    // An intent nested under b4a_internal_intent is unwrapped, so the handler
                    // receives the inner intent.
                    if (intent.hasExtra("b4a_internal_intent"))
                        iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
                    else
                        iw.setObject(intent);
                }
				processBA.raiseEvent(null, "service_start", iw);
			}
			else {
				processBA.raiseEvent(null, "service_start");
			}
		}
    }
	
	@Override
	public void onDestroy() {
        Common.Log("** Service (restart) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public obnevo.universityshed.widget.main _main = null;
public static String  _process_globals() throws Exception{
return "";
}
/**
 * backup schedules this service before it ends the process, so the app comes back with main.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Main is opened before the service stops, so the service lives only for this one start.
Common.StartActivity(processBA,mostCurrent._main.getObject());
Common.StopService(processBA,"");
return "";
}
}
