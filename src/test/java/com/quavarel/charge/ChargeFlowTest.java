/*
 * Drives the charge module's three screens end to end under Robolectric: the charge-type list, the
 * card list and the card form. Screens open through ChargeExample.open. next builds each following
 * screen from the intent that the previous one recorded, and up hands results back by hand, since
 * Robolectric neither launches activities nor delivers their results. The natives are answered by
 * GameNative, which posts every reply to the main looper, so idle() must run before any answer
 * shows. GameNative's static fields are the state that all tests share.
 */
package com.quavarel.charge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.poemtest.ChargeExample;
import org.poemtest.GameNative;
import org.poemtest.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The charge flow as the game drives it: screens started as ChargeExample starts them, natives answered by GameNative. */
@RunWith(RobolectricTestRunner.class)
public class ChargeFlowTest {
	/**
	 * GameNative's fields are static and outlive a test, so without this reset a paid flag or a
	 * recorded charge from one test would leak into the next.
	 */
	@Before
	public void unpaid() {
		GameNative.paid = false;
		GameNative.lastCharge = null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only a ProgressDialog that is still showing counts as the wait box; if the latest dialog is
	 * of any other kind, nothing is waiting.
	 */
	private static boolean waiting() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}

	/** Builds the screen that from started for REQUEST_CODE_CHARGE, as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// If the screen started nothing, the shadow returns null and the next line throws, so the
		// test fails here.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(BaseActivity.REQUEST_CODE_CHARGE, started.requestCode);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands a finished screen's result to the screen that started it, as Android does, and returns it. */
	private static int up(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		int result = shadowOf(child).getResultCode();
		// Robolectric finds the request code by matching this intent against what the parent
		// started, so the child must have been built from that very intent, as next does.
		shadowOf(parent).receiveResult(child.getIntent(), result, null);
		return result;
	}

	/** Taps a charge type's row: the wait box shows until the answer opens that type's card list. */
	private static SelectCardTypeActivity cards(SelectChargeTypeActivity types, int position) {
		shadowOf(ChargeExample.list(types)).performItemClick(position);
		// The native's answer is only posted, so the wait box is still up right after the tap;
		// idling runs showSZFUI, which closes the box and starts the card list.
		assertTrue(waiting());
		idle();
		assertFalse(waiting());
		return next(types, SelectCardTypeActivity.class);
	}

	private static ChargeActivity form(SelectCardTypeActivity cards, int position) {
		shadowOf(ChargeExample.list(cards)).performItemClick(position);
		return next(cards, ChargeActivity.class);
	}

	private static void charge(ChargeActivity form, String number, String password) {
		((EditText) form.findViewById(R.id.editText1)).setText(number);
		((EditText) form.findViewById(R.id.editText2)).setText(password);
		form.findViewById(R.id.button1).performClick();
	}

	private static Button button(int which) {
		return ShadowAlertDialog.getLatestAlertDialog().getButton(which);
	}

	@Test
	public void tapOnChargeTypeAsksForItsCardsAndListsThem() {
		SelectChargeTypeActivity types = ChargeExample.open(0);
		// Only the part of each name before '+' is shown.
		assertEquals(Arrays.asList("Phone card", "Game card"), ChargeExample.rows(types));
		SelectCardTypeActivity cards = cards(types, 1);
		assertEquals(Arrays.asList("Game card"), ChargeExample.rows(cards));
		// The key joins the billing id b02, taken from the second name, with the card code JW, as
		// GameNative builds it.
		assertEquals("b02-JW", cards.getIntent().getStringArrayExtra("CARD_KEY")[0]);
	}

	@Test
	public void answerWithoutCardsOnlyClosesTheWaitBox() {
		SelectChargeTypeActivity types = ChargeExample.open(0);
		BaseActivity.showWait();
		String[] none = {};
		// Twelve empty arrays stand for an answer with no cards: the wait box closes, but no card
		// list is started.
		SelectChargeTypeActivity.showSZFUI(none, none, none, none, none, none, none, none, none, none, none, none);
		assertFalse(waiting());
		assertNull(shadowOf(types).getNextStartedActivityForResult());
	}

