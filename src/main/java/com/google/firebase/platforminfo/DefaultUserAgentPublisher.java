/*
 * Builds a user-agent string of name/version pairs. The set from the component container is joined
 * once, at construction. Each getUserAgent call then appends the versions the global registrar
 * holds at that time. For example, a/1.0 and b/2.0 injected, with c/3 registered globally, give
 * "a/1.0 b/2.0 c/3".
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final GlobalLibraryVersionRegistrar globalRegistrar;
    /**
     * This is a finished string, so the injected versions are read only once, when the object is
     * built.
     */
    private final String libraryVersions;

    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar globalRegistrar) {
        this.libraryVersions = toUserAgent(set);
        this.globalRegistrar = globalRegistrar;
    }

    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(DefaultUserAgentPublisher::create);
        return builder.build();
    }

    @Override
    public String getUserAgent() {
        // With no global versions, the injected part is returned alone, without a trailing space.
        if (globalRegistrar.getRegisteredVersions().isEmpty()) {
            return libraryVersions;
        }
        // If the injected set was empty but the registrar is not, the result begins with a space.
        return libraryVersions + ' ' + toUserAgent(globalRegistrar.getRegisteredVersions());
    }

    /**
     * Entries are joined as name/version pairs separated by single spaces; an empty set yields an
     * empty string.
     */
    private static String toUserAgent(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.getLibraryName()).append('/').append(next.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    static UserAgentPublisher create(ComponentContainer container) {
        // The registrar is taken from its singleton, not from the container, so component()
        // declares no dependency on it.
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }
}
