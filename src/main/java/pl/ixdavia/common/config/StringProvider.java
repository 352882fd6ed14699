/*
 * Supplies a primary host string and a fallback host string.
 */
package pl.ixdavia.common.config;

public interface StringProvider {
    String getHost();
    String getFallbackHost();
}
