/*
 * Drives a home-screen widget that shows the lesson now in progress, read from a local SQLite
 * timetable. A broadcast receiver forwards each intent to the service. The service's start handler
 * opens main.db, draws the theme image, works out the current pair and schedules itself fifteen
 * minutes ahead. State lives in static fields: the eight per-pair arrays filled by _updateday are
 * reused across runs until the date stored in the internal file "day" changes or a reload is
 * flagged, and _endupdate reads them to pick what to show. The database must be opened before
 * _endupdate runs, because _endupdate closes it.
 */
package obnevo.universityshed.widget;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.RemoteViewsWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

public class nowlesson extends Service {

	    /**
	     * Wraps the received intent as an extra and starts the service, so onStartCommand can hand
	     * the original intent to service_start.
	     */
	    public static class nowlesson_BR extends android.content.BroadcastReceiver {

	        @Override
	        public void onReceive(android.content.Context context, android.content.Intent intent) {
	            android.content.Intent in = new android.content.Intent(context, nowlesson.class);
	            if (intent != null)
	                 in.putExtra("b4a_internal_intent", intent);
	            context.startService(in);
	        }

	    }
        /**
         * Set in onCreate and cleared in onDestroy; _endupdate reaches the main module's reload
         * flag through it.
         */
        static nowlesson mostCurrent;
	    /**
	     * Built on the first onCreate in a process and kept across later creations of the service.
	     */
	    public static BA processBA;
        private ServiceHelper _service;
     public Common __c = null;
/**
 * Widget view, built in _service_create and changed by _endupdate, _updateday and _updateim.
 */
public static RemoteViewsWrapper _rv = null;
public static String _hour = "";
public static String _minute = "";
public static String _now = "";
/**
 * In _endupdate, _d is the value read from the day file and _dp is today's date string; they
 * differ once the date changes.
 */
public static String _d = "";
public static String _dp = "";
public static anywheresoftware.b4a.sql.SQL _sqls = null;
/**
 * Per-pair bell times, lessons and rooms, 8 slots each, filled by _updateday and kept between runs
 * until the next reload.
 */
public static String[] _starthours = null;
public static String[] _startminutes = null;
public static String[] _endhours = null;
public static String[] _endminutes = null;
public static String[] _lessons = null;
public static String[] _rooms = null;
public static anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _trr = null;
public static String _ur = "";
public static String _ss = "";
/**
 * Set when the scan in _endupdate finds a pair whose start is still ahead; without it no lesson is
 * shown.
 */
public static boolean _ok = false;
public static int _p = 0;
public static String _da = "";
public static int _lo = 0;
public static anywheresoftware.b4a.objects.Timer _t = null;
/**
 * True on day 1 of the week.
 */
public static boolean _vyh = false;
public static String _ex = "";
public static String _ol = "";
public static String _th = "";
public static boolean _dbopened = false;
/**
 * Set by _service_create so the first run after creation reloads the timetable even when the
 * stored date matches.
 */
public static boolean _startme = false;
/**
 * Name of the lesson column chosen by week parity; the room column is derived from it.
 */
public static String _nned = "";
public obnevo.universityshed.widget.main _main = null;
public obnevo.universityshed.widget.nextlesson _nextlesson = null;
public obnevo.universityshed.widget.dbutils _dbutils = null;
public obnevo.universityshed.widget.slidingpanels _slidingpanels = null;
public obnevo.universityshed.widget.rasp _rasp = null;
public obnevo.universityshed.widget.theme _theme = null;
public obnevo.universityshed.widget.doublelesson _doublelesson = null;
public obnevo.universityshed.widget.backup _backup = null;
public obnevo.universityshed.widget.restart _restart = null;

public static Class<?> getObject() {
		return nowlesson.class;
	}

@Override
public void onCreate() {
        mostCurrent = this;
	        // Only the first creation in a process builds processBA and runs the process-global
	        // setup; later creations reuse it.
	        if (processBA == null) {
		        processBA = new BA(this,null, null, "obnevo.universityshed.widget", "obnevo.universityshed.widget.nowlesson");
		        try {
                    // Process globals are initialized through the main class found by reflection;
                    // any failure aborts creation with a RuntimeException.
                    Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                    c.getMethod("initializeProcessGlobals").invoke(null,(Object[])null);
		        }
		        catch (Exception e) {
		        	throw new RuntimeException(e);
		        }
                processBA.loadHtSubs(this.getClass());
                 ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        anywheresoftware.b4a.keywords.Common.Log("** Service (nowlesson) Create **");
        processBA.raiseEvent(null, "service_create");
    }
@Override
		public void onStart(android.content.Intent intent, int startId) {
			// Delegates to onStartCommand, so both start paths raise service_start the same way.
			onStartCommand(intent, 0, 0);
		}
	   @Override
	   public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        anywheresoftware.b4a.keywords.Common.Log("** Service (nowlesson) Start **");
        
            java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
            if (startEvent != null) {
                // A start handler that takes a parameter gets the original intent: the one the
                // receiver wrapped as b4a_internal_intent if present, else the start intent
                // itself. With a null intent the wrapper is left unset.
                if (startEvent.getParameterTypes().length > 0) {
                    anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
                    if (intent != null) {
                        if (intent.hasExtra("b4a_internal_intent")) {
                            iw.setObject((android.content.Intent) intent.getParcelableExtra(
                                "b4a_internal_intent"));
                        } else {
                            iw.setObject(intent);
                        }
                    }
                    processBA.raiseEvent(null, "service_start", (Object)(iw));
                } else {
                    processBA.raiseEvent(null, "service_start");
                }
            }
		// The system does not restart the service on its own after killing it.
		return android.app.Service.START_NOT_STICKY;
    }

@Override
	public void onDestroy() {
            anywheresoftware.b4a.keywords.Common.Log("** Service (nowlesson) Destroy **");
       		processBA.raiseEvent(null, "service_destroy");
            processBA.service = null;
            mostCurrent = null;
            processBA.setActivityPaused(true);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * Cancels the pending scheduled start and stops the service; _service_start calls it on the
 * widget-disabled action.
 */
public static String  _rv_disabled() throws Exception{
anywheresoftware.b4a.keywords.Common.CancelScheduledService(processBA,"");
anywheresoftware.b4a.keywords.Common.StopService(processBA,"");
return "";
}
/**
 * Converts a query result to a number and truncates it to int, e.g. "3" gives 3.
 */
public static int  _cint(Object _s) throws Exception{
return (int) BA.ObjectToNumber(_s);
}
/**
 * Reloads the day's data when needed, then scans the bell times for the pair in progress and
 * pushes the view. Expects _sqls to be open and closes it at the end.
 */
public static String  _endupdate() throws Exception{
_ok = anywheresoftware.b4a.keywords.Common.False;
_now = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// A missing day file is seeded with the day-of-week number, which does not match the date string
// in _dp, so the first run reloads.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"day")==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"day",BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek((long) (Double.parseDouble(_now)))));
 };
_d = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"day");
_dp = anywheresoftware.b4a.keywords.Common.DateTime.Date((long) (Double.parseDouble(_now)));
// Day 1 of the week (Sunday) is the day off. _dp, the date, only decides when to reload.
if (BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek((long) (Double.parseDouble(_now)))).equals(BA.NumberToString(1))) { 
_vyh = anywheresoftware.b4a.keywords.Common.True;
 }else {
_vyh = anywheresoftware.b4a.keywords.Common.False;
 };
 // The date changed or a refresh was requested: reload the day's timetable
