/*
 * Plays the TTK activity under Robolectric as a player would, through taps on grid cells,
 * options-menu clicks, dialog buttons and time passing on the main looper. Each test starts from a
 * fresh activity built by start(). It reads the board's cell array directly and a few private
 * fields by reflection. Queued walking steps and clock ticks fire only when idle advances the
 * looper. The cell values the tests rely on are 1 wall, 2 floor, 3 target, 4 box, 5 box on target
 * and 6 man.
 */
package com.fenvonix.TTK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays TTK as a player would, in the running activity. Level 1: man (8,3), box (8,4), target
 * (8,5) in a room of rows 8-9, columns 3-8. Level 2: man (8,3), box on target (8,4), box (8,5),
 * target (10,5) in a room of rows 7-10, columns 2-9.
 */
@RunWith(RobolectricTestRunner.class)
public class TTKTest {
	/**
	 * Kept so tests can pause, stop and destroy the activity, then build a new one to see what
	 * survives a restart.
	 */
	private ActivityController<TTK> controller;
	private TTK activity;
	private TTKView board;

	@Before
	public void startTTK() {
		// The host's part: Robolectric's MediaPlayer plays no resource it was not told of.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Runs after the media provider is set, because the board's player already plays once
		// setup finishes.
		start();
	}

	private void start() {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// board is laid out with a non-zero size.
		controller = Robolectric.buildActivity(TTK.class).setup();
		activity = controller.get();
		board = activity.findViewById(R.id.my);
	}

	private static void idle(int millis) {
		// Runs every main-looper task due within the span, so 100 ms walk steps and one-second
		// ticks fire in a known order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void tap(View view, float x, float y) {
		// Only an ACTION_DOWN is sent, and every tap in these tests acts on the down alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Taps the centre of a grid cell, with the cell sizes myView takes from the view's size. */
	private void tapCell(int row, int col) {
		// For example, a 320x480 view gives 25x25 cells.
		int width = board.getWidth() * 25 / 320, height = board.getHeight() * 25 / 480;
		// Centres the 12-column grid: (320 - 300) / 2 = 10.
		int left = (board.getWidth() - width * 12) >> 1;
		// Rows start 5 px from the top. Cell (8,4) on 320x480 is tapped at x = 10 + 100 + 12 =
		// 122, y = 5 + 200 + 12 = 217.
		tap(board, left + width * col + width / 2, 5 + height * row + height / 2);
	}

	private int cell(int row, int col) {
		return board.m_nArray[row][col];
	}

	private void load(int step) {
		// The index is zero-based: step 0 is level 1. NewGame rebuilds the array from it.
		board.m_nStep = step;
		board.NewGame();
	}

	private void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		// Runs the work the click posts before the test checks the result.
		idle(0);
	}

	private MediaPlayer player() {
		return ReflectionHelpers.getField(board, "myPlayer");
	}

	private int boxesOnTargets() {
		return ReflectionHelpers.getField(board, "m_nDstOK");
	}

	private SharedPreferences saved() {
		return activity.getPreferences(Context.MODE_PRIVATE);
	}

