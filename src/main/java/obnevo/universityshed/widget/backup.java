/*
 * Presents a backup screen that packs the app's internal data into a zip on external storage and
 * restores data from a zip the user picks. The Activity lifecycle methods drive a BA event bridge:
 * onCreate builds the layout and polls until it is measured, then afterFirstLayout raises the
 * create and resume events, and the static handlers act on widgets through mostCurrent. The n1 and
 * n2 buttons set _tipe and open the name panel, and button2 writes the archive with a backinfo
 * marker. The n3 button unpacks a picked zip into a temp folder, reads backinfo into _rety and
 * shows the restore panel. On that panel, oke stops services, closes databases, replaces files and
 * restarts the app, while nono discards the unpacked files. Static state such as _tipe, _rety and
 * the running flags is shared between handlers, so each confirm step depends on an earlier click
 * having set it.
 */
package obnevo.universityshed.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

import com.AB.ABZipUnzip.ABZipUnzip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class backup extends Activity implements B4AActivity{
	/**
	 * The instance whose layout is live. It is set in onCreate and onResume and cleared in
	 * onPause, so the static handlers and posted runnables that read it can find it null while the
	 * screen is paused.
	 */
	public static backup mostCurrent;
	/**
	 * Held weakly so a paused but unfinished instance can be finished by the next onCreate without
	 * being kept alive; onDestroy clears it.
	 */
	public static WeakReference<Activity> previousOne;
	/**
	 * Becomes true once WaitForLayout has done its setup, and is reset in every onCreate so the
	 * setup runs again for each new instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first afterFirstLayout in this process, so processBA is built only once
	 * and activity_create receives firsttime true only once.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	private static final boolean fullScreen = false;
	private static final boolean includeTitle = true;

	/**
	 * Process-wide event dispatcher; each instance's activityBA is linked to it through
	 * sharedProcessBA.
	 */
	public static BA processBA;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "obnevo.universityshed.widget", "obnevo.universityshed.widget.backup");
			
            processBA.loadHtSubs(this.getClass());
			BALayout.setDeviceScale(this.getApplicationContext().getResources().getDisplayMetrics().density);
		}
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                
				Common.Log("Killing previous instance (backup).");
				p.finish();
			}
            
		}
        mostCurrent = this;
        // The link to the old instance's BA is dropped here and replaced only in afterFirstLayout,
        // once the new layout is measured.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // Layout size is not known yet during onCreate, so setup is deferred to a poll that first
        // runs after 5 ms on the shared handler.
        BA.handler.postDelayed(wl, 5);

	}
	private static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			// A width of 0 means the view has not been measured yet, so the poll reposts itself
			// every 5 ms until it has.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the layout params to the measured height and width before any layout is loaded
			// into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			// Setup runs on mostCurrent, not on the instance that posted the poll, so an instance
			// created in the meantime is the one that gets set up.
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		activityBA = new BA(this, layout, processBA, "obnevo.universityshed.widget", "obnevo.universityshed.widget.backup");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart from zero for each new activity BA.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Process globals are initialized before the per-activity globals, and both are
        // initialized before activity_create is raised.
        initializeProcessGlobals();		
        initializeGlobals();
        
        Common.Log("** Activity (backup) Create, isFirst = " + isFirst + " **");
        // isFirst is passed as the firsttime argument and cleared only after the event, so only
        // the first creation in the process reports true.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If another instance became current while the create event ran, this one skips the resume
		// step and leaves it to that instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        Common.Log("** Activity (backup) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is reached by reflection and only on API 11 or later, so the menu
        // is rebuilt from the items added during create.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Items are only collected here and become real menu entries in onCreateOptionsMenu. The list
	 * is created on the first add.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		// With no items added, returning false means no options menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    // setShowAsAction is called by reflection, and only for items flagged
                    // addToBar, asking for action-bar placement if there is room.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul, so an item named "Save" raises
			// "save_click".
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
			// The item title is passed as the event sender, and returning true marks the click as
			// handled.
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return backup.class;
	}
    /**
     * Null means not yet checked; the first key event looks the handler up once and caches the
     * answer.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// The activity_keypress handler decides the outcome: null or true consumes the key,
			// and false lets Back finish the activity while other keys fall through to the default
			// handling.
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
			// Key-up follows the same rule, but Back gets no special case.
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        // Stores the new intent so that later getIntent calls return it rather than the intent
        // that created the activity.
        this.setIntent(intent);
	}
	@Override 
	public void onPause() {
		super.onPause();
		// _activity is still null if the pause comes before the first layout finished, and then no
		// pause event is raised.
		if (_activity == null)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        Common.Log("** Activity (backup) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // isFinishing is passed as userclosed: true when the activity is closing and false when it
        // is only being paused.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
		// Only an instance that stays alive is remembered, so that the next onCreate can finish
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
            // Resume is posted rather than raised here, so it runs after the current lifecycle
            // call returns.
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
			// A message whose activity is no longer current, or that runs after a pause has
			// cleared mostCurrent, is dropped.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            Common.Log("** Activity (backup) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// All activity results are passed to processBA unchanged.
		processBA.onActivityResult(requestCode, resultCode, data);
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
	}

/**
 * The fields below hold the widgets and state shared by the static handlers; instance fields are
 * reached through mostCurrent.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ButtonWrapper _n1 = null;
/**
 * These three flags record which lesson services were running before a restore, and _starserv
 * writes them to the rest file.
 */