if (_dp.equals(_d) == false || mostCurrent._main._reloadrequested /*boolean*/ || _startme) { 
// The date is written before _updateday runs, so a failed load, which clears the file, still
// forces a reload on the next run.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"day",_dp);
_updateday();
mostCurrent._main._reloadrequested /*boolean*/  = anywheresoftware.b4a.keywords.Common.False;
_startme = anywheresoftware.b4a.keywords.Common.False;
 };
if (anywheresoftware.b4a.keywords.Common.Not(_vyh)) { 
_hour = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetHour((long) (Double.parseDouble(_now))));
_minute = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetMinute((long) (Double.parseDouble(_now))));
_p = (int) (0);
 // Find the first lesson that has not started yet; the one before it is the current lesson
while (_p<8) {
// _ok is tested at the top of the pass after _p was advanced, so the step back leaves _p on the
// matching slot.
if (_ok==anywheresoftware.b4a.keywords.Common.True) { 
_p = (int) (_p-1);
break;
 };
if (_starthours[_p]==null || _starthours[_p].length()==0 || _startminutes[_p]==null || _startminutes[_p].length()==0) { 
// A slot without bell times, from a missing bells row or a failed lookup, is passed over.
 }else if (Double.parseDouble(_hour)<Double.parseDouble(_starthours[_p])) { 
_ok = anywheresoftware.b4a.keywords.Common.True;
 }else 
{ if (Double.parseDouble(_startminutes[_p])>Double.parseDouble(_minute) && Double.parseDouble(_hour)<Double.parseDouble(_starthours[_p])+1) { 
_ok = anywheresoftware.b4a.keywords.Common.True;
 }}
;
_p = (int) (_p+1);
 }
