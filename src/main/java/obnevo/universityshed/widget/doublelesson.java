/*
 * Keeps a home-screen widget showing the current and the next lesson of the day. A nested receiver
 * forwards each broadcast to the service, which raises service_start with the original intent.
 * service_start opens main.db, sets the theme image, runs _endupdate and schedules the next run 15
 * minutes later. _endupdate reloads the day's eight slots through _updateday into shared static
 * arrays, finds the first slot that has not started, and fills the widget views for it and for the
 * slot before it. The database must be open before _endupdate runs, since _updateday queries it
 * and _endupdate closes it at the end.
 */
package obnevo.universityshed.widget;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.RemoteViewsWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.sql.SQL;

public class doublelesson extends  android.app.Service{
	/**
	 * Wraps the received broadcast in an extra of a new service intent, so handleStart can pass
	 * the original intent, not the service intent, to service_start.
	 */
	public static class doublelesson_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent in = new Intent(context, doublelesson.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			context.startService(in);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; _endupdate and the click handlers reach other
     * modules through it, so they depend on the service being alive.
     */
    static doublelesson mostCurrent;
	public static BA processBA; 
    private ServiceHelper _service;
    public static Class<?> getObject() {
        return doublelesson.class;
    }
    @Override
	public void onCreate() {
        mostCurrent = this;
        // The BA and the process globals are built once per process, and later service instances
        // reuse them. A failure in main's initializeProcessGlobals is rethrown and aborts
        // creation.
        if (processBA == null) { 
		processBA = new BA(this, null, null, "obnevo.universityshed.widget", "obnevo.universityshed.widget.doublelesson"); 
        try {
            Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
            c.getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
		// Fills processBA.htSubs, the lookup by event name that handleStart uses to find
		// service_start.
		processBA.loadHtSubs(this.getClass());
        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        processBA.setActivityPaused(false);
        Common.Log("** Service (doublelesson) Create **");
        processBA.raiseEvent(null, "service_create");
    }		
	@Override
     public void onStart(android.content.Intent intent, int startId) {
        handleStart(intent);
    }

    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	handleStart(intent);
    	// Not sticky: the system does not restart a killed service, so the next run comes from the
    	// StartServiceAt call in _service_start.
    	return android.app.Service.START_NOT_STICKY;
    }

    private void handleStart(android.content.Intent intent) {
    	Common.Log("** Service (doublelesson) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// A service_start that takes a parameter gets an IntentWrapper; with a null intent the
    		// wrapper is passed without an object set.
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
    			if (intent != null) {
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
	public android.os.IBinder onBind(android.content.Intent intent) {
		// The service cannot be bound and is only started.
		return null;
	}
	@Override
    public void onDestroy() {
        Common.Log("** Service (doublelesson) Destroy **");
        // service_destroy is raised before service and mostCurrent are cleared, so the handler can
        // still reach them.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
    }

/**
 * Widget views built in _service_create; each update sets views on it and then pushes them with
 * UpdateWidget.
 */
public static RemoteViewsWrapper _rv = null;
public static String _hour = "";
public static String _minute = "";
/**
 * Current time in ticks, kept as a string; each use parses it back to a long.
 */
public static String _now = "";
public static String _d = "";
public static String _dp = "";
public static SQL _sqls = null;
/**
 * Parallel arrays of eight lesson slots. Index i holds row Id i+1 of the day table and of bells;
 * _updateday writes them and _endupdate reads them.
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
 * _ok marks that a slot not yet started was found, and _p is that slot's index after the search.
 */
public static boolean _ok = false;
public static int _p = 0;
public static String _da = "";
public static int _lo = 0;
public static anywheresoftware.b4a.objects.Timer _t = null;
public static boolean _vyh = false;
public static String _ex = "";
public static String _ol = "";
public static String _th = "";
public static boolean _dbopened = false;
public static boolean _startme = false;
/**
 * Column name chosen by week parity, LessonN or LessonC; the room column is derived from it.
 */
public static String _nned = "";
public Common __c = null;
public main _main = null;
public nextlesson _nextlesson = null;
public dbutils _dbutils = null;
public slidingpanels _slidingpanels = null;
public rasp _rasp = null;
public theme _theme = null;
public nowlesson _nowlesson = null;
public backup _backup = null;
public restart _restart = null;
public static String _button1_click() throws Exception{
return "";
}
/**
 * Converts a number or a numeric string and truncates toward zero, so "3.7" gives 3.
 */
public static int _cint(Object _num) throws Exception{
return (int) (BA.ObjectToNumber(_num));
}
public static String _endupdate() throws Exception{
boolean nextLessonIsEmpty = Common.False;
boolean nowLessonIsEmpty = Common.False;
// _ok is static, so it is reset here; otherwise a true from the previous run would stop the search
// at once.
_ok = Common.False;
_now = BA.NumberToString(Common.DateTime.getNow());
_dp = Common.DateTime.Date((long)(Double.parseDouble(_now)));
// Day 1 of the week (Sunday) is the day off. _dp, the date, only decides when to reload.
if (BA.NumberToString(Common.DateTime.GetDayOfWeek((long)(Double.parseDouble(_now)))).equals(BA.NumberToString(1))) { 
_vyh = Common.True;
 }else {
_vyh = Common.False;
 };
// Reload the day's schedule when _dp differs from _d, when main requests it through
// _reloadrequested, or on the first update after service_create sets _startme. Both flags are
// cleared afterwards, so each request triggers one reload.
if ((_dp).equals(_d) == false || mostCurrent._main._reloadrequested || _startme) { 
// Its own file: "day" is nowlesson's, which would then skip its reload on a new day.
Common.File.WriteString(Common.File.getDirInternal(),"dayd",_dp);
_updateday();
mostCurrent._main._reloadrequested = Common.False;
_startme = Common.False;
 };
if (Common.Not(_vyh)) { 
_hour = BA.NumberToString(Common.DateTime.GetHour((long)(Double.parseDouble(_now))));
_minute = BA.NumberToString(Common.DateTime.GetMinute((long)(Double.parseDouble(_now))));
// find the first lesson that has not started yet; the one before it is the current one
{
final int step = 1;
final int limit = (int) (7);
_p = (int) (0) ;
// When _ok is set at index k, the loop still increments to k+1, and the next pass steps back to k
// and breaks, leaving _p on the first slot that has not started. Example at 10:05: a slot starting
// 9:30 has passed (10 is not below 9, and 10 < 10 fails), while one starting 10:15 matches (15 > 5
// and 10 < 11).
for (;_p <= limit ;_p = _p + step ) {
if (_ok) { 
_p = (int) (_p-1);
break;
 }else if(_starthours[_p]==null || _starthours[_p].length()==0 || _startminutes[_p]==null || _startminutes[_p].length()==0) { 
// A slot without bell times, from a missing bells row or a failed lookup, is passed over.
 }else if(Double.parseDouble(_hour)<Double.parseDouble(_starthours[_p])) { 
_ok = Common.True;
 }else if((Double.parseDouble(_startminutes[_p])>Double.parseDouble(_minute)) && (Double.parseDouble(_hour)<Double.parseDouble(_starthours[_p])+1)) { 
_ok = Common.True;
 };
 }
};
// The loop exits with _p at 8 when only the last slot matched or when none did; clamping keeps the
// index inside the eight-slot arrays.
if (_p==8) { 
_p = (int) (7);};
// The current lesson is shown only if its name is not null, not a single space and has more than
// one character. Anything else counts as no lesson.
if (_ok && _lessons[_p]!= null && (_lessons[_p]).equals(" ") == false && _lessons[_p].length()>1) { 
if (_lessons[_p]!= null) { 
_rv.SetVisible(processBA,"timen2",Common.True);
_rv.SetVisible(processBA,"nexnow",Common.True);
_rv.SetVisible(processBA,"aud",Common.True);
_rv.SetText(processBA,"timen2",_starthours[_p]+":"+_startminutes[_p]+" - "+_endhours[_p]+":"+_endminutes[_p]);
_rv.SetText(processBA,"pred",_lessons[_p].toUpperCase());
_rv.SetText(processBA,"aud",_rooms[_p]);
nextLessonIsEmpty = Common.False;
 };
 }else {
nextLessonIsEmpty = Common.True;
_rv.SetVisible(processBA,"aud",Common.False);
_rv.SetVisible(processBA,"nexnow",Common.False);
_rv.SetVisible(processBA,"timen2",Common.False);
_rv.SetText(processBA,"pred","Занятий нет");
 };
// Slot _p-1, the one already started, goes to predm, timen and audn. A _p of 0 means nothing has
// started yet, and the guard keeps the index from reaching -1.
if ((_p>0)) { 
if (_ok && _lessons[(int) (_p-1)]!= null && (_lessons[(int) (_p-1)]).equals(" ") == false && _lessons[(int) (_p-1)].length()>1) { 
_rv.SetVisible(processBA,"timen",Common.True);
_rv.SetVisible(processBA,"noww",Common.True);
_rv.SetVisible(processBA,"predm",Common.True);
_rv.SetVisible(processBA,"audn",Common.True);
_rv.SetText(processBA,"audn",_rooms[(int) (_p-1)]);
_rv.SetText(processBA,"timen",_starthours[(int) (_p-1)]+":"+_startminutes[(int) (_p-1)]+" - "+_endhours[(int) (_p-1)]+":"+_endminutes[(int) (_p-1)]);
_rv.SetText(processBA,"predm",_lessons[(int) (_p-1)].toUpperCase());
nowLessonIsEmpty = Common.False;
 }else {
nowLessonIsEmpty = Common.True;
_rv.SetVisible(processBA,"audn",Common.False);
_rv.SetVisible(processBA,"noww",Common.False);
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetText(processBA,"predm","Сейчас нет занятий");
 };
 }else {
nowLessonIsEmpty = Common.True;
_rv.SetVisible(processBA,"audn",Common.False);
_rv.SetVisible(processBA,"noww",Common.False);
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetText(processBA,"predm","Сейчас нет занятий");
 };
 }else {
// On the day off neither empty flag is set to true, so the combined check below leaves this text
// in place.
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetVisible(processBA,"nexnow",Common.False);
_rv.SetVisible(processBA,"timen2",Common.False);
_rv.SetVisible(processBA,"noww",Common.False);
_rv.SetVisible(processBA,"predm",Common.False);
_rv.SetVisible(processBA,"aud",Common.False);
_rv.SetVisible(processBA,"audn",Common.False);
_rv.SetText(processBA,"pred","Выходной");
 };
// When both slots are empty, all secondary views are hidden and a single message in pred replaces
// both empty texts.
if (nextLessonIsEmpty==Common.True && nowLessonIsEmpty==Common.True) { 
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetVisible(processBA,"nexnow",Common.False);
_rv.SetVisible(processBA,"timen2",Common.False);
_rv.SetVisible(processBA,"noww",Common.False);
_rv.SetVisible(processBA,"predm",Common.False);
_rv.SetVisible(processBA,"aud",Common.False);
_rv.SetVisible(processBA,"audn",Common.False);
_rv.SetText(processBA,"pred","Нет занятий");
 };
_rv.UpdateWidget(processBA);
// Closes the database opened in _service_start; the next start opens it again.
_sqls.Close();
return "";
}
public static String _imageview1_click() throws Exception{
// Tapping the image, like tapping predm below, opens the activity returned by rasp.getObject.
Common.StartActivity(processBA,(Object)(mostCurrent._rasp.getObject()));
return "";
}
public static String _predm_click() throws Exception{
Common.StartActivity(processBA,(Object)(mostCurrent._rasp.getObject()));
return "";
}
public static String _process_globals() throws Exception{
_rv = new anywheresoftware.b4a.objects.RemoteViewsWrapper();
_hour = "";
_minute = "";
_now = "";
_d = "";
_dp = "";
_sqls = new anywheresoftware.b4a.sql.SQL();
// The arrays start filled with empty strings, which the empty-time check in _endupdate passes over
// until _updateday fills them.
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
_ok = Common.False;
_p = (int) (0);
_da = "";
_lo = (int) (0);
_t = new anywheresoftware.b4a.objects.Timer();
_vyh = Common.False;
_ex = "";
_ol = "";
_th = "";
_dbopened = Common.False;
_startme = Common.False;
_nned = "";
_now = "";
return "";
}
public static String _rv_disabled() throws Exception{
// Runs for APPWIDGET_DISABLED, sent when the last widget instance is removed. It cancels the run
// scheduled with the same argument in _service_start, then stops the service.
Common.CancelScheduledService(processBA,(Object)(""));
Common.StopService(processBA,(Object)(""));
return "";
}
public static String _rv_requestupdate() throws Exception{
return "";
}
public static String _service_create() throws Exception{
// The event name "rv" ties widget events to the _rv_requestupdate and _rv_disabled handlers.
// _startme forces the first _endupdate of this instance to reload the day.
_rv = RemoteViewsWrapper.createRemoteViews(processBA,R.layout.doublelesson_layout,"widgwide","rv");
_startme = Common.True;
return "";
}
public static String _service_destroy() throws Exception{
return "";
}
public static String _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Update work runs only for intents that HandleWidgetEvents does not consume and that are not
// widget deletions.
if (_rv.HandleWidgetEvents(processBA,_startingintent.getObject())==Common.False && (_startingintent.getAction()).equals("android.appwidget.action.APPWIDGET_DELETED")==Common.False) { 
if (_startingintent.getAction().equals("android.appwidget.action.APPWIDGET_DISABLED")) { 
_rv_disabled();
 }else {
try { 
// If opening main.db fails, _dbopened stays false and the widget shows only a prompt message.
_sqls.Initialize(Common.File.getDirInternal(),"main.db",Common.True);
_dbopened = Common.True;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_dbopened = Common.False;
 };
// Order matters: the image and the lessons are updated while the database is open, _endupdate
// closes it, and the next run is scheduled only after a successful open.
if (_dbopened) { 
_updateim();
_endupdate();
Common.StartServiceAt(processBA,(Object)(""),_timetonextrun(),Common.False);
 }else {
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetVisible(processBA,"nexnow",Common.False);
_rv.SetText(processBA,"predm","Введите занятия");
_rv.UpdateWidget(processBA);
_sqls.Close();
 };
 };
 };
return "";
}
public static long _timetonextrun() throws Exception{
// TicksPerMinute is 60000, so the next run is 900000 ms from now.
return (long) (Common.DateTime.getNow()+Common.DateTime.TicksPerMinute*15);
}
public static String _updateday() throws Exception{
_now = BA.NumberToString(Common.DateTime.getNow());
// Day of week as a string, with 1 as the day off; values 2 to 7 pick the tables mon to sat.
_d = BA.NumberToString(Common.DateTime.GetDayOfWeek((long)(Double.parseDouble(_now))));
if ((_d).equals(BA.NumberToString(1)) == false) { 
if ((_d).equals(BA.NumberToString(2))) { 
_da = "mon";
 };
if ((_d).equals(BA.NumberToString(3))) { 
_da = "tue";
 };
if ((_d).equals(BA.NumberToString(4))) { 
_da = "wed";
 };
if ((_d).equals(BA.NumberToString(5))) { 
_da = "thu";
 };
if ((_d).equals(BA.NumberToString(6))) { 
_da = "fri";
 };
if ((_d).equals(BA.NumberToString(7))) { 
_da = "sat";
 };
try { 
String _start = _sqls.ExecQuerySingleResult("SELECT start FROM extra");
String _init = _sqls.ExecQuerySingleResult("SELECT init FROM extra");
// Normalises start to an integer string, so "3.0" becomes "3" before it is parsed again below.
_start = BA.NumberToString(_cint((Object)(_start)));
int _initint = _cint((Object)(_init));
double _currweek = 0;
_now = BA.NumberToString(Common.DateTime.getNow());
// Fractional week number: day 45 of the year gives 45/7 + 1 ≈ 7.43.
_currweek = (Common.DateTime.GetDayOfYear((long)(Double.parseDouble(_now)))/(double) 7)+1;
// the parity of the current week picks which lesson column is shown
if (((int) ((_currweek-(double)(Double.parseDouble(_start)))%2)==0)) { 
if (_initint==0) { 
_nned = "LessonN";
 }else {
_nned = "LessonC";
 };
 }else {
if (_initint==0) { 
_nned = "LessonC";
 }else {
_nned = "LessonN";
 };
 };
{
final int step = 1;
final int limit = (int) (7);
int _row = (int) (0) ;
for (;_row <= limit ;_row = _row + step ) {
// Each slot is read from row Id row+1. The room comes from the matching Aud column (LessonN gives
// AudN) and the times from the bells table; a missing row leaves that entry null.
_lessons[_row] = _sqls.ExecQuerySingleResult2("SELECT "+_nned+" FROM "+_da+" WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_rooms[_row] = _sqls.ExecQuerySingleResult2("SELECT "+_nned.replace("Lesson","Aud")+" FROM "+_da+" WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_starthours[_row] = _sqls.ExecQuerySingleResult2("SELECT nc FROM bells WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_startminutes[_row] = _sqls.ExecQuerySingleResult2("SELECT nm FROM bells WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_endhours[_row] = _sqls.ExecQuerySingleResult2("SELECT ec FROM bells WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
_endminutes[_row] = _sqls.ExecQuerySingleResult2("SELECT em FROM bells WHERE Id = ?",new String[]{BA.NumberToString((_row+1))});
 }
};
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Any query failure clears the lessons, so none from an earlier load is shown, and writes a marker
// file.
java.util.Arrays.fill(_lessons,"");
Common.File.WriteString(Common.File.getDirInternal(),"fail.txt","datashit");
 };
 }else {
// On the day off nothing is loaded and the arrays keep their earlier values; _endupdate's own
// day-off branch decides what is shown.
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetVisible(processBA,"nexnow",Common.False);
_rv.SetText(processBA,"predm","Выходной");
 };
return "";
}
public static String _updateim() throws Exception{
try { 
// The theme file holds the asset name of the background image; when it cannot be read, t1.png is
// used.
_th = Common.File.ReadString(Common.File.getDirInternal(),"theme");
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_th = "t1.png";
 };
_rv.SetImage(processBA,"ImageView1",Common.LoadBitmap(Common.File.getDirAssets(),_th).getObject());
_rv.UpdateWidget(processBA);
return "";
}
}
