package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game platform SDK (outside code): its platform screens (web pages of the platform's
 * servers, not rebuilt). A launch shows nothing: it prints the screen and its parameters as one line,
 * keeps them in {@link #launched} for the tests, and then the screen closes, as if the player had closed it.
 */
public class HSPUiLauncher {
	public interface HSPUiEventListener {
		void onShow();

		void onHide();

		void onRotate(int width);

		void onUserInteraction();

		void onClose();
	}

	private static final HSPUiLauncher instance = new HSPUiLauncher();
	final List<HSPUiEventListener> listeners = new ArrayList<HSPUiEventListener>();
	public final List<String> launched = Collections.synchronizedList(new ArrayList<String>());

	public static HSPUiLauncher getInstance() {
		return instance;
	}

	public void addUiEventListener(HSPUiEventListener listener) {
		listeners.add(listener);
	}

	public void removeUiEventListener(HSPUiEventListener listener) {
		listeners.remove(listener);
	}

	public void launch(HSPUiUri uri) {
		launched.add(uri.toString());
		System.out.println("HSP screen " + uri);
		// a listener may remove itself when told of the close
		new Handler(Looper.getMainLooper()).post(() -> {
			for (HSPUiEventListener listener : new ArrayList<HSPUiEventListener>(listeners))
				listener.onClose();
		});
	}
}
