// Stand-in for the game's server (game-server.example) and its two file hosts (cdn.example,
// games-host.example): the real ones cannot be had or rebuilt here; see README. Plain JDK, and
// JUnit's ExternalResource so that a test holds it as a rule.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.rules.ExternalResource;

/**
 * One HTTPS program on 127.0.0.1: the game API (port 19710, game-server.example) and the file
 * hosts (port 443: the price list of game-server.example, the atlases of cdn.example and the
 * sounds of games-host.example, routed by path). All state is in memory and every reply is
 * computed from it. Tests use {@link #start()}, the hooks below and {@link #stop()};
 * held as a JUnit rule, it stops once the test has run.
 */
public final class StandInServer extends ExternalResource {

    // ===== Rules: everything the server decides ============================================
    //
    // Accounts: a new device id (loginByDeviceId) makes a new account named "Pilot<id>" with
    //   START_MONEY and START_ENERGY; the same device id logs in to it again (same token).
    // Facebook (facebookSignIn, form token=<Facebook access token>): a token seen before signs in
    //   to its account; a new one is linked to the account of the session token in the path (if
    //   that account has no Facebook token yet), else it gets a new account. A blank token: 403.
    // Replies: 200 on success, 403 for an unknown session token, 400 for what the rules refuse
    //   (no move pending, bad index, bad name, bad purchase), 404 for an unknown path.
    // Spin: spin/<n> spins only when n is the account's totalSpinCount and no attack or steal is
    //   pending; otherwise (a retry) the state comes back unchanged. Without energy: sector -1.
    // Revenge: on any player who is the source of an event in the account's news; it needs no
    //   spin, and the victim's event says canRevenge:false.

    /** Accounts: ids from FIRST_ACCOUNT_ID (the players of players.txt have lower ids). */
    static final String DEFAULT_NAME = "Pilot";
    static final long FIRST_ACCOUNT_ID = 101, START_MONEY = 100_000, START_ENERGY = 50;
    static final long MAX_ENERGY = 50, SPIN_COST = 1;

    /** Spin sectors 0..9: coins paid, and weight (chance = weight / 100 when every sector is possible). */
    static final long[] SECTOR_COINS = {1_000, 100_000, 0, 10_000, 0, 50_000, 5_000, 0, 25_000, 0};
    static final int[] SECTOR_WEIGHT = {16, 2, 10, 12, 8, 4, 16, 8, 10, 14};
    /**
     * Sectors without coins. ATTACK offers one other player with a built level, STEAL up to
     * STEAL_TARGETS other players with money (drawn with the seeded random); with no such player
     * the sector is left out of the draw. SHIELD adds one up to MAX_SHIELDS, ENERGY adds SPIN_ENERGY.
     */
    static final int ATTACK = 2, SHIELD = 4, ENERGY = 7, STEAL = 9;
    static final int MAX_SHIELDS = 3;
    static final long SPIN_ENERGY = 10;

    /**
     * Price list: ISLANDS x BUILDINGS x LEVELS, in thousands; raising building b from level l on
     * island i costs base[b] * 2^(i + l). A build raises one level if affordable (else
     * isUpdated:false); when all five reach LEVELS the next island opens and they start again at
     * 0, except after the last island.
     */
    static final int ISLANDS = 6, BUILDINGS = 5, LEVELS = 4;
    static final int[] PRICE_BASE_K = {20, 25, 30, 35, 40};

    static int priceK(int island, int building, int level) {
        return PRICE_BASE_K[building] << (island + level);
    }

    /** Attack: a shield (used up) or an empty slot blocks it (defenseBroken:true), else the building loses a level. */
    static final long ATTACK_REWARD = 100_000, ATTACK_BLOCKED_REWARD = 30_000;
    /** Steal: min(STEAL_MAX, (long) (money * STEAL_SHARE)) of the chosen target, as the client shows it. */
    static final long STEAL_MAX = 150_000;
    static final float STEAL_SHARE = 0.3f;
    /** Each victim gets a news event (ids increasing); news keeps the newest EVENTS_KEPT. */
    static final int STEAL_TARGETS = 3, EVENTS_KEPT = 20;

