/*
 * Subtype of ExtendedCommand that adds no methods of its own.
 */
package pl.ixdavia.common.chunk.api;

public interface LoadableCommand extends ExtendedCommand {
}
