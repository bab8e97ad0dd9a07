// Stand-in for xUtils 2 (not served): @ContentView, @ViewInject and @OnClick injection.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects the fields and click methods of handler with the views found in view. */
	public static void inject(Object handler, View view) {
		injectClass(handler, handler.getClass(), view);
	}

	// Superclasses first, so a subclass's click method wins for the same id; android classes are skipped.
	private static void injectClass(final Object handler, Class<?> c, View view) {
		if (c == null || c == Object.class || c.getName().startsWith("android.")) {
			return;
		}
		// Walking up to the superclasses goes beyond xUtils 2, whose ViewUtils reads only the
		// declared fields and methods of the handler's own class.
		injectClass(handler, c.getSuperclass(), view);
		for (Field field : c.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View found = view.findViewById(viewInject.value());
			if (found != null && field.getType().isInstance(found)) {
				try {
					field.setAccessible(true);
					field.set(handler, found);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (final Method method : c.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			for (int id : onClick.value()) {
				View found = view.findViewById(id);
				if (found == null) {
					continue;
				}
				found.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(handler, v);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException) {
								throw (RuntimeException) cause;
							}
							if (cause instanceof Error) {
								throw (Error) cause;
							}
							throw new RuntimeException(cause);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}
}