    /**
     * Daily bonus and island scan (scan from SCAN_MIN_ISLANDS built islands, amount per built
     * island): ask-only (n=n) never grants; a claim grants when available, then the period runs.
     */
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR;
    static final long BONUS_PERIOD = DAY, BONUS_AMOUNT = 100_000;
    static final long SCAN_PERIOD = 8 * HOUR, SCAN_PER_ISLAND = 50_000;
    static final int SCAN_MIN_ISLANDS = 3;

    /** Energy: cycles end at multiples of ENERGY_CYCLE since the epoch; each adds ENERGY_PER_CYCLE up to MAX_ENERGY. A rewarded ad adds AD_ENERGY. */
    static final long ENERGY_CYCLE = HOUR / 2, ENERGY_PER_CYCLE = 10, AD_ENERGY = 5;

    /**
     * In-app products: the number in the id is credited as coins (money...) or energy
     * (energy...). The purchase token (else order id) may be used once; the signature is not checked.
     */
    static final List<String> PRODUCTS = List.of("money200000", "money1000000", "money2500000",
            "money10000000", "money15000000", "energy15", "energy40", "energy100", "energy350", "energy600");

    /** Leaderboards 0 day, 1 week (from Monday), 2 month, UTC: score = coins earned in the period; top TOP, then self-1..self+1. */
    static final int TOP = 10;

    // ===== Settings (system properties) ====================================================

    final long seed = Long.getLong("gameserver.seed", 1);
    final int apiPort = Integer.getInteger("gameserver.apiPort", 19710);
    final int filesPort = Integer.getInteger("gameserver.filesPort", 443);
    final Path keystore = Path.of(System.getProperty("gameserver.keystore", "stubs/server/server.p12"));
    final char[] storepass = System.getProperty("gameserver.storepass", "changeit").toCharArray();
    /** Where players.txt, atlases.txt and sound/ are. */
    final Path dir = Path.of(System.getProperty("gameserver.dir", "stubs/server"));
    /** Newest version code (checkVersion); by default the client's own versionCode, so no update prompt. */
    final int versionCode = Integer.getInteger("gameserver.versionCode", 10);
    final boolean log = Boolean.getBoolean("gameserver.log");

    // ===== Lifecycle and hooks for tests ===================================================

    private static StandInServer running;

    /** Starts both ports (daemon threads) once; later calls return the running server. */
    public static synchronized StandInServer start() {
        if (running == null) {
            StandInServer server = new StandInServer();
            server.listen();
            running = server;
        }
        return running;
    }

