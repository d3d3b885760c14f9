/*
 * Shows the current week's timetable in one label, read from main.db in the internal folder. The
 * activity shell builds the process BA on the first create, polls until the layout has a width,
 * then raises globals, activity_create and activity_resume through processBA, which calls the
 * static underscore methods. On each resume _show asks _weekcolumn whether the even (LessonC) or
 * odd (LessonN) columns apply, then reads the six weekday tables and the bells table row by row
 * into one text. The menu item ed opens the main activity.
 */
package obnevo.universityshed.widget;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class rasp extends Activity implements B4AActivity{
	public static rasp mostCurrent;
	public static WeakReference<Activity> previousOne;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	private static final boolean fullScreen = false;
	private static final boolean includeTitle = true;

	public static BA processBA;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // isFirst is static and stays true until the first afterFirstLayout, so processBA is built
        // once per process and later creates reuse it.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "obnevo.universityshed.widget", "obnevo.universityshed.widget.rasp");
			
            processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(this.getApplicationContext().getResources().getDisplayMetrics().density);
		}
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                
				Common.Log("Killing previous instance (rasp).");
				p.finish();
			}
            
		}
        mostCurrent = this;
        // Stays null until afterFirstLayout sets the new instance's BA.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // Layout sizes are not known yet in onCreate, so WaitForLayout polls every 5 ms.
        BA.handler.postDelayed(wl, 5);

	}
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// A width of 0 means the first layout pass has not happened yet, so it checks again in
			// 5 ms.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the layout params to the measured size before activity_create loads the layout
			// into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Globals run before activity_create, so _lbl is a fresh wrapper before the layout is loaded.
	 */
	private void afterFirstLayout() {
		activityBA = new BA(this, layout, processBA, "obnevo.universityshed.widget", "obnevo.universityshed.widget.rasp");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        initializeProcessGlobals();		
        initializeGlobals();
        
        Common.Log("** Activity (rasp) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If this instance was paused or replaced during activity_create, mostCurrent is no longer
		// this one and resume is not raised here.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        Common.Log("** Activity (rasp) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists from API 11 on and is called through reflection, so the
        // item added in activity_create appears.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning false shows no menu when no item was added.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A tap raises the lowercased event name plus _click, so the ed item calls _ed_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}
    private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return rasp.class;
	}
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The lookup runs once per instance; the Boolean stays null until the first key press.
        if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A true or null result consumes the key; false lets Back finish the activity and
			// sends other keys to the default handling.
			if (res == null || res == true)
                return true;
            else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        this.setIntent(intent);
	}
	@Override 
	public void onPause() {
		super.onPause();
		// _activity is null when the pause comes before the first layout, so no event is raised
		// for a half-built instance.
		if (_activity == null)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        Common.Log("** Activity (rasp) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
		// Only an instance that is not finishing is remembered, so the next onCreate can finish
		// it.
		if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
	}
	@Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will skip on the first time
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
		}
	}
    private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		public void run() {
			// The message runs later; if the activity was paused or replaced in between,
			// activity_resume is skipped.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            Common.Log("** Activity (rasp) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
	}

