// Stand-in for the toolkit runtime's Animation library: a view animation that raises
// <event>_animationend when it ends.
package anywheresoftware.b4a.objects;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import anywheresoftware.b4a.BA;

public class AnimationWrapper extends AbsObjectWrapper<Animation> {
	public void InitializeTranslate(final BA ba, final String eventName, float fromX, float fromY, float toX, float toY) {
		Animation a = new TranslateAnimation(fromX, toX, fromY, toY);
		a.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				BA.handler.post(() -> ba.raiseEvent(AnimationWrapper.this, eventName + "_animationend"));
			}
		});
		setObject(a);
	}

	public void setDuration(long duration) {
		getObject().setDuration(duration);
	}

	public void Start(ViewWrapper<?> view) {
		view.getObject().startAnimation(getObject());
	}
}
