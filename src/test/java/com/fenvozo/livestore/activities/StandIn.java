package com.fenvozo.livestore.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the stand-in servers of stubs/servers, and the device state of an installed app. */
final class StandIn {
    static final int PORT = 8765;

    /** Starts `java stubs/servers/StandInServers.java` unless it already answers on its port. */
    static synchronized void start() throws Exception {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return;
        } catch (java.io.IOException notRunning) {
            // started below
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/servers/StandInServers.java", String.valueOf(PORT)).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        for (String line = out.readLine(); line != null && !line.contains("listening"); line = out.readLine()) {
            System.out.println(line);
        }
        new Thread(() -> out.lines().forEach(line -> { }), "stand-in-output").start();
    }

    /** Preferences as an installed device holds them: an Xtream account and the portal sync account. */
    static void seed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("playlist_store", Context.MODE_PRIVATE).edit()
                .putString("server_url", "http://127.0.0.1:" + PORT).putString("username", "viewer").putString("password", "pass123")
                .putString("sync_user", "demo").putString("sync_password", "demo123").commit();
    }

    /** Runs the main looper until the condition holds (the app's background work posts to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
