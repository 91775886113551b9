package dorvato;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test support: finds the program's windows on the display and acts on them as a user would.
 */
public class Screen {

	/** Waits for a shown window of that type. */
	public static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No " + type.getSimpleName() + " was shown");
	}

	/** Waits until the window is no longer shown. */
	public static void waitClosed(Window window) throws InterruptedException {
		for (int i = 0; i < 300 && window.isShowing(); i++) {
			Thread.sleep(100);
		}
		if (window.isShowing()) {
			throw new AssertionError(window.getName() + " is still shown");
		}
	}

	/** Waits for a message dialog, closes it and gives its title and message. */
	public static String closeDialog() throws Exception {
		JDialog dialog = waitFor(JDialog.class);
		JOptionPane pane = find(dialog, JOptionPane.class).get(0);
		String text = dialog.getTitle() + " | " + pane.getMessage();
		SwingUtilities.invokeAndWait(dialog::dispose);
		return text;
	}

	/** Clicks the button of that label, on the event thread, without waiting for its work. */
	public static void click(Container container, String label) {
		for (Component component : find(container, Component.class)) {
			if (component instanceof Button && ((Button) component).getLabel().equals(label)) {
				SwingUtilities.invokeLater(() -> component.dispatchEvent(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, label)));
				return;
			}
			if (component instanceof AbstractButton && ((AbstractButton) component).getText().equals(label)) {
				SwingUtilities.invokeLater(((AbstractButton) component)::doClick);
				return;
			}
		}
		throw new AssertionError("No button " + label);
	}

	/** Types into the text fields of the container, in their order. */
	public static void type(Container container, String... texts) throws Exception {
		List<Component> fields = fields(container);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < texts.length; i++) {
				if (fields.get(i) instanceof TextComponent) {
					((TextComponent) fields.get(i)).setText(texts[i]);
				} else {
					((JTextComponent) fields.get(i)).setText(texts[i]);
				}
			}
		});
	}

	/** The text of the index-th text field of the container. */
	public static String text(Container container, int index) {
		Component field = fields(container).get(index);
		return field instanceof TextComponent ? ((TextComponent) field).getText() : ((JTextComponent) field).getText();
	}

	private static List<Component> fields(Container container) {
		List<Component> fields = new ArrayList<>();
		for (Component component : find(container, Component.class)) {
			if (component instanceof TextComponent || component instanceof JTextComponent && ((JTextComponent) component).isEditable()) {
				fields.add(component);
			}
		}
		return fields;
	}

	/** Every component of that type in the container, depth first. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}
}