public static void  initializeProcessGlobals() {
    try {
        // main's initializeProcessGlobals is found by name through reflection, and any failure is
        // rethrown unchecked from afterFirstLayout.
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Static, so the one connection outlives activity instances; _process_globals creates the wrapper
 * and activity_create opens it.
 */
public static anywheresoftware.b4a.sql.SQL _sql = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
public obnevo.universityshed.widget.main _main = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("rasp",mostCurrent.activityBA);
// The event name ed ties this item to _ed_click.
mostCurrent._activity.AddMenuItem("Редактировать","ed");
// The connection is shared by the process. backup closes it before a restore.
if (_sql.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
// The True argument makes the SQL wrapper create main.db when it is absent.
_sql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"main.db",anywheresoftware.b4a.keywords.Common.True);};
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * The week is read again on every resume, so edits made in the editor show on return.
 */
public static String  _activity_resume() throws Exception{
_show();
return "";
}
public static String  _ed_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._main.getObject()));
return "";
}
public static String  _globals() throws Exception{
mostCurrent._lbl = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public static String  _process_globals() throws Exception{
_sql = new anywheresoftware.b4a.sql.SQL();
return "";
}
/**
 * The widgets' rule: the week number is the day of the year / 7 + 1, and its parity counted from
 * extra.start picks the even (C) columns when it matches the answer stored in extra.init.
 */
public static String  _weekcolumn() throws Exception{
int _start = (int) (BA.ObjectToNumber(_sql.ExecQuerySingleResult("SELECT start FROM extra")));
int _init = (int) (BA.ObjectToNumber(_sql.ExecQuerySingleResult("SELECT init FROM extra")));
// Division is in double, so week keeps a fraction: day 10 gives 10/7+1 ≈ 2.43.
double _week = (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow())/(double)7)+1;
// The cast truncates the remainder: with start 1, day 10 gives (2.43-1)%2 = 1.43 → 1, so LessonC
// is chosen only when init is 0; day 3 gives 0.43 → 0, so LessonC needs a non-zero init.
if ((((int) ((_week-_start)%2))==0)==(_init!=0)) { 
return "LessonC";};
return "LessonN";
}
/**
 * Lists each day's lessons that are not empty (not " " and longer than one character) with their
 * bell times, rooms and notes.
 */
public static String  _show() throws Exception{
// The arrays run in parallel, so table mon is headed Понедельник and so on through sat.
String[] _tables = new String[]{"mon","tue","wed","thu","fri","sat"};
String[] _days = new String[]{"Понедельник","Вторник","Среда","Четверг","Пятница","Суббота"};
String _ned = _weekcolumn();
StringBuilder _sb = new StringBuilder();
if ((_ned).equals("LessonC")) { 
_sb.append("Четная неделя\n");}
else {
_sb.append("Нечетная неделя\n");};
for (int _d = 0; _d < _tables.length; _d++) {
_sb.append("\n").append(_days[_d]).append("\n");
// Each day has lesson rows Id 1 to 7, each matched to the bells row with the same Id.
for (int _i = 1; _i <= 7; _i++) {
String[] _id = new String[]{BA.NumberToString(_i)};
// Table and column names come from fixed values, so only the Id goes as a parameter.
String _lesson = _sql.ExecQuerySingleResult2("SELECT "+_ned+" FROM "+_tables[_d]+" WHERE Id = ?",_id);
if (_lesson!= null && (_lesson).equals(" ") == false && _lesson.length()>1) { 
_sb.append(_i).append(". ");
// The four bells columns print as nc:nm - ec:em before the lesson.
_sb.append(_sql.ExecQuerySingleResult2("SELECT nc FROM bells WHERE Id = ?",_id)).append(":");
_sb.append(_sql.ExecQuerySingleResult2("SELECT nm FROM bells WHERE Id = ?",_id)).append(" - ");
_sb.append(_sql.ExecQuerySingleResult2("SELECT ec FROM bells WHERE Id = ?",_id)).append(":");
_sb.append(_sql.ExecQuerySingleResult2("SELECT em FROM bells WHERE Id = ?",_id)).append("  ");
// Replacing Lesson in the column name selects the matching AudC/AudN and NoteC/NoteN columns.
_sb.append(_lesson).append(", ауд. ").append(_sql.ExecQuerySingleResult2("SELECT "+_ned.replace("Lesson","Aud")+" FROM "+_tables[_d]+" WHERE Id = ?",_id).trim());
String _note = _sql.ExecQuerySingleResult2("SELECT "+_ned.replace("Lesson","Note")+" FROM "+_tables[_d]+" WHERE Id = ?",_id).trim();
// A blank note adds nothing; otherwise it goes in brackets after the room.
if (_note.length()>0) { 
_sb.append(" (").append(_note).append(")");};
_sb.append("\n");
 };
 }
 }
mostCurrent._lbl.setText(_sb.toString());
return "";
}
}