    /** Closes both ports; the next {@link #start()} begins with fresh state. */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running.pool.shutdownNow();
            running = null;
        }
    }

    @Override
    protected void after() {
        stop();
    }

    /** Fresh state, same seed: the other players from players.txt, no accounts. */
    public void reset() {
        game.reset();
    }

    /** Down: both listening sockets are closed, so the client's connections fail. Up: open again. */
    public synchronized void setDown(boolean down) {
        if (down && api != null) close();
        else if (!down && api == null) listen();
    }

    /** The version code checkVersion answers (until the next reset). */
    public void setLatestVersionCode(int code) {
        game.setLatestVersion(code);
    }

    /** Reads an account's state (copy lists, e.g. List.copyOf(p.purchases)); key is its session token, device id, Facebook token or name. */
    public <T> T read(String key, Function<Player, T> reader) {
        return game.withPlayer(key, reader);
    }

    /** Changes an account's fields directly (money, energy, nextBonusAt, ...); key as for read. */
    public void update(String key, Consumer<Player> change) {
        game.withPlayer(key, p -> { change.accept(p); return null; });
    }

    /** Another player attacks the account's building (0..4) by the rules; returns the news event id. */
    public long pushAttack(String victimKey, long attackerId, int building) {
        return game.pushAttack(victimKey, attackerId, building);
    }

    /** Another player steals from the account by the rules; returns the news event id. */
    public long pushSteal(String victimKey, long thiefId) {
        return game.pushSteal(victimKey, thiefId);
    }

    /** Moves the server's clock by ms (energy cycles, bonus and scan times); reset sets it back. */
    public void shiftClock(long ms) {
        Game.clockShift += ms;
    }

    /** While held, the file hosts answer 404, a moment late, for the art whose file names start with stem (e.g. "island1"). */
    public void holdFiles(String stem, boolean held) {
        if (held) heldFiles.add(stem);
        else heldFiles.remove(stem);
    }

    /** Gives the account a new session token: the old one answers 403 from now on. */
    public void expireToken(String key) {
        game.expireToken(key);
    }

    /** Runs the server until the process ends (for trying it by hand). */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        System.out.println("gameserver: API on 127.0.0.1:" + server.apiPort + ", files on 127.0.0.1:" + server.filesPort);
        Thread.currentThread().join();
    }

    // ===== HTTPS plumbing ==================================================================

    private final Game game = new Game(this); // reads the settings above
    private final FileHosts fileHosts = new FileHosts(dir);
    private final Set<String> heldFiles = ConcurrentHashMap.newKeySet();
    private final SSLContext ssl = sslContext();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gameserver");
        t.setDaemon(true);
        return t;
    });
    private HttpsServer api, files;

    private StandInServer() {
    }

    private SSLContext sslContext() {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, storepass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, storepass);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw new UncheckedIOException("gameserver: key store " + keystore.toAbsolutePath(), e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("gameserver: key store " + keystore.toAbsolutePath(), e);
        }
    }

    /** The HTTP dispatcher thread takes its daemon flag from the thread that starts it, hence the daemon thread here. */
    private void listen() {
        IOException[] failure = new IOException[1];
        Thread starter = new Thread(() -> {
            try {
                api = open(apiPort, game::api);
                files = open(filesPort, this::files);
            } catch (IOException e) {
                failure[0] = e;
            }
        }, "gameserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            close();
            throw new UncheckedIOException("gameserver: cannot listen on 127.0.0.1:" + apiPort + "/" + filesPort, failure[0]);
        }
    }

    private void close() {
        if (api != null) api.stop(0);
        if (files != null) files.stop(0);
        api = files = null;
    }

    private HttpsServer open(int port, Function<Request, Reply> route) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(pool);
        server.createContext("/", exchange -> answer(exchange, route));
        server.start();
        return server;
    }

    private Reply files(Request request) {
        if (!request.method().equals("GET")) return Reply.status(405, "GET only");
        if (request.path().equals("/space-fortune/resources/price-list.json")) return Reply.json(Game.priceList());
        if (heldFiles.stream().anyMatch(stem -> request.path().startsWith("/resources/img/" + stem))) {
            try {
                Thread.sleep(200); // the game retries at once
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return Reply.status(404, ""); // no body: the game leaves an error's body unread
        }
        return fileHosts.serve(request.path());
    }

    private void answer(HttpExchange exchange, Function<Request, Reply> route) {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), form(body));
            Reply reply;
            try {
                reply = route.apply(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.status(500, e.toString());
            }
            if (log) System.out.println("gameserver: " + request.method() + " " + request.path() + " " + request.form() + " -> " + reply.code());
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
            exchange.getResponseBody().write(reply.body());
        } catch (IOException e) {
            // the client went away; nothing to answer
        } finally {
            exchange.close();
        }
    }

    /** The client sends only form-urlencoded bodies (or none). */
    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    record Request(String method, String path, Map<String, String> form) {
        /** The wildcard segments ("*") when method and path have the pattern's shape ("GET spaceFortune/spin/*" style), else null. */
        String[] match(String pattern) {
            int space = pattern.indexOf(' ');
            String[] want = pattern.substring(space + 1).split("/", -1), have = path.substring(1).split("/", -1);
            if (!method.equals(pattern.substring(0, space)) || want.length != have.length) return null;
            List<String> values = new java.util.ArrayList<>();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("*")) values.add(have[i]);
                else if (!want[i].equals(have[i])) return null;
            }
            return values.toArray(new String[0]);
        }
    }

    record Reply(int code, String type, byte[] body) {
        static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int code, String why) {
            return new Reply(code, "text/plain; charset=utf-8", why.getBytes(StandardCharsets.UTF_8));
        }
    }
}
