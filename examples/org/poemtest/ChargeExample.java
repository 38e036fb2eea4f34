/*
 * Example: the game's part. Its activity registers with the module, starts the SDK and opens the
 * charge-type screen as Android would; the rows that the screen lists are printed.
 * Run: mvn -q test -Dtest=ChargeExample
 */
package org.poemtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavarel.charge.BaseActivity;
import com.quavarel.charge.SelectChargeTypeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens the module's charge-type screen the way a game would and reads back the rows it lists.
 * open makes a bare host activity, registers it and the channel with BaseActivity, starts the SDK,
 * then builds SelectChargeTypeActivity from the intent that the host recorded. list and rows read
 * the screen's ListView, and ChargeFlowTest reuses all three.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeExample {
	public static SelectChargeTypeActivity open(int channel) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		BaseActivity.init(game, channel);
		BaseActivity.initSDK("charge.example", 7);
		Intent intent = new Intent(game, SelectChargeTypeActivity.class);
		intent.putExtra("CHARGE_ID", new int[] { 1, 2 });
		// Each name is "label+billing id": ChargeFlowTest shows the screen lists only "Phone card"
		// and "Game card", while tapping the second row gives card keys that begin with b02.
		intent.putExtra("CHARGE_NAME", new String[] { "Phone card+b01", "Game card+b02" });
		game.startActivityForResult(intent, BaseActivity.REQUEST_CODE_CHARGE);
		// Robolectric only records startActivityForResult and launches nothing, so the screen is
		// built by hand from the recorded intent.
		intent = shadowOf(game).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SelectChargeTypeActivity.class, intent).setup().get();
	}

	/** The list that a charge screen shows, alone or above its tip row. */
	public static ListView list(Activity screen) {
		View top = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// On the Baidu channel the list sits inside a group above a tip row, so the group's first
		// child is taken; otherwise the content's first child is the list itself.
		return (ListView) (top instanceof ListView ? top : ((ViewGroup) top).getChildAt(0));
	}

	/** The texts of the rows that a charge screen lists. */
	public static List<String> rows(Activity screen) {
		ListView list = list(screen);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build each row afresh, and the cast holds only
			// while every row is a TextView.
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	@Test
	public void run() {
		for (String row : rows(open(0))) {
			System.out.println("charge type: " + row);
		}
	}
}
