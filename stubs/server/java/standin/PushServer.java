package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push server, on 127.0.0.1:6002 (the app's push host "push.example" maps to
 * 127.0.0.1 through stubs/hosts). It speaks the line protocol of the push SDK stand-in
 * (stubs/java com.netease.pushservice.core.ServiceManager): requests {"cmd":"register"|"bind"|
 * "unbind",...}, each answered by {"reply":cmd,"success":bool,"error":...}; messages
 * {"topic":...,"message":...} are sent only when a run calls {@link #sendMessage} or
 * {@link #sendMessageToAccount}.
 */
public class PushServer {
    public static final int PORT = 6002;

    private static PushServer sCurrent;

    /** One connected app. */
    public static class Client {
        private final Socket socket;
        private final Writer writer;
        public volatile boolean registered;
        public volatile String domain;
        public volatile String productKey;
        public volatile String version;
        /** The bound account, null when none. */
        public volatile String account;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void sendLine(String line) throws IOException {
            writer.write(line + "\n");
            writer.flush();
        }
    }

    private final ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<JsonObject> commands = new CopyOnWriteArrayList<>();

    private PushServer() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread acceptor = new Thread("push-server") {
            @Override
            public void run() {
                acceptLoop();
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server (stopping a previous one of this JVM first). */
    public static synchronized PushServer start() throws IOException {
        if (sCurrent != null) {
            sCurrent.stop();
        }
        sCurrent = new PushServer();
        return sCurrent;
    }

    public static synchronized PushServer current() {
        return sCurrent;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignore) {
        }
        for (Client client : clients) {
            try {
                client.socket.close();
            } catch (IOException ignore) {
            }
        }
        clients.clear();
        synchronized (PushServer.class) {
            if (sCurrent == this) {
                sCurrent = null;
            }
        }
    }

    /** The connected clients. */
    public List<Client> clients() {
        return new ArrayList<>(clients);
    }

    /** Every request received, oldest first. */
    public List<JsonObject> commands() {
        return new ArrayList<>(commands);
    }

    public int registeredCount() {
        int count = 0;
        for (Client client : clients) {
            if (client.registered) {
                count++;
            }
        }
        return count;
    }

    /** The accounts currently bound. */
    public List<String> boundAccounts() {
        List<String> accounts = new ArrayList<>();
        for (Client client : clients) {
            if (client.account != null) {
                accounts.add(client.account);
            }
        }
        return accounts;
    }

    /** Waits until at least one client has registered; false on timeout. */
    public boolean awaitRegistered(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (registeredCount() == 0) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Sends a push message to every registered client.
     *
     * @param message the PushBean JSON array as text
     * @return how many clients it was sent to
     */
    public int sendMessage(String topic, String message) {
        int sent = 0;
        String line = messageLine(topic, message);
        for (Client client : clients) {
            if (client.registered && send(client, line)) {
                sent++;
            }
        }
        return sent;
    }

    /** Sends a push message to the clients bound to account; false when there is none. */
    public boolean sendMessageToAccount(String account, String topic, String message) {
        boolean sent = false;
        String line = messageLine(topic, message);
        for (Client client : clients) {
            if (account.equals(client.account) && send(client, line)) {
                sent = true;
            }
        }
        return sent;
    }

    private static String messageLine(String topic, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("topic", topic);
        json.addProperty("message", message);
        return json.toString();
    }

    private boolean send(Client client, String line) {
        try {
            client.sendLine(line);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            Thread reader = new Thread("push-server-client") {
                @Override
                public void run() {
                    serve(socket);
                }
            };
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            client = new Client(socket);
            clients.add(client);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject cmd;
                try {
                    cmd = new JsonParser().parse(line).getAsJsonObject();
                } catch (RuntimeException e) {
                    continue;
                }
                commands.add(cmd);
                client.sendLine(handle(client, cmd).toString());
            }
        } catch (IOException ignore) {
        } finally {
            if (client != null) {
                clients.remove(client);
            }
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static JsonObject handle(Client client, JsonObject cmd) {
        String name = text(cmd, "cmd");
        String error = null;
        if ("register".equals(name)) {
            if (isEmpty(text(cmd, "domain")) || isEmpty(text(cmd, "productKey"))) {
                error = "domain and productKey required";
            } else {
                client.domain = text(cmd, "domain");
                client.productKey = text(cmd, "productKey");
                client.version = text(cmd, "version");
                client.registered = true;
            }
        } else if ("bind".equals(name)) {
            if (!client.registered) {
                error = "not registered";
            } else if (isEmpty(text(cmd, "account"))) {
                error = "account required";
            } else {
                client.account = text(cmd, "account");
            }
        } else if ("unbind".equals(name)) {
            String account = text(cmd, "account");
            if (account == null || !account.equals(client.account)) {
                error = "account not bound";
            } else {
                client.account = null;
            }
        } else {
            error = "unknown command";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("reply", name);
        reply.addProperty("success", error == null);
        if (error != null) {
            reply.addProperty("error", error);
        }
        return reply;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
