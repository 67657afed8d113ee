package lk.cipher.radio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Where Robolectric's host differs from a device in what the app relies on. */
public class HostShadows {
	/**
	 * On a device the system class loader holds the framework, and appcompat's TintResources
	 * inflates framework drawables through it; under Robolectric the framework lives in the
	 * sandbox's class loader, so drawables are inflated through that one.
	 */
	@Implements(value = DrawableInflater.class, isInAndroidSdk = false)
	public static class FrameworkDrawableInflater {
		@RealObject
		private DrawableInflater realInflater;

		@Implementation
		protected void __constructor__(Resources res, ClassLoader classLoader) {
			// The given class loader is ignored; the sandbox's loader is passed instead.
			Shadow.invokeConstructor(DrawableInflater.class, realInflater, ClassParameter.from(Resources.class, res),
					ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
		}
	}

	/**
	 * On a device a PendingIntent keeps a copy of its Intent, sent to the system when it is made,
	 * so later changes to the caller's Intent object do not reach it.
	 */
	@Implements(PendingIntent.class)
	public static class CopyingPendingIntent extends ShadowPendingIntent {
		@Implementation
		protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
			// The copy keeps the PendingIntent's Intent from changing when the caller edits its
			// own object afterwards.
			return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
		}
	}
}
