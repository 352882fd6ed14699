/*
 * Base for commands that build addresses: prefix puts the provider's host before a path, and uses
 * the fallback host when getHost throws NoSuchFieldError.
 */
package pl.ixdavia.common.chunk.api;

import pl.ixdavia.common.config.StringProvider;

public abstract class BaseCommand {
    protected StringProvider stringProvider;

    public BaseCommand(StringProvider stringProvider) {
        this.stringProvider = stringProvider;
    }

    protected final String prefix(String path) {
        String prefix;
        try {
            prefix = stringProvider.getHost();
        } catch (NoSuchFieldError e) {
            prefix = stringProvider.getFallbackHost();
        }
        return prefix + path;
    }
}
