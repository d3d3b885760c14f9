/*
 * Runs the app's start-up and its timetable editor screen on the B4A runtime. The lifecycle
 * overrides build a process-wide BA and a per-activity BA, wait for the first layout pass, and
 * then raise activity_create and activity_resume, which reach the underscore-prefixed static
 * handlers further down. Those handlers share static fields and reach views through mostCurrent,
 * so they need a live instance. On a fresh install, _activity_create builds the SQLite tables and
 * asks for week parity. After that, the editor loads rows into text fields, save handlers write
 * them back through dbutils and restart running services, and three panels slide on swipes.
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
import java.util.Arrays;

/**
 * Each handler below that touches views goes through mostCurrent, so such handlers must run
 * between afterFirstLayout and onPause, which clears it.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; ResumeMessage and afterFirstLayout
	 * compare against it to skip work for an instance that is no longer in front.
	 */
	public static main mostCurrent;
	/**
	 * Guards WaitForLayout so the deferred create sequence runs at most once per onCreate;
	 * onCreate resets it to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised; it selects process setup in onCreate
	 * and is passed to _activity_create as its firsttime argument.
	 */
	static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals a one-time step per process, even when several activities
     * call it.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	private static final boolean fullScreen = false;
	private static final boolean includeTitle = true;
    /**
     * Holds a paused instance that was not finishing, so a later onCreate can finish it and leave
     * only one instance alive; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-level BA created only on the first onCreate; every event is raised through it, and
     * it outlives individual activity instances.
     */
    public static BA processBA;
    /**
     * Per-instance BA bound to this activity and its layout; it stays null until afterFirstLayout,
     * which onPause and onResume use to tell whether creation has finished.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled by addMenuItem during activity_create and read back when the platform asks for the
     * options menu; it stays null until the first item is added.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached answer to whether an activity_keypress handler exists, so the lookup runs once on the
     * first key press rather than on every key.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // The first instance creates processBA and registers this class's handler methods. Later
        // instances instead finish a lingering earlier instance held in previousOne.
        super.onCreate(savedInstanceState);
        if (isFirst) {
		    processBA = new BA(getApplicationContext(), null, null, "obnevo.universityshed.widget", "obnevo.universityshed.widget.main");
            processBA.loadHtSubs(this.getClass());
		    // The display density is handed to BALayout once per process so that layout units
		    // scale to the device.
		    float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
		    BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			// The identity check keeps a recreated activity from finishing itself when the weak
			// reference still points at this object.
			if (p != null && p != this) {
                Common.Log("Killing previous instance (main).");
				p.finish();
			}
		}
		mostCurrent = this;
        // Clears the shared activity BA reference until afterFirstLayout makes a new one, so
        // nothing reaches the previous instance's BA in the meantime.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // Creation is deferred because the layout has no size yet; WaitForLayout polls until it
        // does.
        BA.handler.postDelayed(new WaitForLayout(), 5);

	}
	/**
	 * Polls every 5 ms until the root layout reports a non-zero width. It then pins the layout
	 * params to the measured size and runs afterFirstLayout on the current instance.
	 */
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// A width of zero means Android has not measured the view yet, so the runnable reposts
			// itself instead of continuing.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and wrappers, initializes globals and raises activity_create. If this
	 * instance is still current afterwards, it marks the activity resumed and raises
	 * activity_resume, because onResume skipped that while activityBA was null.
	 */
	private void afterFirstLayout() {
		activityBA = new BA(this, layout, processBA, "obnevo.universityshed.widget", "obnevo.universityshed.widget.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resetting the id counter gives the views of each new instance ids that start again from
        // zero.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
		// Process globals go first because _activity_create uses _sql, which _process_globals
		// creates; _globals then creates the per-instance view wrappers that the layout binds to.
		initializeProcessGlobals();		
        initializeGlobals();
        
        Common.Log("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the event so that any later instance's create receives false.
		isFirst = false;
		// activity_create can pause or replace this instance, for example when _ch_click starts
		// another activity and finishes this one; in that case the resume event is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        Common.Log("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Reflection invokes invalidateOptionsMenu only on Honeycomb and later, so menu items
        // added during create (and by _editvk_click) reach the menu that is already built.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    // setShowAsAction is reached through reflection, and an exception is printed
                    // rather than thrown, so a failure here leaves the item in the overflow menu.
                    if (bmi.addToBar) {
			            android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with the runtime culture, so AddMenuItem("К
			// расписанию","ch") raises ch_click, which lands in _ch_click below.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}
/**
 * Raises "<event>_click" on processBA with the item title as sender and reports the click as
 * handled.
 */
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
		return main.class;
	}
	@Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true)
                return true;
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
		    }
        }
        return super.onKeyDown(keyCode, event);			
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Same scheme as onKeyDown for activity_keyup, except that a false result simply falls
        // through to the default handling.
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
	@Override
	public void onNewIntent(android.content.Intent intent) {
		// Only stores the new intent so that later getIntent calls see it; no event is raised.
		this.setIntent(intent);
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        anywheresoftware.b4a.Msgbox.dismiss(true);
        Common.Log("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent here is what makes ResumeMessage and the create check in
        // afterFirstLayout ignore this instance.
        mostCurrent = null;
        // Only a non-finishing instance is remembered, because one that is already finishing needs
        // no later finish from a new onCreate.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Drops the weak reference so that a destroyed activity is not finished again by the next
		// onCreate.
		previousOne = null;
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // The resume event is posted to the handler rather than raised here, so it runs after the
        // current lifecycle callback returns.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
    }
    /**
     * Posted by onResume; raises activity_resume only if the activity it captured is still
     * mostCurrent when it runs, so a resume that was overtaken by a pause is dropped.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (main.mostCurrent == null || main.mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            Common.Log("** Activity (main) Resume **");
		    processBA.raiseEvent(main.mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// Results from activities started elsewhere are forwarded to processBA, which dispatches
		// them.
		processBA.onActivityResult(requestCode, resultCode, data);
	}
	private static void initializeGlobals() {
		// Raises the globals event, which runs _globals and gives this instance fresh view
		// wrappers and reset per-activity values.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Process-wide fields keep their values across activity instances, while the instance fields are
 * rebuilt by _globals each time.
 */
public static String _t = "";
/**
 * Single database handle for main.db, created in _process_globals and opened in _activity_create;
 * all reads and writes here go through it.
 */
public static anywheresoftware.b4a.sql.SQL _sql = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _spinner1 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _les1 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _les2 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _les3 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _les4 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _les5 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _les6 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _les7 = null;
public anywheresoftware.b4a.objects.LabelWrapper _wht = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel2 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel3 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _im1 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _im2 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _im3 = null;
public anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _tr = null;
public anywheresoftware.b4a.objects.streams.File.TextWriterWrapper _tw = null;
public static String _now = "";
public static String _ex = "";
/**
 * Name of the day table that the editor reads and writes (mon to sat); _urok_itemclick also writes
 * a lesson number into it.
 */
public static String _fi = "";
public anywheresoftware.b4a.objects.drawable.GradientDrawable _cdb = null;
public anywheresoftware.b4a.objects.EditTextWrapper _c1 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _c2 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _c3 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _c4 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _r1 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _r2 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _r3 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _r4 = null;
/**
 * Set to zero in _globals and _activity_create; nothing else in this class reads it.
 */
public static int _sd = 0;
public anywheresoftware.b4a.objects.PanelWrapper _ur1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _ur2 = null;
public anywheresoftware.b4a.objects.PanelWrapper _ur3 = null;
public static int _pos = 0;
public anywheresoftware.b4a.objects.collections.Map _m = null;
public static String _poss = "";
/**
 * Column that _read and _add use for lesson text, "LessonC" or "LessonN"; the matching room and
 * note columns are found by replacing "Lesson" with "Aud" or "Note".
 */
public static String _ned = "";
public anywheresoftware.b4a.objects.SpinnerWrapper _urok = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel4 = null;
/**
 * Row id in the bells table that _savu2_click writes; _urok_itemclick sets it to 1–7 and _globals
 * resets it to 0.
 */
public static int _ur = 0;
public anywheresoftware.b4a.objects.SpinnerWrapper _spinner2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _aud = null;
public anywheresoftware.b4a.objects.EditTextWrapper _au1 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _au2 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _au3 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _au4 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _au5 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _au6 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _au7 = null;
/**
 * Shared state for the sliding panels: the panel array, the current and target indices, and the
 * left and right animations that slidingpanels drives.
 */
public slidingpanels._slidingdata _sds = null;
public static float _startx = 0f;
public static float _starty = 0f;
/**
 * Full slide duration in milliseconds; _globals sets it to 500, and multi-step jumps run at half
 * of it.
 */
public static int _slidingduration = 0;
public obnevo.universityshed.widget.nextlesson _nextlesson = null;
public obnevo.universityshed.widget.dbutils _dbutils = null;
public obnevo.universityshed.widget.slidingpanels _slidingpanels = null;
public obnevo.universityshed.widget.rasp _rasp = null;
public obnevo.universityshed.widget.theme _theme = null;
public obnevo.universityshed.widget.nowlesson _nowlesson = null;
public obnevo.universityshed.widget.doublelesson _doublelesson = null;
public obnevo.universityshed.widget.backup _backup = null;
public obnevo.universityshed.widget.restart _restart = null;
public anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper _zam1 = null;
public anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper _zam2 = null;
public anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper _zam3 = null;
public anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper _zam4 = null;
public anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper _zam5 = null;
public anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper _zam6 = null;
public anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper _zam7 = null;
public anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper _zam8 = null;
/**
 * Fires once per step of a multi-panel jump; its tick disables it and takes the next step.
 */
public static anywheresoftware.b4a.objects.Timer _tmranimation = null;
/**
 * Set to true by every save handler in this class; only process globals from other classes could
 * read it.
 */
public static boolean _reloadrequested = false;
public static int _currentpanelbeforepaused = 0;

/**
 * Runs the process-global setup of this class and the nine classes it calls, once per process. Any
 * exception is rethrown unchecked, so a failure aborts creation instead of leaving
 * half-initialized state.
 */
public static void initializeProcessGlobals() {
    if (processGlobalsRun == false) {
        processGlobalsRun = true;
        try {
            _process_globals();
            nextlesson._process_globals();
            dbutils._process_globals();
            slidingpanels._process_globals();
            rasp._process_globals();
            theme._process_globals();
            nowlesson._process_globals();
            doublelesson._process_globals();
            backup._process_globals();
            restart._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
/**
 * True when at least one of the four activity classes it checks has a current instance, meaning it
 * is between create and pause.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (rasp.mostCurrent != null);
vis = vis | (theme.mostCurrent != null);
vis = vis | (backup.mostCurrent != null);
return vis;}
/**
 * Registers two menu items and opens main.db in the internal directory, creating it if absent.
 * Marker files then decide the path: a missing "upd" wipes the database once, and a missing "yep"
 * seeds the tables, asks for week parity and opens the editor. Otherwise a pending "rest" file
 * restarts services, then the first launch moves on to the schedule screen and later launches open
 * the editor.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
_sd = (int) (0);
mostCurrent._activity.AddMenuItem("К расписанию","ch");
mostCurrent._activity.AddMenuItem("Смена темы","af");
_sql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"main.db",anywheresoftware.b4a.keywords.Common.True);
// A missing "theme" file gets the default value "t1.png"; an existing choice is never overwritten.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"theme")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"theme","t1.png");
 };
// Without the "upd" marker, the database is closed, "day" is set to 0, "yep" and main.db are
// deleted, and the database is reopened empty. Deleting "yep" sends the code into the seeding
// branch below, and writing "upd" last keeps this reset to a single run.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"upd")==anywheresoftware.b4a.keywords.Common.False) { 
_sql.Close();
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"day",BA.NumberToString(0));
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"yep");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"main.db");
_sql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"main.db",anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"upd","yes");
 };
// "yep" is written only after every table is seeded, so a run interrupted before that point seeds
// again on the next launch.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"yep")==anywheresoftware.b4a.keywords.Common.False) { 
// The map describes column name to column type for _createtable; the same column set is used for
// all six day tables.
mostCurrent._m.Initialize();
mostCurrent._m.Put((Object)("Id"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("LessonC"),(Object)(mostCurrent._dbutils._db_text));
mostCurrent._m.Put((Object)("LessonN"),(Object)(mostCurrent._dbutils._db_text));
mostCurrent._m.Put((Object)("AudC"),(Object)(mostCurrent._dbutils._db_text));
mostCurrent._m.Put((Object)("AudN"),(Object)(mostCurrent._dbutils._db_text));
mostCurrent._m.Put((Object)("NoteC"),(Object)(mostCurrent._dbutils._db_text));
mostCurrent._m.Put((Object)("NoteN"),(Object)(mostCurrent._dbutils._db_text));
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"mon",mostCurrent._m,"");
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"tue",mostCurrent._m,"");
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"wed",mostCurrent._m,"");
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"thu",mostCurrent._m,"");
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"fri",mostCurrent._m,"");
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"sat",mostCurrent._m,"");
// Re-initializing clears the previous columns, so the bells table gets only Id and its four
// integer columns.
mostCurrent._m.Initialize();
mostCurrent._m.Put((Object)("Id"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("nc"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("nm"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("ec"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("em"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"bells",mostCurrent._m,"");
mostCurrent._m.Initialize();
mostCurrent._m.Put((Object)("Id"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("urok"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("perem"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("chet"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("start"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._m.Put((Object)("init"),(Object)(mostCurrent._dbutils._db_integer));
mostCurrent._dbutils._createtable(mostCurrent.activityBA,_sql,"extra",mostCurrent._m,"");
// Cleared once more so that the map now carries column values rather than types, for the single
// extra row with Id 1 and default settings.
mostCurrent._m.Initialize();
anywheresoftware.b4a.objects.collections.List _l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
mostCurrent._m.Put((Object)("Id"),(Object)(1));
mostCurrent._m.Put((Object)("urok"),(Object)(0));
mostCurrent._m.Put((Object)("perem"),(Object)(0));
mostCurrent._m.Put((Object)("chet"),(Object)(1));
mostCurrent._m.Put((Object)("start"),(Object)(0));
mostCurrent._m.Put((Object)("init"),(Object)(0));
_l.Add(mostCurrent._m.getObject());
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"extra",_l);
_l.Initialize();
{
final double step330 = 1;
final double limit330 = 8;
// Builds eight rows with Ids 1 to 8 whose text columns hold a single space; the editors in this
// class read and write only Ids 1 to 7.
for (int _i = (int) (1) ; (step330 > 0 && _i <= limit330) || (step330 < 0 && _i >= limit330); _i += step330) {
// A new Map each pass matters: reusing one map would put the same object in the list eight times,
// and every row would end up with Id 8.
mostCurrent._m = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._m.Initialize();
mostCurrent._m.Put((Object)("Id"),(Object)(_i));
mostCurrent._m.Put((Object)("LessonC")," ");
mostCurrent._m.Put((Object)("LessonN")," ");
mostCurrent._m.Put((Object)("AudC")," ");
mostCurrent._m.Put((Object)("AudN")," ");
mostCurrent._m.Put((Object)("NoteC")," ");
mostCurrent._m.Put((Object)("NoteN")," ");
_l.Add(mostCurrent._m.getObject());
 }
};
// The same list of eight rows is inserted into each of the six day tables.
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"mon",_l);
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"tue",_l);
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"wed",_l);
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"thu",_l);
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"fri",_l);
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"sat",_l);
_l.Initialize();
{
final double step375 = 1;
final double limit375 = 8;
// Bells start with every start and end hour and minute at 0 for rows 1 to 8; _savu_click later
// fills rows 1 to 7.
for (int _i = (int) (1) ; (step375 > 0 && _i <= limit375) || (step375 < 0 && _i >= limit375); _i += step375) {
mostCurrent._m = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._m.Initialize();
mostCurrent._m.Put((Object)("Id"),(Object)(_i));
mostCurrent._m.Put((Object)("nc"),(Object)(0));
mostCurrent._m.Put((Object)("nm"),(Object)(0));
mostCurrent._m.Put((Object)("ec"),(Object)(0));
mostCurrent._m.Put((Object)("em"),(Object)(0));
_l.Add(mostCurrent._m.getObject());
 }
};
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,_sql,"bells",_l);
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"yep","yeahh");
String _answ = "";
// The dialog has only a positive and a negative button. Its result is turned into a string and
// matched against the two responses, so case 0 means yes and case 1 means no.
_answ = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Msgbox2("Сейчас четная неделя?","Четность/нечетность","Да","","Нет",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA));
switch (BA.switchObjectToInt(_answ,BA.NumberToString(anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE),BA.NumberToString(anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE))) {
case 0: {
anywheresoftware.b4a.objects.collections.Map _map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Put((Object)("Id"),(Object)(1));
// Answering yes stores init = 1 and chet = 1 in extra row 1; answering no stores 0 in both.
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"extra","init",(Object)(1),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"extra","chet",(Object)(1),_map);
_now = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// start holds the day of the year divided by 7.0 plus 1, computed from the current time. For
// example, day 15 gives 15/7 + 1 ≈ 3.14, a fractional week count written as text.
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"extra","start",(Object)(BA.NumberToString(((anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfYear((long)(Double.parseDouble(_now)))/7.0)+1))),_map);
 break; }
case 1: {
anywheresoftware.b4a.objects.collections.Map _map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Put((Object)("Id"),(Object)(1));
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"extra","init",(Object)(0),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"extra","chet",(Object)(0),_map);
_now = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"extra","start",(Object)(BA.NumberToString(((anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfYear((long)(Double.parseDouble(_now)))/7.0)+1))),_map);
 break; }
}
;
_editvk_click();
 }else {
// The "rest" file holds three lines, each "1" or something else. The first starts nextlesson, the
// second nowlesson and the third doublelesson. The file is deleted after reading so that it takes
// effect only once.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"rest")) { 
mostCurrent._tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
mostCurrent._tr.Initialize((java.io.InputStream)(anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"rest").getObject()));
// A file with fewer than three lines makes ReadLine return null here, and calling equals on that
// throws.
if ((mostCurrent._tr.ReadLine()).equals("1")) { 
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._nextlesson.getObject()));};
if ((mostCurrent._tr.ReadLine()).equals("1")) { 
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._nowlesson.getObject()));};
if ((mostCurrent._tr.ReadLine()).equals("1")) { 
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._doublelesson.getObject()));};
mostCurrent._tr.Close();
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"rest");
 };
// On the first create of the process, the user goes straight to the schedule activity and this one
// finishes; later creates show the editor layout.
if (_firsttime) { 
_ch_click();
 }else {
_editvk_click();
 };
 };
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Writes the seven editor rows into table _fi for one week kind. The lesson goes to column _ned,
 * and the room and note go to the same name with "Lesson" replaced. For example, _ned "LessonN"
 * writes LessonN, AudN and NoteN for Ids 1 to 7.
 */
public static String  _add() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
// The arrays have eight slots so that index i matches row Id i; slot 0 stays an empty string and
// is never written.
String[] _lessons = new String[(int) (8)];
Arrays.fill(_lessons,"");
String[] _auds = new String[(int) (8)];
Arrays.fill(_auds,"");
String[] _notes = new String[(int) (8)];
Arrays.fill(_notes,"");
_lessons[(int) (1)] = mostCurrent._les1.getText();
_lessons[(int) (2)] = mostCurrent._les2.getText();
_lessons[(int) (3)] = mostCurrent._les3.getText();
_lessons[(int) (4)] = mostCurrent._les4.getText();
_lessons[(int) (5)] = mostCurrent._les5.getText();
_lessons[(int) (6)] = mostCurrent._les6.getText();
_lessons[(int) (7)] = mostCurrent._les7.getText();
_auds[(int) (1)] = mostCurrent._au1.getText();
_auds[(int) (2)] = mostCurrent._au2.getText();
_auds[(int) (3)] = mostCurrent._au3.getText();
_auds[(int) (4)] = mostCurrent._au4.getText();
_auds[(int) (5)] = mostCurrent._au5.getText();
_auds[(int) (6)] = mostCurrent._au6.getText();
_auds[(int) (7)] = mostCurrent._au7.getText();
_notes[(int) (1)] = mostCurrent._zam1.getText();
_notes[(int) (2)] = mostCurrent._zam2.getText();
_notes[(int) (3)] = mostCurrent._zam3.getText();
_notes[(int) (4)] = mostCurrent._zam4.getText();
_notes[(int) (5)] = mostCurrent._zam5.getText();
_notes[(int) (6)] = mostCurrent._zam6.getText();
_notes[(int) (7)] = mostCurrent._zam7.getText();
{
final double step567 = 1;
final double limit567 = 7;
for (int _i = (int) (1) ; (step567 > 0 && _i <= limit567) || (step567 < 0 && _i >= limit567); _i += step567) {
anywheresoftware.b4a.objects.collections.Map _map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Put((Object)("Id"),(Object)(_i));
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,_ned,(Object)(_lessons[_i]),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,(_ned.replace("Lesson","Aud")),(Object)(_auds[_i]),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,(_ned.replace("Lesson","Note")),(Object)(_notes[_i]),_map);
 }
};
return "";
}
/**
 * Same as _add, but it writes each value into both the C and the N columns, so the lesson applies
 * to either week kind.
 */
public static String  _addal() throws Exception{
anywheresoftware.b4a.objects.collections.List _l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
String[] _lessons = new String[(int) (8)];
Arrays.fill(_lessons,"");
String[] _auds = new String[(int) (8)];
Arrays.fill(_auds,"");
String[] _notes = new String[(int) (8)];
Arrays.fill(_notes,"");
_lessons[(int) (1)] = mostCurrent._les1.getText();
_lessons[(int) (2)] = mostCurrent._les2.getText();
_lessons[(int) (3)] = mostCurrent._les3.getText();
_lessons[(int) (4)] = mostCurrent._les4.getText();
_lessons[(int) (5)] = mostCurrent._les5.getText();
_lessons[(int) (6)] = mostCurrent._les6.getText();
_lessons[(int) (7)] = mostCurrent._les7.getText();
_auds[(int) (1)] = mostCurrent._au1.getText();
_auds[(int) (2)] = mostCurrent._au2.getText();
_auds[(int) (3)] = mostCurrent._au3.getText();
_auds[(int) (4)] = mostCurrent._au4.getText();
_auds[(int) (5)] = mostCurrent._au5.getText();
_auds[(int) (6)] = mostCurrent._au6.getText();
_auds[(int) (7)] = mostCurrent._au7.getText();
_notes[(int) (1)] = mostCurrent._zam1.getText();
_notes[(int) (2)] = mostCurrent._zam2.getText();
_notes[(int) (3)] = mostCurrent._zam3.getText();
_notes[(int) (4)] = mostCurrent._zam4.getText();
_notes[(int) (5)] = mostCurrent._zam5.getText();
_notes[(int) (6)] = mostCurrent._zam6.getText();
_notes[(int) (7)] = mostCurrent._zam7.getText();
{
final double step641 = 1;
final double limit641 = 7;
for (int _i = (int) (1) ; (step641 > 0 && _i <= limit641) || (step641 < 0 && _i >= limit641); _i += step641) {
anywheresoftware.b4a.objects.collections.Map _map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Put((Object)("Id"),(Object)(_i));
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,"LessonC",(Object)(_lessons[_i]),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,"AudC",(Object)(_auds[_i]),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,"NoteC",(Object)(_notes[_i]),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,"LessonN",(Object)(_lessons[_i]),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,"AudN",(Object)(_auds[_i]),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,_fi,"NoteN",(Object)(_notes[_i]),_map);
 }
};
return "";
}
/**
 * Opens the theme activity; this one stays open.
 */
public static String  _af_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._theme.getObject()));
return "";
}
/**
 * Lets slidingpanels finish the animation. If a jump target is still pending (targetPanel >= 0),
 * it arms the timer so the next step starts on a later tick rather than inside this callback.
 */
