package com.lf.commons;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/** What the Swing tests share: finding a component, and waiting on the event thread. */
public final class SwingTests {

	private SwingTests() {
	}

	/** The first component below the container of the type, with the name unless that is null. */
	public static <T extends Component> T find(Container root, Class<T> type, String name) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (name == null || name.equals(c.getName()))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, name);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits up to a minute until the supplier (run on the event thread) gives neither null nor false. */
	public static <T> T await(Supplier<T> supplier) throws Exception {
		AtomicReference<T> value = new AtomicReference<>();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			SwingUtilities.invokeAndWait(() -> value.set(supplier.get()));
			if (value.get() != null && !Boolean.FALSE.equals(value.get())) return value.get();
			Thread.sleep(50);
		}
		return fail("timed out");
	}

	/** Waits for a shown window that is or holds a component of the type, e.g. a dialog or a file chooser. */
	public static <T extends Component> T waitFor(Class<T> type) throws Exception {
		return await(() -> {
			for (Window w : Window.getWindows()) {
				T found = !w.isShowing() ? null : type.isInstance(w) ? type.cast(w) : find(w, type, null);
				if (found != null) return found;
			}
			return null;
		});
	}
}
