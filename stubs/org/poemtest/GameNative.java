/*
 * Stand-in for the game's native library and the card-charging service behind it: Robolectric
 * shadows of the module's native methods. Like a network answer, each answer is posted to the
 * main looper and comes after the call has returned.
 */
package org.poemtest;

import android.os.Handler;
import android.os.Looper;

import com.quavarel.charge.BaseActivity;
import com.quavarel.charge.ChargeActivity;
import com.quavarel.charge.SelectChargeTypeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public class GameNative {
	/** The charge types that the service knows: id, pbname, then each card as "code:name:price". */
	private static final String[][] TYPES = {
		{ "1", "Phone", "CM:Mobile card:10", "CU:Unicom card:30" },
		{ "2", "Game", "JW:Game card:5" },
	};
	public static String urlId;
	public static int serverId;
	public static int lastOk, lastCancel;
	/** The last charge asked: key, url, number, password. */
	public static String[] lastCharge;
	/** Set by test code alone: the service then takes a card as paid; unset, it refuses it. */
	public static boolean paid;

	private static void answer(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	@Implements(BaseActivity.class)
	public static class Base extends ShadowActivity {
		@Implementation
		protected static void initSDK(String urlId, int serverId) {
			GameNative.urlId = urlId;
			GameNative.serverId = serverId;
		}

		@Implementation
		protected static void okPressed(int tag) {
			lastOk = tag;
		}

		@Implementation
		protected static void cancelPressed(int tag) {
			lastCancel = tag;
		}
	}

	@Implements(SelectChargeTypeActivity.class)
	public static class ChargeType extends ShadowActivity {
		@Implementation
		protected static void getChargeInfo(int type, String bid) {
			String[] row = { "", "" };
			for (String[] known : TYPES) {
				if (known[0].equals("" + type)) {
					row = known;
				}
			}
			// billing id, price, synok, url, password name, number name, other, name, synerr, cue, key, pbname
			final String[][] arr = new String[12][row.length - 2];
			for (int i = 2; i < row.length; i++) {
				String[] card = row[i].split(":");
				String key = bid + "-" + card[0];
				String[] values = { bid, card[2], "ok", urlId + "/" + serverId + "/" + key, "password", "number",
						"", card[1], "refused", "", key, row[1] };
				for (int j = 0; j < 12; j++) {
					arr[j][i - 2] = values[j];
				}
			}
			answer(() -> SelectChargeTypeActivity.showSZFUI(arr[0], arr[1], arr[2], arr[3], arr[4], arr[5], arr[6],
					arr[7], arr[8], arr[9], arr[10], arr[11]));
		}
	}

	@Implements(ChargeActivity.class)
	public static class Charge extends ShadowActivity {
		@Implementation
		protected void cardDoCharge(String key, String url, String no, String psw) {
			lastCharge = new String[] { key, url, no, psw };
			answer(() -> BaseActivity.showDialog("Charge", "Card " + no + (paid ? " is charged" : " is refused"),
					paid ? 100 : 1, 1));
		}
	}
}