public static String  _animation1_animationend() throws Exception{
mostCurrent._slidingpanels._animationend(mostCurrent.activityBA,mostCurrent._sds);
if (mostCurrent._sds.targetPanel>=0) { 
_tmranimation.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String  _bb_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._backup.getObject()));
return "";
}
/**
 * Resolves the day table and the week column from the two spinners. "Любая неделя" saves into both
 * columns through _addal, and the other two choices save into the chosen column through _add. If a
 * spinner shows none of the listed texts, _fi and _ned keep their previous values.
 */
public static String  _button1_click() throws Exception{
if ((mostCurrent._spinner1.getSelectedItem()).equals("Понедельник")) { 
_fi = "mon";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Вторник")) { 
_fi = "tue";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Среда")) { 
_fi = "wed";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Четверг")) { 
_fi = "thu";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Пятница")) { 
_fi = "fri";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Суббота")) { 
_fi = "sat";};
if ((mostCurrent._spinner2.getSelectedItem()).equals("Четная неделя")) { 
_ned = "LessonC";};
if ((mostCurrent._spinner2.getSelectedItem()).equals("Нечетная неделя")) { 
_ned = "LessonN";};
if ((mostCurrent._spinner2.getSelectedItem()).equals("Любая неделя")) { 
_addal();
 }else {
_add();
 };
_reloadrequested = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.Msgbox("Расписание успешно изменено!","Готово",mostCurrent.activityBA);
// Running lesson services are restarted so they pick up the new timetable.
_restartservice();
return "";
}
/**
 * Input guard for the start-hour field. Text longer than two characters is reverted to the old
 * value, and a number above 23 is replaced by 23. Text that does not parse, such as an empty
 * field, is stored as the last exception and left alone.
 */
