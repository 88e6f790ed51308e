package com.ixrorio.hsp.ui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game platform SDK (outside code): shows its platform screens. Only the declarations so far: no screen shows yet. */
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
	}
}
