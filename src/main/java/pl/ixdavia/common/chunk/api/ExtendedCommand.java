/*
 * A Command that also answers the readiness query isReady.
 */
package pl.ixdavia.common.chunk.api;

public interface ExtendedCommand extends Command {
    boolean isReady();
}