public static String  _c1_textchanged(String _old,String _new) throws Exception{
if (_new.length()>2) { 
mostCurrent._c1.setText(_old);};
try { 
if ((int) (Double.parseDouble(mostCurrent._c1.getText()))>23) { 
mostCurrent._c1.setText(BA.ObjectToCharSequence(23));};
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);};
return "";
}
public static String  _c2_textchanged(String _old,String _new) throws Exception{
if (_new.length()>2) { 
mostCurrent._c2.setText(_old);};
try { 
if ((int) (Double.parseDouble(mostCurrent._c2.getText()))>59) { 
mostCurrent._c2.setText(BA.ObjectToCharSequence(59));};
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);};
return "";
}
/**
 * Starts the schedule activity and finishes this one, so back does not return to the editor.
 */
public static String  _ch_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._rasp.getObject()));
mostCurrent._activity.Finish();
return "";
}
public static String  _changepanel(boolean _movetonext) throws Exception{
mostCurrent._slidingpanels._changepanel(mostCurrent.activityBA,mostCurrent._sds,_movetonext);
return "";
}
/**
 * Converts through BA.ObjectToNumber and truncates toward zero, so "7.9" becomes 7; text that is
 * not a number makes ObjectToNumber fail.
 */
public static int  _cint(Object _no) throws Exception{
return (int) (BA.ObjectToNumber(_no));
}
/**
 * One step of a multi-panel jump. While targetPanel is set and differs from currentPanel, it
 * slides one panel toward it, forward when the target index is higher. Once the target is reached,
 * it clears the target, runs the end handling, and restores the full duration on both animation
 * pairs.
 */
