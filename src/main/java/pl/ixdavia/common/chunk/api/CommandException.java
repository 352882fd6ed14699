/*
 * Abstract checked exception whose constructor leaves the message null.
 */
package pl.ixdavia.common.chunk.api;

public abstract class CommandException extends Exception {

	public CommandException() {
		super((String) null);
	}

}