	private int soundIcon() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// A throwaway menu shows which icon the activity chooses for the sound item at creation.
		return shadowOf(menu.findItem(Menu.FIRST).getIcon()).getCreatedFromResId();
	}

	@Test
	public void startShowsLevelOneFromTheMap() {
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.selstep).getVisibility());
		assertTrue(board.getWidth() > 0);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(0, board.m_nStep);
		assertEquals(6, cell(8, 3));
		assertEquals(4, cell(8, 4));
		assertEquals(3, cell(8, 5));
	}

	@Test
	public void onlyALandscapeDisplayIsTurnedToPortrait() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("land");
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void everyLevelOfTheMapIsWellFormed() {
		for (int step = 0; step < 60; step++) {
			load(step);
			int men = 0, boxes = 0, targets = 0;
			for (int i = 0; i < 18; i++)
				for (int j = 0; j < 12; j++) {
					int v = cell(i, j);
					String at = "level " + (step + 1) + " (" + i + "," + j + ")";
					// Values range from 0 to 6, and non-zero cells lie only in rows 1 to 15.
					assertTrue(at, v >= 0 && v <= 6);
					if (v != 0) assertTrue(at, i >= 1 && i <= 15);
					if (v < 2) continue;
					men += v == 6 ? 1 : 0;
					boxes += v == 4 || v == 5 ? 1 : 0;
					targets += v == 3 || v == 5 ? 1 : 0;
					assertTrue(at, j > 0 && j < 11);
					// The product is non-zero only when all four neighbours are non-zero. So no
					// cell of 2 or more touches a 0, and i-1, i+1, j-1, j+1 stay inside the array.
					assertTrue(at, cell(i - 1, j) * cell(i + 1, j) * cell(i, j - 1) * cell(i, j + 1) != 0);
				}
			assertEquals("level " + (step + 1), 1, men);
			assertTrue("level " + (step + 1), boxes > 0);
			// Each level has as many targets as boxes.
			assertEquals("level " + (step + 1), targets, boxes);
		}
	}

	@Test
	public void walkFollowsAPathOneCellEachTenthOfASecond() {
		// The route runs along row 9. The first step happens at once, moving the man to (9,3) with
		// one move counted.
		tapCell(9, 8);
		assertEquals(6, cell(9, 3));
		assertEquals(1, board.m_nGo);
		tapCell(8, 8); // ignored while the man walks
		idle(100);
		assertEquals(6, cell(9, 4));
		// After 600 ms in all, five more steps bring the man to (9,8), making six moves.
		idle(500);
		assertEquals(6, cell(9, 8));
		assertEquals(2, cell(8, 3));
		assertEquals(6, board.m_nGo);
		// The tip text is checked only after drawing, since the test reads it after a draw.
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(board.m_strTip, board.m_strTip.startsWith("当前:第1关6步"));
	}

	@Test
	public void noPathNoMove() throws InterruptedException {
		// These two walls split the room, leaving (9,8) unreachable.
		board.m_nArray[8][7] = 1;
		board.m_nArray[9][7] = 1;
		tapCell(9, 8);
		idle(1000);
		assertEquals(6, cell(8, 3));
		assertEquals(2, cell(9, 8));
		assertEquals(0, board.m_nGo);
		// Makes rows 1-15, columns 1-10 one open floor, with the man at (8,3). The two walls below
		// then enclose the corner (15,10).
		for (int i = 1; i < 16; i++)
			for (int j = 1; j < 11; j++)
				board.m_nArray[i][j] = i == 8 && j == 3 ? (byte) 6 : 2;
		board.m_nArray[14][10] = 1;
		board.m_nArray[15][9] = 1;
		// Searching on a daemon thread lets a search that never ends fail the test after 5 s
		// instead of hanging it.
		Thread search = new Thread(() -> tapCell(15, 10)); // walled off in an open room
		search.setDaemon(true);
		search.start();
		search.join(5000);
		assertFalse("the path search does not end", search.isAlive());
		idle(1000);
		assertEquals(6, cell(8, 3));
		assertEquals(0, board.m_nGo);
	}

	@Test
	public void aBoxMovesOneCellUnlessAWallOrABoxIsBeyond() {
		// Level 2: the box on target at (8,4) has the box at (8,5) beyond it.
		load(1);
		tapCell(8, 4); // a box is beyond
		assertEquals(6, cell(8, 3));
		assertEquals(5, cell(8, 4));
		// The man walks below the box at (8,5), then a tap on the box pushes it up to (7,5).
		tapCell(9, 5);
		idle(1000);
		tapCell(8, 5);
		assertEquals(4, cell(7, 5));
		assertEquals(6, cell(8, 5));
		assertEquals(2, cell(9, 5));
		int moves = board.m_nGo;
		// Row 6 is outside the room of rows 7-10, so the push fails and is not counted.
		tapCell(7, 5); // a wall is beyond
		assertEquals(4, cell(7, 5));
		assertEquals(6, cell(8, 5));
		assertEquals(moves, board.m_nGo);
	}

	@Test
	public void boxesOnTargetsFollowPushesAndUndo() {
		load(1);
		assertEquals(1, boxesOnTargets());
		// From (7,4), pushing down moves the box off its target to (9,4).
		tapCell(7, 4);
		idle(1000);
		tapCell(8, 4);
		assertEquals(4, cell(9, 4));
		assertEquals(0, boxesOnTargets());
		// Menu.FIRST + 3 is undo: it restores the man, the box and the count.
		menu(Menu.FIRST + 3);
		assertEquals(5, cell(8, 4));
		assertEquals(6, cell(7, 4));
		assertEquals(2, cell(9, 4));
		assertEquals(1, boxesOnTargets());
		// The box at (8,5) goes down to (9,5), then on to target (10,5), which wins level 2.
		tapCell(7, 5);
		idle(1000);
		tapCell(8, 5);
		assertEquals(1, boxesOnTargets());
		assertFalse(board.m_bEnd);
		tapCell(9, 5);
		assertEquals(5, cell(10, 5));
		assertEquals(2, boxesOnTargets());
		assertTrue(board.m_bFinish[1]);
	}

	@Test
	public void winStopsTheClockAndNextLevelIsSavedForTheNextStart() {
		// One push from (8,3) puts the only box on target (8,5) and wins level 1.
		tapCell(8, 4);
		assertEquals(5, cell(8, 5));
		assertTrue(board.m_bEnd);
		assertTrue(board.m_bFinish[0]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("恭喜你过关了！", shadowOf(dialog).getMessage().toString());
		String time = board.m_strTime;
		// After the win, both the clock and taps are ignored: the man stays at (8,4).
		tapCell(9, 8);
		idle(3000);
		assertEquals(time, board.m_strTime);
		assertEquals(6, cell(8, 4));
		// The positive button loads level 2 and saves TTKStep and S0.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertEquals(1, board.m_nStep);
		assertEquals(5, cell(8, 4));
		assertEquals(1, saved().getInt("TTKStep", 0));
		assertTrue(saved().getBoolean("S0", false));
		controller.pause().stop().destroy();
		start();
		assertEquals(1, board.m_nStep);
		assertTrue(board.m_bFinish[0]);
		assertEquals(5, cell(8, 4));
	}

	@Test
	public void replayFromTheDialogOrTheMenuReloadsTheLevel() {
		tapCell(8, 4);
		// The negative button reloads level 1 in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(board.m_bEnd);
		assertEquals(0, board.m_nStep);
		assertEquals(4, cell(8, 4));
		assertEquals(6, cell(8, 3));
		tapCell(9, 8);
		idle(200);
		// Menu.FIRST + 2 reloads mid-walk. This stops the walk and restarts the clock, so one more
		// second reads 0:0:1.
		menu(Menu.FIRST + 2); // while the man walks
		idle(1000);
		assertEquals(6, cell(8, 3));
		assertEquals(2, cell(9, 8));
		assertEquals(0, board.m_nGo);
		assertEquals("0:0:1", board.m_strTime);
	}

	@Test
	public void undoTakesBackOneStepAndNothingWithoutMoves() {
		// With no moves, undo changes nothing.
		menu(Menu.FIRST + 3);
		assertEquals(6, cell(8, 3));
		assertEquals(0, board.m_nGo);
		tapCell(9, 8);
		idle(1000);
		// Undo takes back one walked cell: from (9,8) to (9,7), six moves to five.
		menu(Menu.FIRST + 3);
		assertEquals(6, cell(9, 7));
		assertEquals(2, cell(9, 8));
		assertEquals(5, board.m_nGo);
	}

	@Test
	public void levelSelectLoadsTheTappedLevel() {
		SelView select = activity.findViewById(R.id.selstep);
		// Menu.FIRST + 1 swaps the board for the level chooser.
		menu(Menu.FIRST + 1);
		assertEquals(View.GONE, board.getVisibility());
		assertEquals(View.VISIBLE, select.getVisibility());
		select.draw(new Canvas(Bitmap.createBitmap(select.getWidth(), select.getHeight(), Bitmap.Config.ARGB_8888)));
		// The chooser's cells are a sixth of the screen wide and a tenth of the height less 25 px
		// tall.
		int width = activity.getResources().getDisplayMetrics().widthPixels / 6;
		int height = (activity.getResources().getDisplayMetrics().heightPixels - 25) / 10;
		tap(select, width / 2, height * 10 + 5); // below the grid: no level
		assertEquals(View.VISIBLE, select.getVisibility());
		assertEquals(0, board.m_nStep);
		// First row, second column picks level 2, which is step 1.
		tap(select, width * 3 / 2, height / 2);
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(View.GONE, select.getVisibility());
		assertEquals(1, board.m_nStep);
		assertEquals(5, cell(8, 4));
	}

	@Test
	public void musicTogglesIsSavedAndFollowsTheActivity() {
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());
		assertEquals(R.drawable.m1, soundIcon());
		// Menu.FIRST toggles music, switches the icon between m1 and m5 and saves LoadMusic.
		menu(Menu.FIRST);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.m5, shadowOf(activity.myMenu.getIcon()).getCreatedFromResId());
		assertFalse(saved().getBoolean("LoadMusic", true));
		menu(Menu.FIRST);
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.m1, shadowOf(activity.myMenu.getIcon()).getCreatedFromResId());
		assertTrue(saved().getBoolean("LoadMusic", false));
		controller.pause();
		assertFalse(player().isPlaying());
		controller.resume();
		assertTrue(player().isPlaying());
		// Music is turned off before teardown, so the new activity must start silent.
		menu(Menu.FIRST);
		MediaPlayer last = player();
		controller.pause().stop().destroy();
		// Destroying the activity leaves the old player in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
		start();
		assertFalse(board.m_bLoadMusic);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.m5, soundIcon());
	}

	@Test
	public void clockTicksEachSecondAndTheManBlinks() {
		// Each second advances m_strTime and flips m_bMan2.
		idle(1000);
		assertEquals("0:0:1", board.m_strTime);
		assertTrue(board.m_bMan2);
		idle(1000);
		assertEquals("0:0:2", board.m_strTime);
		assertFalse(board.m_bMan2);
	}
}