public static String  _continuejumping() throws Exception{
int _index = 0;
if (mostCurrent._sds.targetPanel>=0 && mostCurrent._sds.targetPanel!=mostCurrent._sds.currentPanel) { 
_changepanel(mostCurrent._sds.targetPanel>mostCurrent._sds.currentPanel);
 }else {
mostCurrent._sds.targetPanel = (int) (-1);
_animation1_animationend();
{
final double step517 = 1;
final double limit517 = 1;
// Indices 0 and 1 are the two animation slots that _jumptopanel halves, so both are restored to
// the full _slidingduration here.
for (_index = (int) (0) ; (step517 > 0 && _index <= limit517) || (step517 < 0 && _index >= limit517); _index += step517) {
mostCurrent._sds.LeftAnimations[_index].setDuration((long) (_slidingduration));
mostCurrent._sds.RightAnimations[_index].setDuration((long) (_slidingduration));
 }
};
 };
return "";
}
/**
 * Loads the "mainnew" layout, fills the three spinners, and preloads the editors with table mon,
 * columns LessonC, AudC and NoteC, to match the first spinner entries. It also fills the bell
 * fields from extra and from bells row 1, then sets up the sliding panels and adds the backup menu
 * item.
 */
public static String  _editvk_click() throws Exception{
anywheresoftware.b4a.objects.PanelWrapper[] _panels = null;
mostCurrent._activity.LoadLayout("mainnew",mostCurrent.activityBA);
mostCurrent._panel2.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._spinner1.Add("Понедельник");
mostCurrent._spinner1.Add("Вторник");
mostCurrent._spinner1.Add("Среда");
mostCurrent._spinner1.Add("Четверг");
mostCurrent._spinner1.Add("Пятница");
mostCurrent._spinner1.Add("Суббота");
mostCurrent._spinner2.Add("Четная неделя");
mostCurrent._spinner2.Add("Нечетная неделя");
mostCurrent._spinner2.Add("Любая неделя");
mostCurrent._urok.Add("Первая пара");
mostCurrent._urok.Add("Вторая пара");
mostCurrent._urok.Add("Третья пара");
mostCurrent._urok.Add("Четвертая пара");
mostCurrent._urok.Add("Пятая пара");
mostCurrent._urok.Add("Шестая пара");
mostCurrent._urok.Add("Седьмая пара");
mostCurrent._les1.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT LessonC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(1)}));
mostCurrent._les2.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT LessonC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(2)}));
mostCurrent._les3.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT LessonC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(3)}));
mostCurrent._les4.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT LessonC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(4)}));
mostCurrent._les5.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT LessonC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(5)}));
mostCurrent._les6.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT LessonC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(6)}));
mostCurrent._les7.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT LessonC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(7)}));
mostCurrent._au1.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT AudC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(1)}));
mostCurrent._au2.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT AudC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(2)}));
mostCurrent._au3.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT AudC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(3)}));
mostCurrent._au4.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT AudC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(4)}));
mostCurrent._au5.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT AudC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(5)}));
mostCurrent._au6.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT AudC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(6)}));
mostCurrent._au7.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT AudC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(7)}));
mostCurrent._zam1.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT NoteC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(1)}));
mostCurrent._zam2.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT NoteC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(2)}));
mostCurrent._zam3.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT NoteC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(3)}));
mostCurrent._zam4.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT NoteC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(4)}));
mostCurrent._zam5.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT NoteC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(5)}));
mostCurrent._zam6.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT NoteC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(6)}));
mostCurrent._zam7.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT NoteC FROM mon WHERE Id = ?",new String[]{BA.NumberToString(7)}));
// extra holds a single row, so these unfiltered single-result queries read the lesson and break
// lengths stored by _savu_click.
mostCurrent._c3.setText(mostCurrent._sql.ExecQuerySingleResult("SELECT urok FROM extra"));
mostCurrent._c4.setText(mostCurrent._sql.ExecQuerySingleResult("SELECT perem FROM extra"));
String _hr = "";
String _min = "";
_hr = mostCurrent._sql.ExecQuerySingleResult2("SELECT nc FROM bells WHERE Id = ?",new String[]{BA.NumberToString(1)});
_min = mostCurrent._sql.ExecQuerySingleResult2("SELECT nm FROM bells WHERE Id = ?",new String[]{BA.NumberToString(1)});
// The start-time fields c1/c2 and the per-lesson fields r1/r2 both show lesson 1's start, because
// r1 to r4 begin on row 1 until a lesson is picked.
mostCurrent._c1.setText(BA.ObjectToCharSequence(_hr));
mostCurrent._c2.setText(BA.ObjectToCharSequence(_min));
mostCurrent._r1.setText(BA.ObjectToCharSequence(_hr));
mostCurrent._r2.setText(BA.ObjectToCharSequence(_min));
mostCurrent._r3.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT ec FROM bells WHERE Id = ?",new String[]{BA.NumberToString(1)}));
mostCurrent._r4.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT em FROM bells WHERE Id = ?",new String[]{BA.NumberToString(1)}));
// The placeholder wrappers are replaced at once by the three layout panels; only their order (ur1,
// ur2, ur3) sets the panel indices.
_panels = new anywheresoftware.b4a.objects.PanelWrapper[(int) (3)];
{
int d0 = _panels.length;
for (int i0 = 0;i0 < d0;i0++) {
_panels[i0] = new anywheresoftware.b4a.objects.PanelWrapper();
}
}
;
_panels[(int) (0)] = mostCurrent._ur1;
_panels[(int) (1)] = mostCurrent._ur2;
_panels[(int) (2)] = mostCurrent._ur3;
mostCurrent._sds.Initialize();
mostCurrent._sds.Panels = _panels;
mostCurrent._slidingpanels._initialize(mostCurrent.activityBA,mostCurrent._sds,_slidingduration);
mostCurrent._sds.targetPanel = (int) (-1);
// currentPanel is set one below the saved index, so that the forward change that follows lands on
// it. With the default of 0, it starts at -1 and slides to panel 0.
mostCurrent._sds.currentPanel = (int) (_currentpanelbeforepaused-1);
_changepanel(anywheresoftware.b4a.keywords.Common.True);
// Added after the menu was first built, so the menu only shows it once it is rebuilt;
// afterFirstLayout invalidates it after activity_create returns.
mostCurrent._activity.AddMenuItem("Бекап","bb");
return "";
}
/**
 * Per-instance reset raised through the globals event. It creates the wrapper objects that the
 * layout loader binds views to, and resets the instance-scoped values. The slide duration is set
 * to 500 ms here.
 */
