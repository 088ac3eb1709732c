/*
 * Checks the game under Robolectric by driving the activity as a user would: taps on an 800x480
 * surface, menu items, and frames run by calling updateGame directly. In most tests the thread is
 * never started, so the test alone decides how many frames pass. The fixed taps are: 400,240
 * leaves the load screen, 220,450 steps the lines, 590,450 steps the bet or collects, 750,450
 * spins, and 50,450 opens help or bets black in double-up.
 */
package comp.android.slotbre;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private ActivityController<main> controller;
	private GameView view;
	private GameView.GameThread t;

	@Before
	public void launch() {
		// Gives every media source a 100 ms length, so the players the game creates have media to
		// work with.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		controller = Robolectric.buildActivity(main.class).setup();
		view = controller.get().findViewById(R.id.game);
		t = view.getThread();
		surface(false);
	}

	// The host's part: the surface callbacks, at 800x480; without created the test runs the frames.
	private void surface(boolean created) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			if (created) cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 800, 480);
		}
	}

	private void tap(float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void menu(int id) {
		shadowOf(controller.get()).clickMenuItem(id);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) t.updateGame();
	}

	// Spins on all lines until a spin wins, then waits for double-up.
	private void win() {
		while (t.Linije < 5) tap(220, 450);
		// Topping up each round keeps the stake affordable, and 60 frames cover the longest spin
		// of 55.
		do {
			menu(5);
			tap(750, 450);
			frames(60);
		} while (t.Win == 0);
		// These 40 frames are the KRAJ countdown, which ends in double-up.
		frames(40);
	}

	@Test
	public void tapLeavesLoadScreen() {
		assertTrue(t.inLoadScreen);
		tap(400, 240);
		assertFalse(t.inLoadScreen);
		assertTrue(t.inMainScreen);
	}

	@Test
	public void linesAndBetStepAndHoldDuringSpin() {
		tap(400, 240);
		int[] linije = {2, 3, 4, 5, 1}, betovi = {2, 4, 8, 1};
		for (int l : linije) {
			tap(220, 450);
			assertEquals(l, t.Linije);
		}
		for (int b : betovi) {
			tap(590, 450);
			assertEquals(b, t.Bet);
		}
		// While the spin runs, the lines and bet taps must change nothing.
		tap(750, 450);
		tap(220, 450);
		tap(590, 450);
		assertEquals(1, t.Linije);
		assertEquals(1, t.Bet);
	}

	@Test
	public void spinTakesStakeAndPaysTable() {
		tap(400, 240);
		tap(220, 450);
		tap(590, 450);
		do {
			int kredit = t.Kredit;
			tap(750, 450);
			assertEquals(kredit - 4, t.Kredit);
			assertTrue(t.inSpin);
			frames(60);
			assertFalse(t.inSpin);
			int win = 0;
			for (int l = 0; l < 2; l++) {
				int[] red = t.LINIJE[l];
				int s = t.simbol(0, red[0]);
				// Repeats the pay rule for the two lines in play at bet 2.
				if (s == t.simbol(1, red[1]) && s == t.simbol(2, red[2])) win += 2 * t.FAKTOR[s];
			}
			assertEquals(win, t.Win);
			menu(5);
		} while (t.Win == 0);
		frames(40);
		assertTrue(t.inDoubleUP);
		assertFalse(t.inMainScreen);
	}

	@Test
	public void creditTopUpAndTooLittle() {
		tap(400, 240);
		menu(5);
		assertEquals(2000, t.Kredit);
		// With no credit, the start tap must neither spin nor take a stake.
		t.Kredit = 0;
		tap(750, 450);
		assertFalse(t.inSpin);
		assertEquals(0, t.Kredit);
	}

	@Test
	public void doubleUpRightDoublesWrongClears() {
		tap(400, 240);
		boolean right = false, wrong = false;
		// The card is random, so this repeats until both a right and a wrong black guess have been
		// seen.
		while (!(right && wrong)) {
			if (!t.inDoubleUP) win();
			int win = t.Win;
			tap(50, 450);
			frames(1);
			assertEquals(t.kartaCrna ? 2 * win : 0, t.Win);
			right |= t.kartaCrna;
			wrong |= !t.kartaCrna;
			win = t.Win;
			// Taps while the drawn card shows must neither choose nor collect.
			tap(750, 450);
			tap(590, 450);
			assertEquals(2, t.DUizbor);
			assertEquals(win, t.Win);
			frames(40);
			assertEquals(win == 0, t.inMainScreen);
			assertEquals(win > 0, t.inDoubleUP);
		}
	}

	@Test
	public void collectMovesWinToCredit() {
		tap(400, 240);
		win();
		int kredit = t.Kredit + t.Win;
		tap(590, 450);
		assertEquals(kredit, t.Kredit);
		assertTrue(t.inMainScreen);
		assertFalse(t.inDoubleUP);
	}

	@Test
	public void helpPagesAndCloseToWhereItCameFrom() {
		menu(6);
		assertFalse(t.inHelp);
		tap(400, 240);
		tap(50, 450);
		assertTrue(t.inHelp);
		// The help page stays within 1 to 3.
		tap(30, 450);
		assertEquals(1, t.rbHelp);
		for (int i = 0; i < 3; i++) tap(770, 450);
		assertEquals(3, t.rbHelp);
		tap(400, 450);
		assertTrue(t.inMainScreen);
		assertFalse(t.inHelp);
		win();
		// In double-up, the lines position opens help, and closing help returns to double-up.
		tap(220, 450);
		assertTrue(t.inHelp);
		tap(400, 450);
		assertTrue(t.inDoubleUP);
		assertFalse(t.inHelp);
	}

	@Test
	public void pausedSpinGoesOnAfterResume() {
		tap(400, 240);
		tap(750, 450);
		// Pausing the activity should freeze the frames, so the reel counts must hold.
		controller.pause();
		int[] vrti = t.vrti.clone();
		frames(60);
		assertArrayEquals(vrti, t.vrti);
		menu(2);
		frames(60);
		assertFalse(t.inSpin);
	}

	@Test
	public void startSpinsAfterStopAndRestart() {
		surface(true);
		tap(400, 240);
		// As on a device, a freed player refuses to start.
		shadowOf(t.mpReel).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// A full stop and return followed by a new surface must make the freed reel player again.
		controller.pause().stop().restart().start().resume();
		surface(true);
		tap(750, 450);
		// Ends the real thread's loop before the checks.
		t.interrupt();
		assertTrue(t.inSpin);
		assertTrue(t.mpReel.isPlaying());
	}

	@Test
	public void secondLaunchReadsSavedCredit() {
		// Credit topped up to 2000 must be read back by a fresh activity after stop.
		menu(5);
		controller.pause().stop();
		main second = Robolectric.buildActivity(main.class).setup().get();
		assertEquals(2000, ((GameView) second.findViewById(R.id.game)).getThread().Kredit);
	}
}
