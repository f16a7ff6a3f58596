package Gui;

/**
 * Thrown by ArgumentParser when a commandline argument is not one it knows.
 */
public class ArgumentParseException extends Exception {
	public ArgumentParseException(String message) {
		super(message);
	}
}