public static String  _globals() throws Exception{
mostCurrent._spinner1 = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._les1 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._les2 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._les3 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._les4 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._les5 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._les6 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._les7 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._wht = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._panel1 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._panel2 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._panel3 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._im1 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._im2 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._im3 = new anywheresoftware.b4a.objects.ImageViewWrapper();
_now = "";
_ex = "";
_fi = "";
mostCurrent._tr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
mostCurrent._tw = new anywheresoftware.b4a.objects.streams.File.TextWriterWrapper();
mostCurrent._cdb = new anywheresoftware.b4a.objects.drawable.GradientDrawable();
mostCurrent._c1 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._c2 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._c3 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._c4 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._r1 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._r2 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._r3 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._r4 = new anywheresoftware.b4a.objects.EditTextWrapper();
_sd = 0;
mostCurrent._ur1 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._ur2 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._ur3 = new anywheresoftware.b4a.objects.PanelWrapper();
_pos = 0;
_poss = "";
mostCurrent._m = new anywheresoftware.b4a.objects.collections.Map();
_ned = "";
mostCurrent._urok = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._panel4 = new anywheresoftware.b4a.objects.PanelWrapper();
_ur = 0;
mostCurrent._spinner2 = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._aud = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._au1 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._au2 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._au3 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._au4 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._au5 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._au6 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._au7 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._sds = new slidingpanels._slidingdata();
_startx = 0f;
_starty = 0f;
_slidingduration = 0;
_slidingduration = (int) (500);
mostCurrent._zam1 = new anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper();
mostCurrent._zam2 = new anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper();
mostCurrent._zam3 = new anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper();
mostCurrent._zam4 = new anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper();
mostCurrent._zam5 = new anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper();
mostCurrent._zam6 = new anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper();
mostCurrent._zam7 = new anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper();
mostCurrent._zam8 = new anywheresoftware.b4a.objects.AutoCompleteEditTextWrapper();
return "";
}
/**
 * Shows panel1 alone and gives the header label a left-to-right gradient from white to
 * RGB(152,251,152). The shared _cdb drawable is re-initialized on each click.
 */
