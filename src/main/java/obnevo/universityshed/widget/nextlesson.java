/*
 * Keeps a home-screen widget showing the day's next lesson, read from a local SQLite file, and
 * restarts itself every 15 minutes to refresh it. A nested receiver forwards broadcasts to the
 * service, and handleStart passes the original intent on to _service_start. That method opens
 * main.db, sets the theme image, then runs _endupdate. _endupdate reloads the day's slot arrays
 * through _updateday when needed and fills the widget from them. The arrays and the "day" file in
 * the internal directory are shared state between those two methods, and _endupdate closes the
 * connection that _service_start opened.
 */
package obnevo.universityshed.widget;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.RemoteViewsWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

public class nextlesson extends android.app.Service{
	/**
	 * Wraps the incoming broadcast under "b4a_internal_intent", so handleStart can give
	 * service_start the original intent rather than the service's own start intent.
	 */
	public static class nextlesson_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			android.content.Intent in = new android.content.Intent(context, nextlesson.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            context.startService(in);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; _endupdate reaches main's reload flag through it,
     * so that path needs a live service instance.
     */
    static nextlesson mostCurrent;
	public static BA processBA;
	private ServiceHelper _service;
	
    public static RemoteViewsWrapper _rv = null;
    public static String _hour = "";
    public static String _minute = "";
    public static String _now = "";
    public static String _d = "";
    public static String _dp = "";
    public static SQL _sqls = null;
    /**
     * The six arrays are indexed by slot 0..7, matching table rows Id 1..8; _updateday writes them
     * and _endupdate reads them.
     */
    public static String[] _starthours = null;
    public static String[] _startminutes = null;
    public static String[] _endhours = null;
    public static String[] _endminutes = null;
    public static String[] _lessons = null;
    public static String[] _rooms = null;
    public static File.TextReaderWrapper _trr = null;
    public static String _ur = "";
    public static String _ss = "";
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
    /**
     * Raised by _service_create so the first refresh after the service is created reloads the
     * schedule even when the stored day matches today.
     */
    public static boolean _startme = false;
    public static String _nned = "";

    public static Class<?> getObject() {
		return nextlesson.class;
	}

	@Override
	public void onCreate() {
        mostCurrent = this;
		// The process-wide BA is built only once, so a later onCreate in the same process reuses
		// it; a failure to run main's initializeProcessGlobals is rethrown and stops creation.
		if (processBA == null) {
            processBA = new BA(this, null, null, "obnevo.universityshed.widget", "obnevo.universityshed.widget.nextlesson");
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
		Common.Log("** Service (nextlesson) Create **");
        processBA.raiseEvent(null, "service_create");
	}
		
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		handleStart(intent);
	}
    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
    	handleStart(intent);
        // The system does not restart the service after killing it; the next run comes from the
        // start scheduled in _service_start.
        return android.app.Service.START_NOT_STICKY;
    }
    private void handleStart(android.content.Intent intent) {
    	Common.Log("** Service (nextlesson) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// Whether the intent is passed depends on the parameter count of the service_start
    		// sub; here it takes one.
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
	public void onDestroy() {
        Common.Log("** Service (nextlesson) Destroy **");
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
public obnevo.universityshed.widget.dbutils _dbutils = null;
public obnevo.universityshed.widget.slidingpanels _slidingpanels = null;
public obnevo.universityshed.widget.rasp _rasp = null;
public obnevo.universityshed.widget.theme _theme = null;
public obnevo.universityshed.widget.nowlesson _nowlesson = null;
public obnevo.universityshed.widget.doublelesson _doublelesson = null;
public obnevo.universityshed.widget.backup _backup = null;
public obnevo.universityshed.widget.restart _restart = null;
/**
 * A non-numeric value makes the conversion throw, and _updateday's catch block turns that into an
 * empty schedule.
 */
public static int  _cint(Object _txt) throws Exception{
return (int) (BA.ObjectToNumber(_txt));
}
/**
 * Refreshes the widget text for the next lesson, reloading slot data first when the day changed,
 * and always ends by pushing the views and closing the database.
 */
public static String  _endupdate() throws Exception{
_ok = Common.False;
_now = BA.NumberToString(Common.DateTime.getNow());
// On the very first run the file is seeded with today's value, so no day change is seen; _startme
// still forces the first load.
if (Common.File.Exists(Common.File.getDirInternal(),"day")==Common.False) { 
Common.File.WriteString(Common.File.getDirInternal(),"day",BA.NumberToString(Common.DateTime.GetDayOfWeek((long) (Double.parseDouble(_now)))));
 };
_d = Common.File.ReadString(Common.File.getDirInternal(),"day");
_dp = BA.NumberToString(Common.DateTime.GetDayOfWeek((long) (Double.parseDouble(_now))));
// Day value 1 has no table among mon..sat, so the slot search is skipped and the text set by
// _updateday stays.
if ((_dp).equals(BA.NumberToString(1))) { 
_vyh = Common.True;
 }else {
_vyh = Common.False;
 };
// Reload the day's schedule when the day changed or a reload was requested
if ((_dp).equals(_d) == false || mostCurrent._main._reloadrequested /*boolean*/  || _startme) { 
Common.File.WriteString(Common.File.getDirInternal(),"day",_dp);
_updateday();
mostCurrent._main._reloadrequested /*boolean*/  = Common.False;
_startme = Common.False;
 };
if (_vyh==Common.False) { 
_hour = BA.NumberToString(Common.DateTime.GetHour((long) (Double.parseDouble(_now))));
_minute = BA.NumberToString(Common.DateTime.GetMinute((long) (Double.parseDouble(_now))));
{
// Picks the first slot that starts later than now. Example: at 10:05 with start hours 8, 9, 11,
// slot 2 sets _ok; the next pass sees _ok, steps _p back to 2 and breaks.
final int step10 = 1;
final int limit10 = (int) (8-1);
_p = (int) (0) ;
for (;_p <= limit10 ;_p = _p + step10 ) {
if (_ok==Common.True) { 
_p = (int) (_p-1);
break;
 }else if(_starthours[_p]==null || _starthours[_p].length()==0 || _startminutes[_p]==null || _startminutes[_p].length()==0) { 
// A slot without bell times, from a missing bells row or a failed lookup, is passed over.
 }else if((Double.parseDouble(_hour))<(Double.parseDouble(_starthours[_p]))) { 
_ok = Common.True;
 }else if((Double.parseDouble(_startminutes[_p]))>(Double.parseDouble(_minute)) && (Double.parseDouble(_hour))<(Double.parseDouble(_starthours[_p])+1)) { 
_ok = Common.True;
 };
 }
};
// The loop exits with _p at 8 when slot 7 matched (there is no later pass to step back) or when
// nothing matched, in which case _ok is still false.
if (_p==8) { 
_p = (int) (8-1);
 };
// Blank, single-space and one-character entries count as no lesson and fall through to the "no
// lessons" text.
if (_ok==Common.True && _lessons[_p]!= null && (_lessons[_p]).equals(" ") == false && _lessons[_p].length()>1) { 
if (_lessons[_p]!= null) { 
_rv.SetVisible(processBA,"timen",Common.True);
_rv.SetVisible(processBA,"nexnow",Common.True);
_rv.SetVisible(processBA,"aud",Common.True);
_rv.SetText(processBA,"aud",_rooms[_p]);
_rv.SetText(processBA,"timen",_starthours[_p]+":"+_startminutes[_p]+" - "+_endhours[_p]+":"+_endminutes[_p]);
_rv.SetText(processBA,"predm",_lessons[_p].toUpperCase());
 };
 }else {
_rv.SetVisible(processBA,"aud",Common.False);
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetVisible(processBA,"nexnow",Common.False);
_rv.SetText(processBA,"predm","Занятий нет");
 };
 };
_rv.UpdateWidget(processBA);
_sqls.Close();
return "";
}
public static String  _imageview1_click() throws Exception{
Common.StartActivity(processBA,mostCurrent._rasp.getObject());
return "";
}
public static String  _predm_click() throws Exception{
Common.StartActivity(processBA,mostCurrent._rasp.getObject());
return "";
}
public static String  _process_globals() throws Exception{
_rv = new RemoteViewsWrapper();
_hour = "";
_minute = "";
_now = "";
_d = "";
_dp = "";
_sqls = new SQL();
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
_trr = new File.TextReaderWrapper();
_ur = "";
_ss = "";
_ok = Common.False;
_p = (int) (0);
_da = "";
_lo = (int) (0);
_t = new anywheresoftware.b4a.objects.Timer();
_vyh = false;
_ex = "";
_ol = "";
_th = "";
_dbopened = Common.False;
_now = "";
_startme = Common.False;
_nned = "";
return "";
}
/**
 * Cancels the scheduled restart and stops the service, ending the 15-minute cycle.
 */
public static String  _rv_disabled() throws Exception{
Common.CancelScheduledService(processBA,"");
Common.StopService(processBA,"");
return "";
}
public static String  _rv_requestupdate() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
// Builds the widget views from nextlesson_layout; event names take the "rv" prefix, as in
// _rv_disabled.
_rv = RemoteViewsWrapper.createRemoteViews(processBA,obnevo.universityshed.widget.R.layout.nextlesson_layout,"widg","rv");
_startme = Common.True;
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Intents that HandleWidgetEvents takes, and widget deletions, cause no refresh; a disable request
// goes to _rv_disabled.
if (_rv.HandleWidgetEvents(processBA,(android.content.Intent)(_startingintent.getObject()))==Common.False && (_startingintent.getAction()).equals("android.appwidget.action.APPWIDGET_DELETED")==Common.False) { 
if ((_startingintent.getAction()).equals("android.appwidget.action.APPWIDGET_DISABLED")==Common.False) { 
try {
// A failed open shows the prompt below instead of a schedule and schedules no next run.
_sqls.Initialize(Common.File.getDirInternal(),"main.db",Common.True);
_dbopened = Common.True;
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
_dbopened = Common.False;
 };
if (_dbopened==Common.True) { 
_updateim();
_endupdate();
// Rescheduled only after a successful refresh; the false flag means the device is not woken for
// it.
Common.StartServiceAt(processBA,"",_timetonextrun(),Common.False);
 }else {
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetVisible(processBA,"nexnow",Common.False);
_rv.SetText(processBA,"predm","Введите занятия");
_rv.UpdateWidget(processBA);
_sqls.Close();
 };
 }else {
_rv_disabled();
 };
 };
return "";
}
public static long  _timetonextrun() throws Exception{
long _time = 0L;
long _period = 0L;
_time = Common.DateTime.getNow();
// The next run is set 15 minutes ahead.
_period = (long) (15*Common.DateTime.TicksPerMinute);
return (long) (_time+_period);
}
/**
 * Maps the day value to a table name and loads all eight slots; the week's parity picks which
 * lesson column of that table is read.
 */
public static String  _updateday() throws Exception{
String _startvalue = "";
String _initvalue = "";
int _start = 0;
int _init = 0;
int _row = 0;
int _z = 0;
_now = BA.NumberToString(Common.DateTime.getNow());
_d = BA.NumberToString(Common.DateTime.GetDayOfWeek((long) (Double.parseDouble(_now))));
// Only values 2..7 reach the queries, so _da always names one of the six day tables there.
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
_startvalue = _sqls.ExecQuerySingleResult("SELECT start FROM extra");
_initvalue = _sqls.ExecQuerySingleResult("SELECT init FROM extra");
_start = _cint(_startvalue);
_init = _cint(_initvalue);
_now = BA.NumberToString(Common.DateTime.getNow());
// The lesson column alternates with the parity of the current week
if (((int)(((Double.parseDouble(BA.NumberToString(((double)(Double.parseDouble(BA.NumberToString(Common.DateTime.GetDayOfYear((long) (Double.parseDouble(_now)))))/(double)7)+1)))-_start)%2)))==0) { 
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
{
final int step24 = 1;
final int limit24 = (int) (8-1);
_row = (int) (0) ;
for (;_row <= limit24 ;_row = _row + step24 ) {
_z = (int) (_row+1);
// The column and table names are joined into the SQL text, while the row Id is bound as a
// parameter; room columns are named like lesson columns with "Aud" in place of "Lesson".
_lessons[_row] = _sqls.ExecQuerySingleResult2("SELECT "+_nned+" FROM "+_da+" WHERE Id = ?",new String[]{BA.NumberToString(_z)});
_rooms[_row] = _sqls.ExecQuerySingleResult2("SELECT "+_nned.replace("Lesson","Aud")+" FROM "+_da+" WHERE Id = ?",new String[]{BA.NumberToString(_z)});
_starthours[_row] = _sqls.ExecQuerySingleResult2("SELECT nc FROM bells WHERE Id = ?",new String[]{BA.NumberToString(_z)});
_startminutes[_row] = _sqls.ExecQuerySingleResult2("SELECT nm FROM bells WHERE Id = ?",new String[]{BA.NumberToString(_z)});
_endhours[_row] = _sqls.ExecQuerySingleResult2("SELECT ec FROM bells WHERE Id = ?",new String[]{BA.NumberToString(_z)});
_endminutes[_row] = _sqls.ExecQuerySingleResult2("SELECT em FROM bells WHERE Id = ?",new String[]{BA.NumberToString(_z)});
 }
};
 } 
       catch (Exception e39) {
			processBA.setLastException(e39);
// A failed lookup shows no lessons rather than the previous ones, and the cleared "day" makes the
// next run try again.
java.util.Arrays.fill(_lessons,"");
Common.File.WriteString(Common.File.getDirInternal(),"day","");
Common.File.WriteString(Common.File.getDirInternal(),"fail.txt","datashit");
 };
 }else {
// On day value 1 the bell and time labels are hidden and the day-off text is shown.
_rv.SetVisible(processBA,"timen",Common.False);
_rv.SetVisible(processBA,"nexnow",Common.False);
_rv.SetText(processBA,"predm","Выходной");
 };
return "";
}
public static String  _updateim() throws Exception{
try {
// The "theme" file holds an asset file name; if it cannot be read, "t1.png" is used.
_th = Common.File.ReadString(Common.File.getDirInternal(),"theme");
 } 
       catch (Exception e3) {
			processBA.setLastException(e3);
_th = "t1.png";
 };
// Loads the named image from the app assets, so the stored name must match an asset file.
_rv.SetImage(processBA,"ImageView1",(android.graphics.Bitmap)(Common.LoadBitmap(Common.File.getDirAssets(),_th).getObject()));
_rv.UpdateWidget(processBA);
return "";
}
}