	@Test
	public void baiduChannelPutsATipUnderBothLists() {
		SelectChargeTypeActivity types = ChargeExample.open(BaseActivity.CHANNEL_BAIDU);
		// The card list is opened from the Baidu screen itself, so both screens are checked for
		// the list-plus-tip layout.
		for (Activity screen : new Activity[] { types, cards(types, 0) }) {
			ViewGroup top = (ViewGroup) ChargeExample.list(screen).getParent();
			assertEquals(2, top.getChildCount());
			assertTrue(top.getChildAt(1) instanceof TextView);
		}
	}

	@Test
	public void cardOpensItsFormAndAnEmptyFieldSendsNothing() {
		ChargeActivity form = form(cards(ChargeExample.open(0), 0), 1);
		Bundle card = form.getIntent().getExtras();
		assertEquals("b01-CU", card.getString("CARD_KEY"));
		// The url is urlId/serverId/key, from initSDK("charge.example", 7) in ChargeExample.open.
		assertEquals("charge.example/7/b01-CU", card.getString("CARD_URL"));
		// The title joins the type's pbname "Phone", the card name "Unicom card" and the price
		// "30" with no separators.
		assertEquals("PhoneUnicom card30", ((TextView) form.findViewById(R.id.textView1)).getText().toString());
		// Each call leaves one field empty; both are rejected before the native is called, so no
		// charge is recorded and no wait box opens.
		charge(form, "", "secret");
		charge(form, "12345", "");
		assertNull(GameNative.lastCharge);
		assertFalse(waiting());
	}

	@Test
	public void refusedCardShowsItsDialogAndTheFormStays() {
		ChargeActivity form = form(cards(ChargeExample.open(0), 0), 0);
		charge(form, "12345", "secret");
		assertArrayEquals(new String[] { "b01-CM", "charge.example/7/b01-CM", "12345", "secret" }, GameNative.lastCharge);
		assertTrue(waiting());
		idle();
		assertFalse(waiting());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("12345"));
		// The refusal's dialog comes with 1 as its last argument and has no negative button; the
		// call below passes 2 and gets one to tap.
		assertEquals(View.GONE, button(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		button(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// The tag given as the third argument of showDialog comes back through okPressed.
		assertEquals(1, GameNative.lastOk);
		assertFalse(form.isFinishing());
		// With the form still open, a dialog is shown directly to check that its negative button
		// reports tag 3 through cancelPressed.
		BaseActivity.showDialog("", "", 3, 2);
		idle();
		button(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(3, GameNative.lastCancel);
		assertFalse(form.isFinishing());
	}

	@Test
	public void paidCardEndsEveryScreenWithOk() {
		GameNative.paid = true;
		SelectChargeTypeActivity types = ChargeExample.open(0);
		SelectCardTypeActivity cards = cards(types, 0);
		ChargeActivity form = form(cards, 0);
		charge(form, "12345", "secret");
		idle();
		// The paid answer shows its dialog with tag 100 rather than 1.
		Button ok = button(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		idle();
		// Pressing OK finishes the form with RESULT_OK, and each screen that receives it finishes
		// with the same code; up passes it along one level at a time.
		assertEquals(Activity.RESULT_OK, up(form, cards));
		assertEquals(Activity.RESULT_OK, up(cards, types));
		assertEquals(Activity.RESULT_OK, up(types, BaseActivity.activity));
	}

	@Test
	public void backOnTheFormCancelsEveryScreen() {
		SelectChargeTypeActivity types = ChargeExample.open(0);
		SelectCardTypeActivity cards = cards(types, 0);
		ChargeActivity form = form(cards, 0);
		// Back on the form alone cancels it, and each screen above it then finishes with
		// RESULT_CANCELED.
		form.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, up(form, cards));
		assertEquals(Activity.RESULT_CANCELED, up(cards, types));
		assertEquals(Activity.RESULT_CANCELED, up(types, BaseActivity.activity));
	}

	@Test
	public void openUrlViewsFromTheScreenUpElseFromTheGame() {
		ChargeExample.open(0);
		// Once a screen is open, OpenURL starts its ACTION_VIEW intent from BaseActivity.app.
		BaseActivity.OpenURL("http://localhost/pay");
		Intent view = shadowOf(BaseActivity.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/pay", view.getDataString());
		// With app cleared, OpenURL falls back to the game activity that was registered by
		// BaseActivity.init.
		BaseActivity.app = null;
		BaseActivity.OpenURL("http://localhost/help");
		assertEquals("http://localhost/help", shadowOf(BaseActivity.activity).getNextStartedActivity().getDataString());
	}
}