public static String  _im1_click() throws Exception{
mostCurrent._cdb.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"LEFT_RIGHT"),new int[]{anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (255),(int) (255)),anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (152),(int) (251),(int) (152))});
mostCurrent._panel2.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel3.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel1.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._panel4.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._wht.setText(BA.ObjectToCharSequence("Расписание"));
mostCurrent._wht.setBackground(mostCurrent._cdb.getObject());
return "";
}
/**
 * Shows panel2 alone and gives the header a gradient from white to RGB(51,153,255).
 */
public static String  _im2_click() throws Exception{
mostCurrent._cdb.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"LEFT_RIGHT"),new int[]{anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (255),(int) (255)),anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (51),(int) (153),(int) (255))});
mostCurrent._panel1.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel3.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel4.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel2.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._wht.setText(BA.ObjectToCharSequence("Звонки"));
mostCurrent._wht.setBackground(mostCurrent._cdb.getObject());
return "";
}
/**
 * Shows panel3 alone and gives the header a gradient from white to RGB(255,165,0); panel4 is
 * hidden as well.
 */
public static String  _im3_click() throws Exception{
mostCurrent._cdb.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"LEFT_RIGHT"),new int[]{anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (255),(int) (255)),anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (255),(int) (165),(int) (0))});
mostCurrent._wht.setText(BA.ObjectToCharSequence("Автор"));
mostCurrent._wht.setBackground(mostCurrent._cdb.getObject());
mostCurrent._panel2.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel1.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel4.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel3.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Starts an animated jump to a panel index. Both animation slots drop to half of _slidingduration
 * (500 ms becomes 250 ms) so that each intermediate slide is quicker. _continuejumping then takes
 * the first step, and the timer drives the rest.
 */
public static String  _jumptopanel(int _targetpanel) throws Exception{
int _index = 0;
mostCurrent._sds.targetPanel = _targetpanel;
{
final double step554 = 1;
final double limit554 = 1;
for (_index = (int) (0) ; (step554 > 0 && _index <= limit554) || (step554 < 0 && _index >= limit554); _index += step554) {
mostCurrent._sds.LeftAnimations[_index].setDuration((long) (_slidingduration/(double)2));
mostCurrent._sds.RightAnimations[_index].setDuration((long) (_slidingduration/(double)2));
 }
};
_continuejumping();
return "";
}
/**
 * panel4 and panel2 take turns: this handler shows panel4 and hides panel2, and _nexto_click does
 * the reverse.
 */
public static String  _next_click() throws Exception{
mostCurrent._panel4.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._panel2.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _nexto_click() throws Exception{
mostCurrent._panel4.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._panel2.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Swipe handling is active only while panel1 is visible, so touches on the other pages do not move
 * the sliding panels.
 */
public static String  _panel1_touch(int _action,float _x,float _y) throws Exception{
if (mostCurrent._panel1.getVisible()==anywheresoftware.b4a.keywords.Common.True) { 
// 0 = touch down, 1 = touch up
switch (BA.switchObjectToInt(_action,0,1)) {
case 0: {
_startx = _x;
_starty = _y;
 break; }
case 1: {
// only mostly horizontal swipes switch the panel
if (anywheresoftware.b4a.keywords.Common.Abs(_y-_starty)<=anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (20),mostCurrent.activityBA)) { 
// The thresholds are percentages of the activity size. On a 1080 × 1920 screen, a swipe moves a
// panel only if it travels more than 324 px sideways while drifting at most 384 px vertically. A
// rightward swipe goes back one panel and a leftward swipe goes forward.
if (_x-_startx>anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA)) { 
_changepanel(anywheresoftware.b4a.keywords.Common.False);
 }else if(_startx-_x>anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA)) { 
_changepanel(anywheresoftware.b4a.keywords.Common.True);
 };
 };
 break; }
}
;
 };
