/*
 * Wraps an OkHttp Cookie so it can be stored with Java serialization. Both fields are transient,
 * so the default mechanism writes neither; writeObject writes the cookie's fields one by one
 * instead. readObject reads them back in the same order and builds a new Cookie into
 * clientCookies, while cookies stays null on the deserialized copy. getCookies hides this by
 * preferring the rebuilt cookie.
 */
package com.netease.dada.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * Get the cookies
     *
     * @return the actual cookies
     */
    public Cookie getCookies() {
        Cookie _cookies = cookies;
        if (clientCookies != null) {
            _cookies = clientCookies;
        }
        return _cookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The order and types of these writes must match readObject exactly; changing one side
        // without the other corrupts every stored cookie.
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        // expiresAt is an absolute time in epoch milliseconds, so a restored cookie expires at the
        // same moment as before, not after a fresh lifetime.
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        final String domain = (String) in.readObject();
        final String path = (String) in.readObject();
        final boolean secure = in.readBoolean();
        final boolean httpOnly = in.readBoolean();
        final boolean hostOnly = in.readBoolean();
        final boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // hostOnlyDomain keeps the rebuilt cookie limited to that exact host, as the original was.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;

        clientCookies = builder.build();
    }

}