;
// A match on the last slot ends the loop at 8 without the step back, so 8 becomes 7 and slot 6 is
// shown. With no match _ok stays false and the widget shows no lessons.
if (_p==8) { 
_p = (int) (7);};
// _p is 0 when the first slot has not started yet, so there is no current pair.
if (_p>0) { 
// Only a matched pair with a subject, not null, longer than one character is shown. Otherwise the
// widget falls to "no lessons".
if (_ok==anywheresoftware.b4a.keywords.Common.True && _lessons[(int) (_p-1)]!= null && _lessons[(int) (_p-1)].equals(" ") == false && _lessons[(int) (_p-1)].length()>1) { 
if (_lessons[(int) (_p-1)]!= null) { 
_rv.SetVisible(processBA,"timen",anywheresoftware.b4a.keywords.Common.True);
_rv.SetVisible(processBA,"nexnow",anywheresoftware.b4a.keywords.Common.True);
_rv.SetVisible(processBA,"aud",anywheresoftware.b4a.keywords.Common.True);
_rv.SetText(processBA,"timen",_starthours[(int) (_p-1)]+":"+_startminutes[(int) (_p-1)]+" - "+_endhours[(int) (_p-1)]+":"+_endminutes[(int) (_p-1)]);
_rv.SetText(processBA,"predm",_lessons[(int) (_p-1)].toUpperCase());
_rv.SetText(processBA,"aud",_rooms[(int) (_p-1)]);
 };
 }else {
_rv.SetVisible(processBA,"aud",anywheresoftware.b4a.keywords.Common.False);
_rv.SetVisible(processBA,"timen",anywheresoftware.b4a.keywords.Common.False);
_rv.SetVisible(processBA,"nexnow",anywheresoftware.b4a.keywords.Common.False);
_rv.SetText(processBA,"predm","Занятий нет");
 };
 }else {
_rv.SetVisible(processBA,"aud",anywheresoftware.b4a.keywords.Common.False);
_rv.SetVisible(processBA,"timen",anywheresoftware.b4a.keywords.Common.False);
_rv.SetVisible(processBA,"nexnow",anywheresoftware.b4a.keywords.Common.False);
_rv.SetText(processBA,"predm","Занятий нет");
 };
 };
// Reached on weekdays and the day off alike. The database is closed here, so _sqls must be
// reopened before the next call.
_rv.UpdateWidget(processBA);
_sqls.Close();
return "";
}
/**
 * Both click handlers open the rasp activity.
 */
public static String  _predm_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._rasp.getObject()));
return "";
}
public static String  _imageview1_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._rasp.getObject()));
return "";
}
/**
 * Resets every static to its starting value. Each per-pair array gets 8 empty strings, so the scan
 * passes over all slots until _updateday fills them.
 */
public static String  _process_globals() throws Exception{
_rv = new RemoteViewsWrapper();
_hour = "";
_minute = "";
_now = "";
_d = "";
_dp = "";
_sqls = new anywheresoftware.b4a.sql.SQL();
_starthours = new String[(int) (8)];
java.util.Arrays.fill(_starthours,"");
_startminutes = new String[(int) (8)];
java.util.Arrays.fill(_startminutes,"");
_endhours = new String[(int) (8)];
java.util.Arrays.fill(_endhours,"");
_endminutes = new String[(int) (8)];
java.util.Arrays.fill(_endminutes,"");
_lessons = new String[(int) (8)];
java.util.Arrays.fill(_lessons,"");
_rooms = new String[(int) (8)];
java.util.Arrays.fill(_rooms,"");
_trr = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
_ur = "";
_ss = "";
_ok = false;
_p = 0;
_da = "";
_lo = 0;
_t = new anywheresoftware.b4a.objects.Timer();
_vyh = anywheresoftware.b4a.keywords.Common.False;
_ex = "";
_ol = "";
_th = "";
_dbopened = false;
_startme = false;
_nned = "";
_now = "";
return "";
}
public static String  _service_create() throws Exception{
// Builds the widget's remote views from nowlesson_layout with event name rv, and flags the first
// run for a reload.
_rv = RemoteViewsWrapper.createRemoteViews(processBA, R.layout.nowlesson_layout, "widgn", "rv");
_startme = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Intents that HandleWidgetEvents handles skip the rest. The delete action is ignored, the disable
// action stops scheduling, and any other intent refreshes the widget.
if (anywheresoftware.b4a.keywords.Common.Not(_rv.HandleWidgetEvents(processBA,(android.content.Intent)(_startingintent.getObject())))) { 
if (anywheresoftware.b4a.keywords.Common.Not(_startingintent.getAction().equals("android.appwidget.action.APPWIDGET_DELETED"))) { 
if (anywheresoftware.b4a.keywords.Common.Not(_startingintent.getAction().equals("android.appwidget.action.APPWIDGET_DISABLED"))) { 
try { 
// Opens main.db in internal storage, creating it if missing. On failure _dbopened stays false and
// the widget asks for lessons to be entered instead.
_sqls.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"main.db",anywheresoftware.b4a.keywords.Common.True);
_dbopened = anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_dbopened = anywheresoftware.b4a.keywords.Common.False;
 };
if (_dbopened) { 
_updateim();
_endupdate();
// Scheduled at _timetonextrun without waking a sleeping device, so each successful run sets up the
// next one fifteen minutes later.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",_timetonextrun(),anywheresoftware.b4a.keywords.Common.False);
 }else {
_rv.SetVisible(processBA,"timen",anywheresoftware.b4a.keywords.Common.False);
_rv.SetVisible(processBA,"nexnow",anywheresoftware.b4a.keywords.Common.False);
_rv.SetText(processBA,"predm","Введите занятия");
_rv.UpdateWidget(processBA);
_sqls.Close();
 };
 }else {
_rv_disabled();
 };
 };
 };