public static boolean _nextrunning = false;
public static boolean _nowrunning = false;
public static boolean _doublerunning = false;
/**
 * Set only by _basedet, when it closes the matching SQL handle.
 */
public static boolean _mainsqlopen = false;
public static boolean _raspsqlopen = false;
/**
 * The archive name typed into _et, which becomes part of the file name MPUB+<name>.zip.
 */
public static String _na = "";
/**
 * Backup type read from a picked archive: 1 means a full restore and 2 means main.db only. It
 * returns to 0 after a restore.
 */
public static int _rety = 0;
public anywheresoftware.b4a.objects.ButtonWrapper _n2 = null;
public ABZipUnzip _zip = null;
public anywheresoftware.b4a.objects.PanelWrapper _nameb = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button3 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _et = null;
/**
 * Backup kind chosen with n1 (1, the whole internal folder) or n2 (2, main.db only); it is 0 when
 * nothing is chosen.
 */
public static int _tipe = 0;
public anywheresoftware.b4a.objects.ButtonWrapper _n3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _oke = null;
public anywheresoftware.b4a.objects.ButtonWrapper _nono = null;
public anywheresoftware.b4a.objects.LabelWrapper _okne = null;
public anywheresoftware.b4a.objects.LabelWrapper _dat = null;
public anywheresoftware.b4a.objects.LabelWrapper _tipp = null;
public anywheresoftware.b4a.objects.PanelWrapper _rest = null;
public obnevo.universityshed.widget.main _main = null;
public obnevo.universityshed.widget.nextlesson _nextlesson = null;
public obnevo.universityshed.widget.dbutils _dbutils = null;
public obnevo.universityshed.widget.slidingpanels _slidingpanels = null;
public obnevo.universityshed.widget.rasp _rasp = null;
public obnevo.universityshed.widget.theme _theme = null;
public obnevo.universityshed.widget.nowlesson _nowlesson = null;
public obnevo.universityshed.widget.doublelesson _doublelesson = null;
public obnevo.universityshed.widget.restart _restart = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loads the layout file back into the activity on every creation, not only the first.
mostCurrent._activity.LoadLayout("back",mostCurrent.activityBA);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Closes the two shared SQL handles if they are open, so the database file can be replaced.
 * _mainsqlopen and _raspsqlopen record which ones were open.
 */
