package obnevo.universityshed.widget;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.AnimationWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

public class slidingpanels {
/**
 * The pages and where they stand. Index 0 of each animation array moves the page that leaves and
 * index 1 the page that comes in. Left moves to the next page, right to the previous one.
 */
public static class _slidingdata{
public PanelWrapper[] Panels;
public AnimationWrapper[] LeftAnimations;
public AnimationWrapper[] RightAnimations;
public int currentPanel;
public int targetPanel;
public void Initialize() {
Panels = new PanelWrapper[0];
// Initialize must run before _initialize, which fills both two-slot arrays.
LeftAnimations = new AnimationWrapper[2];
RightAnimations = new AnimationWrapper[2];
currentPanel = 0;
targetPanel = 0;
}
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Hides every page and builds the four moves across the screen's width. Their ends raise
 * animation1_animationend in the calling activity.
 */
public static String  _initialize(BA _ba,_slidingdata _sd,int _duration) throws Exception{
// 100% of the current width in pixels, so each move spans exactly one screen.
float _width = anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),_ba);
// Only pages already in Panels are hidden, so the array must be filled before this call.
for (int _i = 0; _i < _sd.Panels.length; _i++) {
_sd.Panels[_i].setVisible(anywheresoftware.b4a.keywords.Common.False);
 }
for (int _i = 0; _i < 2; _i++) {
_sd.LeftAnimations[_i] = new AnimationWrapper();
_sd.RightAnimations[_i] = new AnimationWrapper();
 }
// Arguments are from-x, from-y, to-x, to-y. The leaving page goes from 0 to -width, the coming one
// from width to 0.
_sd.LeftAnimations[0].InitializeTranslate(_ba,"animation1",0,0,-_width,0);
_sd.LeftAnimations[1].InitializeTranslate(_ba,"animation1",_width,0,0,0);
_sd.RightAnimations[0].InitializeTranslate(_ba,"animation1",0,0,_width,0);
_sd.RightAnimations[1].InitializeTranslate(_ba,"animation1",-_width,0,0,0);
for (int _i = 0; _i < 2; _i++) {
_sd.LeftAnimations[_i].setDuration((long) (_duration));
_sd.RightAnimations[_i].setDuration((long) (_duration));
 }
return "";
}
/**
 * Slides the current page out and the next (or previous) one in. A move past the first or the
 * last page does nothing. With no current page (-1) only the incoming page moves.
 */
public static String  _changepanel(BA _ba,_slidingdata _sd,boolean _movetonext) throws Exception{
AnimationWrapper[] _animations = null;
int _next = 0;
if (_movetonext) { 
_next = (int) (_sd.currentPanel+1);
_animations = _sd.LeftAnimations;}
else {
_next = (int) (_sd.currentPanel-1);
_animations = _sd.RightAnimations;};
// Bounds are checked before anything moves, so a move at an edge leaves currentPanel unchanged.
if (_next<0 || _next>=_sd.Panels.length) { 
return "";};
// Example: with currentPanel -1 and a move to next, page 0 slides in alone.
if (_sd.currentPanel>=0) { 
_animations[0].Start(_sd.Panels[_sd.currentPanel]);};
_sd.Panels[_next].setVisible(anywheresoftware.b4a.keywords.Common.True);
_animations[1].Start(_sd.Panels[_next]);
// currentPanel changes at once, before the animation ends. The leaving page stays visible until
// _animationend.
_sd.currentPanel = _next;
return "";
}
/**
 * Once a move has ended only the current page stays visible.
 */
public static String  _animationend(BA _ba,_slidingdata _sd) throws Exception{
for (int _i = 0; _i < _sd.Panels.length; _i++) {
_sd.Panels[_i].setVisible(_i==_sd.currentPanel);
 }
return "";
}
}
