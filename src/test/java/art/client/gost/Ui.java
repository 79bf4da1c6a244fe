/*
 * Shared by the screen tests. start launches the program at most once per JVM. edt and run execute
 * work on the Swing event thread and hand back its result or exception, and the finders search
 * component trees through ArticSwingUtils. get and call reach private fields and methods by
 * reflection, so tests can read panel internals.
 */
package art.client.gost;

import art.client.utils.ArticSwingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assertions;

/** Starts the program once, and finds and drives its components on the event thread */
public final class Ui {

	private static boolean started;

	/**
	 * synchronized, together with the started flag, keeps main from running twice when several
	 * test classes call start.
	 */
	public static synchronized void start() throws Exception {
		if (!started) {
			Gost.main(new String[0]);
			started = true;
		}
		// Waiting for an empty task lets the events that main queued be handled before the caller
		// looks for windows.
		edt(() -> null);
	}

	public static <T> T edt(Callable<T> action) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda, which cannot
		// assign to local variables.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		// invokeAndWait throws an Error when called on the event thread itself, so edt must be
		// called from a test thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = action.call();
			} catch (Exception ex) {
				error[0] = ex;
			}
		});
		// Any exception from the action, checked or not, is rethrown on the calling thread.
		if (error[0] != null) throw error[0];
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	public static void run(Runnable action) throws Exception {
		edt(() -> {
			action.run();
			return null;
		});
	}

	public static <T> List<T> all(Component root, Class<T> type) {
		return ArticSwingUtils.getAllComponents(root).stream().filter(type::isInstance).map(type::cast).toList();
	}

	public static <T> T find(Component root, Class<T> type) {
		// Gives the first match in depth-first order and throws IndexOutOfBoundsException when
		// there is none.
		return all(root, type).get(0);
	}

	public static Window window(Predicate<Window> test) {
		// Only showing windows count; when none matches, orElseThrow raises
		// NoSuchElementException.
		return List.of(Window.getWindows()).stream().filter(w -> w.isShowing() && test.test(w)).findFirst().orElseThrow();
	}

	public static <T extends Component> Window windowWith(Class<T> type) {
		return window(w -> !all(w, type).isEmpty());
	}

	public static AbstractButton button(Container root, String text) {
		return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	/** Presses next, last, next, first and previous on a pager of three pages, checking its label after each */
	public static void walkPager(List<? extends AbstractButton> pager, JLabel label) throws Exception {
		// Button indexes assume first, previous, next and last at 0 to 3. From 1/3: next gives
		// 2/3, last 3/3, next stays at 3/3, first gives 1/3 and previous stays at 1/3.
		String[] steps = { "2/3", "3/3", "3/3", "1/3", "1/3" };
		int[] buttons = { 2, 3, 2, 0, 1 };
		for (int i = 0; i < steps.length; i++) {
			run(pager.get(buttons[i])::doClick);
			Assertions.assertEquals(steps[i], label.getText());
		}
	}

	public static Object get(Object target, String name) throws Exception {
		// Tries the runtime class and then each superclass, and rethrows the NoSuchFieldException
		// once the top class has been checked.
		for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException ex) {
				if (type.getSuperclass() == null) throw ex;
			}
		}
	}

	public static Object call(Class<?> type, Object target, String name, Object... args) throws Exception {
		// Only methods declared on the given class are searched, matched by name and argument
		// count; pass null as target for a static method.
		for (Method method : type.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