return "";
}
/**
 * Process-scoped reset, run once through initializeProcessGlobals. It creates the SQL handle and
 * the animation timer and clears the reload flag and the saved panel index.
 */
public static String  _process_globals() throws Exception{
_t = "";
_sql = new anywheresoftware.b4a.sql.SQL();
_reloadrequested = false;
_tmranimation = new anywheresoftware.b4a.objects.Timer();
_currentpanelbeforepaused = 0;
return "";
}
/**
 * Same guard as _c1_textchanged, but with an upper limit of 59; _r2, _r3 and _r4 below apply the
 * same limit.
 */
public static String  _r1_textchanged(String _old,String _new) throws Exception{
if (_new.length()>2) { 
mostCurrent._r1.setText(_old);};
try { 
if ((int) (Double.parseDouble(mostCurrent._r1.getText()))>59) { 
mostCurrent._r1.setText(BA.ObjectToCharSequence(59));};
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);};
return "";
}
public static String  _r2_textchanged(String _old,String _new) throws Exception{
if (_new.length()>2) { 
mostCurrent._r2.setText(_old);};
try { 
if ((int) (Double.parseDouble(mostCurrent._r2.getText()))>59) { 
mostCurrent._r2.setText(BA.ObjectToCharSequence(59));};
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);};
return "";
}
public static String  _r3_textchanged(String _old,String _new) throws Exception{
if (_new.length()>2) { 
mostCurrent._r3.setText(_old);};
try { 
if ((int) (Double.parseDouble(mostCurrent._r3.getText()))>59) { 
mostCurrent._r3.setText(BA.ObjectToCharSequence(59));};
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);};
return "";
}
public static String  _r4_textchanged(String _old,String _new) throws Exception{
if (_new.length()>2) { 
mostCurrent._r4.setText(_old);};
try { 
if ((int) (Double.parseDouble(mostCurrent._r4.getText()))>59) { 
mostCurrent._r4.setText(BA.ObjectToCharSequence(59));};
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);};
return "";
}
/**
 * Reloads all 21 editors from table _fi. The table and column names are concatenated into the SQL
 * text, while only the row Id is bound. For example, _fi "tue" and _ned "LessonN" give "SELECT
 * LessonN FROM tue WHERE Id = ?" and, through replace, AudN and NoteN.
 */
public static String  _read() throws Exception{
mostCurrent._les1.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+mostCurrent._ned+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(1)}));
mostCurrent._les2.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+mostCurrent._ned+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(2)}));
mostCurrent._les3.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+mostCurrent._ned+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(3)}));
mostCurrent._les4.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+mostCurrent._ned+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(4)}));
mostCurrent._les5.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+mostCurrent._ned+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(5)}));
mostCurrent._les6.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+mostCurrent._ned+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(6)}));
mostCurrent._les7.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+mostCurrent._ned+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(7)}));
mostCurrent._au1.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Aud"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(1)}));
mostCurrent._au2.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Aud"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(2)}));
mostCurrent._au3.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Aud"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(3)}));
mostCurrent._au4.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Aud"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(4)}));
mostCurrent._au5.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Aud"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(5)}));
mostCurrent._au6.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Aud"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(6)}));
mostCurrent._au7.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Aud"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(7)}));
mostCurrent._zam1.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Note"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(1)}));
mostCurrent._zam2.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Note"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(2)}));
mostCurrent._zam3.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Note"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(3)}));
mostCurrent._zam4.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Note"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(4)}));
mostCurrent._zam5.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Note"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(5)}));
mostCurrent._zam6.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Note"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(6)}));
mostCurrent._zam7.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT "+(mostCurrent._ned.replace("Lesson","Note"))+" FROM "+_fi+" WHERE Id = ?",new String[]{BA.NumberToString(7)}));
return "";
}
/**
 * For each of the three lesson services, stops and restarts it only if it is currently running, so
 * running ones reload their data. Services that are not running stay stopped.
 */
public static String  _restartservice() throws Exception{
if (anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,(Object)(mostCurrent._nextlesson.getObject()))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,(Object)(mostCurrent._nextlesson.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._nextlesson.getObject()));
 };
if (anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,(Object)(mostCurrent._nowlesson.getObject()))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,(Object)(mostCurrent._nowlesson.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._nowlesson.getObject()));
 };
if (anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,(Object)(mostCurrent._doublelesson.getObject()))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,(Object)(mostCurrent._doublelesson.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(mostCurrent.activityBA,(Object)(mostCurrent._doublelesson.getObject()));
 };
return "";
}
/**
 * Fills bells rows 1 to 7 from one start time, a lesson length and a break length, carrying each
 * 60 minutes into the hour. Empty fields or fields containing a space stop the save with a
 * message. The lengths are also stored in extra row 1.
 */
