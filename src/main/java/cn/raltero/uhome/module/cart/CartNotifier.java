/*
 * Broadcasts cart-wide changes to every registered listener through a static set, in registration
 * order. A listener added twice is held only once, and all listeners stay registered until clear
 * is called.
 */
package cn.raltero.uhome.module.cart;

import java.util.LinkedHashSet;
import java.util.Set;

/** Tells the cart's lists that the cart went into or out of edit mode, or that all were checked or unchecked. */
public final class CartNotifier {
	public interface Listener {
		void onEditMode(boolean editing);

		void onChooseAll(boolean checked);
	}

	/**
	 * Because the set is static, listeners outlive any one screen until clear empties it.
	 */
	private static final Set<Listener> listeners = new LinkedHashSet<Listener>();

	private CartNotifier() {
	}

	public static void register(Listener listener) {
		listeners.add(listener);
	}

	public static void notifyEditMode(boolean editing) {
		for (Listener listener : listeners) {
			listener.onEditMode(editing);
		}
	}

	public static void notifyChooseAll(boolean checked) {
		for (Listener listener : listeners) {
			listener.onChooseAll(checked);
		}
	}

	public static void clear() {
		listeners.clear();
	}
}
