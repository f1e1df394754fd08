package com.quatetix.mscope.emapiclient;

/**
 * Base for network targets. equals and hashCode are final, so every subclass compares the same
 * way.
 */
public abstract class AbstractNetworkTarget implements NetworkTarget {

    @Override
    public final boolean equals(Object other) {

        if (!(other instanceof NetworkTarget)) {
            return false;
        }

        NetworkTarget otherTarget = (NetworkTarget) other;
        // Equal when the original URLs match, or when server, protocol, path, query and port all
        // match. The other target's original URL and its string parts must not be null.
        return otherTarget.getOriginalUrl().equals(this.getOriginalUrl()) ||
                (
                        otherTarget.getServer().equals(this.getServer()) &&
                                otherTarget.getProtocol().equals(this.getProtocol()) &&
                                otherTarget.getPath().equals(this.getPath()) &&
                                otherTarget.getQuery().equals(this.getQuery()) &&
                                otherTarget.getPort() == this.getPort()
                );
    }

    @Override
    public final int hashCode() {

        // Targets can be equal through the original URL or through the parts alone, so no
        // field is shared by every equal pair; all targets use the same hash.
        return 0;
    }
}