public static String  _basedet() throws Exception{
if (mostCurrent._main._sql.IsInitialized()) {
mostCurrent._main._sql.Close();
_mainsqlopen = anywheresoftware.b4a.keywords.Common.True;};
if (mostCurrent._rasp._sql.IsInitialized()) {
mostCurrent._rasp._sql.Close();
_raspsqlopen = anywheresoftware.b4a.keywords.Common.True;};
return "";
}
public static String  _button2_click() throws Exception{
anywheresoftware.b4a.objects.collections.List _info = null;
String _now = "";
String _date = "";
anywheresoftware.b4a.objects.collections.List _temper = null;
int _i = 0;
// Re-enables the three choice buttons that n1 or n2 disabled.
mostCurrent._n1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._n2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._n3.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The name is read before the text field is cleared.
_na = mostCurrent._et.getText();
mostCurrent._nameb.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._et.setText("");
_info = new anywheresoftware.b4a.objects.collections.List();
// The current time goes through NumberToString and back to a number before being formatted as a
// date. backinfo then holds three lines, such as "USW A2", the date and "T2", in the order
// n3_click reads them.
_now = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_date = "";
_info.Initialize();
_info.Add("USW A2");
_date = anywheresoftware.b4a.keywords.Common.DateTime.Date((long)(Double.parseDouble(_now)));
_info.Add(_date);
// type 1 zips the whole internal folder, any other type only main.db
if (_tipe!=1) { 
// For this type the archive is built from a temp folder holding backinfo and a copy of main.db,
// not from the whole internal folder.
_info.Add("T2");
anywheresoftware.b4a.keywords.Common.File.MakeDir(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"temp");
anywheresoftware.b4a.keywords.Common.File.WriteList(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/temp","backinfo",_info);
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"main.db",anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/temp","main.db");
mostCurrent._zip.ABZipDirectory(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/temp",anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/MPUB+"+_na+".zip");
_temper = new anywheresoftware.b4a.objects.collections.List();
_temper.Initialize();
// The temp folder is emptied file by file before the folder itself is deleted.
_temper = anywheresoftware.b4a.keywords.Common.File.ListFiles(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/temp");
{
final double step22 = 1;
final double limit22 = (double) (_temper.getSize()-1);
// The index runs from 0 to size-1, so with 3 files the limit is 2 and i takes 0, 1 and 2. An empty
// list gives a limit of -1 and no pass.
for (_i = 0; (step22 > 0 && _i <= limit22) || (step22 < 0 && _i >= limit22); _i += step22) {
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal()+"/temp",String.valueOf(_temper.Get(_i)));
 }
};
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"temp");
anywheresoftware.b4a.keywords.Common.Msgbox("Копия создана. Вы можете найти ее в корне карты памяти  (MPUB+"+_na+".zip)","Готово!",mostCurrent.activityBA);
 }else {
// A full backup writes backinfo straight into the internal folder, so it is zipped together with
// everything else there.
_info.Add("T1");
anywheresoftware.b4a.keywords.Common.File.WriteList(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"backinfo",_info);
mostCurrent._zip.ABZipDirectory(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+"/MPUB+"+_na+".zip");
anywheresoftware.b4a.keywords.Common.Msgbox("Копия создана. Вы можете найти ее в корне карты памяти  (MPUB+"+_na+".zip)","Готово!",mostCurrent.activityBA);
 };
// Removes the backinfo written into the internal folder so it does not stay among the app's files.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"backinfo");
return "";
}
public static String  _button3_click() throws Exception{
mostCurrent._nameb.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._et.setText("");
// Cancel resets _tipe to 0 and re-enables the choices without writing anything.
_tipe = (int) (0);
mostCurrent._n1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._n2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._n3.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static void  initializeProcessGlobals() {
    try {
        // Finds main by the runtime package name and calls its initializeProcessGlobals
        // reflectively. Any failure, such as a missing class or method, becomes an unchecked
        // RuntimeException.
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}
public static String  _globals() throws Exception{
// Creates fresh wrappers for every widget field and resets the static state; the running and
// sqlopen flags start false.
mostCurrent._n1 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._n2 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._zip = new ABZipUnzip();
mostCurrent._nameb = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._button2 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button3 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._et = new anywheresoftware.b4a.objects.EditTextWrapper();
_tipe = (int) (0);
_na = "";
mostCurrent._n3 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._oke = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._nono = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._okne = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._dat = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._tipp = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._rest = new anywheresoftware.b4a.objects.PanelWrapper();
_rety = 0;
_nextrunning = anywheresoftware.b4a.keywords.Common.False;
_nowrunning = anywheresoftware.b4a.keywords.Common.False;
_doublerunning = anywheresoftware.b4a.keywords.Common.False;
_mainsqlopen = anywheresoftware.b4a.keywords.Common.False;
_raspsqlopen = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _n1_click() throws Exception{
mostCurrent._nameb.setVisible(anywheresoftware.b4a.keywords.Common.True);
// Full backup is chosen, and the choices stay disabled until button2 or button3 closes the name
// panel.
_tipe = (int) (1);
mostCurrent._n1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._n2.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._n3.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _n2_click() throws Exception{
mostCurrent._nameb.setVisible(anywheresoftware.b4a.keywords.Common.True);
// Only main.db will be archived for this choice.
_tipe = (int) (2);
mostCurrent._n1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._n2.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._n3.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _n3_click() throws Exception{
anywheresoftware.b4a.agraham.dialogs.InputDialog.FileDialog _fd = null;
anywheresoftware.b4a.objects.streams.File.TextReaderWrapper _reader = null;
// The file picker starts at the external storage root and lists only .zip files.
_fd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.FileDialog();
_fd.setFastScroll(anywheresoftware.b4a.keywords.Common.True);
_fd.setFilePath(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal());
_fd.setFileFilter(".zip");
_fd.Show("Выберите бекап","Ок","Отмена","",mostCurrent.activityBA,(Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
// An empty chosen name (cancel or nothing picked) skips the import.
if (!_fd.getChosenName().equals("")) { 
// Every entry is checked before anything is unpacked; one entry that resolves outside temp aborts
// with an IOException and nothing is extracted.
if (!_zipentriesinside(_fd.getFilePath()+"/"+_fd.getChosenName(),anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp")) {
throw new java.io.IOException("Zip entry outside of target folder: "+_fd.getChosenName());
}
mostCurrent._zip.ABUnzip(_fd.getFilePath()+"/"+_fd.getChosenName(),anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp");
_reader = new anywheresoftware.b4a.objects.streams.File.TextReaderWrapper();
// Reads backinfo from the root of the unpacked archive.
_reader.Initialize(anywheresoftware.b4a.keywords.Common.File.OpenInput(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp","backinfo").getObject());
try {
// backinfo lines: format marker, creation date, backup type
if ("USW A2".equals(_reader.ReadLine())) { 
// Only a matching marker enables oke; the date and type are still shown for an archive that does
// not match.
mostCurrent._okne.setColor(anywheresoftware.b4a.keywords.Common.Colors.Green);
mostCurrent._okne.setText("подходит");
mostCurrent._oke.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._okne.setColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._okne.setText("не подходит");
mostCurrent._oke.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent._dat.setText(_reader.ReadLine());
// Any third line other than T1, including a missing line (ReadLine returns null), is treated as a
// schedule-only backup with _rety 2.
if ("T1".equals(_reader.ReadLine())) { 
mostCurrent._tipp.setText("полная");
_rety = (int) (1);}
else {
mostCurrent._tipp.setText("расписание");
_rety = (int) (2);}
;
} finally {
_reader.Close();
}
// The restore panel opens, and the choice buttons stay disabled until oke or nono is pressed.
mostCurrent._rest.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._n1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._n2.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._n3.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
private static boolean _zipentriesinside(String zipPath, String dir) throws java.io.IOException {
// Canonical paths resolve ".." segments, so entries are compared by their resolved location.
java.io.File base = new java.io.File(dir).getCanonicalFile();
String basePath = base.getPath();
java.util.zip.ZipFile zf = new java.util.zip.ZipFile(zipPath);
try {
java.util.Enumeration<? extends java.util.zip.ZipEntry> en = zf.entries();
while (en.hasMoreElements()) {
// With base /x/temp, an entry named "../a" resolves to /x/a and fails the test. The separator is
// appended so that /x/tempo/a is not accepted as being inside /x/temp.
String p = new java.io.File(base, en.nextElement().getName()).getCanonicalPath();
if (!p.equals(basePath) && !p.startsWith(basePath + java.io.File.separator))
return false;
}
} finally {
zf.close();
}
return true;
}
public static String  _nono_click() throws Exception{
anywheresoftware.b4a.objects.collections.List _fles = null;
int _i = 0;
_fles = new anywheresoftware.b4a.objects.collections.List();
_fles.Initialize();
// Discards every file unpacked into temp, then clears and hides the restore panel.
_fles = anywheresoftware.b4a.keywords.Common.File.ListFiles(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp");
{
final double step4 = 1;
final double limit4 = (double) (_fles.getSize()-1);
for (_i = 0; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i += step4) {
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp",String.valueOf(_fles.Get(_i)));
 }
};
mostCurrent._rest.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._okne.setText("");
mostCurrent._dat.setText("");
mostCurrent._tipp.setText("");
mostCurrent._n1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._n2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._n3.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _oke_click() throws Exception{
// The flags are cleared first so _stoservice marks only services running now and _basedet records
// only handles it closes now.
_nextrunning = anywheresoftware.b4a.keywords.Common.False;
_nowrunning = anywheresoftware.b4a.keywords.Common.False;
_doublerunning = anywheresoftware.b4a.keywords.Common.False;
_mainsqlopen = anywheresoftware.b4a.keywords.Common.False;
_raspsqlopen = anywheresoftware.b4a.keywords.Common.False;
// The order matters: running services are stopped and their state recorded first, then
// the databases are closed, and only then are files replaced, so nothing holds main.db open while
// it is overwritten.
_stoservice();
_basedet();
// Uses _rety from the picked backinfo: 1 replaces the whole internal folder, and any other value
// replaces only main.db.
if (_rety==1) { 
_restoreall();}
else {
_restoreras();}
;
// The rest file is written after the files are replaced, so the full restore, which empties the
// internal folder, cannot delete it.
_starserv();

anywheresoftware.b4a.keywords.Common.Msgbox("Данные восстановлены. Приложение перезапустится.","Готово...",mostCurrent.activityBA);
// the restart service brings the app back after it exits
anywheresoftware.b4a.keywords.Common.StartServiceAt(mostCurrent.activityBA,mostCurrent._restart.getObject(),anywheresoftware.b4a.keywords.Common.DateTime.getNow()+3000,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ExitApplication();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Full restore: the internal folder is emptied, then every file from the unpacked temp folder is
 * moved in. backinfo is deleted first so it is not copied into internal storage, and temp is
 * left empty so that a later restore brings in only its own files.
 */
public static String  _restoreall() throws Exception{
anywheresoftware.b4a.objects.collections.List _files = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _tmp = null;
int _g = 0;
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp","backinfo");
_files = new anywheresoftware.b4a.objects.collections.List();
_files.Initialize();
// Every file in the internal folder is deleted, including main.db, whose handle oke_click closed
// through _basedet beforehand.
_files = anywheresoftware.b4a.keywords.Common.File.ListFiles(anywheresoftware.b4a.keywords.Common.File.getDirInternal());
{
final double step3 = 1;
final double limit3 = (double) (_files.getSize()-1);
for (_i = 0; (step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3); _i += step3) {
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),String.valueOf(_files.Get(_i)));
 }
};
_tmp = new anywheresoftware.b4a.objects.collections.List();
_tmp.Initialize();
_tmp = anywheresoftware.b4a.keywords.Common.File.ListFiles(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp");
{
final double step8 = 1;
final double limit8 = (double) (_tmp.getSize()-1);
// This loop uses the same bounds as the delete loop, so an empty temp folder copies nothing.
for (_g = 0; (step8 > 0 && _g <= limit8) || (step8 < 0 && _g >= limit8); _g += step8) {
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp",String.valueOf(_tmp.Get(_g)),anywheresoftware.b4a.keywords.Common.File.getDirInternal(),String.valueOf(_tmp.Get(_g)));
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp",String.valueOf(_tmp.Get(_g)));
 }
};
// _rety is cleared so a later confirm does not reuse this backup's type.
_rety = (int) (0);
return "";
}
public static String  _restoreras() throws Exception{
// Only main.db is replaced: the old file is removed and the copy from temp moved in, and other
// files in internal storage stay as they are.
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"main.db");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp","main.db",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"main.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp","main.db");
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal()+"/temp","backinfo");
_rety = (int) (0);
return "";
}
/**
 * Writes three lines, "1" or "0", in the order nextlesson, nowlesson, doublelesson, matching
 * _nextrunning, _nowrunning, _doublerunning. A reader of "rest" relies on this order.
 */
public static String  _starserv() throws Exception{
anywheresoftware.b4a.objects.collections.List _states = null;
_states = new anywheresoftware.b4a.objects.collections.List();
_states.Initialize();
// one line per service that was running before the restore
if (_nextrunning) { 
_states.Add("1");}
else {
_states.Add("0");};
if (_nowrunning) { 
_states.Add("1");}
else {
_states.Add("0");};
if (_doublerunning) { 
_states.Add("1");}
else {
_states.Add("0");};
// The states go into the internal folder as the file named rest.
anywheresoftware.b4a.keywords.Common.File.WriteList(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"rest",_states);
return "";
}
public static String  _stoservice() throws Exception{
// IsPaused false means the service is running. Only then is it stopped and its flag set, so rest
// records 1 only for those services.
if (anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,mostCurrent._nextlesson.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,mostCurrent._nextlesson.getObject());
_nextrunning = anywheresoftware.b4a.keywords.Common.True;
 };
if (anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,mostCurrent._nowlesson.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
_nowrunning = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,mostCurrent._nowlesson.getObject());
 };
if (anywheresoftware.b4a.keywords.Common.IsPaused(mostCurrent.activityBA,mostCurrent._doublelesson.getObject())==anywheresoftware.b4a.keywords.Common.False) { 
_doublerunning = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.StopService(mostCurrent.activityBA,mostCurrent._doublelesson.getObject());
 };
return "";
}
}