return "";
}
public static String  _rv_requestupdate() throws Exception{
return "";
}
/**
 * Fifteen minutes from now, in ticks.
 */
public static long  _timetonextrun() throws Exception{
return (long) (anywheresoftware.b4a.keywords.Common.DateTime.getNow()+anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute*15);
}
/**
 * Loads today's eight pairs into the per-pair arrays, from the table named after the weekday and
 * from the bells table. On day 1 it only sets the day-off text.
 */
public static String  _updateday() throws Exception{
int _start = 0;
int _init = 0;
int _row = 0;
_now = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_d = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek((long) (Double.parseDouble(_now))));
if (anywheresoftware.b4a.keywords.Common.Not(_d.equals(BA.NumberToString(1)))) { 
// Days 2 to 7 map to the table names mon to sat.
if (_d.equals(BA.NumberToString(2))) { 
_da = "mon";};
if (_d.equals(BA.NumberToString(3))) { 
_da = "tue";};
if (_d.equals(BA.NumberToString(4))) { 
_da = "wed";};
if (_d.equals(BA.NumberToString(5))) { 
_da = "thu";};
if (_d.equals(BA.NumberToString(6))) { 
_da = "fri";};
if (_d.equals(BA.NumberToString(7))) { 
_da = "sat";};
try { 
// The start and init values come from the single extra row. Any query failure clears the lessons
// and the stored day, so the next run loads them again.
_start = _cint(_sqls.ExecQuerySingleResult("SELECT start FROM extra"));
_init = _cint(_sqls.ExecQuerySingleResult("SELECT init FROM extra"));
_now = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
 // The parity of the week number, counted from the stored start week, selects the timetable column
double _week = Double.parseDouble(BA.NumberToString(Double.parseDouble(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfYear((long) (Double.parseDouble(_now))))) / 7.0 + 1.0));
if ((int) ((_week - _start) % 2.0)==0) { 
// init swaps the columns: with init 0, even weeks use LessonN and odd weeks LessonC; any other
// init reverses this.
if (_init==0) { 
_nned = "LessonN";
 }else {
_nned = "LessonC";
 };
 }else {
if (_init==0) { 
_nned = "LessonC";
 }else {
_nned = "LessonN";
 };
 };
for (_row = 0; _row < 8; _row++) {
// Array index _row holds row Id _row + 1, giving 8 pairs. The Aud column name is the chosen Lesson
// column with its prefix replaced.
_lessons[_row] = _sqls.ExecQuerySingleResult2("SELECT "+_nned+" FROM "+_da+" WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_rooms[_row] = _sqls.ExecQuerySingleResult2("SELECT "+_nned.replace("Lesson","Aud")+" FROM "+_da+" WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_starthours[_row] = _sqls.ExecQuerySingleResult2("SELECT nc FROM bells WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_startminutes[_row] = _sqls.ExecQuerySingleResult2("SELECT nm FROM bells WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_endhours[_row] = _sqls.ExecQuerySingleResult2("SELECT ec FROM bells WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_endminutes[_row] = _sqls.ExecQuerySingleResult2("SELECT em FROM bells WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Bell arrays keep whatever was loaded before the failure. Only lessons are cleared, so no pair
// passes the subject check in _endupdate. A fail.txt marker is also written in internal storage.
java.util.Arrays.fill(_lessons,"");
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"day","");
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"fail.txt","datashit");
 };
 }else {
_rv.SetVisible(processBA,"timen",anywheresoftware.b4a.keywords.Common.False);
_rv.SetVisible(processBA,"nexnow",anywheresoftware.b4a.keywords.Common.False);
_rv.SetText(processBA,"predm","Выходной");
 };
return "";
}
public static String  _updateim() throws Exception{
try { 
// The theme image name comes from the internal theme file, or is t1.png if the file can't be read.
// The image itself is loaded from assets.
_th = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"theme");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_th = "t1.png";
 };
_rv.SetImage(processBA,"ImageView1",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_th).getObject()));
_rv.UpdateWidget(processBA);
return "";
}
}