public static String  _savu_click() throws Exception{
int _hr = 0;
int _min = 0;
int _lessonlength = 0;
int _breaklength = 0;
int _endmin = 0;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _map = null;
if ((mostCurrent._c1.getText().length()==0 || mostCurrent._c2.getText().length()==0 || mostCurrent._c3.getText().length()==0 || mostCurrent._c4.getText().length()==0) || (mostCurrent._c1.getText().contains(" ") || mostCurrent._c2.getText().contains(" ") || mostCurrent._c3.getText().contains(" ") || mostCurrent._c4.getText().contains(" "))) { 
anywheresoftware.b4a.keywords.Common.Msgbox("Не заполнено одно из полей","Внимание!",mostCurrent.activityBA);
 }else {
_hr = 0;
_min = 0;
_lessonlength = 0;
_breaklength = 0;
_endmin = 0;
_hr = _cint((Object)(mostCurrent._c1.getText()));
_min = _cint((Object)(mostCurrent._c2.getText()));
_lessonlength = _cint((Object)(mostCurrent._c3.getText()));
_breaklength = _cint((Object)(mostCurrent._c4.getText()));
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Put((Object)("Id"),(Object)(1));
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"extra","urok",(Object)(_cint((Object)(mostCurrent._c3.getText()))),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"extra","perem",(Object)(_cint((Object)(mostCurrent._c4.getText()))),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","nc",(Object)(_hr),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","nm",(Object)(_min),_map);
// Example: a start of 8:30 with 90-minute lessons gives endmin 120, which the loop reduces twice,
// so lesson 1 ends at 10:00.
_endmin = (int) (_min+_lessonlength);
while (_endmin>=60) {
_endmin = (int) (_endmin-60);
_hr = (int) (_hr+1);
 }
;
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","ec",(Object)(_hr),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","em",(Object)(_endmin),_map);
{
final double step338 = 1;
final double limit338 = 7;
// Each later row starts one break after the previous end. Continuing the example with a 10-minute
// break, row 2 runs from 10:10 to 11:40 and row 3 from 11:50 to 13:20.
for (_i = (int) (2) ; (step338 > 0 && _i <= limit338) || (step338 < 0 && _i >= limit338); _i += step338) {
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Put((Object)("Id"),(Object)(_i));
_min = (int) (_endmin+_breaklength);
while (_min>=60) {
_min = (int) (_min-60);
_hr = (int) (_hr+1);
 }
;
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","nc",(Object)(_hr),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","nm",(Object)(_min),_map);
_endmin = (int) (_min+_lessonlength);
while (_endmin>=60) {
_endmin = (int) (_endmin-60);
_hr = (int) (_hr+1);
 }
;
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","ec",(Object)(_hr),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","em",(Object)(_endmin),_map);
 }
};
_reloadrequested = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.Msgbox("Звонки успешно изменены!","Готово",mostCurrent.activityBA);
_restartservice();
 };
return "";
}
/**
 * Writes the raw text of r1 to r4 as the start and end hour and minute of bells row _ur. It relies
 * on _urok_itemclick having chosen a lesson; otherwise _ur is still 0, the value set by _globals.
 */
public static String  _savu2_click() throws Exception{
anywheresoftware.b4a.objects.collections.Map _map = new anywheresoftware.b4a.objects.collections.Map();
_map.Initialize();
_map.Put((Object)("Id"),(Object)(_ur));
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","nc",(Object)(mostCurrent._r1.getText()),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","nm",(Object)(mostCurrent._r2.getText()),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","ec",(Object)(mostCurrent._r3.getText()),_map);
mostCurrent._dbutils._updaterecord(mostCurrent.activityBA,_sql,"bells","em",(Object)(mostCurrent._r4.getText()),_map);
_reloadrequested = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.Msgbox("Звонки успешно изменены","Готово",mostCurrent.activityBA);
_restartservice();
return "";
}
/**
 * Switches the day from the clicked item and the column from spinner2, then reloads the editors
 * through _read. Here "Любая неделя" reads the C columns.
 */
public static String  _spinner1_itemclick(int _position,Object _value) throws Exception{
if ((_value).equals((Object)("Понедельник"))) { 
_fi = "mon";};
if ((_value).equals((Object)("Вторник"))) { 
_fi = "tue";};
if ((_value).equals((Object)("Среда"))) { 
_fi = "wed";};
if ((_value).equals((Object)("Четверг"))) { 
_fi = "thu";};
if ((_value).equals((Object)("Пятница"))) { 
_fi = "fri";};
if ((_value).equals((Object)("Суббота"))) { 
_fi = "sat";};
if ((mostCurrent._spinner2.getSelectedItem()).equals("Четная неделя") || (mostCurrent._spinner2.getSelectedItem()).equals("Любая неделя")) { 
_ned = "LessonC";};
if ((mostCurrent._spinner2.getSelectedItem()).equals("Нечетная неделя")) { 
_ned = "LessonN";};
_read();
return "";
}
/**
 * Mirror of _spinner1_itemclick: the day comes from spinner1 and the column from the clicked item.
 * Here both "Нечетная неделя" and "Любая неделя" read the N columns.
 */
public static String  _spinner2_itemclick(int _position,Object _value) throws Exception{
if ((mostCurrent._spinner1.getSelectedItem()).equals("Понедельник")) { 
_fi = "mon";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Вторник")) { 
_fi = "tue";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Среда")) { 
_fi = "wed";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Четверг")) { 
_fi = "thu";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Пятница")) { 
_fi = "fri";};
if ((mostCurrent._spinner1.getSelectedItem()).equals("Суббота")) { 
_fi = "sat";};
if ((_value).equals((Object)("Четная неделя"))) { 
_ned = "LessonC";};
if ((_value).equals((Object)("Нечетная неделя")) || (_value).equals((Object)("Любая неделя"))) { 
_ned = "LessonN";};
_read();
return "";
}
public static String  _tmranimation_tick() throws Exception{
// Disabled first, so each tick performs exactly one jump step; _animation1_animationend enables
// the timer again if more steps remain.
_tmranimation.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_continuejumping();
return "";
}
/**
 * Maps the picked lesson to row number 1–7 and loads that bells row into r1 to r4. _fi is reused
 * as the query parameter, which overwrites the day table name. _button1_click and the spinner
 * handlers derive _fi again from spinner1 before they touch day tables.
 */
public static String  _urok_itemclick(int _position,Object _value) throws Exception{
if ((_value).equals((Object)("Первая пара"))) { 
_fi = BA.NumberToString(1);_ur = (int) (1);};
if ((_value).equals((Object)("Вторая пара"))) { 
_fi = BA.NumberToString(2);_ur = (int) (2);};
if ((_value).equals((Object)("Третья пара"))) { 
_fi = BA.NumberToString(3);_ur = (int) (3);};
if ((_value).equals((Object)("Четвертая пара"))) { 
_fi = BA.NumberToString(4);_ur = (int) (4);};
if ((_value).equals((Object)("Пятая пара"))) { 
_fi = BA.NumberToString(5);_ur = (int) (5);};
if ((_value).equals((Object)("Шестая пара"))) { 
_fi = BA.NumberToString(6);_ur = (int) (6);};
if ((_value).equals((Object)("Седьмая пара"))) { 
_fi = BA.NumberToString(7);_ur = (int) (7);};
mostCurrent._r1.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT nc FROM bells WHERE Id = ?",new String[]{mostCurrent._fi}));
mostCurrent._r2.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT nm FROM bells WHERE Id = ?",new String[]{mostCurrent._fi}));
mostCurrent._r3.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT ec FROM bells WHERE Id = ?",new String[]{mostCurrent._fi}));
mostCurrent._r4.setText(mostCurrent._sql.ExecQuerySingleResult2("SELECT em FROM bells WHERE Id = ?",new String[]{mostCurrent._fi}));
return "";
}
}
