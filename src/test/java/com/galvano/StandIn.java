package com.galvano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.shining.DungeonTrackers;
import com.galvano.shining.R;
import com.galvano.standin.PlatformServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The platform stand-in server, started once for the whole test run (the API URLs are built from
 * GalvanoConfig when their classes load), and the waits for answers that come on OkHttp's threads.
 */
public class StandIn {
	public static final String QA_BRANCH_HOST = "203.0.113.10";
	private static PlatformServer server;

	public static synchronized PlatformServer server() throws Exception {
		if (server == null) {
			server = new PlatformServer(0, PlatformServer.DATA_FILE).start();
			// the setting that points the QA branch address GlobalServerDialog names at the stand-in
			System.setProperty("galvano.host." + QA_BRANCH_HOST, server.base());
		}
		return server;
	}

	/** Points every platform server at the stand-in, as the QA branch answer does in the app. */
	public static PlatformServer pointServers() throws Exception {
		String base = server().base();
		GalvanoConfig.setAccountServer(base + "/account");
		GalvanoConfig.setContentsServer(base + "/content");
		GalvanoConfig.setCommonServer(base + "/sys");
		GalvanoConfig.setBillingServer(base + "/bill");
		GalvanoConfig.setPushServer(base + "/push");
		GalvanoConfig.setGameServer(base + "/game");
		GalvanoConfig.setGameCdn(base + "/cdn");
		return server;
	}

	/** The start as the app runs it: DungeonTrackers launches and its QA server dialog requests the branch, which sets the servers. */
	public static DungeonTrackers startOnQa() throws Exception {
		server();
		DungeonTrackers game = Robolectric.buildActivity(DungeonTrackers.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spinner_server_type)).setSelection(1);
		dialog.findViewById(R.id.button_request_server).performClick();
		await(() -> !dialog.isShowing());
		return game;
	}

	/** A receiver that keeps its last answer: "EVENT response" or "EVENT code". */
	public static class Answer implements GalvanoEventReceiver {
		public volatile String last;

		@Override
		public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
			last = event + " " + response;
		}

		@Override
		public void onFailedEvent(GalvanoEvent event, int statusCode, String response) {
			last = event + " " + statusCode;
		}

		/** Waits for an answer and returns it, ready for the next one. */
		public String await() throws InterruptedException {
			StandIn.await(() -> last != null);
			String answer = last;
			last = null;
			return answer;
		}
	}

	/** Runs the main looper until cond holds (5 s at most). */
	public static void await(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	/** Waits for a log line of the tag starting with prefix, returns it and clears the log. */
	public static String awaitLog(String tag, String prefix) throws InterruptedException {
		AtomicReference<String> line = new AtomicReference<String>();
		await(() -> {
			ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).findFirst().ifPresent(l -> line.set(l.msg));
			return line.get() != null;
		});
		ShadowLog.clear();
		return line.get();
	}

	/** Prints what a screen shows: its texts, buttons and spinner choices. */
	public static void print(String title, View view) {
		System.out.println("---- screen: " + title);
		print(view, "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof Spinner) {
			System.out.println(indent + "Spinner [" + ((Spinner) view).getSelectedItem() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
