/*
 * Runs a three-reel slot machine with five pay lines, a red-or-black double-up and help pages on a
 * SurfaceView. Game logic and drawing share one thread of their own. Each pass of the loop calls
 * updateGame to advance the spinning reels, the win countdown or the double-up, then calls doDraw
 * to paint the screens whose flags are set. The public methods only change shared fields, which
 * the loop then reads. The game moves only while the mode is 4, which doStart sets, and the view
 * starts the thread on its first surface.
 */
package comp.android.slotbre;

import java.util.Random;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback{

	/**
	 * Holds all game state, bitmaps and players; its public fields are the state that outside
	 * callers and the frame loop both use.
	 */
	public class GameThread extends Thread{

		// Each line gives the row that it takes on each of the 3 reels.
		final int[][] LINIJE = {{1,1,1},{0,0,0},{2,2,2},{0,1,2},{2,1,0}};
		// Pay table: the factor of three s1 to s14 on a line.
		final int[] FAKTOR = {2,2,3,3,4,4,5,5,10,10,15,20,50,100};
		// Frames that a win shows before double-up; also the last frame of the drawn card there.
		private static final int KRAJ = 40;

		public int Kredit = 1000;
		public int Win = 0;
		public int Linije = 1;
		public int Bet = 1;
		/**
		 * Double-up choice: 2 means none yet, 1 bets black, and any other value bets red.
		 */
		public int DUizbor = 2;
		/**
		 * Double-up card frame: 0 to 6 flash the card, and 7 up to KRAJ show the card that was
		 * drawn.
		 */
		public int centarfor = 0;
		public int rbHelp = 1;
		public int mCanvasWidth, mCanvasHeight;
		private int mMode;
		/**
		 * Frames left of the win display; while it is nonzero the main screen takes no button.
		 */
		int zraciFor = 0;
		/**
		 * Symbol index in the top row of each reel, 0 to 13.
		 */
		int[] pozicija = new int[3];
		int[] vrti = new int[3];
		/**
		 * Per line, whether the last spin won it; a spin sets only the first Linije entries.
		 */
		boolean[] dobitna = new boolean[5];
		boolean kartaCrna;
		public boolean HelpIzDU, inSpin, inMainScreen, inDoubleUP, inHelp;
		public boolean inLoadScreen = true;
		public boolean tapHelp, tapStart, tapCrno, tapCrveno;
		public MediaPlayer mpKlik, mpKolce, mpReel;

		private SurfaceHolder mSurfaceHolder;
		private Context mContext;
		private Random mRandom = new Random();
		private Paint mPaint = new Paint();
		private Bitmap mLoadingScreen, mPozadina, mDoubleUP, mPomoc, mStart, mSilueta, mCrno, mCrnoDown, mCrveno, mCrvenoDown, mIgracCrni, mIgracCrveni, mZraci1, mZraci2;
		private Bitmap[] mHelp, mSimboli, mStrelice;

		public GameThread(SurfaceHolder surfaceHolder, Context context) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;
			mPaint.setColor(Color.WHITE);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mLoadingScreen = slika(R.drawable.loadingscreen);
			mPozadina = slika(R.drawable.pozadina);
			mDoubleUP = slika(R.drawable.doubleup);
			mPomoc = slika(R.drawable.pomoc);
			mStart = slika(R.drawable.start);
			mSilueta = slika(R.drawable.silueta);
			mCrno = slika(R.drawable.ducrno);
			mCrnoDown = slika(R.drawable.ducrnodown);
			mCrveno = slika(R.drawable.ducrveno);
			mCrvenoDown = slika(R.drawable.ducrvenodown);
			mIgracCrni = slika(R.drawable.igraccrni);
			mIgracCrveni = slika(R.drawable.igraccrveni);
			mZraci1 = slika(R.drawable.zraci1);
			mZraci2 = slika(R.drawable.zraci2);
			mHelp = slike(R.drawable.help1, R.drawable.help2, R.drawable.help3);
			mSimboli = slike(R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7,
					R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12, R.drawable.s13, R.drawable.s14);
			mStrelice = slike(R.drawable.strelica1, R.drawable.strelica2, R.drawable.strelica3, R.drawable.strelica4, R.drawable.strelica5);
			// Made once here rather than in napraviPlayere, so it is not among the players made
			// again.
			mpKlik = MediaPlayer.create(context, R.raw.hit);
			napraviPlayere();
		}

		/**
		 * Makes the players that onStop frees: the reels, and the load screen's tune while it shows.
		 */
		public void napraviPlayere() {
			mpReel = MediaPlayer.create(mContext, R.raw.reels);
			mpReel.setLooping(true);
			if (inLoadScreen) {
				mpKolce = MediaPlayer.create(mContext, R.raw.uzicko);
				mpKolce.setLooping(true);
				mpKolce.start();
			}
		}

		private Bitmap slika(int id) {
			return BitmapFactory.decodeResource(mContext.getResources(), id);
		}

		private Bitmap[] slike(int... ids) {
			Bitmap[] b = new Bitmap[ids.length];
			for (int i = 0; i < ids.length; i++) b[i] = slika(ids[i]);
			return b;
		}

		// Plays a sound once and frees its player when it ends.
		private void pusti(int id) {
			MediaPlayer mp = MediaPlayer.create(mContext, id);
			mp.setOnCompletionListener(MediaPlayer::release);
			mp.start();
		}

		@Override
		public void run() {
			while (true) {
				// The canvas is null while no surface is ready; the game still advances then.
				Canvas c = mSurfaceHolder.lockCanvas(null);
				updateGame();
				if (c != null) {
					doDraw(c);
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
				try {
					// Gives about 50 frames a second at most; an interrupt ends the thread.
					sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		/**
		 * 1 stopped, 2 paused, 3 ready, 4 running.
		 */
		public void setState(int mode) {
			mMode = mode;
		}

		public void pause() {
			// Only a running game can be paused; any other mode stays as it is.
			if (mMode == 4) setState(2);
		}

		public void unpause() {
			setState(4);
		}

		public void setSurfaceSize(int width, int height) {
			mCanvasWidth = width;
			mCanvasHeight = height;
			// Text scales with the height, e.g. a height of 480 gives 24 px.
			mPaint.setTextSize(height / 20);
		}

		// The main screen takes a button only while no spin runs and no win shows.
		private boolean slobodno() {
			return inMainScreen && !inSpin && zraciFor == 0;
		}

		public void doStart() {
			// The stake is lines times bet, e.g. 5 lines at bet 8 takes 40; with too little credit
			// the call does nothing.
			if (!slobodno() || Kredit < Linije * Bet) return;
			Kredit = Kredit - Linije * Bet;
			Win = 0;
			inSpin = true;
			// Without mode 4, updateGame would not move the reels.
			setState(4);
			pusti(R.raw.spin);
			mpReel.start();
			pusti(R.raw.vrtenje);
			// Each reel stops after the one before it, at a random place.
			for (int i = 0; i < 3; i++) vrti[i] = 14 * (i + 1) + mRandom.nextInt(14);
		}

		public void dodajLiniju() {
			if (!slobodno()) return;
			// Cycles 1, 2, 3, 4, 5, and then 5 % 5 + 1 gives 1 again.
			Linije = Linije % LINIJE.length + 1;
			pusti(R.raw.lines);
		}

		public void povecajBet() {
			if (!slobodno()) return;
			Bet = Bet < 8 ? Bet * 2 : 1;
			pusti(R.raw.bet);
		}

		public void dopuniKredit() {
			Kredit = Kredit + 1000;
		}

		public void help() {
			if (inHelp) {
				inHelp = false;
				inMainScreen = true;
			} else if (slobodno()) {
				inMainScreen = false;
				inHelp = true;
			}
		}

		public void helpDU() {
			if (inHelp) {
				inHelp = false;
				inDoubleUP = true;
			} else if (inDoubleUP) {
				inDoubleUP = false;
				inHelp = true;
			}
		}

		// The symbol that reel kolona shows in row red.
		public int simbol(int kolona, int red) {
			// Rows show consecutive symbols with wraparound, e.g. position 13 in row 2 gives 15 %
			// 14 = 1, which is s2.
			return (pozicija[kolona] + red) % mSimboli.length;
		}

		/**
		 * One frame of the game; it moves only while running.
		 */
		public void updateGame() {
			// When paused, ready or stopped nothing moves, so a spin in progress keeps its
			// remaining counts.
			if (mMode != 4) return;
			if (inSpin) {
				for (int i = 0; i < 3; i++) {
					if (vrti[i] > 0) {
						// One symbol per frame: 14 steps bring a reel back to the same symbol, so
						// only the random part changes where it stops.
						pozicija[i] = (pozicija[i] + 1) % mSimboli.length;
						vrti[i]--;
						if (vrti[i] == 0) pusti(i < 2 ? R.raw.hit : R.raw.hit1);
					}
				}
				// Reel 2 always has the largest count (42 to 55, against at most 41 on reel 1), so
				// its zero means all reels stand; a spin lasts at most 55 running frames.
				if (vrti[2] == 0) {
					inSpin = false;
					mpReel.pause();
					for (int l = 0; l < Linije; l++) {
						int s = simbol(0, LINIJE[l][0]);
						dobitna[l] = s == simbol(1, LINIJE[l][1]) && s == simbol(2, LINIJE[l][2]);
						// Each winning line pays bet times its symbol's factor, e.g. three s14 at
						// bet 2 pay 2 * 100 = 200; wins on several lines add up.
						if (dobitna[l]) Win = Win + Bet * FAKTOR[s];
					}
					if (Win > 0) {
						pusti(R.raw.dobitak);
						// A spin without a win leaves zraciFor at 0, so buttons work again at
						// once.
						zraciFor = KRAJ;
					}
				}
			} else if (zraciFor > 0) {
				zraciFor--;
				// After KRAJ frames the game goes to double-up with no choice made and the card
				// flashing from frame 0.
				if (zraciFor == 0) {
					inMainScreen = false;
					inDoubleUP = true;
					DUizbor = 2;
					centarfor = 0;
				}
			} else if (inDoubleUP) {
				if (DUizbor != 2) {
					kartaCrna = mRandom.nextBoolean();
					// A black card wins for choice 1 and a red card wins for any other choice; the
					// win either doubles or is lost.
					if (kartaCrna == (DUizbor == 1)) {
						Win = Win * 2;
						pusti(R.raw.dudobitak);
					} else {
						Win = 0;
						pusti(R.raw.duomasaj);
					}
					DUizbor = 2;
					// Skips past the flashing range, so the drawn card shows until centarfor
					// reaches KRAJ, 33 frames later.
					centarfor = 7;
				} else if (centarfor < 7) {
					// Wraps 6 back to 0, so the flashing never reaches 7 on its own.
					centarfor = (centarfor + 1) % 7;
				} else if (centarfor < KRAJ) {
					centarfor++;
				} else if (Win > 0) {
					// A kept win starts the flashing again for the next guess; a lost win returns
					// to the main screen.
					centarfor = 0;
				} else {
					inDoubleUP = false;
					inMainScreen = true;
				}
			}
		}

		public void doDraw(Canvas c) {
			// Screens are painted in order, so any later screen whose flag is also set covers the
			// load screen.
			if (inLoadScreen) crtaj(c, mLoadingScreen, 0, 0, 1, 1);
			if (inMainScreen) {
				crtaj(c, mPozadina, 0, 0, 1, 1);
				for (int i = 0; i < 3; i++) {
					for (int r = 0; r < 3; r++) celija(c, mSimboli[simbol(i, r)], i, r);
				}
				// Row lines are marked on the left, the diagonals on the right.
				for (int l = 0; l < Linije; l++) {
					float x = l < 3 ? .12f : .82f;
					float y = .2f + .2f * LINIJE[l][l < 3 ? 0 : 2];
					crtaj(c, mStrelice[l], x, y, x + .06f, y + .1f);
					if (zraciFor > 0 && dobitna[l]) {
						// The ray image alternates every 5 countdown frames over each cell of a
						// won line.
						for (int i = 0; i < 3; i++) celija(c, zraciFor / 5 % 2 == 0 ? mZraci1 : mZraci2, i, LINIJE[l][i]);
					}
				}
				crtaj(c, mPomoc, 0, .81f, .135f, 1);
				crtaj(c, mStart, .865f, .81f, 1, 1);
				if (tapHelp) crtaj(c, mSilueta, 0, .81f, .135f, 1);
				if (tapStart) crtaj(c, mSilueta, .865f, .81f, 1, 1);
				pisi(c, "LINES " + Linije, .27f, .95f);
				pisi(c, "BET " + Bet, .735f, .95f);
			}
			if (inDoubleUP) {
				crtaj(c, mDoubleUP, 0, 0, 1, 1);
				// While flashing, frames 0 to 3 show black and frames 4 to 6 show red; after a
				// guess the drawn colour shows.
				boolean crni = centarfor < 7 ? centarfor < 4 : kartaCrna;
				crtaj(c, crni ? mIgracCrni : mIgracCrveni, .4f, .2f, .6f, .7f);
				crtaj(c, tapCrno ? mCrnoDown : mCrno, 0, .81f, .135f, 1);
				crtaj(c, tapCrveno ? mCrvenoDown : mCrveno, .865f, .81f, 1, 1);
				pisi(c, "HELP", .27f, .95f);
				pisi(c, "COLLECT", .73f, .95f);
			}
			if (inMainScreen || inDoubleUP) {
				pisi(c, "KREDIT " + Kredit, .25f, .08f);
				pisi(c, "WIN " + Win, .75f, .08f);
			}
			if (inHelp) {
				crtaj(c, mHelp[rbHelp - 1], 0, 0, 1, 1);
				pisi(c, "<", .05f, .95f);
				pisi(c, "CLOSE", .5f, .95f);
				pisi(c, ">", .95f, .95f);
			}
		}

		// Draws a bitmap into a part of the screen given in fractions of its size.
		private void crtaj(Canvas c, Bitmap b, float l, float t, float r, float d) {
			c.drawBitmap(b, null, new RectF(l * mCanvasWidth, t * mCanvasHeight, r * mCanvasWidth, d * mCanvasHeight), null);
		}

		// Draws a bitmap over the cell of reel i in row r.
		private void celija(Canvas c, Bitmap b, int i, int r) {
			// Each cell is a fifth of the screen each way, e.g. reel 2, row 1 spans x .6 to .8 and
			// y .35 to .55.
			crtaj(c, b, .2f + .2f * i, .15f + .2f * r, .4f + .2f * i, .35f + .2f * r);
		}

		private void pisi(Canvas c, String s, float x, float y) {
			c.drawText(s, x * mCanvasWidth, y * mCanvasHeight, mPaint);
		}
	}

	private GameThread thread;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		thread = new GameThread(holder, context);
		setFocusable(true);
	}

	public GameThread getThread() {
		return thread;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		thread.setSurfaceSize(width, height);
	}

	/**
	 * The thread starts with the first surface; when the activity comes back after onStop, the
	 * same thread goes on and the players that onStop freed are made again.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// A thread can be started only once, so a later surface reuses it; only in mode 1,
		// stopped, are the players made again.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		} else if (thread.mMode == 1) {
			thread.napraviPlayere();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
